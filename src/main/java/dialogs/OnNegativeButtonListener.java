package dialogs;

/**
 * Called when the dialog's negative button is released over the button.
 */
public interface OnNegativeButtonListener {
    void onNegativeButtonClick(DialogData dialogData);
}
