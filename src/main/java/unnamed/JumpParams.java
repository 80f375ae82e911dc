/*
 * Turns a jump link or a key-value map into one JumpParams that says where to go and how to open
 * it. parseUri hands the link to HexinUtils.parseJumpUri and passes the resulting map to fromMap.
 * fromMap walks every key once, matching known names without regard to case and filing the rest
 * into extras. readTargetKeys then fills the target fields, and a pagename key may finally replace
 * webId with a resolved page id. Both entry points return null for empty input, and any field not
 * named in the map keeps its default.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JumpParams {

    private static final String KEY_MODE = "mode";
    private static final String VALUE_NEW = "new";
    private static final String VALUE_FORCE_NEW = "forcenew";

    private static final String KEY_MARKET_LIST = "marketlist";
    private static final String KEY_ALWAYS_SHOW_CLOSE = "alwaysshowclose";
    private static final String KEY_FIRST_PAGE_JUMP = "firstPageJump";
    private static final String KEY_NEED_HQ_LOGIN = "isNeedHqLogin";

    private static final String KEY_BACK_LAST_TAB = "isBackLastTab";

    private static final String KEY_PHYSIC_KEY = "physicKey";

    private static final String KEY_ADD_TO_STACK_DIRECT = "addtostackdirect";
    private static final String KEY_NEED_PULL_TO_REFRESH = "needpulltorefresh";
    private static final String KEY_EXTENDED_LINK = "entendedLink";

    public static final String FLAG_YES = "1";

    private static final String KEY_EXT_LINKS = "extlinks";
    public static final String FLAG_YES_2 = "1";
    public static final String FLAG_YES_3 = "1";
    public static final String PAGE_TYPE_10 = "10";
    public static final String PAGE_TYPE_30 = "30";
    public static final String PAGE_TYPE_40 = "40";
    public static final String PAGE_TYPE_50 = "50";
    public static final String MARKET_M = "M";
    public static final String MARKET_A = "A";
    public static final String MARKET_F = "F";
    public static final String MARKET_P = "P";
    public static final String MARKET_U = "U";
    public static final String MARKET_C = "C";
    public static final String MARKET_PN = "PN";
    public static final String MARKET_CN = "CN";
    public static final String MARKET_T = "T";

    public static final String KEY_TAB_ID = "tabid";
    public static final String KEY_POST_ID = "postid";
    public static final String KEY_TAB_TOP_MODE = "tabtopmode";
    public static final String KEY_MARKET_ID = "marketid";
    public static final String KEY_PAGE_TOP = "pagetop";
    public static final String KEY_FROM_DPYD = "ISFROMDPYD";
    private static final String KEY_WEB_ID = "webid";
    private static final String KEY_PAGE_NAME = "pagename";
    private static final String KEY_ISLAND = "island";
    private static final String KEY_PAGE_NAVI_ID = "pagenaviid";
    private static final String KEY_NAVI = "navi";
    private static final String KEY_URL = "url";
    private static final String KEY_STOCK_CODE = "stockcode";
    private static final String KEY_TECH = "tech";
    private static final String KEY_FONT_ZOOM = "fontzoom";
    private static final String KEY_HIDE_NAV_BAR = "hidenavbar";
    private static final String KEY_IS_HIDDEN_NAV_BAR = "isHiddenNavigationBar";
    private static final String KEY_TITLE = "title";
    private static final String KEY_NO_CHANGE_TITLE = "nochangetitle";
    private static final String KEY_NEED_LOGIN_FIRST = "needloginfirst";
    private static final String KEY_IS_NEED_WT_LOGIN = "isNeedWtLogin";
    private static final String KEY_CATE = "cate";
    private static final String ENCODING_UTF8 = "UTF-8";
    private static final String KEY_NAME_LIST = "namelist";
    private static final String KEY_CODE_LIST = "codelist";

    private static final String KEY_DEFAULT_BACK = "defaultback";


    /**
     * Split from comma lists; names are URL-decoded piece by piece, while codes are kept as sent.
     */
    public DataSeries nameList;
    public DataSeries codeList;

    public String source;

    public String naviId;

    public String stockCode;

    public String webId;

    public String category;

    public DataSeries marketList;

    public boolean isSelfDefined;

    public String marketId;

    /**
     * Set from mode, whose value must match exactly in lower case: "new" sets isNewMode,
     * "forcenew" sets isForceNew, and anything else sets neither.
     */
    public boolean isNewMode = false;

    public boolean isForceNew = false;

    public String channel;

    public String tabId;

    public String fontZoom;

    public String alwaysShowClose;

    public boolean hideNavBar;

    public String noChangeTitle;

    public String pageTop;
    public String postId;
    public boolean needLoginFirst;

    public String url;

    public boolean defaultBack;

    /**
     * Set by the firstPageJump key's mere presence; even an empty value turns it on.
     */
    public boolean isFirstPageJump;

    public boolean isNeedHqLogin;
    public String tech;

    public boolean isBackLastTab = false;
    public boolean hasPhysicKey;

    public boolean addToStackDirect = false;
    public boolean needPullToRefresh = false;
    public String extendedLink;
    public boolean isExtLinks;

    public long timeStamp;
    /**
     * Created on first use, so getExtras returns null until putExtra or addExtras has run.
     */
    private HashMap<String, String> extras;
    public String sourceName;

    public String pageId;

    public String title;
    public String stockName;
    public String frameId;
    public String protocol;
    public String packageName;
    public String className;
    public String feedbackContent;
    /** The text of a message the page shows (a price or news warning). */
    public String content;
    public String rightText;
    public String rightUrl;
    public String pageType;
    public String extraInfo;
    public boolean showShare;
    public boolean showRefresh;
    public boolean extInfo;
    public boolean keepPage;
    public boolean clearStack;
    public boolean forceLogin;
    public boolean needRealUser;

    /**
     * Empty input returns null, as does a link whose parsed map is null or empty.
     */
    public static JumpParams parseUri(String input, String source) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        return fromMap(HexinUtils.parseJumpUri(input), source);
    }

    public static JumpParams fromMap(Map<String, String> map, String source) {
        if (map == null || map.size() == 0) {
            return null;
        }

        JumpParams jp = new JumpParams();
        jp.sourceName = source;
        Iterator<String> iterator = map.keySet().iterator();

        // Keys compare without regard to case. When two aliases such as navi and pagenaviid are
        // both present, the one the map yields last wins, since each assignment overwrites the
        // previous one.
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Plain string fields such as webId, url, stockCode and tech keep the value as sent,
            // without URL-decoding.
            if (KEY_WEB_ID.equalsIgnoreCase(key)) {
                jp.webId = map.get(key);
            } else if (KEY_PAGE_NAVI_ID.equalsIgnoreCase(key) || KEY_NAVI.equalsIgnoreCase(key)) {
                jp.naviId = map.get(key);
            } else if (KEY_URL.equalsIgnoreCase(key)) {
                jp.url = map.get(key);
            } else if (KEY_STOCK_CODE.equalsIgnoreCase(key)) {
                jp.stockCode = map.get(key);
            } else if (KEY_TECH.equalsIgnoreCase(key)) {
                jp.tech = map.get(key);
            } else if (KEY_FONT_ZOOM.equalsIgnoreCase(key)) {
                jp.fontZoom = map.get(key);
            } else if (KEY_HIDE_NAV_BAR.equalsIgnoreCase(key) || KEY_IS_HIDDEN_NAV_BAR.equalsIgnoreCase(key)) {
                // Only exactly "1" counts: hidenavbar=1 sets true, but hidenavbar=true leaves it
                // false.
                jp.hideNavBar = FLAG_YES.equals(map.get(key));
            } else if (KEY_NO_CHANGE_TITLE.equalsIgnoreCase(key)) {
                jp.noChangeTitle = map.get(key);
            } else if (KEY_NEED_LOGIN_FIRST.equalsIgnoreCase(key) || KEY_IS_NEED_WT_LOGIN.equalsIgnoreCase(key)) {
                jp.needLoginFirst = FLAG_YES.equals(map.get(key));
            } else if (KEY_DEFAULT_BACK.equalsIgnoreCase(key)) {
                // This branch and the matching ones for isBackLastTab, hasPhysicKey,
                // addToStackDirect, needPullToRefresh and isExtLinks test only for a non-empty
                // value, so defaultback=0 still gives true.
                jp.defaultBack = false;
                if (!TextUtils.isEmpty(map.get(key))) {
                    jp.defaultBack = true;
                }
            } else if (KEY_ALWAYS_SHOW_CLOSE.equalsIgnoreCase(key)) {
                jp.alwaysShowClose = map.get(key);
            } else if (KEY_FIRST_PAGE_JUMP.equalsIgnoreCase(key)) {
                jp.isFirstPageJump = true;
            } else if (KEY_NEED_HQ_LOGIN.equalsIgnoreCase(key)) {
                jp.isNeedHqLogin = FLAG_YES.equals(map.get(key));
            } else if (KEY_TITLE.equalsIgnoreCase(key)) {
                // URLDecoder turns %XX escapes and '+' into characters, so title=a+b%21 becomes "a
                // b!".
                try {
                    // A null value here would make decode throw a NullPointerException, which is
                    // not caught.
                    jp.title = URLDecoder.decode(map.get(key), ENCODING_UTF8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (KEY_NAME_LIST.equalsIgnoreCase(key)) {
                try {
                    jp.nameList = new DataSeries();
                    String value = map.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        // Splitting before decoding keeps an escaped comma (%2C) inside one name.
                        // An empty value yields an empty list rather than null.
                        String[] names = value.split(",");
                        for (String name : names) {
                            jp.nameList.add(URLDecoder.decode(name, ENCODING_UTF8));
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    AmLog.logStackTrace(e);
                }

            } else if (KEY_CODE_LIST.equalsIgnoreCase(key)) {
                jp.codeList = new DataSeries();
                String value = map.get(key);
                if (value != null) {
                    // Unlike namelist, codes are not decoded, and an empty value still gives one
                    // entry: "" splits to [""], "a,,b" to ["a", "", "b"], and "a,b," to ["a", "b"]
                    // because split drops trailing empty strings.
                    String[] codes = value.split(",");
                    for (String code : codes) {
                        jp.codeList.add(code);
                    }
                }
            } else if (KEY_MARKET_LIST.equalsIgnoreCase(key)) {
                // Built like codeList, with the same handling of empty pieces.
                jp.marketList = new DataSeries();
                String value = map.get(key);
                if (value != null) {
                    String[] strMarkets = value.split(",");
                    for (String strMarketId : strMarkets) {
                        jp.marketList.add(strMarketId);
                    }
                }
            } else if (KEY_CATE.equalsIgnoreCase(key)) {
                jp.category = map.get(key);
            } else if (KEY_MODE.equalsIgnoreCase(key)) {
                String value = map.get(key);
                if (TextUtils.equals(VALUE_NEW, value)) {
                    jp.isNewMode = true;
                } else if (TextUtils.equals(VALUE_FORCE_NEW, value)) {
                    jp.isForceNew = true;
                }
            } else if (KEY_MARKET_ID.equalsIgnoreCase(key)) {
                jp.marketId = map.get(key);
            } else if (KEY_BACK_LAST_TAB.equalsIgnoreCase(key)) {
                jp.isBackLastTab = false;
                if (!TextUtils.isEmpty(map.get(key))) {
                    jp.isBackLastTab = true;
                }
            } else if (KEY_PHYSIC_KEY.equalsIgnoreCase(key)) {
                jp.hasPhysicKey = false;
                if (!TextUtils.isEmpty(map.get(key))) {
                    jp.hasPhysicKey = true;
                }
            } else if (KEY_ADD_TO_STACK_DIRECT.equalsIgnoreCase(key)) {
                jp.addToStackDirect = false;
                if (!TextUtils.isEmpty(map.get(key))) {
                    jp.addToStackDirect = true;
                }
            } else if (KEY_NEED_PULL_TO_REFRESH.equalsIgnoreCase(key)) {
                jp.needPullToRefresh = false;
                if (!TextUtils.isEmpty(map.get(key))) {
                    jp.needPullToRefresh = true;
                }
            } else if (KEY_EXTENDED_LINK.equalsIgnoreCase(key)) {
                jp.extendedLink = map.get(key);
            } else if (KEY_EXT_LINKS.equalsIgnoreCase(key)) {
                jp.isExtLinks = false;
                if (!TextUtils.isEmpty(map.get(key))) {
                    jp.isExtLinks = true;
                }
            } else {
                // append extra params
                jp.putExtra(key, map.get(key));
            }
        }

        // Runs after the loop and reads the map afresh. Its keys are not matched in the loop, so
        // stockname, protocol and the rest, like pagename and island, are also copied into extras.
        jp.readTargetKeys(map);

        // pagename and island are looked up by exact lower-case key, unlike the rest. Only
        // island=1 uses the island resolver, and a non-empty resolved id replaces any webid from
        // the map while an empty one keeps it.
        if (map.containsKey(KEY_PAGE_NAME)) {

            boolean isIsland = false;
            if (map.containsKey(KEY_ISLAND)) {
                isIsland = TextUtils.equals(FLAG_YES, map.get(KEY_ISLAND));
            }

            if (isIsland) {
                String pageId = PageNameResolver.getInstance().resolveIslandPageId(map.get(KEY_PAGE_NAME));
                if (!TextUtils.isEmpty(pageId)) {
                    jp.webId = pageId;
                }
            } else {
                String pageId = PageNameResolver.getInstance().resolvePageId(map.get(KEY_PAGE_NAME));
                if (!TextUtils.isEmpty(pageId)) {
                    jp.webId = pageId;
                }
            }
        }

        return jp;
    }

    /**
     * The keys that say how to open the target, read by their lowercase names in any case: the
     * stock name, frame id, app protocol ("10" a page, "30"/"50" a url, "40" another app) with its
     * package and class, feedback text, the browser's title bar (right text and url, share and
     * refresh buttons, extinfo, page type), extra info and the flags ("1" is set) for keeping the
     * page, clearing the stack, forcing login and needing a real user.
     */
    private void readTargetKeys(Map<String, String> map) {
        stockName = valueOf(map, "stockname");
        frameId = valueOf(map, "frameid");
        protocol = valueOf(map, "protocol");
        packageName = valueOf(map, "packagename");
        className = valueOf(map, "classname");
        feedbackContent = valueOf(map, "feedbackcontent");
        rightText = valueOf(map, "righttext");
        rightUrl = valueOf(map, "righturl");
        pageType = valueOf(map, "pagetype");
        extraInfo = valueOf(map, "extrainfo");
        // Every field is assigned, so an absent key gives null or false rather than keeping an
        // earlier value.
        showShare = FLAG_YES.equals(valueOf(map, "showshare"));
        showRefresh = FLAG_YES.equals(valueOf(map, "showrefresh"));
        extInfo = FLAG_YES.equals(valueOf(map, "extinfo"));
        keepPage = FLAG_YES.equals(valueOf(map, "keeppage"));
        clearStack = FLAG_YES.equals(valueOf(map, "clearstack"));
        forceLogin = FLAG_YES.equals(valueOf(map, "forcelogin"));
        needRealUser = FLAG_YES.equals(valueOf(map, "needrealuser"));
    }

    /**
     * Linear scan that returns the first entry whose key matches regardless of case. With both
     * StockName and STOCKNAME present, map order decides: the first match wins here, while the
     * fromMap loop lets the last one win.
     */
    private static String valueOf(Map<String, String> map, String name) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the live map, or null when nothing has been added.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * Replaces any earlier value for the same key; keys keep the case they arrived in.
     */
    public void putExtra(String key, String value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    /**
     * Takes "key=value" strings. A null or empty array changes nothing; otherwise the map is
     * created even if no item is kept.
     */
    public void addExtras(String[] kv) {
        if (kv != null && kv.length > 0) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            for (String item : kv) {
                if (item == null || !item.contains("=")) {
                    continue;
                }
                // Only items that split into exactly two non-empty parts are stored. "a=b" is
                // kept, while "a=b=c" (three parts), "a=" (split drops the trailing empty part)
                // and "=b" (empty key) are skipped.
                String[] pair = item.split("=");
                if (pair.length == 2 && pair[0].length() > 0 && pair[1].length() > 0) {
                    extras.put(pair[0], pair[1]);
                }
            }
        }
    }

}
