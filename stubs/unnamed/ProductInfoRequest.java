/*
 * Stand-in for the billing service's product information (not in the tree): a paid product's pay configuration as
 * TejiJCALWebView asks for it. Billing can't be had here, so every product answers unpaid: the configuration offers
 * the one-SMS purchase and tells the user the product is not open yet.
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
