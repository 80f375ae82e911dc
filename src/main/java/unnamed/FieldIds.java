/*
 * Holds integer field ids as shared constants; HkUsTradeOrderController reads STOCK_NAME and
 * STOCK_CODE when it pulls values out of a CtrlStruct reply.
 */
package unnamed;

/**
 * 通用字段ID常量集合
 * 仅包含static final的int字段
 */
public class FieldIds {
    public static final int STOCK_CODE = 2102;          // 股票代码
    public static final int STOCK_NAME = 2103;          // 股票名称
    
    /**
     * Each numbered constant's name repeats its value, so any change to a value has to be matched
     * by a rename.
     */
    public static final int FIELD_ID_2139 = 2139;
    public static final int FIELD_ID_2140 = 2140;
    public static final int FIELD_ID_2135 = 2135;
    public static final int FIELD_ID_2109 = 2109;
    public static final int FIELD_ID_2127 = 2127;
    public static final int FIELD_ID_2126 = 2126;
    public static final int FIELD_ID_2129 = 2129;
    public static final int FIELD_ID_2128 = 2128;
    public static final int FIELD_ID_2105 = 2105;
    public static final int FIELD_ID_2167 = 2167;
    
    public static final int FIELD_ID_2122 = 2122;
    public static final int FIELD_ID_2123 = 2123;
    public static final int FIELD_ID_2124 = 2124;
    
    public static final int FIELD_ID_4086 = 4086;
    public static final int FIELD_ID_36770 = 36770;

}
