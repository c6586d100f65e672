package com.miterix.api.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "GeneralControllerBridge" object of the internal browser's page: page calls are handed to
 * the activity on its UI thread.
 */
class IaGeneralJavascriptBridge {
    private final Activity activity;

    IaGeneralJavascriptBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closeHTML5VideoFullScreen() {
        if (activity instanceof GeneralJavascriptBridgeInterface) {
            final GeneralJavascriptBridgeInterface target =
                    (GeneralJavascriptBridgeInterface) activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    target.GeneralJSI_closeHTML5VideoFullScreen();
                }
            });
        }
    }

    /**
     * Implemented by the screen whose page talks to IaGeneralJavascriptBridge.
     */
    interface GeneralJavascriptBridgeInterface {
        void GeneralJSI_closeHTML5VideoFullScreen();
    }
}
