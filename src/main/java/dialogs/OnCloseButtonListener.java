package dialogs;

/**
 * Called when the dialog's close button is released over the button.
 */
public interface OnCloseButtonListener {
    void onCloseButtonClick(DialogData dialogData);
}
