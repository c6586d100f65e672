/*
 * Builds the gate's view in code. It draws three random indexes into the parental_gate_numbers
 * word array, shows the matching words as the question and reads the typed answer from a numeric
 * field. On OK it compares the trimmed input with the indexes written as digits and stores the
 * result. It then dismisses the dialog given through setDialog and tells the listener. The dialog
 * must be set before OK can be pressed, because finishInput dismisses it without checking.
 */
package com.ixtenix.funnetworks.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.R;

import java.util.Random;

/**
 * The parental gate: three numbers written out in words, which the adult types as digits. The
 * answer is checked when OK is pressed; {@link #getPassed()} is null until then. It is the content
 * of its dialog, which it closes on OK before it tells the listener.
 */
public class O7ParentalGateDialogView extends RelativeLayout implements O7DialogInterface {
    static final int DIGITS = 3;

    public interface OnInputFinishedListener {
        void onInputFinished(Dialog dialog, boolean isPassing);
    }

    private Dialog dialog;
    private final int[] numbers = new int[DIGITS];
    private final EditText input;
    private OnInputFinishedListener onInputFinishedListener;
    /**
     * Boxed so that null means OK has not been pressed yet.
     */
    private Boolean passed;

    public O7ParentalGateDialogView(Context context) {
        super(context);
        Random random = new Random();
        String[] words = context.getResources().getStringArray(R.array.parental_gate_numbers);
        StringBuilder question = new StringBuilder();
        for (int i = 0; i < DIGITS; i++) {
            // Each index is in [0, words.length) and repeats are allowed. For example, draws 4, 0,
            // 7 show words[4], words[0], words[7], separated by commas.
            numbers[i] = random.nextInt(words.length);
            if (i > 0) {
                question.append(", ");
            }
            question.append(words[numbers[i]]);
        }

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView prompt = new TextView(context);
        prompt.setText(R.string.parental_gate_prompt);
        TextView questionView = new TextView(context);
        questionView.setText(question);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> finishInput(input.getText().toString()));
        column.addView(prompt);
        column.addView(questionView);
        column.addView(input);
        column.addView(ok);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(column, params);
    }

    /** The digits that pass the gate. */
    String getExpectedAnswer() {
        // The indexes are joined with no separator, so draws 4, 0, 7 expect "407".
        StringBuilder answer = new StringBuilder();
        for (int number : numbers) {
            answer.append(number);
        }
        return answer.toString();
    }

    void finishInput(String answer) {
        // Only surrounding whitespace is ignored, so an empty or partial answer fails and is
        // stored as false.
        passed = getExpectedAnswer().equals(answer.trim());
        // The dialog is dismissed first, so the listener gets an already closed dialog together
        // with the result.
        dialog.dismiss();
        if (onInputFinishedListener != null) {
            onInputFinishedListener.onInputFinished(dialog, passed);
        }
    }

    void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Empty: the view holds no state of its own to clear when its dialog is cancelled or
     * dismissed.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public View getDialogView() {
        return this;
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        this.onInputFinishedListener = listener;
    }

    public Boolean getPassed() {
        return passed;
    }
}
