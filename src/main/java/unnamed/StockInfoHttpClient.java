/*
 * Fills in a stock's market id and name from its code. A pool thread first looks the stock up in
 * the local database and uses that record when it has a market id and a name and is not in the
 * Hong Kong market. Otherwise it requests a search URL and parses pipe-separated lines. Results,
 * and the waiting dialog, go through a handler on the main looper, so the callback and dialog are
 * touched on the main thread. Call setCallback before getStockCodeMarketId; clearCallbackAndDialog
 * drops the callback so later results are discarded.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 股票详细信息的获取工具类。
 */
public class StockInfoHttpClient {
	/**
	 * onStockInfo can receive null when getStockCodeMarketId is passed null.
	 */
	public interface StockInfoCallback {

		public void onStockInfo(StockItem stock);
	}

	/**
	 * Read on the main thread by the handler, but also called directly on the caller's thread when
	 * there is no stock or no code.
	 */
	private StockInfoCallback callback;

	/** Log tag */
	private static final String LOG_TAG = "StockInfoHttpClient";
	/** Http status ok*/
	private static final int HTTP_STATUS_OK = 200;
	/** Encoding */
	private static final String ENCODING_GBK = "GBK";
	private static final String ENCODING_UTF8 = "UTF-8";
	private static final int TIMEOUT_MS = 3*1000;
	private static final int MSG_RESULT_FETCHED = 1;
	private static final int MSG_RESULT_PARSED = 2;
	private static final int MSG_RESULT_CACHED = 3;
	private static final int MSG_SHOW_WAITING = 4;
	private static final int MSG_CANCEL_WAITING = 5;
	private LoadingDialog waitingDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The three result codes are handled alike: the object goes to the callback only when
			// a callback is set and the object is a StockItem, and is dropped otherwise.
			case MSG_RESULT_FETCHED:
			case MSG_RESULT_PARSED:
			case MSG_RESULT_CACHED: {
				Logger.logInfo(LOG_TAG, "HANDLER_DATA_REVEIVE");
				if (callback != null && msg.obj instanceof StockItem) {
					callback.onStockInfo((StockItem) msg.obj);
				}
				break;
			}
			case MSG_SHOW_WAITING:
				showWaitingDialog();
				break;
			case MSG_CANCEL_WAITING:
				cancelWaitingDialog();
				break;
			}
		}
	};

	/**
	 * Copies marketId, name and extra info from stockItem into stock and saves
	 * stock to the database, if stockItem has a marketId and a name.
	 */
	private void copyAndSaveStockInfo(StockItem stock, StockItem stockItem) {
		// The target keeps its own code; its market id, name and extra info are replaced and
		// written to the database only when the source has both a market id and a name.
		if (stockItem != null && stockItem.hasMarketId() && stockItem.hasName()) {
			stock.marketId = stockItem.marketId;
			stock.name = stockItem.name;
			stock.extraInfo = stockItem.extraInfo;
			MiddlewareProxy.updateStockInfoToDb(stock);
		}

	}

	private void showWaitingDialog() {
		// Without a UI manager there is no activity to host the dialog, so nothing is shown.
		if (MiddlewareProxy.getUiManager() == null) {
			Logger.logInfo(LOG_TAG, "showWaitingDialog isRequestFinish");
			return;
		}

		Activity activity = MiddlewareProxy.getUiManager().getActivity();
		// The dialog is created once and reused. It is not created for a finishing activity, so
		// show only runs when a dialog already exists.
		if (waitingDialog == null && !activity.isFinishing()) {
			waitingDialog = new LoadingDialog(activity);
			waitingDialog.setMessage(activity.getResources().getString(R.string.waiting_dialog_notice));
		}
		if (waitingDialog != null) {
			waitingDialog.show();
		}
	}

	private void cancelWaitingDialog() {
		Logger.logInfo(LOG_TAG, "cancelWaitingDialog");
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.cancel();
		}
	}

	private void handleStockInfoByHttpRequest2(final StockItem srcStock) {
		Logger.logInfo(LOG_TAG, "handleStockInfoByHttpRequest()");
		// A stock without a code skips the thread entirely: the callback gets it back unchanged,
		// synchronously.
		if (srcStock != null && srcStock.hasCode()) {
			final String format = HexinApplication.getInstance().getResources().getString(R.string.stock_search_url);
			// The URL resource holds a format placeholder that is filled with the stock code.
			final String requestUrl = String.format(format, srcStock.code);
			ThreadPool.getExecutor().execute(new Runnable() {
				@Override
				public void run() {

					// The database lookup runs on the pool thread, off the main thread.
					StockItem stockItem = MiddlewareProxy.getStockInfoFromDB(srcStock);
					Logger.logInfo(LOG_TAG, "EQgotoUnknownFrame " + "查询数据库marketId=" + (stockItem == null ? "null" : stockItem.marketId));
					// A database hit is used only with both market id and name and outside the
					// Hong Kong market; Hong Kong entries always go to the network.
					if (stockItem != null && stockItem.hasMarketId() && stockItem.hasName() && !MiddlewareProxy.isHKMarket(stockItem.marketId)) {
						// When the caller's name differs from the stored one after trimming, a
						// copy carrying the caller's name is posted. That name is also copied into
						// the stored record and saved.
						if (srcStock.hasName() && !srcStock.name.trim().equals(stockItem.name.trim())) {
							StockItem item = new StockItem(stockItem);
							item.name = srcStock.name;
							Message msg = handler.obtainMessage(MSG_RESULT_CACHED);
							msg.obj = item;
							handler.sendMessage(msg);
							copyAndSaveStockInfo(stockItem, item);
						} else {
							Message msg = handler.obtainMessage(MSG_RESULT_CACHED);
							msg.obj = stockItem;
							handler.sendMessage(msg);
						}
						return;
					}
					// Cancel goes before show on the same queue, so an older dialog is closed
					// before the waiting dialog appears.
					handler.sendEmptyMessage(MSG_CANCEL_WAITING);
					handler.sendEmptyMessage(MSG_SHOW_WAITING);
					AppHttpRequest request = HttpRequestBuilder.create(requestUrl).withHeaders(RequestHeaders.instance);
					HttpResponse<String> resp = request.execute();

					// The dialog is cancelled after the request whatever its outcome.
					handler.sendEmptyMessage(MSG_CANCEL_WAITING);
					if (resp.isSuccessful()) {
						String result = resp.get();
						if (result != null && !"".equals(result.trim())) {
							// The parse gives null when no line has four fields. The source stock
							// is then posted below, and nothing is saved.
							StockItem item = parseStockSearchData(result, srcStock.code);
							if (item != null) {
								Message msg = handler.obtainMessage(MSG_RESULT_PARSED);
								msg.obj = item;
								handler.sendMessage(msg);
								copyAndSaveStockInfo(srcStock, item);
								return;
							}
						} else {
							Logger.logInfo(LOG_TAG, " response content is null or other request is finished  when getStockInfoByHttpRequest");
						}
					} else if (resp.getStatusCode() != HTTP_STATUS_OK) {
						Message msg = handler.obtainMessage(MSG_RESULT_FETCHED);
						msg.obj = srcStock;
						handler.sendMessage(msg);
						Logger.logInfo(LOG_TAG, " http connected fail when getStockInfoByHttpRequest");
						return;
					}

					// at last, make sure the callback gets the source stock
					Message msg = handler.obtainMessage(MSG_RESULT_CACHED);
					msg.obj = srcStock;
					handler.sendMessage(msg);
				}
			});
		} else {
			if (callback != null) {
				callback.onStockInfo(srcStock);
			} else {
				Logger.logInfo(LOG_TAG, "mStockInfoCallBack is null when execute handleStockInfoByHttpRequest method");
			}
		}
	}

	public void getStockCodeMarketId(StockItem stockInfo) {
		Logger.logInfo(LOG_TAG, "getStockCodeMarketId");
		// A null stock never reaches the worker; the callback gets null directly.
		if (stockInfo != null) {
			handleStockInfoByHttpRequest2(stockInfo);
		} else {
			if (callback != null) {
				callback.onStockInfo(stockInfo);
			} else {
				Logger.logDebug(LOG_TAG, "mStockInfoCallBack is null and srcStockInfo is null when execute getStockInfo() method");
			}
		}
	}

	public StockInfoCallback getCallback() {
		return callback;
	}

	/**
	 * Clear callback && dismiss the waitingDialog
	 */
	public void clearCallbackAndDialog() {
		// With the callback null, results still in flight are dropped by the handler's null check.
		callback = null;

		if (waitingDialog != null) {
			waitingDialog.dismiss();
			// Setting the field to null makes the next show build a new dialog.
			waitingDialog = null;
		}
	}

	/**
	 * Set callback.
	 */
	public void setCallback(StockInfoCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns the first line whose first field equals the code exactly, with fields read as code,
	 * name, extra info and market id. Lines with fewer than four fields are skipped. With no
	 * match, or a null or empty line array or null code, it returns null.
	 */
	private StockItem findStockInSearchResults(String[] lines, String code) {
		StockItem add = null;
		if (lines == null || lines.length == 0 || code == null) {
			return add;
		}
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// "|" is regex alternation, so it is escaped. split drops trailing empty fields, so
			// "a|b||" has only two parts and is skipped.
			String[] parts = line.split("\\|");
			if (parts != null && parts.length >= 4) {
				if (code.equals(parts[0])) {
					add = new StockItem();
					add.code = parts[0];
					add.name = parts[1];
					add.extraInfo = parts[2];
					add.marketId = parts[3];
					return add;
				}
			}
		}
		return add;
	}

	/**
	 * 查询返回结果可能是多行，优先返回代码完全匹配的那一行
	 */
	private StockItem parseStockSearchData(String data, String code) {
		Logger.logInfo(LOG_TAG, " parseStockSearchData");
		StockItem add = null;
		if (data != null && !"".equals(data)) {
			// Each "\n"-separated line is one search result.
			String[] lines = data.split("\n");
			add = findStockInSearchResults(lines, code);
			if (add != null) {
				return add;
			}
			// 如果没有匹配到完全匹配的，继续往下走
			if (lines != null && lines.length > 0) {
				// When no code matches, the first line is used if it has four fields, even though
				// its code differs; otherwise the result is null.
				String line = lines[0];
				String[] parts = line.split("\\|");
				if (parts != null && parts.length >= 4) {
					add = new StockItem();
					add.code = parts[0];
					add.name = parts[1];
					add.extraInfo = parts[2];
					add.marketId = parts[3];
				}

			}
		}

		return add;
	}

}
