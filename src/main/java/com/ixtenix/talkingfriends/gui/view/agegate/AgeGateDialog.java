package com.ixtenix.talkingfriends.gui.view.agegate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.ixtenix.funnetworks.agegate.AgeGateInfo;
import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.funnetworks.agegate.GenderGateState;
import com.ixtenix.talkingfriends.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Asks the user's year of birth. Confirming stores the answer with the age gate and hands the
 * resulting age gate state to the result listener, which decides when to dismiss.
 */
public class AgeGateDialog extends Dialog {

    /** Oldest year offered, as years before the current one. */
    static final int YEARS_OFFERED = 100;

    public interface OnResultListener {
        void onResultListener(AgeGateState result, AgeGateDialog dialog);
    }

    private final List<OnDismissListener> dismissListeners = new ArrayList<>();
    private OnResultListener onResultListener;
    private NumberPicker yearPicker;

    public AgeGateDialog(Context context) {
        super(context);
        super.setOnDismissListener(dialog -> {
            for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                listener.onDismiss(dialog);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.age_gate_dialog);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = findViewById(R.id.ageGateYearPicker);
        yearPicker.setMinValue(currentYear - YEARS_OFFERED);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(currentYear);
        yearPicker.setWrapSelectorWheel(false);

        findViewById(R.id.ageGateButtonOk).setOnClickListener(v -> submit(yearPicker.getValue()));
    }

    /** Stores the year of birth and reports the state it leads to. */
    void submit(int yearOfBirth) {
        AgeGateInfo.saveAgeGateAnswer(getContext(), yearOfBirth, GenderGateState.GENDER_GATE_UNDEFINED);
        if (onResultListener != null) {
            onResultListener.onResultListener(AgeGateInfo.getAgeGateState(getContext()), this);
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /** Adds a listener told when the dialog is dismissed; several may be added. */
    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListeners.clear();
        if (listener != null) {
            dismissListeners.add(listener);
        }
    }
}
