package unnamed;

/**
 * 产品信息: a product a user can subscribe to (its categories decide which messages it opens)
 * or, as a page parameter, the fund product a cash-management permission is opened for.
 */
public class ProductInfo {
    /** 产品代码 */
    public String productCode;
    /** 产品名称 */
    public String productName;
    /** 打开页面的来源页 */
    public int fromPageId;

    private String rid;
    private String productDesc;
    private String mailList;
    private String productState;
    private String productFl;
    private String productMl;
    private String[] classIds;

    public ProductInfo() {
    }

    /** The product a page is opened for, and the page it comes from. */
    public ProductInfo(String productCode, int fromPageId, String productName) {
        this.productCode = productCode;
        this.fromPageId = fromPageId;
        this.productName = productName;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setMailList(String mailList) {
        this.mailList = mailList;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public void setProductFl(String productFl) {
        this.productFl = productFl;
    }

    public void setProductMl(String productMl) {
        this.productMl = productMl;
    }

    public void setClassIds(String[] classIds) {
        this.classIds = classIds;
    }

    /** The message categories the product covers; null when the user has none. */
    public String[] getColumnIds() {
        return classIds;
    }
}
