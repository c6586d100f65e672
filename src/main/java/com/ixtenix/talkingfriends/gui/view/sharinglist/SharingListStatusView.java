package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Status panel of the sharing list, shown over the list while a share is prepared or has failed.
 * Touches on it are consumed so they don't reach the buttons below.
 */
public class SharingListStatusView extends RelativeLayout {

    private TextView statusText;

    public SharingListStatusView(Context context) {
        super(context);
    }

    public SharingListStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharingListStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusText = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(statusText, params);
        setOnTouchListener((v, event) -> true);
    }

    public void showView(CharSequence text) {
        statusText.setText(text);
        setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    public CharSequence getStatusText() {
        return statusText.getText();
    }
}
