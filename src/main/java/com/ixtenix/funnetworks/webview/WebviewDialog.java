/*
 * Shows a full-screen dialog that hosts a video-capable WebView over an activity. The constructor
 * saves the activity's requested orientation and system UI flags, forces sensor portrait, wires
 * the chrome and web clients and registers a safe-area observer. When screen rotation is on, it
 * also starts an orientation listener that switches the page's player to fullscreen through
 * javascript: URLs. finish() restores the saved flags and orientation, unregisters the observer,
 * destroys the WebView and dismisses the dialog. It runs from the close button or from a back
 * press that the chrome client does not consume. webView is null after finish, so loadUrl belongs
 * before it.
 */
package com.ixtenix.funnetworks.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.NativeDialog;
import com.ixtenix.funnetworks.NativeDialogStateChangedCallback;
import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.ui.obstructions.DisplayObstructionsHelper;
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.ScreenUtils;
import com.ixtenix.funnetworks.util.Util;

public class WebviewDialog extends NativeDialog {

    private static final String TAG = Logger.createTag(WebviewDialog.class);

    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;

    private Activity activity;

    /**
     * Both saved values are captured in the constructor and written back in finish().
     */
    private int preOrientationSetting;
    private int preSystemUiVisibilityFlags;
    private RelativeLayout webviewLayout;

    /**
     * Kept in a field so finish() can unregister the same instance that was registered.
     */
    private DisplayObstructionsHelper.Observer safeAreaObserver = safeArea -> handleDisplayObstruction(safeArea);

    public WebviewDialog(
            Activity activity,
            NativeDialogStateChangedCallback stateChangedCallback,
            boolean screenRotationOn
    ) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen, stateChangedCallback);
        setContentView(R.layout.webview_layout);

        this.activity = activity;
        this.preOrientationSetting = activity.getRequestedOrientation();
        this.preSystemUiVisibilityFlags = activity.getWindow().getDecorView().getSystemUiVisibility();

        // Back is not a plain cancel; onBackPressed decides, so the saved state is always restored
        // through finish().
        setCancelable(false);
        setOwnerActivity(activity);

        webviewLayout = findViewById(R.id.webview_layout);

        DisplayObstructionsHelper.registerSafeAreaObserver(safeAreaObserver);

        webView = findViewById(R.id.videoEnabledWebview);

        webChromeClient = new VideoEnabledWebChromeClient(webView, activity, findViewById(R.id.closeWebviewHtml));
        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new O7WebViewClient(activity));

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        //video can start on launch without user interaction
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Multiple windows are enabled only when Util allows sending the user outside the app.
        if (Util.canRedirectUserOutsideOfTheApp(activity)) {
            webView.getSettings().setSupportMultipleWindows(true);
        }
        webView.setFocusable(true);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The listener exists only when this flag is true, and every use of it below checks the
        // flag first.
        this.screenRotationOn = screenRotationOn;
        if (screenRotationOn) {
            screenOrientationEventListener = screenOrientationEventListener(activity.getApplicationContext());
            screenOrientationEventListener.enable();
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Consumes only the first press of the search key; repeats and all other keys pass
                // through.
                return (keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0);
            }
        });

        findViewById(R.id.closeWebviewHtml).setOnTouchListener(new ButtonOnActionTouchListener() {
            @Override
            public void onRelease(View view, MotionEvent event) {
                super.onRelease(view, event);
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // After finish() webView is null, so later focus changes are ignored.
        if (webView == null) {
            return;
        }
        if (hasFocus) {
            webView.onResume();
            if (screenRotationOn) {
                screenOrientationEventListener.enable();
            }
            Logger.debug(TAG, "webView resumed");
        } else {
            webView.onPause();
            if (screenRotationOn) {
                screenOrientationEventListener.disable();
            }
            Logger.debug(TAG, "webView paused");
        }
        // Immersive mode is reapplied both on gaining and on losing focus.
        Util.enableImmersiveMode(true, webView);
    }

    @Override
    public void onBackPressed() {
        // The chrome client gets the first chance to handle back; the dialog closes only if it
        // declines.
        if (webChromeClient.onBackPressed()) {
            return;
        }
        finish();
    }

    private void finish() {
        activity.getWindow().getDecorView().setSystemUiVisibility(preSystemUiVisibilityFlags);
        if (screenRotationOn) {
            // The listener is disabled and dropped so it cannot fire after the dialog is gone.
            screenOrientationEventListener.disable();
            screenOrientationEventListener = null;
        }
        activity.setRequestedOrientation(preOrientationSetting);

        DisplayObstructionsHelper.unregisterSafeAreaObserver(safeAreaObserver);

        // The WebView is detached from the view hierarchy before destroy(), as WebView requires.
        webviewLayout.removeAllViews();

        webView.destroy();
        webView = null;
        Logger.debug(TAG, "webView destroyed");

        hide();
        dismiss();
    }

    @Override
    public void show() {
        if (getOwnerActivity() != null) {
            // Immersive mode is applied to the activity first, then its flags are copied so the
            // dialog window starts with the same system UI state.
            Util.enableImmersiveMode(activity);
            //copy the owner activity's system ui flags to the dialog window
            int beforeSystemUiFlags = getOwnerActivity().getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(beforeSystemUiFlags);
        }
        super.show();
    }

    /**
     * Valid only before finish(), which sets webView to null.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private void handleDisplayObstruction(DisplaySafeArea safeArea) {
        // Assumes the parent supplies margin layout params; each callback replaces all four
        // margins with the safe-area insets.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webviewLayout.getLayoutParams();
        layoutParams.setMargins(safeArea.getLeft(), safeArea.getTop(), safeArea.getRight(), safeArea.getBottom());

        webviewLayout.setLayoutParams(layoutParams);
    }

    /* -- sub dialog local variables -- */

    private boolean screenRotationOn;
    private OrientationEventListener screenOrientationEventListener;

    /* -- sub dialog local methods -- */

    private OrientationEventListener screenOrientationEventListener(Context context) {
        OrientationEventListener orientationEventListener;

        orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            // Starts false, so the first landscape tilt enters fullscreen. Further landscape
            // readings do nothing, and a portrait tilt acts only after a landscape one.
            private boolean wasLandscape = false;

            @Override
            public void onOrientationChanged(int orientation) {
                if (ScreenUtils.isLandscapeTilted(orientation) && !wasLandscape) {
                    wasLandscape = true;
                    setFullscreenVideo(true);
                } else if (ScreenUtils.isPortraitTilted(orientation) && wasLandscape) {
                    wasLandscape = false;
                    setFullscreenVideo(false);
                }
            }
        };
        return orientationEventListener;
    }

    private void setFullscreenVideo(boolean isLandscape) {
        if (webView != null) {
            String isLand;
            if (isLandscape) {
                isLand = "true";
            } else {
                isLand = "false";
            }
            // For example, true gives "javascript:jwplayer().setFullscreen(true);". The call is
            // skipped once webView is null.
            String method = "javascript:" + String.format("jwplayer().setFullscreen(%s);", isLand);
            this.webView.loadUrl(method);
        }
    }

}
