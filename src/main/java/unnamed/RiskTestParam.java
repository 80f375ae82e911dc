package unnamed;

import java.util.Map;

/**
 * What a menu jump from an interaction dialog hands to the page it opens (parameter type 71): the
 * extra parameters of the jump (name to value), the request id and the title, empty for the page's
 * own. The risk test pages read it (a jump names no answer display or page file of its own: the page keeps its
 * defaults).
 */
public class RiskTestParam implements Cloneable {

    private final Map<String, String> params;

    private final int requestId;

    private final String title;

    public RiskTestParam(Map<String, String> params, int requestId, String title) {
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

    public boolean isAnswerEnabled() {
        return false;
    }

    public String getHtmlFileName() {
        return null;
    }

    public String getHtmlPath() {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
