package dialogs;

import android.view.View;

/**
 * A dialog body that a host window shows: the view to show, and what to do when the host dismisses
 * or cancels it.
 */
public interface AlertDialogContract {
    View getDialogView();

    void dismiss();

    void cancel();
}
