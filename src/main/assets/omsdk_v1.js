// Placeholder for the IAB Open Measurement service script (omsdk_v1.js), loaded by MraidWebView when
// OM is enabled. The OM SDK is not part of this build: this file measures nothing.
