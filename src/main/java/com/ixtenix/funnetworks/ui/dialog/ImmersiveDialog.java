package com.ixtenix.funnetworks.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that does not break the activity's immersive (full-screen) mode: it is shown without
 * taking the focus, given the activity's system UI flags, and only then made focusable, so the
 * navigation bar does not appear.
 */
public class ImmersiveDialog extends Dialog {

    public ImmersiveDialog(Context context) {
        super(context);
    }

    public ImmersiveDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        Window window = getWindow();
        Activity activity = findActivity(getContext());
        if (window == null || activity == null) {
            super.show();
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
