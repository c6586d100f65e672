/*
 * Holds a single InfoWebMainView, created in the constructor and sized to fill this frame both
 * ways; callers reach the page area only through getMainView.
 */
package com.ixtenix.talkingfriends.gui.view.infowebview;

import android.content.Context;
import android.widget.FrameLayout;

/** The info screen: its page area fills the view. */
public class InfoWebView extends FrameLayout {
    private final InfoWebMainView mainView;

    public InfoWebView(Context context) {
        super(context);
        mainView = new InfoWebMainView(context);
        addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public InfoWebMainView getMainView() {
        return mainView;
    }
}
