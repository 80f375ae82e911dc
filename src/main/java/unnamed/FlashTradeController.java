/*
 * Declares what a trade backend must provide: page naming and init, a payment request for a stock
 * item with allowed pay modes and an amount, permission checks, session start, resume, exit and
 * clear, and recording of values, timed events, purchases, errors, counts and events.
 */
package unnamed;

import android.content.Context;

public interface FlashTradeController {

	void setPageName(String name);
	
	void init(Context context);

	void requestPayment(StockItem item, Context ctx, int allowPayModes,int tradeAmo, AccountInfo info);

	void removeData();
	
	boolean checkPermission(String permission, String path);
	
	void recordValue(String key, int sum, double value);
	
	void recordTimedEvent(long consume, String desc, int timed, boolean isfirst);
	
	void startSession();
	
	void onResume(Context context);
	
	int getSessionId();
	
	void setUserId(String userId);
	
	
	void onExit();
	
	
	void recordPurchase(String desc, String tid, String vorderId, String vprice, double vbalance);
	
	void clearSession();
	
	void recordError(String msg, String tid, String vorderId, int vprice);
	
	void recordCount(String desc, int sum);

    void recordEvent(String s, String data);
    
    void setChannel(int channel);
}
