package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * An action on a chart sent to its units (KeyCallback.onEventAction): its type (7 and 8 zoom,
 * others move), a value, and named int parameters such as "period".
 */
public class ActionEvent {

    public int actionType;

    public int value;

    private final Map<String, Integer> intParams = new HashMap<String, Integer>();

    public ActionEvent(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }

    public void putIntParam(String name, int param) {
        intParams.put(name, param);
    }

    /** The named parameter, 0 when it was not given. */
    public int getIntParam(String name) {
        Integer param = intParams.get(name);
        return param == null ? 0 : param;
    }
}
