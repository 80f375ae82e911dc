/*
 * An equality condition on one column whose value is either a Number or a String. The constructor
 * chosen sets useNumberValue, and buildWhere calls the matching buildWhereEquals overload,
 * returning null when getHelper gives no helper.
 */
package unnamed;

public class WhereEqualsCondition extends ResponseParserFactory {

    private String columnName = null;
    private Number numberValue = null;
    private String stringValue = null;
    private boolean useNumberValue;

    public WhereEqualsCondition(String columnName, Number value) {
        this.columnName = columnName;
        this.numberValue = value;
        this.useNumberValue = true;
    }

    public WhereEqualsCondition(String columnName, String value) {
        this.columnName = columnName;
        this.stringValue = value;
        this.useNumberValue = false;
    }

    @Override
    public ParserFactory buildWhere() {
        RequestContext helper = getHelper();
        if(helper == null){
            return null;
        }
        // The flag, not a null check, picks the overload, so a null Number still goes to the
        // Number form.
        if(useNumberValue){
            return helper.buildWhereEquals(columnName, numberValue);
        }
        return helper.buildWhereEquals(columnName, stringValue);
    }
}
