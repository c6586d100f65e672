package dialogs;

/**
 * Called when the dialog's positive button is released over the button.
 */
public interface OnPositiveButtonListener {
    void onPositiveButtonClick(DialogData dialogData);
}
