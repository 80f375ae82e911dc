package unnamed;

/**
 * One button of an interaction dialog's button list (the server's other_buttons): its title, the
 * colour of the title (e.g. "#FF0000"), and the action a click runs (e.g. "logout" or
 * "menu_jump,2602").
 */
public class ButtonInfo {

    private final String title;

    private final String titleColor;

    private final String action;

    public ButtonInfo(String title, String titleColor, String action) {
        this.title = title;
        this.titleColor = titleColor;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getAction() {
        return action;
    }
}
