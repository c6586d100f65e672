package cn;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixtenix.talkingfriends.gui.AutoResizeTextView;

/**
 * Refits an AutoResizeTextView whenever its text changes: the view is flagged and laid out again,
 * and its onLayout does the fitting.
 */
public class AutoResizeWatcher implements TextWatcher {

    private final AutoResizeTextView textView;

    public AutoResizeWatcher(AutoResizeTextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textView.needsResize = true;
        textView.requestLayout();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
