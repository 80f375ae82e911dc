package unnamed;

/**
 * One "name: value" row of a confirm dialog (ConfirmDialogUtil); highlighted rows stand out.
 */
public class ConfirmDialogItem {

    private final String name;

    private final String value;

    private final boolean highlight;

    public ConfirmDialogItem(String name, String value) {
        this(name, value, false);
    }

    public ConfirmDialogItem(String name, String value, boolean highlight) {
        this.name = name;
        this.value = value;
        this.highlight = highlight;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isHighlight() {
        return highlight;
    }
}
