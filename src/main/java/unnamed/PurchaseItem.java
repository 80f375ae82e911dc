package unnamed;

/**
 * One row of a quoted-repo product list (RePurchaseList): the product, its reservation date, yields and repurchase
 * amount, and two further columns shown as they come.
 */
public class PurchaseItem {
    private String productCode;
    private String productName;
    private String reserveDate;
    private String maturityYield;
    private String value4;
    private String earlyYieldRate;
    private String repurchaseAmount;
    private String value7;

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getMaturityYield() {
        return maturityYield;
    }

    public String getValue4() {
        return value4;
    }

    public String getEarlyYieldRate() {
        return earlyYieldRate;
    }

    public String getRepurchaseAmount() {
        return repurchaseAmount;
    }

    public String getValue7() {
        return value7;
    }
}
