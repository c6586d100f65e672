package com.ixtenix.util;

/** Progress of a long transfer, in units of the announced maximum. */
public interface ProgressCallback {
	void setMax(float max);

	void done(float progress);
}
