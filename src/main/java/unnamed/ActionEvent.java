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

    private final Map<String, Float> floatExtras = new HashMap<String, Float>();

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

    /** A named float value, such as the cursor position "cursorX" and "cursorY". */
    public void putExtra(String name, float value) {
        floatExtras.put(name, value);
    }

    /** The named float value, 0 when it was not given. */
    public float getFloatExtra(String name) {
        Float value = floatExtras.get(name);
        return value == null ? 0f : value;
    }
}
