/*
 * Maps a market id string to a display label and a search-label color. Most helpers reject null,
 * empty and "--" ids, then compare the id text against a fixed int table. getSearchLabelColor and
 * getMarketLabel try these helpers in a fixed order and take the first match, so an id listed in
 * several tables gets the earlier result. Ids that match none of getMarketLabel's categories fall
 * through to getLabelById, which labels single ids. The colors are read from resources once, when
 * the class loads.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

public class MarketUtils {

    private static final String MARKET_ID_20 = "20";
    private static final String MARKET_ID_36 = "36";
    private static final String MARKET_ID_18 = "18";
    private static final String MARKET_ID_34 = "34";
    private static final String MARKET_ID_38 = "38";
    private static final String MARKET_ID_35 = "35";

    private static final String MARKET_ID_113 = "113";
    private static final String MARKET_ID_137 = "137";
    private static final String MARKET_ID_179 = "179";
    private static final String MARKET_ID_180 = "180";
    private static final String MARKET_ID_181 = "181";

    private static final String MARKET_ID_22 = "22";

    private static final String MARKET_ID_147 = "147";
    private static final String MARKET_ID_19 = "19";

    /**
     * These colors are read from the application's resources while the class initializes. The
     * application instance must therefore already exist when MarketUtils is first used, and later
     * resource changes are not picked up.
     */
    private static final int    COLOR_DEFAULT = HexinApplication.getInstance().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_default);
    private static final int    COLOR_HS   = HexinApplication.getInstance().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_hs);
    private static final int    COLOR_GJS   = HexinApplication.getInstance().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_gjs);
    private static final int    COLOR_GG   = HexinApplication.getInstance().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_gg);
    private static final int    COLOR_MG   = HexinApplication.getInstance().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_mg);
    private static final int    COLOR_FUND   = HexinApplication.getInstance().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_search_label_fund);


    /**
     * Tables are tried in the order HS, fund, GJS, GG, then MG, and the first hit wins. For an id
     * that passes the availability check, "17" gives COLOR_HS whatever the code. An id outside all
     * the tables, given code "830201", gives COLOR_FUND, because isFundMarket also accepts codes
     * whose fourth character is '2'. Ids that no table claims keep COLOR_DEFAULT.
     */
    public static int getSearchLabelColor(final String marketId, final String code) {
        int rlt = COLOR_DEFAULT;
        // Ids that HexinUtils.isMarketIdAvailable rejects return the default color before any
        // table is tried.
        if(!HexinUtils.isMarketIdAvailable(marketId)){
            return  rlt;
        }
        if (isHsMarket(marketId)) {
            rlt = COLOR_HS;
        } else if (isFundMarket(marketId, code)){
            rlt = COLOR_FUND;
        } else if (isGjsMarket(marketId)){
            rlt = COLOR_GJS;
        } else if (isGgMarket(marketId)){
            // GG_IDS holds the HK stock ids 177, 178 and 183 as well as 73, 76, 153 and 156, so
            // all of them share COLOR_GG.
            rlt = COLOR_GG;
        } else if (isMgMarket(marketId)){
            rlt = COLOR_MG;
        }
        return rlt;
    }

    /**
     * Categories are tried in the order written and the first match wins. "17" gives 沪A. "18"
     * shares the HS color with 17 but is in none of the fixed tables here, so unless
     * StockCodeChecker.isInConfigListB accepts it, it gets 沪B from getLabelById. An id found
     * nowhere, or rejected by the availability check, yields an empty string.
     */
    public static String getMarketLabel(final String marketId){
        String rlt = "";
        if(!HexinUtils.isMarketIdAvailable(marketId)){
            return rlt;
        }
        if (isIndexMarket(marketId)) {
            rlt = "指数";
        } else if (isShAMarket(marketId)) {
            rlt = "沪A";
        } else if (isSzAMarket(marketId)) {
            rlt = "深A";
        } else if (isGuiMarket(marketId)) {
            rlt = "贵";
        } else if (isOptionMarket(marketId)) {
            rlt = "期权";
        } else if (isFuturesMarket(marketId)) {
            rlt = "期货";
        } else if (isHkStockMarket(marketId)) {
            rlt = "港股";
        } else if (isUsMarket(marketId)) {
            rlt = "美股";
        } else if (isForexMarket(marketId)) {
            rlt = "外汇";
        } else if (isThirdBoardMarket(marketId)) {
            rlt = "三板";
        } else if (isDelistMarket(marketId)) {
            rlt = "退市";
        } else if (isBjMarket(marketId)) {
            rlt = "京A";
        } else {
            // Ids that none of the category tables list get a single-id label here, or "" if
            // getLabelById has none.
            rlt = getLabelById(marketId);
        }
        return rlt;
    }

    /**
     * Each id is compared as exact text, so "018" or "18 " gets no label. Ids 137 and 147 both map
     * to 债券.
     */
    private static String getLabelById(String marketId) {
        String label = "";
        if (!HexinUtils.isMarketIdAvailable(marketId)) {
            return label;
        } else if (TextUtils.equals(marketId, MARKET_ID_18)) {
            label = "沪B";

        } else if (TextUtils.equals(marketId, MARKET_ID_19)) {
            label = "沪债";

        } else if (TextUtils.equals(marketId, MARKET_ID_20)) {
            label = "沪基";

        } else if (TextUtils.equals(marketId, MARKET_ID_34)) {
            label = "深B";

        } else if (TextUtils.equals(marketId, MARKET_ID_35)) {
            label = "深债";

        } else if (TextUtils.equals(marketId, MARKET_ID_36)) {
            label = "深基";

        } else if (TextUtils.equals(marketId, MARKET_ID_38)) {
            label = "H股";

        } else if (TextUtils.equals(marketId, MARKET_ID_113)) {
            label = "指期";

        } else if (TextUtils.equals(marketId, MARKET_ID_137)) {
            label = "债券";

        } else if (TextUtils.equals(marketId, MARKET_ID_179)) {
            label = "权证";

            //香港基金
        } else if (TextUtils.equals(marketId, MARKET_ID_180)) {
            label = "港基";
        } else if (TextUtils.equals(marketId, MARKET_ID_181)) {
            label = "港债";

            //ST股
        } else if (TextUtils.equals(marketId, MARKET_ID_22)) {
            label = "ST";

        } else if (isShHkMarket(marketId)) {
            label = "沪HK";

        } else if (isSzHkMarket(marketId)) {
            label = "深HK";

        } else if (TextUtils.equals(marketId, MARKET_ID_147)) {
            label = "债券";
        }

        return label;
    }

    /**
     * StockCodeChecker.isStarStock decides first, so its 科创 label overrides whatever label the
     * item's market id would get. Otherwise the item's marketId goes through getMarketLabel. A
     * null item that reaches the else branch throws NullPointerException.
     */
    public static String getMarketLabelOfItem(StockItem item) {
        if (StockCodeChecker.isStarStock(item)) {
            return "科创";
        } else {
            return getMarketLabel(item.marketId);
        }
    }


    /**
     * Besides 151, any id that StockCodeChecker.isInConfigListB accepts counts. This is the last
     * category in getMarketLabel, so such an id gets 京A only when no earlier table lists it.
     */
    private static final int[] BJ_IDS = {151};
    private static boolean isBjMarket(String marketId){
        // The table helpers below share this guard and scan. Null, empty and "--" are rejected
        // first, then String.valueOf(id) is compared with the id text, so "017" never matches 17.
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: BJ_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
            if (StockCodeChecker.isInConfigListB(marketId)) {
                return true;
            }
        }
        return false;
    }
    /**
     * True when the code has at least four characters and the fourth (index 3) is '2'. For
     * example, "1592" qualifies, while "159" and null do not.
     */
    private static boolean isCode2Prefix(String code) {
        return !TextUtils.isEmpty(code) && code.length() >= 4 && code.charAt(3) == '2';
    }
    private static final int[] FUND_IDS = {20, 36};
    /**
     * Ids 20 and 36 match outright. Any other non-empty id that is not "--" still matches when the
     * code passes isCode2Prefix, so unlike the other helpers this result depends on the code too.
     * With an empty or "--" id, the code is never looked at.
     */
    private static boolean isFundMarket(String marketId, String code){
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: FUND_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
            return isCode2Prefix(code);
        }
        return false;
    }
    private static final int[] HK_STOCK_IDS = {177,178,183};
    private static boolean isHkStockMarket(String marketId){
        if(!TextUtils.isEmpty(marketId) && !"--".equals(marketId)){
            for (int id: HK_STOCK_IDS) {
                if(String.valueOf(id).equals(marketId)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Used only by getSearchLabelColor; the label lookup uses GUI_IDS instead.
     */
    private static final int[] GJS_IDS = {41, 81, 218};
    private static boolean isGjsMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: GJS_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Holds the same three ids as GJS_IDS but in a separate array, so editing one does not change
     * the other; used only by getMarketLabel.
     */
    private static final int[] GUI_IDS = {41, 81, 218};
    private static boolean isGuiMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: GUI_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static final int[] SH_HK_IDS = {73, 76};
    private static boolean isShHkMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: SH_HK_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final int[] GG_IDS = {73, 76, 153, 156, 177,178,183};
    private static boolean isGgMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: GG_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tested first in getMarketLabel, so a listed id is labelled 指数 before any other table is
     * consulted.
     */
    private static final int[] INDEX_IDS = {16,24,32,48,72,88,104,120,144,152,176,216};
    private static boolean isIndexMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: INDEX_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used only for color. For labels, 17 and 33 are split out by SH_A_IDS and SZ_A_IDS, while 18
     * and 34 go on to getLabelById for 沪B and 深B.
     */
    private static final int[] SH_SZ_IDS = {17, 18, 33, 34};
    private static boolean isHsMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id : SH_SZ_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final int[] SH_A_IDS = {17};
    private static boolean isShAMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: SH_A_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final int[] SZ_A_IDS = {33};
    private static boolean isSzAMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: SZ_A_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Holds the same ids as US_STOCK_IDS in a separate array; this one drives COLOR_MG, the other
     * drives the 美股 label.
     */
    private static final int[] GG_US_IDS = {169,170,172,185,186,187,188,189, 201, 202};
    private static boolean isMgMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: GG_US_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static final int[] US_STOCK_IDS = {169, 170, 172, 185, 186, 187, 188, 189, 201, 202};
    private static boolean isUsMarket(String marketId){
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: US_STOCK_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static final int[] FOREX_IDS = {97, 98, 99, 100};
    private static boolean isForexMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: FOREX_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 113 is not listed, so unless the config list check claims it, it falls through to
     * getLabelById and is labelled 指期 rather than 期货.
     */
    private static final int[] FUTURES_IDS = {65, 66, 67, 68, 69, 70, 106, 114, 129, 171, 217, 219};
    private static boolean isFuturesMarket(String marketId){
        if(!TextUtils.isEmpty(marketId) && !"--".equals(marketId)){
            for (int id: FUTURES_IDS) {
                if(String.valueOf(id).equals(marketId)){
                    return true;
                }
            }
        }
        return false;
    }
    //期权市场
    private static final int[] OPTION_IDS = {57,130,182,233};
    private static boolean isOptionMarket(String marketId){
        if(!TextUtils.isEmpty(marketId) && !"--".equals(marketId)){
            for (int id: OPTION_IDS) {
                if(String.valueOf(id).equals(marketId)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 147 is not listed, so unless the config list check claims it, it reaches getLabelById and is
     * labelled 债券.
     */
    private static final int[] THIRD_BOARD_IDS = {145, 146, 150};
    private static boolean isThirdBoardMarket(String marketId){
        if(!TextUtils.isEmpty(marketId) && !"--".equals(marketId)){
            for (int id: THIRD_BOARD_IDS) {
                if(String.valueOf(id).equals(marketId)){
                    return true;
                }
            }
        }
        return false;
    }


    private static final int[] SZ_HK_IDS = {153, 156};
    private static boolean isSzHkMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: SZ_HK_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 22 is not listed, so unless the config list check claims it, it reaches getLabelById and is
     * labelled ST.
     */
    private static final int[] DELIST_IDS = {21, 37, 105};
    private static boolean isDelistMarket(String marketId) {
        if (!TextUtils.isEmpty(marketId) && !"--".equals(marketId)) {
            for (int id: DELIST_IDS) {
                if (String.valueOf(id).equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

}
