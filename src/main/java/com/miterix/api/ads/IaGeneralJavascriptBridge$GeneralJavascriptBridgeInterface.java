package com.miterix.api.ads;

/**
 * Implemented by the screen whose page talks to IaGeneralJavascriptBridge.
 */
interface IaGeneralJavascriptBridge$GeneralJavascriptBridgeInterface {
    void GeneralJSI_closeHTML5VideoFullScreen();
}
