package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Today's new stocks and bonds to subscribe, from the list at today_newstock_url ({"data":[{SGDATE, type: "0" a
 * stock, "1" a bond}]}). Their counts go to the SP_YJDX_NOTIFY_SETTING preferences that the one-key IPO page reads,
 * and its handler hears 9 when they are stored, 10 when the list is empty or can't be had.
 */
public class NewStockDataManager {
    public static final int MSG_COUNTED = 9;
    public static final int MSG_NONE = 10;
    private static final String SP_NAME = "SP_YJDX_NOTIFY_SETTING";

    private static NewStockDataManager instance;

    public static synchronized NewStockDataManager getInstance() {
        if (instance == null) {
            instance = new NewStockDataManager();
        }
        return instance;
    }

    /**
     * Fetches the list on a pool thread. With all the list asks for every entry (all=yes), not only those still open;
     * with useCache today's stored counts are reported without a fetch when there are any.
     */
    public void requestData(final Context context, final boolean all, final Handler handler, boolean useCache) {
        if (useCache && HexinUtils.getFormatTime(System.currentTimeMillis(), "yyyyMMdd")
                .equals(PreferenceUtil.getString(context, SP_NAME, "sp_key_newstock_today"))
                && PreferenceUtil.getInt(context, SP_NAME, "sp_key_newstock_num", -1) != -1
                && PreferenceUtil.getInt(context, SP_NAME, "sp_key_newstock_num_kzz", -1) != -1) {
            handler.sendEmptyMessage(MSG_COUNTED);
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = context.getResources().getString(R.string.today_newstock_url) + (all ? "?all=yes" : "");
                List<Map<String, String>> list = null;
                String json = HexinUtils.requestJsonString(url);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        list = JsonParser.parseList(new JSONObject(json).optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                int stocks = 0;
                int bonds = 0;
                if (list != null) {
                    for (Map<String, String> item : list) {
                        if ("0".equals(item.get("type"))) {
                            stocks++;
                        } else if ("1".equals(item.get("type"))) {
                            bonds++;
                        }
                    }
                }
                // Counts are stored only when a list came, so a failed fetch is asked again.
                if (list != null) {
                    PreferenceUtil.putInt(context, SP_NAME, "sp_key_newstock_num", stocks);
                    PreferenceUtil.putInt(context, SP_NAME, "sp_key_newstock_num_kzz", bonds);
                }
                if (stocks == 0 && bonds == 0) {
                    handler.sendEmptyMessage(MSG_NONE);
                    return;
                }
                handler.sendEmptyMessage(MSG_COUNTED);
            }
        });
    }
}
