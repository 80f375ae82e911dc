/*
 * Stock record extending StockItem with a text name/value pair; only the five-argument constructor
 * sets the pair, and the other constructors leave both fields null.
 */
package unnamed;

/**
 * 附带额外文本名称和内容的股票信息
 */
public class ExtendedTextRecord extends StockItem {

    /**
     * 文本名称
     */
    public String extraName;

    /**
     * 文本内容
     */
    public String extraValue;

    public ExtendedTextRecord() {
        super();
    }

    public ExtendedTextRecord(String code, String name, String mkt) {
        super(code, name, mkt);
    }

    public ExtendedTextRecord(String code, String name, String mkt, String txtName, String txtValue) {
        super(code, name, mkt);
        this.extraName = txtName;
        this.extraValue = txtValue;
    }

}
