/*
 * Answers whether a stock code is in the GangGuTongConfigure.json asset, which is read into memory
 * on the first query, and stores an on/off switch as a boolean preference that defaults to false.
 * getStatus reads market flags from the runtime stock data and returns 0 when the item, the
 * manager or the data is missing.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <pre>
 * 港股通配置管理器。
 * 港股通信息来源为assets目录下的港股通配置文件。
 * </pre>
 */
public class GangGuTongConfig {


    /** 沪港通开关值：打开 */
    public static final String SWITCH_ON = "on";
    /** 沪港通开关值：关闭 */
    public static final String SWITCH_OFF = "off";

    /** 港股通配置文件名 */
    private static final String CONFIG_FILE_NAME = "GangGuTongConfigure.json";

    /**
     * Null until the first isGangGuTong call with a non-empty code; once created it is never
     * reloaded, so an unreadable or empty asset leaves an empty list for the life of the process.
     */
    private static ArrayList<String> stockList;

    /** 获得股票状态标识 */
    public static int getStatus(StockItem item) {
        if (item != null && MiddlewareProxy.getmRuntimeDataManager() != null) {
            String data = MiddlewareProxy.getmRuntimeDataManager().getStockData(item.code);
            return TextUtils.isEmpty(data) ? 0 : StockUtils.getMarketFlags(data);
        }
        return 0;
    }

    /** 沪港通开关是否打开 */
    public static boolean isHsgtSwitchOn() {
        return PreferenceUtil.getBoolean("_sp_hsgt_switch_name", "_sp_hsgt_switch_key", false);
    }

    /** 判断股票是否是港股通股票, code为股票代码 */
    public static boolean isGangGuTong(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        if (stockList == null) {
            loadConfig();
        }
        return stockList.contains(code);
    }

    /** 加载港股通配置（保存到内存中） */
    private static void loadConfig() {
        if (stockList == null) {
            stockList = new ArrayList<String>();
        }
        String json = HexinUtils.readStringFromAssets(HexinApplication.getInstance().getAssets(), CONFIG_FILE_NAME);
        if (TextUtils.isEmpty(json))
            return;

        try {
            // The asset must be a JSON array; each entry is taken through optString and empty ones
            // are skipped, while a parse failure leaves the list empty.
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String code = array.optString(i);
                if (!TextUtils.isEmpty(code)) {
                    stockList.add(code);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Matching ignores case; an empty value or anything other than on or off leaves the stored
     * switch unchanged.
     */
    public static void setHsgtSwitch(String hsgtswitch) {
        if (TextUtils.isEmpty(hsgtswitch)) {
            return;
        }
        if (SWITCH_OFF.equalsIgnoreCase(hsgtswitch)) {
            PreferenceUtil.putBoolean("_sp_hsgt_switch_name", "_sp_hsgt_switch_key", false);
        } else if (SWITCH_ON.equalsIgnoreCase(hsgtswitch)) {
            PreferenceUtil.putBoolean("_sp_hsgt_switch_name", "_sp_hsgt_switch_key", true);
        }
    }
}
