package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtanix.android.component.share.WeiXinPay;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付入口: Alipay orders through MobileSecurePayer, WeChat orders through WeiXinPay and
 * WeChat H5 pay links through the WeChat app.
 */
public class PaySupport {
    private static final String TAG = "PaySupport";
    /** Pay types as the pages name them (payType: 1 微信, 2 支付宝). */
    public static final int PAY_TYPE_WEIXIN = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    private static final String[] ALIPAY_URL_MARKS = {"alipays://", "mclient.alipay.com", "mapi.alipay.com"};

    private static final PaySupport INSTANCE = new PaySupport();

    public static PaySupport getInstance() {
        return INSTANCE;
    }

    /** The Alipay client (a recent enough one) is on the device. */
    public boolean isAlipaySupported(Context context) {
        return context != null && new MobileSecurePayHelper(context).isAlipayInstalled(context);
    }

    /** A link into Alipay's own cashier pages rather than an order of this app. */
    public boolean isAlipayUrl(String url) {
        if (url == null) {
            return false;
        }
        for (String mark : ALIPAY_URL_MARKS) {
            if (url.contains(mark)) {
                return true;
            }
        }
        return false;
    }

    /** Without the Alipay client its cashier pages are shown in the web view itself. */
    public boolean shouldLoadInBrowser(Context context) {
        return !isAlipaySupported(context);
    }

    /**
     * Fetches the order from url and pays it with the Alipay SDK; payListener hears of success.
     * The payer is made on handler's thread, which its reply handler needs.
     */
    public void startAlipay(final String url, final Context context, final MobileSecurePayer.PaySuccessListener payListener,
            Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final MobileSecurePayer payer = new MobileSecurePayer(context);
                payer.setPaySuccessListener(payListener);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        payer.requestOrderInfo(url, PAY_TYPE_ALIPAY);
                    }
                }, "AlipayOrder").start();
            }
        });
    }

    /** Fetches the WeChat order from url and starts WeChat pay with it. */
    public void startWeixinPay(final String url, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = OrderDataFetcher.fetchOrderData(url, PAY_TYPE_WEIXIN);
                JSONObject order = null;
                if (!TextUtils.isEmpty(reply)) {
                    try {
                        order = new JSONObject(reply);
                    } catch (JSONException e) {
                        LogUtil.error(TAG, "startWeixinPay: " + e.getMessage());
                    }
                }
                final JSONObject payOrder = order;
                final boolean fetched = !TextUtils.isEmpty(reply);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (payOrder != null) {
                            WeiXinPay.INSTANCE.startWeiXinPay(payOrder);
                        } else {
                            Toast.makeText(activity, fetched ? R.string.order_data_error : R.string.order_request_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, "WeixinOrder").start();
    }

    /** Hands a weixin://wap/pay link to the WeChat app. */
    public void startWeixinH5Pay(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "no app for " + url);
            Toast.makeText(activity, R.string.order_request_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
