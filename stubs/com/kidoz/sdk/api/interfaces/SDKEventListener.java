// Stand-in for the Kidoz Android SDK (initialisation listener); only the members this project calls.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String error);
}
