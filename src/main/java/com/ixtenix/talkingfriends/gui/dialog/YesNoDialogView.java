/*
 * The buttons are wired in onFinishInflate, and init then fills the texts and stores the callback
 * and closer. The callback is cleared before it is called, so only one of yes, no or cancel
 * reaches it. A dismiss drops both callback and closer, so nothing more is reported or closed.
 */
package com.ixtenix.talkingfriends.gui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.YesNoDialogCallback;
import com.ixtenix.funnetworks.ui.dialog.O7DialogInterface;
import com.ixtenix.talkingfriends.R;

/**
 * Body of the app's yes/no dialogs: title, message and the two answers. A cancelled dialog reports
 * a cancel; an answered one reports its answer once and closes.
 */
public class YesNoDialogView extends RelativeLayout implements O7DialogInterface {

    private TextView titleView;
    private TextView messageView;
    private YesNoDialogCallback callback;
    private Runnable closer;

    public YesNoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.yesNoDialogTitle);
        messageView = findViewById(R.id.yesNoDialogMessage);
        // Clicks before init find no callback and no closer and do nothing.
        findViewById(R.id.yesNoDialogYes).setOnClickListener(v -> answer(true));
        findViewById(R.id.yesNoDialogNo).setOnClickListener(v -> answer(false));
    }

    /**
     * titleResId -1 shows no title; closer closes the hosting dialog after an answer.
     */
    public void init(int titleResId, int messageResId, YesNoDialogCallback callback, Runnable closer) {
        if (titleResId == CommonOkDialogFactory.NO_TITLE) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleResId);
        }
        messageView.setText(messageResId);
        this.callback = callback;
        this.closer = closer;
    }

    private void answer(boolean yes) {
        // Taking the callback and clearing it first means a second tap, or a cancel arriving while
        // the callback runs, finds null and reports nothing more.
        YesNoDialogCallback answered = callback;
        callback = null;
        if (answered != null) {
            if (yes) {
                answered.onYes();
            } else {
                answered.onNo();
            }
        }
        // The dialog closes after the answer is reported, even when the callback was already used
        // up.
        if (closer != null) {
            closer.run();
        }
    }

    @Override
    public void cancel() {
        YesNoDialogCallback cancelled = callback;
        callback = null;
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    @Override
    public void dismiss() {
        // Clearing both makes later taps and cancels inert once dismiss has been called.
        callback = null;
        closer = null;
    }

    @Override
    public View getDialogView() {
        return this;
    }
}
