package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text of a trade request: config lines (key=value, such as reqctrl=2026 or
 * reqtype=262144) and control pairs (a control id and its value). The text puts the config
 * lines first, then ctrlcount and ctrlid_N/ctrlvalue_N for each control in the order they were
 * first put; lines are separated by '\n'. For example reqctrl=2026 with 2102=600000 gives
 * "reqctrl=2026\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=600000". Putting a control again
 * replaces its value; a null value is sent as an empty one.
 */
public class TradeRequestParams {
    public static final String LINE_SEPARATOR = "\n";
    public static final String KEY_CTRL_COUNT = "ctrlcount";
    public static final String KEY_CTRL_ID = "ctrlid_";
    public static final String KEY_CTRL_VALUE = "ctrlvalue_";

    private final HashMap<String, String> configMap = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, String> ctrlMap = new LinkedHashMap<>();

    public TradeRequestParams() {
    }

    /**
     * Starts with one config line, e.g. ("reqctrl", "2026").
     */
    public TradeRequestParams(String key, String value) {
        setConfig(key, value);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private void setConfig(String key, String value) {
        if (key != null) {
            configMap.put(key, text(value));
        }
    }

    public TradeRequestParams put(int ctrlId, Object value) {
        ctrlMap.put(ctrlId, text(value));
        return this;
    }

    public TradeRequestParams putString(int ctrlId, String value) {
        return put(ctrlId, value);
    }

    public TradeRequestParams putInt(int ctrlId, int value) {
        return put(ctrlId, value);
    }

    public TradeRequestParams addParam(int ctrlId, Object value) {
        return put(ctrlId, value);
    }

    public TradeRequestParams putParam(int ctrlId, Object value) {
        return put(ctrlId, value);
    }

    public TradeRequestParams putValue(int ctrlId, Object value) {
        return put(ctrlId, value);
    }

    public TradeRequestParams setStringParam(int ctrlId, String value) {
        return put(ctrlId, value);
    }

    public TradeRequestParams setIntParam(int ctrlId, int value) {
        return put(ctrlId, value);
    }

    /**
     * Pairs ids and values by position; a missing value (shorter or null array) is sent empty.
     */
    public TradeRequestParams putAll(int[] ctrlIds, String[] values) {
        if (ctrlIds != null) {
            for (int i = 0; i < ctrlIds.length; i++) {
                put(ctrlIds[i], values != null && i < values.length ? values[i] : null);
            }
        }
        return this;
    }

    public TradeRequestParams setCtrlParams(int[] ctrlIds, String[] values) {
        return putAll(ctrlIds, values);
    }

    /**
     * Adds config lines, keys and values paired by position; null keys are skipped.
     */
    public TradeRequestParams setConfigParams(String[] keys, String[] values) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                setConfig(keys[i], values != null && i < values.length ? values[i] : null);
            }
        }
        return this;
    }

    /**
     * The config lines themselves: changes made to the map go into the text.
     */
    public HashMap<String, String> getConfigMap() {
        return configMap;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append(LINE_SEPARATOR);
            }
            sb.append(entry.getKey()).append('=').append(text(entry.getValue()));
        }
        if (!ctrlMap.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(LINE_SEPARATOR);
            }
            sb.append(KEY_CTRL_COUNT).append('=').append(ctrlMap.size());
            int index = 0;
            for (Map.Entry<Integer, String> entry : ctrlMap.entrySet()) {
                sb.append(LINE_SEPARATOR).append(KEY_CTRL_ID).append(index).append('=').append(entry.getKey());
                sb.append(LINE_SEPARATOR).append(KEY_CTRL_VALUE).append(index).append('=').append(entry.getValue());
                index++;
            }
        }
        return sb.toString();
    }

    public String toRequestString() {
        return build();
    }

    public String getRequestString() {
        return build();
    }

    public String toRequestText() {
        return build();
    }

    public String toSendString() {
        return build();
    }

    public String getParamString() {
        return build();
    }

    public String toParamString() {
        return build();
    }

    public String buildRequestText() {
        return build();
    }

    public String buildRequest() {
        return build();
    }

    public String buildParamString() {
        return build();
    }

    @Override
    public String toString() {
        return build();
    }
}
