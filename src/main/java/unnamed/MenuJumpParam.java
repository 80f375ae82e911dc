package unnamed;

import java.util.Map;

/**
 * What a menu jump from an interaction dialog hands to the page it opens (parameter type 71): the
 * extra parameters of the jump (name to value), the request id and the title, empty for the page's
 * own.
 */
public class MenuJumpParam {

    private final Map<String, String> params;

    private final int requestId;

    private final String title;

    public MenuJumpParam(Map<String, String> params, int requestId, String title) {
        this.params = params;
        this.requestId = requestId;
        this.title = title;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }
}
