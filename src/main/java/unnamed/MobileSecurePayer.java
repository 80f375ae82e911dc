/*
 * Drives a mobile payment from order fetch to success notification. requestOrderInfo fetches order
 * JSON, validates it with checkOrderData and posts it to PayHandler as message 4, or as message 3
 * when nothing came back. The handler turns a valid order into a quoted key=value string with
 * buildPayParams and passes it to payWithOrder, whose executor step registers the success
 * callback. On success, references are released, the PaySuccessListener is told and the passport
 * is refreshed; failures show a notice dialog and release the context and handler.
 */
package unnamed;

import kotlin.Unit;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {
	private static final String SDK_NAME = "SDKALIX";

	private Context context = null;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that built this payer, and that thread must have a Looper.
	 */
	private PayHandler handler = null;
	private PaySuccessListener listener = null;

	/**
	 * Reacts to three codes: 1 carries a result string, 3 signals an empty fetch, and 4 carries
	 * the validated order JSON or null.
	 */
	public class PayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Once releaseReferences has nulled the context, every later message is dropped here.
			if (msg == null || getContext(MobileSecurePayer.this) == null) {
				return;
			}
			Resources res = getContext(MobileSecurePayer.this).getResources();
			switch (msg.what) {
			case 1:
				if (msg.obj != null && (msg.obj instanceof String)) {
					String strRet = (String) msg.obj;
					PayResult payResult = new PayResult(strRet);
					String resultStatus = payResult.getResultStatus();
					String resultSuccess = payResult.getValue("success");
					// Any other status, or a missing status or success field, leaves references in
					// place and does nothing.
					if (resultStatus != null && resultSuccess != null) {
						// resultStatus 为“{9000}”且 success 为 true 时代表支付成功
						if ("{9000}".equals(resultStatus)
								&& "true".equals(resultSuccess)) {
							PayResultDialogManager.getInstance().setQuery(null);
							// Only the handler and context are cleared, not the listener, so
							// dispatchPaySuccess right after still reaches it.
							releaseReferences(MobileSecurePayer.this);
							dispatchPaySuccess();
							MiddlewareProxy.refreshPassport();
						}
					}
				}
				break;

			case 3:
				DialogUtil.showSimpleDialog(
						getContext(MobileSecurePayer.this),
						res.getString(R.string.revise_notice),
						res.getString(R.string.order_request_fail));
				releaseReferences(MobileSecurePayer.this);
				break;

			case 4:
				Object object = msg.obj;
				if (object == null && getContext(MobileSecurePayer.this) != null) {
					DialogUtil.showSimpleDialog(
							getContext(MobileSecurePayer.this),
							res.getString(R.string.revise_notice),
							res.getString(R.string.order_data_error));
					releaseReferences(MobileSecurePayer.this);
				} else {
					// A non-null object that is not a JSONObject is ignored without releasing
					// references.
					if (object instanceof JSONObject) {
						String str = buildPayParams((JSONObject) object);
						// buildPayParams returns "" when any key it reads is missing, including
						// keys checkOrderData does not require, such as service or it_b_pay.
						if ("".equals(str) || getContext(MobileSecurePayer.this) == null) {
							DialogUtil
									.showSimpleDialog(
											getContext(MobileSecurePayer.this),
											res.getString(R.string.revise_notice),
											res.getString(R.string.order_generate_error));
							releaseReferences(MobileSecurePayer.this);
						} else {
							payWithOrder(str, this, 1);
						}
					}
				}
				break;
			}
		}
	}

	public interface PaySuccessListener {
		public abstract void notifyPaySuccess();
	}

	public MobileSecurePayer(Context context) {
		this.context = context;
		this.handler = new PayHandler();
	}

	/**
	 * 检测订单数据中是否包含了合法数据
	 * */
	private boolean checkOrderData(JSONObject orderInfo) {
		if (orderInfo == null) {
			return false;
		}
		// A missing required key makes getString throw, which the catch turns into false;
		// total_fee must then parse as a number above zero, so "0" fails the check and "abc"
		// throws and fails.
		try {
			for (int i = 0; i < REQUIRED_ORDER_FIELDS.length; ++i) {
				String fieldContent = orderInfo
						.getString(REQUIRED_ORDER_FIELDS[i]);
				if (isNullOrEmpty(fieldContent)) {
					Logger.logError("AM_CHARGE",
							"MobileSecurePayer_ checkOrderData:"
									+ REQUIRED_ORDER_FIELDS[i]
									+ " is invalide.");
					return false;
				}
			}
			double price = orderInfo.getDouble("total_fee");
			if (price <= 0) {
				Logger.logError("AM_CHARGE",
						"MobileSecurePayer_ checkOrderData:OrderInfo error: total_fee="
								+ price);
				return false;
			}
			return true;
		} catch (JSONException e) {
			Logger.logError("AM_CHARGE",
					"MobileSecurePayer_ checkOrderData:" + e.getMessage());
			return false;
		}
	}

	private void clearReferences() {
		this.handler = null;
		this.context = null;
	}

	/**
	 * 构造支付订单参数列表
	 * 
	 * @param orderInfo
	 *            订单信息
	 * @return
	 */
	public static String buildPayParams(JSONObject orderInfo) {
		// Produces partner="p1"&seller_id="s1"&...&sign="..."&sign_type="RSA", each value wrapped
		// in double quotes in the order of the appends, with sign_type fixed.
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("partner=\"" + orderInfo.getString("partner") + "\"");
			sb.append("&");
			sb.append("seller_id=\"" + orderInfo.getString("seller_id") + "\"");
			sb.append("&");
			sb.append("out_trade_no=\""
					+ orderInfo.getString("out_trade_no") + "\"");
			sb.append("&");
			sb.append("subject=\"" + orderInfo.getString("subject") + "\"");
			sb.append("&");
			sb.append("body=\"" + orderInfo.getString("body") + "\"");
			sb.append("&");
			sb.append("total_fee=\"" + orderInfo.getString("total_fee") + "\"");
			sb.append("&");
			sb.append("notify_url=\"" + orderInfo.getString("notify_url")
					+ "\"");
			sb.append("&");
			sb.append("service=\"" + orderInfo.getString("service") + "\"");
			sb.append("&");
			sb.append("payment_type=\""
					+ orderInfo.getString("payment_type") + "\"");
			sb.append("&");
			sb.append("_input_charset=\""
					+ orderInfo.getString("_input_charset") + "\"");
			sb.append("&");
			sb.append("it_b_pay=\"" + orderInfo.getString("it_b_pay") + "\"");
			sb.append("&");
			sb.append("sign=\"" + orderInfo.getString("sign") + "\"");
			sb.append("&");
			sb.append("sign_type=\"" + "RSA" + "\"");
		} catch (JSONException e) {
			Logger.logError("AM_CHARGE",
					"MobileSecurePayer_ getOrderInfo:" + e.getMessage());
			// Discards the partial string so callers get "" instead of a truncated parameter list.
			sb.setLength(0);
		}
		return sb.toString();
	}

	public static Context getContext(MobileSecurePayer msp) {
		return msp.context;
	}

	public static void releaseReferences(MobileSecurePayer msp) {
		msp.clearReferences();
	}

	/**
	 * 设置支付页面并注册支付成功回调
	 */
	private Unit startPayTask(AuthRequest authRequest) {
		Unit authTask = null;
		authRequest.setPageName("ali_pay_v1");
		// This callback repeats the message-1 success path of PayHandler and also records the exit
		// frame in statistics.
		authRequest.setCallback(new ResultCallback<Bundle>() {
			
			@Override
			public void onSucceed(Bundle result) {
				PayResultDialogManager.getInstance().setQuery(null);
				releaseReferences(MobileSecurePayer.this);
				dispatchPaySuccess();
				MiddlewareProxy.refreshPassport();
				StatisticsUtil.saveValue("from_frameid", "exit");
				StatisticsUtil.clearValue("from_resourcesid");
			}
		});
		return authTask;
	}
	

	private boolean isNullOrEmpty(String targetString) {
		return (targetString == null || "".equals(targetString));
	}

	/**
	 * Wraps the order string in a PayRequest and runs it through PayExecutor, whose request setup
	 * is done by startPayTask.
	 */
	public void payWithOrder(String orderInfo, PayHandler payHandler,int payType) {
		PayRequest payRequest = new PayRequest();
		payRequest.setOrderInfo(orderInfo);
		PayExecutor executor = new PayExecutor(payRequest);
    	executor.execute(authRequest -> startPayTask(authRequest));
	}

	private void reportOrderStatistics(String orderInfoString,
			String outTradeNo) {
		if (TextUtils.isEmpty(outTradeNo)) {
			return;
		}
		if (TextUtils.isEmpty(orderInfoString)) {
			return;
		}
		// Parses only what follows the first "?"; with no "?", indexOf gives -1 so the whole
		// string is parsed, and a trailing "?" leaves nothing and returns.
		int fromIndex = orderInfoString.indexOf("?") + 1;
		if (fromIndex >= orderInfoString.length()) {
			return;
		}
		JSONObject joTemp = UrlParser.parseParams(
				orderInfoString.substring(fromIndex), "&");
		String orderInfo = null;
		String activeID = null;
		if (joTemp != null) {
			String price = joTemp.optString("price");
			String sid = joTemp.optString("sid");
			String ptype = joTemp.optString("ptype");
			String month = joTemp.optString("month");
			String paytype = joTemp.optString("paytype");
			activeID = joTemp.optString("activityid");
			// optString yields "" for absent keys, so "a?price=6&sid=2" gives
			// order_op:SDKALIX_price:6_sid:2_ptype:_month:_paytype:.
			orderInfo = "order_op:SDKALIX_" + "price:" + price + "_sid:" + sid
					+ "_ptype:" + ptype + "_month:" + month + "_paytype:"
					+ paytype;
		}

		// activeID is null only when parsing returned null, in which case orderInfo is also null
		// and nothing is reported.
		if (activeID == null) {
			activeID = "";
		}

		if (!TextUtils.isEmpty(orderInfo)) {
			StatisticsReporter.reportOrder(orderInfo, outTradeNo, activeID);
		}
	}

	/*
	 * 请求订单信息
	 */
	public void requestOrderInfo(String orderRequestUrl, int payType) {
		String retString = OrderDataFetcher.fetchOrderData(orderRequestUrl,
				payType);
		// Message 3 makes the handler show the request-failed dialog and release references.
		if (retString.length() == 0) {
			Logger.logError("AM_CHARGE",
					"MobileSecurePayer_ requestOrderInfo:get jsonstring failed,no data.");
			Message msg = Message.obtain();
			msg.what = 3;
			handler.sendMessage(msg);
			return;
		}

		JSONObject orderInfo = null;
		try {
			orderInfo = new JSONObject(retString);
			if (!checkOrderData(orderInfo)) {
				// A null obj in message 4 makes the handler show the order-data error dialog.
				orderInfo = null;
			}
		} catch (JSONException e) {
			Logger.logError("AM_CHARGE",
					"MobileSecurePayer_ requestOrderInfo:" + e.getMessage());
			orderInfo = null;
		}
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = orderInfo;
		handler.sendMessage(msg);

		// Statistics are reported after the message is posted, and only for an order that parsed
		// and validated.
		if (orderInfo != null) {
			reportOrderStatistics(orderRequestUrl,
					orderInfo.optString("out_trade_no"));
		}
	}

	public void dispatchPaySuccess() {
		if (listener != null) {
			listener.notifyPaySuccess();
		}
	}


	public void setPaySuccessListener(PaySuccessListener listener) {
		this.listener = listener;
	}

    private static String[] REQUIRED_ORDER_FIELDS = new String[] {
        "partner", "seller_id", "out_trade_no", "subject",
        "body", "notify_url", "sign"
    };
}
