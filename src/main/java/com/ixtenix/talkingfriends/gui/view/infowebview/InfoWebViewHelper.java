/*
 * Builds a new InfoWebView in the placeholder that MainProxy finds each time the view is shown,
 * and removes and destroys it on hide or cancel. Back steps through the web page history before
 * closing the soft view through MainProxy. The page area's left-app flag decides whether an
 * interstitial may follow.
 */
package com.ixtenix.talkingfriends.gui.view.infowebview;

import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;

/**
 * The info soft view (id -1): opens on the how-to-play page in the soft view placeholder. An
 * interstitial may follow its closing unless the user left the app from it.
 */
public class InfoWebViewHelper extends AbstractSoftViewHelper {
    private final MainProxy mainProxy;
    private InfoWebView infoWebView;

    public InfoWebViewHelper(MainProxy mainProxy) {
        this.mainProxy = mainProxy;
    }

    public InfoWebView getInfoWebView() {
        return infoWebView;
    }

    public boolean isCanShowInterstitialAfterClose() {
        // True when nothing has been shown yet; after a browser was opened from the page area it
        // is false, so no interstitial follows.
        return infoWebView == null || !infoWebView.getMainView().hasLeftApp();
    }

    private ViewGroup container() {
        return (ViewGroup) mainProxy.findViewById(R.id.softViewPlaceholder);
    }

    @Override
    protected boolean canShowInternal() {
        // The placeholder is looked up anew on each call, so showing is refused while the current
        // layout has no view with that id.
        return container() != null;
    }

    @Override
    protected void showInternal() {
        infoWebView = new InfoWebView(mainProxy);
        container().addView(infoWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        infoWebView.getMainView().handleButtonClick(InfoWebActions.BUTTON_HOW_TO_PLAY);
    }

    @Override
    protected void hideInternal() {
        ViewGroup container = container();
        if (container != null && infoWebView != null) {
            container.removeView(infoWebView);
        }
        if (infoWebView != null) {
            // destroy releases the web view after it is removed, but the field keeps it; the next
            // show replaces it with a new instance.
            infoWebView.getMainView().destroy();
        }
    }

    @Override
    protected void cancelInternal() {
        hideInternal();
    }

    @Override
    protected boolean onBackPressedInternal() {
        if (infoWebView != null && infoWebView.getMainView().canGoBack()) {
            infoWebView.getMainView().goBack();
        } else {
            mainProxy.checkAndCloseSoftView(-1);
        }
        // Back is always consumed, whether it steps back a page or closes the soft view.
        return true;
    }
}
