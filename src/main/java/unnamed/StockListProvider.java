package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stock page's tab list and two page-wide flags: whether the card left on the last tab switch
 * had loaded its data, and a one-shot mark the title label clears once it shows a change.
 * Tabs are read from assets/fenshi_tabs.xml: &lt;market id="..."&gt; groups of &lt;tab .../&gt;
 * whose attributes are TabConfig's keys (layoutid names a layout); a group without id serves
 * every market that has none of its own.
 */
public class StockListProvider {

    private static final String TAG = "StockListProvider";
    private static final String TAB_FILE = "fenshi_tabs.xml";

    private static boolean marked;
    private static boolean dataLoaded;

    public static boolean isMarked() {
        return marked;
    }

    public static void setMarked(boolean mark) {
        marked = mark;
    }

    public static boolean isDataLoaded(TabConfig config) {
        return config != null && config.isLoaded();
    }

    public static void setDataLoaded(boolean loaded) {
        dataLoaded = loaded;
    }

    /**
     * The tabs for a stock of the given market; the stock code fills each tab url's place holder
     * "%code%". Empty when the file is missing or unreadable.
     */
    public static List<TabConfig> getTabConfigs(String marketId, String code) {
        List<TabConfig> own = new ArrayList<TabConfig>();
        List<TabConfig> common = new ArrayList<TabConfig>();
        Context context = HexinApplication.getInstance();
        InputStream in = null;
        try {
            in = context.getAssets().open(TAB_FILE);
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            List<TabConfig> target = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("market".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    target = TextUtils.isEmpty(id) ? common : (isMarketIn(id, marketId) ? own : null);
                } else if ("tab".equals(parser.getName()) && target != null) {
                    target.add(readTab(context, parser, code));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getTabConfigs: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        return own.isEmpty() ? common : own;
    }

    private static boolean isMarketIn(String ids, String marketId) {
        if (marketId == null) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (marketId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    private static TabConfig readTab(Context context, XmlPullParser parser, String code) {
        TabConfig config = new TabConfig();
        config.setName(parser.getAttributeValue(null, TabConfig.TAB_NAME));
        config.setAlias(parser.getAttributeValue(null, "alias"));
        String layout = parser.getAttributeValue(null, TabConfig.LAYOUT_ID);
        if (!TextUtils.isEmpty(layout)) {
            config.setLayoutId(context.getResources().getIdentifier(layout, "layout", context.getPackageName()));
        }
        String url = parser.getAttributeValue(null, TabConfig.URL);
        if (url != null && code != null) {
            url = url.replace("%code%", code);
        }
        config.setUrl(url);
        config.setDataSource(parser.getAttributeValue(null, TabConfig.DATA_SRC));
        config.setPermissionCode(parser.getAttributeValue(null, TabConfig.PERMISSION));
        config.setBackType(parseInt(parser.getAttributeValue(null, TabConfig.BACK_TYPE)));
        config.setSelectBackImage(parser.getAttributeValue(null, TabConfig.SELECT_BACK_ID));
        config.setUnselectBackImage(parser.getAttributeValue(null, TabConfig.UNSELECT_BACK_ID));
        String type = parser.getAttributeValue(null, "tabtype");
        config.setTabType(type == null ? TabConfig.TYPE_TAB : parseInt(type));
        return config;
    }

    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
