/*
 * Holds one filter at a time and turns it into a parser factory that asks a RequestContext to
 * build the matching where clause. Each setter records a condition type plus the fields that type
 * reads, and replaces the previous type. toWhereCondition returns a factory whose obtain switches
 * on that type and passes the column and value to the builder method of the same kind. Fields are
 * read when obtain runs, not when the factory is made.
 */
package unnamed;

import java.util.List;

public class QueryCondition {
    private static final int OP_WHERE_EQUALS_NUMBER = 1;

    private static final int OP_WHERE_EQUALS_TEXT = 2;

    private static final int OP_WHERE_GREATER = 3;

    private static final int OP_WHERE_LESS = 4;

    private static final int OP_WHERE_IN = 5;

    private static final int OP_WHERE_FUZZY = 6;

    private static final int OP_WHERE_AMOUNT = 7;

    /**
     * -1 matches no case in obtain, so when no setter has been called the factory's obtain returns
     * null.
     */
    private int conditionType = -1;

    private String columnName = null;

    private Number numberValue = null;

    private String textValue = null;

    private List valueList = null;

    private long amount = 0;

    /**
     * Set by setCustomCondition but never read by toWhereCondition; setCustomCondition also sets
     * the equals-number condition type.
     */
    private ResponseParserFactory customCondition = null;

    /**
     * These static accessors take the instance as an argument, and the inner factory's obtain
     * reads every field through them.
     */
    public static int getConditionType(QueryCondition condition) {
        return condition.conditionType;
    }

    public static String getColumnName(QueryCondition condition) {
        return condition.columnName;
    }

    public static Number getNumberValue(QueryCondition condition) {
        return condition.numberValue;
    }

    public static String getTextValue(QueryCondition condition) {
        return condition.textValue;
    }

    public static List getValueList(QueryCondition condition) {
        return condition.valueList;
    }

    public static long getAmount(QueryCondition contition) {
        return contition.amount;
    }

    /**
     * The anonymous factory keeps a reference to this object, so a setter called after
     * toWhereCondition changes what an earlier factory builds. For example,
     * setGreaterThan("price", 5) followed by setLessThan("price", 9) makes that factory build a
     * less-than clause.
     */
    public ParserFactory toWhereCondition() {
        return new ParserFactory() {
            @Override
            public ParserFactory obtain(RequestContext rc) {
                switch (getConditionType(QueryCondition.this)) {
                    case OP_WHERE_EQUALS_NUMBER:
                        return rc.buildWhereEquals(getColumnName(QueryCondition.this), getNumberValue(QueryCondition.this));
                    case OP_WHERE_EQUALS_TEXT:
                        return rc.buildWhereEquals(getColumnName(QueryCondition.this), getTextValue(QueryCondition.this));
                    case OP_WHERE_GREATER:
                        return rc.buildWhereGreater(getColumnName(QueryCondition.this), getNumberValue(QueryCondition.this));
                    case OP_WHERE_LESS:
                        return rc.buildWhereLess(getColumnName(QueryCondition.this), getNumberValue(QueryCondition.this));
                    case OP_WHERE_IN:
                        return rc.buildWhereIn(getColumnName(QueryCondition.this), getValueList(QueryCondition.this));
                    case OP_WHERE_FUZZY:
                        return rc.buildWhereFuzzy(getColumnName(QueryCondition.this), getTextValue(QueryCondition.this));
                    case OP_WHERE_AMOUNT:
                        return rc.buildWhereAmount(getAmount(QueryCondition.this));
                }

                return null;
            }
        };
    }

    /**
     * The amount condition uses no column, and obtain passes only the amount to buildWhereAmount.
     */
    public void setAmountCondition(long amount) {
        this.conditionType = OP_WHERE_AMOUNT;
        this.amount = amount;
    }

    /**
     * Sends obtain to the buildWhereEquals overload that takes a Number, the same as any
     * equals-number condition.
     */
    public void setCustomCondition(String columnName, Number value) {
        this.conditionType = OP_WHERE_EQUALS_NUMBER;
        this.columnName = columnName;
        this.numberValue = value;
        customCondition = new WhereEqualsCondition(columnName, value);
    }

    /**
     * Setters leave the fields of an earlier condition in place, for example numberValue after
     * setGreaterThan, but obtain reads only the fields of the current type.
     */
    public void setEqualsText(String columnName, String value) {
        this.conditionType = OP_WHERE_EQUALS_TEXT;
        this.columnName = columnName;
        this.textValue = value;
    }

    public void setFuzzyText(String columnName, String value) {
        this.conditionType = OP_WHERE_FUZZY;
        this.columnName = columnName;
        this.textValue = value;
    }

    public void setGreaterThan(String columnName, Number value) {
        this.conditionType = OP_WHERE_GREATER;
        this.columnName = columnName;
        this.numberValue = value;
    }

    public void setInList(String columnName, List value) {
        this.conditionType = OP_WHERE_IN;
        this.columnName = columnName;
        this.valueList = value;
    }

    public void setLessThan(String columnName, Number value) {
        this.conditionType = OP_WHERE_LESS;
        this.columnName = columnName;
        this.numberValue = value;
    }
}
