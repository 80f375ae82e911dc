package unnamed;

/**
 * A pay request to the Alipay channel: the signed order info the server returned.
 */
public class PayRequest {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
