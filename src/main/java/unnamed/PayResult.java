package unnamed;

/**
 * The result string the pay SDK returns, of the form
 * resultStatus={9000};memo={...};result={partner="..."&amp;success="true"&amp;...}.
 * The status keeps its braces ("{9000}" is success); getValue reads a field of the result part
 * without its quotes.
 */
public class PayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * The field of the result part, e.g. "true" for success="true"; null when it is absent.
     */
    public String getValue(String name) {
        if (result == null || name == null) {
            return null;
        }
        String body = result;
        if (body.startsWith("{") && body.endsWith("}")) {
            body = body.substring(1, body.length() - 1);
        }
        for (String field : body.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0 && name.equals(field.substring(0, eq))) {
                String value = field.substring(eq + 1);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }
}
