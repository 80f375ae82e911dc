/*
 * Uploads an account's profit and asset figures, all held as strings captured by the constructor.
 * request() formats them into a request text, registers this object with ReceiverInstanceRegistry
 * to get a number, passes that number and the text to MiddlewareProxy, and then unregisters.
 * receive() only logs the reply.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 上传当前盈亏及资产信息
 */
public class ProfitUploader implements MessageReceiver {

	public static final String TAG = "UploadZCInfoClient";

	public static final String PATH = "uploadCurrentProfit.php?";

	private String userId;

	private String account;

	private String dealerId;

	private String profit;

	private String totalAssets;

	private String marketValue;

	private String cashBalance;

	private String version;

	public ProfitUploader(String userid, String account, String dealerid,
			String profit, String zzc, String zsz, String zjye) {
		this.userId = userid;
		this.account = account;
		this.dealerId = dealerid;
		this.profit = profit;
		this.totalAssets = zzc;
		this.marketValue = zsz;
		this.cashBalance = zjye;
		version = "G037.08.55.1.32";
	}

	/**
	 * Returns the number ReceiverInstanceRegistry assigns to this receiver, or -1 when the queue
	 * is full and the exception is only printed.
	 */
	private int submit() {
		int counter = -1;
		try {
			counter = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return counter;
	}

	/**
	 * Produces three newline-separated lines, e.g. for userid u1 and account a1: Host=mammon, then
	 * Url=uploadCurrentProfit.php?userid=u1&account=a1&dealerid=...&ver=G037.08.55.1.32, then
	 * flag=get; a null field appends as the text null.
	 */
	private String buildRequest() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Host=mammon").append("\n").append("Url=").append(PATH)
				.append("userid=").append(userId).append("&account=")
				.append(account).append("&dealerid=").append(dealerId)
				.append("&profit=").append(profit).append("&zzc=")
				.append(totalAssets).append("&zsz=").append(marketValue)
				.append("&zjye=").append(cashBalance).append("&ver=")
				.append(version).append("\n").append("flag=get");
		return buffer.toString();
	}

	@Override
	public void receive(ResponseData message) {
		AmLog.logDebug(TAG, "receive:" + message.toString());
	}

	@Override
	public void request() {
		String buff = buildRequest();
		if (!TextUtils.isEmpty(buff)) {
			// submit() runs while the arguments are evaluated, so this object is registered before
			// the request is issued and is unregistered as soon as the call returns.
			MiddlewareProxy.request(4216, 1101, submit(), buff, true, true,
					false);
			ReceiverInstanceRegistry.unregister(this);
		}
	}

	@Override
	public String toString() {
		return "UploadZCInfoClient [userid=" + userId + ", account=" + account
				+ ", dealerid=" + dealerId + ", profit=" + profit + ", zzc="
				+ totalAssets + ", zsz=" + marketValue + ", zjye="
				+ cashBalance + ", ver=" + version + "]";
	}

}
