package dialogs;

/**
 * Called when the dialog's neutral button is released over the button.
 */
public interface OnNeutralButtonListener {
    void onNeutralButtonClick(DialogData dialogData);
}
