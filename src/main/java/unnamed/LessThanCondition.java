/*
 * Holds a key and a number and builds the request context's less-than where clause from them; with
 * no request context, buildCondition returns null.
 */
package unnamed;

public class LessThanCondition extends ResponseParserFactory {

    private String key = null;
    private Number value = null;

    public LessThanCondition(String key, Number value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public ParserFactory buildCondition() {
        RequestContext context = getRequestContext();
        return context == null ? null : context.buildWhereLess(key, value);
    }
}
