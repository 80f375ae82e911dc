/*
 * Stand-in for the billing service's product information (not in the tree): a paid product's pay configuration as
 * TejiJCALWebView asks for it. Billing can't be had here, so every product answers unpaid: the configuration offers
 * the one-SMS purchase (Level-2, product 101: the two-SMS purchase) and tells the user the product is not open yet.
 * Nothing here ever reports a product paid.
 */
package unnamed;

import com.evtanix.android.component.TejiBuyDescriptionDialog;

import java.util.HashMap;
import java.util.Vector;

public class ProductInfoRequest {

    /** Hears the product's pay configuration (keys TejiBuyDescriptionDialog.dataIDS). */
    public interface Listener {
        void receiveSMSPayConfigData(HashMap<Integer, Object> data);
    }

    /** The Level-2 product, as the app names it (rights bits 12 and 9, service 5016). */
    private static final String LEVEL2 = "101";
    /** A placeholder number: no billing service is part of this build, so the SMS reaches none. */
    private static final String SMS_NUMBER = "00000000";

    private String productId;
    private Listener listener;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener(Listener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void loadCached() {
        request();
    }

    public void request() {
        if (listener == null) {
            return;
        }
        int[] ids = TejiBuyDescriptionDialog.dataIDS;
        HashMap<Integer, Object> config = new HashMap<Integer, Object>();
        if (LEVEL2.equals(productId)) { // Level-2 is bought with two SMS (page 142); no service answers them
            config.put(ids[2], TejiBuyDescriptionDialog.TWOSENDSMS);
            config.put(ids[3], "开通Level-2行情");
            config.put(ids[4], "您尚未开通Level-2行情（十档买卖、买卖队列），依次发送以下两条短信即可申请开通。");
            config.put(ids[7], new Vector<String>(java.util.Arrays.asList("KTL2", "QRL2")));
            config.put(ids[8], new Vector<String>(java.util.Arrays.asList(SMS_NUMBER, SMS_NUMBER)));
            config.put(ids[9], productId);
            listener.receiveSMSPayConfigData(config);
            return;
        }
        config.put(ids[2], TejiBuyDescriptionDialog.ONESENDSMS);
        config.put(ids[3], "开通特色产品");
        config.put(ids[4], "您尚未开通该产品，开通后即可查看。");
        config.put(ids[5], new Vector<String>());
        config.put(ids[6], new Vector<String>());
        config.put(ids[7], new Vector<String>());
        config.put(ids[8], new Vector<String>());
        config.put(ids[9], productId);
        listener.receiveSMSPayConfigData(config);
    }
}
