package unnamed;

/**
 * A chosen page menu entry as the page receives it (message type 30): the entry's id, which is
 * the action, function or frame the entry stands for, and its value.
 */
public class PageParams {

    private final int id;
    private final String param;

    public PageParams(int id, String param) {
        this.id = id;
        this.param = param;
    }

    public int getId() {
        return id;
    }

    public int getActionId() {
        return id;
    }

    public int getFrameId() {
        return id;
    }

    public int getCode() {
        return id;
    }

    public int getIntValue() {
        return id;
    }

    public int getValue() {
        return id;
    }

    public String getParam() {
        return param;
    }

    /** The ex-rights type an entry of the ex-rights menu carries as its value; 0 when none. */
    public int getCfqType() {
        if (param == null) {
            return 0;
        }
        try {
            return Integer.parseInt(param.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
