package dialogs;

/**
 * What a dialog was opened for: its id and an optional payload. The button listeners get it back
 * so one listener can serve several dialogs.
 */
public class DialogData {
    private final int id;
    private final Object payload;

    public DialogData(int id) {
        this(id, null);
    }

    public DialogData(int id, Object payload) {
        this.id = id;
        this.payload = payload;
    }

    public int getId() {
        return id;
    }

    public Object getPayload() {
        return payload;
    }
}
