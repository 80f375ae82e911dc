/*
 * Builds a greater-than filter on the given column and value through the request context,
 * returning null when no context is set.
 */
package unnamed;

/**
 * 判断表字段名是否大于value
 */
public class WhereGreaterClause extends ResponseParserFactory {

    private String columnName = null;

    private Number value = null;

    public WhereGreaterClause(String column, Number value) {
        this.columnName = column;
        this.value = value;
    }

    @Override
    public ParserFactory buildClause() {
        RequestContext ctx = getRequestContext();
        if (ctx == null) {
            return null;
        }
        // The column and value go to the context unchecked, so a null from the constructor is
        // passed on as is.
        ParserFactory whereClause = ctx.buildWhereGreater(columnName, value);

        return whereClause;
    }

}
