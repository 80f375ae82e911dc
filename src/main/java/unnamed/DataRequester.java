package unnamed;

/**
 * Serves the chart pages: a page registers, listens by its page key for the curve events, and asks
 * for its curve list (loadCurves) and the curve data (requestData).
 */
public interface DataRequester {

    void register(CurveLifecycle page);

    void addListener(String key, EventCallback listener);

    void removeListener(String key, Object page);

    void loadCurves(String key);

    void requestData(String key);
}
