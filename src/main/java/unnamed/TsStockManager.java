/*
 * Lazily loads a list of trade-day records from a URL resource and formats a title line for a
 * given code from it. While nothing is cached, getDisplayText returns "" and starts a background
 * load. When the load completes on the main thread, the list is stored and the registered callback
 * gets the formatted text. After that, getDisplayText clears the callback and formats from memory
 * without new requests.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TsStockManager {

    private static TsStockManager sInstance;
    /**
     * Set by setCallback and cleared by clearCallback or by any getDisplayText call once data is
     * cached.
     */
    private TsDataCallback mCallback;

    private TsStockManager() {
        super();
    }

    /**
     * 获取单例对象实例
     *
     * @return TsStockManager
     */
    public static TsStockManager getInstance() {
        if (sInstance == null) {
            synchronized (TsStockManager.class) {
                if (sInstance == null) {
                    sInstance = new TsStockManager();
                }
            }
        }
        return sInstance;
    }

    private List<TradeDayInfo> mItems;

    /**
     * A marker compared by identity, so a separately created empty list counts as a successful,
     * empty load.
     */
    private static final List<TradeDayInfo> LOAD_FAILED = new ArrayList<>();

    /**
     * The first argument is the record's lastTradeDay and the second its leftDayCount.
     */
    private static final String TITLE_FORMAT = "退市整理板 最后交易日： %1$s （剩%2$s日）";

    private void onDataLoaded(String code, List<TradeDayInfo> items) throws Exception {
        // A failed load keeps mItems unset so getDisplayText loads again; an empty load stores an
        // empty list, which stops getDisplayText from loading again.
        if (items == LOAD_FAILED) {
            return;
        }
        this.mItems = items != null ? items : new ArrayList<>();
        if (mCallback != null) {
            // The receiver is evaluated before getDisplayText runs, so the callback is still
            // notified even though getDisplayText clears the field; it is left null afterwards.
            mCallback.notifyTsDataArraive(getDisplayText(code));
        }
    }

    /**
     * Each call starts a new request, so repeated getDisplayText calls before the first load
     * finishes start several loads.
     */
    private void loadTsStocks(String code) {
        AsyncFlow.<List<TradeDayInfo>>create(emitter -> {
            try {
                final Resources resources = HexinApplication.getInstance().getResources();
                JSONObject data = HttpRequestBuilder.get(resources.getString(R.string.url_tsstock_list)).requestJson();
                // A null response, a non-zero or missing flag, or empty data emits an empty list,
                // which is cached and stops further loads.
                if (data == null || data.optInt("flag") != 0) {
                    emitter.onNext(new ArrayList<>());
                } else {
                    String json = data.optString("data");
                    if (TextUtils.isEmpty(json)) {
                        emitter.onNext(new ArrayList<>());
                    } else {
                        List<TradeDayInfo> items = JsonParser.fromJsonToList(json, TradeDayInfo.class);
                        emitter.onNext(items);
                    }
                }
            } catch (Exception e) {
                // Every failure emits the failure marker so the subscriber always gets exactly one
                // result.
                emitter.onNext(LOAD_FAILED);
            }
            emitter.onComplete();
        }).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(tradeDayInfos -> onDataLoaded(code, tradeDayInfos));
    }

    /**
     * Example: if the cached list holds the given code with lastTradeDay D and leftDayCount 3, the
     * result is the title with D and 3 filled in. An unknown or empty code returns "".
     */
    public String getDisplayText(String code) {
        if (mItems != null) {
            // Cleared whenever data is cached, even when no record matches the code.
            mCallback = null;
            if (!TextUtils.isEmpty(code)) {
                for (TradeDayInfo item : mItems) {
                    if (TextUtils.equals(code, item.code)) {
                        return String.format(TITLE_FORMAT, item.lastTradeDay, item.leftDayCount);
                    }
                }
            }
        } else {
            loadTsStocks(code);
        }
        return "";
    }

    public void clearCallback() {
        mCallback = null;
    }

    public void setCallback(TsDataCallback callback) {
        mCallback = callback;
    }

    public interface TsDataCallback {

        void notifyTsDataArraive(String text);

    }

}
