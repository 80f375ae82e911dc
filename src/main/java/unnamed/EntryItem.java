package unnamed;

/**
 * One text entry of a list the server sends, such as a short-term alert (短线提醒) record kept in
 * the alert history.
 */
public class EntryItem {

    private final String text;

    public EntryItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
