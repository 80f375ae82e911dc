package unnamed;

import java.util.List;

/** A reply of the short-term alert subscription: its result code ("success") and its alerts, newest first. */
public class DxjlResult {
    private final String resultCode;
    private final List<DxjlItem> items;

    public DxjlResult(String resultCode, List<DxjlItem> items) {
        this.resultCode = resultCode;
        this.items = items;
    }

    public String getResultCode() {
        return resultCode;
    }

    public List<DxjlItem> getItems() {
        return items;
    }
}
