/*
 * Builds the function entries (id, icon, name) shown on the fenshi and kline function menus and
 * answers lookups about them. Static maps tie each built-in function id to an icon drawable, a
 * view id and a localized name. The singleton fills the names and reads two configured id arrays
 * from resources once, on first use. A first-level list is the configured built-in ids, filtered
 * by the stock's marketId, plus the dynamic entities held for the fenshi or kline type, inserted
 * at their own positions. The dynamic lists are only replaced on the main thread through the
 * handler.
 */
package com.evtanix.android.component.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.evtanix.android.component.function.model.FenshiKlineEntrance;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StockCodeChecker;
import unnamed.StockItem;

/**
 * 次页面功能选择
 */

public class FuncProvider {

    /**
     * SparseIntArray.get returns 0 for a missing key, so comparing a lookup in sIdMap with
     * FUNC_ZERO tests whether a function id has no built-in view id.
     */
    public static final int FUNC_ZERO = 0;
    /**
     * Message codes for mHandler: each one selects which dynamic list a posted List replaces.
     */
    private static final int WHAT_FENSHI_ENTITY_UPDATE = 1;
    private static final int WHAT_KLINE_ENTITY_UPDATE = 2;

    /**
     * Function ids. Ids with a view id in sIdMap are treated as built-in; FUNCTION_BIJI and
     * FUNCTION_LINE have no entry in any of the three maps.
     */
    public static final int FUNCTION_GROUP = 100; //自选股统计
    public static final int FUNCTION_CMFB = 1; //筹码分布
    public static final int FUNCTION_YUJING = 2; //股票预警
    public static final int FUNCTION_BIJI = 3; //笔记
    public static final int FUNCTION_LINE = 4; //画线
    public static final int FUNCTION_PREDICTION = 5; //趋势预测
    public static final int FUNCTION_FORMSTOCK = 6; //财务信息
    public static final int FUNCTION_VALUATION = 7; //财务估值
    public static final int FUNCTION_DISCLAIMER = 8; //免责声明
    public static final int FUNCTION_HISTORY = 9; //阅读咨询记录
    public static final int FUNCTION_INVEST = 20; //投资者关系问答
    public static final int FUNCTION_MINE_CLEARANCE = 21; //地雷清除
    public static final int FUNCTION_SETTING = 101; //设置
    public static final int FUNCTION_SHARE = 102; //分享

    /**
     * Value of a dynamic entity's is_need_market that makes judgeMarket require a match in its
     * market list.
     */
    public static final int FUNC_ONE = 1;

    private static final int FENSHI_ENTRANCE_BASE_ID = 1001;
    private static final int KLINE_ENTRANCE_BASE_ID = 2001;

    // 固有功能 id 到 View id 的映射
    public static SparseIntArray sIdMap = new SparseIntArray();

    // 分时入口集合
    public static final int TYPE_FENSHI = 0;
    // k线入口集合
    public static final int TYPE_KLINE = 1;
    // 本地数据
    public static SparseArray<String> sNameMap = new SparseArray<>();
    /**
     * Built-in id to drawable; get returns 0 for ids that have no icon here.
     */
    public static SparseIntArray sIconMap = new SparseIntArray();

    static {
        sIconMap.put(FUNCTION_CMFB, R.drawable.popup_icon_cyq);
        sIconMap.put(FUNCTION_YUJING, R.drawable.popup_icon_warning);
        sIconMap.put(FUNCTION_PREDICTION, R.drawable.popup_icon_prediction);
        sIconMap.put(FUNCTION_GROUP, R.drawable.popup_icon_like);
        sIconMap.put(FUNCTION_SETTING, R.drawable.popup_icon_settings);
        sIconMap.put(FUNCTION_SHARE, R.drawable.popup_icon_share);
        sIconMap.put(FUNCTION_FORMSTOCK, R.drawable.popup_icon_formstock);
        sIconMap.put(FUNCTION_VALUATION, R.drawable.popup_icon_valuation);
        sIconMap.put(FUNCTION_DISCLAIMER, R.drawable.popup_icon_disclaimer);
        sIconMap.put(FUNCTION_HISTORY, R.drawable.function_history);
        sIconMap.put(FUNCTION_INVEST, R.drawable.popup_icon_invest_picture);
        sIconMap.put(FUNCTION_MINE_CLEARANCE, R.drawable.popup_icon_mine_clearance);
    }

    static {
        sIdMap.put(FUNCTION_CMFB, R.id.function_cmfb);
        sIdMap.put(FUNCTION_YUJING, R.id.function_yujing);
        sIdMap.put(FUNCTION_PREDICTION, R.id.function_prediction);
        sIdMap.put(FUNCTION_FORMSTOCK, R.id.function_formstock);
        sIdMap.put(FUNCTION_VALUATION, R.id.function_valuation);
        sIdMap.put(FUNCTION_SETTING, R.id.function_setting);
        sIdMap.put(FUNCTION_SHARE, R.id.function_share);
        sIdMap.put(FUNCTION_GROUP, R.id.function_group);
        sIdMap.put(FUNCTION_DISCLAIMER, R.id.function_disclaimer);
        sIdMap.put(FUNCTION_HISTORY, R.id.function_history);
        sIdMap.put(FUNCTION_INVEST, R.id.function_invest);
        sIdMap.put(FUNCTION_MINE_CLEARANCE, R.id.function_mine_clearance);
    }

    private static final String TAG = "FuncProvider";
    /**
     * Uses the application context of the HexinApplication singleton, so it only works once that
     * instance exists.
     */
    private static Context getContext() {
        return HexinApplication.getInstance().getApplicationContext();
    }


    // 固有入口
    private int[] firstConfigIds;

    /**
     * Ids for the second-level menu, read from R.array.second_config_list; unlike firstConfigIds
     * they are never filtered by market.
     */
    private int[] secondConfigIds;

    //更多功能数据
    private List<FenshiKlineEntrance.FuncEntity> mFenshiEntitys = new ArrayList<>();
    //更多功能数据
    private List<FenshiKlineEntrance.FuncEntity> mKlineEntitys = new ArrayList<>();

    private static FuncProvider instance;
    /**
     * Lazily created, and synchronized so concurrent first calls build one instance; the first
     * call does the resource loading in the constructor.
     */
    public static synchronized FuncProvider getInstance() {
        if (instance == null) {
            instance = new FuncProvider();
        }
        return instance;
    }
    private FuncProvider() {
        initDefaultFuncParam();
    }

    /**
     * Writes into the static sNameMap, so the names come from the resources current when the
     * singleton is built and are shared by all callers.
     */
    private void initDefaultFuncParam() {
        sNameMap.put(FUNCTION_CMFB,
                getContext().getResources().getString(R.string.cmfb_tip_jeton));
        sNameMap.put(FUNCTION_YUJING, getContext().getResources().getString(R.string.stock_yujing));
        sNameMap.put(FUNCTION_PREDICTION,
                getContext().getResources().getString(R.string.function_prediction));
        sNameMap.put(FUNCTION_GROUP, getContext().getResources().getString(R.string.function_bjfz));
        sNameMap.put(FUNCTION_SETTING,
                getContext().getResources().getString(R.string.kline_toolbar_set));
        sNameMap.put(FUNCTION_SHARE, getContext().getResources().getString(R.string.stock_share));
        sNameMap.put(FUNCTION_FORMSTOCK,
                getContext().getResources().getString(R.string.function_formstock_name));
        sNameMap.put(FUNCTION_VALUATION,
                getContext().getResources().getString(R.string.function_valuation_title));
        sNameMap.put(FUNCTION_DISCLAIMER,
                getContext().getResources().getString(R.string.wt_announce));
        sNameMap.put(FUNCTION_HISTORY,
                getContext().getResources().getString(R.string.function_history_name));
        sNameMap.put(FUNCTION_INVEST,
                getContext().getResources().getString(R.string.function_invest_picture));
        sNameMap.put(FUNCTION_MINE_CLEARANCE,
                getContext().getResources().getString(R.string.function_mine_clearance));
        // The order of first_config_list is the order built-in entries appear in the first-level
        // menu.
        firstConfigIds = getContext().getResources().getIntArray(
                R.array.first_config_list);
        secondConfigIds = getContext().getResources().getIntArray(
                R.array.second_config_list);
    }


    /**
     * Bound to the main looper, so replacements of the dynamic lists happen on the main thread,
     * where the getters are expected to read them.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FENSHI_ENTITY_UPDATE:
                    // instanceof only checks the raw List type; the elements are cast unchecked
                    // and are assumed to be FuncEntity.
                    if (msg.obj instanceof List<?>) {
                        List<FenshiKlineEntrance.FuncEntity> list = (List<FenshiKlineEntrance.FuncEntity>) msg.obj;
                        // Clears and refills the existing list rather than swapping the reference,
                        // so the field always points at the same list object.
                        mFenshiEntitys.clear();
                        mFenshiEntitys.addAll(list);
                    }
                    break;
                case WHAT_KLINE_ENTITY_UPDATE:
                    if (msg.obj instanceof List<?>) {
                        List<FenshiKlineEntrance.FuncEntity> list = (List<FenshiKlineEntrance.FuncEntity>) msg.obj;
                        mKlineEntitys.clear();
                        mKlineEntitys.addAll(list);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts to mHandler, so the list update takes effect asynchronously on the main thread, not
     * before this method returns.
     */
    private void sendMessage(int what, Object object) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    /**
     * Searches the fenshi list before the kline list and returns the first entity whose id equals
     * viewId, or null when neither list has it.
     */
    public FenshiKlineEntrance.FuncEntity getEntityByViewId(int viewId) {
        for (FenshiKlineEntrance.FuncEntity entity : mFenshiEntitys) {
            if (viewId == entity.getId()) {
                return entity;
            }
        }
        for (FenshiKlineEntrance.FuncEntity entity : mKlineEntitys) {
            if (viewId == entity.getId()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Returns 0 when the function id has no built-in view id.
     */
    public int getViewIdByFuncId(int id) {
        return sIdMap.get(id);
    }

    /**
     * 一级界面
     */
    public List<FenshiKlineEntrance.FuncEntity> getFirstShowEntitys(@NonNull StockItem stockItem,
                                                                    int type) {
        // Built-in entries go in first, so dynamic entries' positions index into that filtered
        // list. Any type other than TYPE_FENSHI uses the kline list.
        List<FenshiKlineEntrance.FuncEntity> entityList = new ArrayList<>();
        addInherentFunc(stockItem, type, entityList);
        if (type == TYPE_FENSHI) {
            filterFuncIds(entityList, stockItem, mFenshiEntitys);
        } else {
            filterFuncIds(entityList, stockItem, mKlineEntitys);
        }
        return entityList;
    }

    /**
     * 二级界面
     */
    public List<FenshiKlineEntrance.FuncEntity> getSecondShowEntitys(StockItem stockItem, int type) {
        List<FenshiKlineEntrance.FuncEntity> entityList = new ArrayList<>();
        // 固有
        for (int id : secondConfigIds) {
            // For an id missing from the maps the entity gets icon 0 and a null name, since
            // SparseArray.get returns null for unknown keys.
            FenshiKlineEntrance.FuncEntity funcEntity = new FenshiKlineEntrance.FuncEntity(id,
                    sIconMap.get(id), sNameMap.get(id));
            entityList.add(funcEntity);
        }
        return entityList;
    }

    /**
     * Appends in config order. FUNCTION_CMFB is always added; six ids are dropped when their
     * StockCodeChecker test rejects the stock's marketId; any other id is added unconditionally.
     */
    private void addInherentFunc(@NonNull StockItem stockItem, int type,
                                 @NonNull List<FenshiKlineEntrance.FuncEntity> entityList) {
        String marketId = stockItem.marketId;
        // 固有
        for (int id : firstConfigIds) {
            if (id == FUNCTION_CMFB) {
                FenshiKlineEntrance.FuncEntity funcEntity = new FenshiKlineEntrance.FuncEntity(id,
                        sIconMap.get(id), sNameMap.get(id));
                entityList.add(funcEntity);
            } else {
                // Each branch pairs one function id with its market test; a continue skips only
                // that id and the loop goes on.
                if (id == FUNCTION_YUJING && !StockCodeChecker.canAddToStockWarning(marketId)) {
                    continue;
                } else if (id == FUNCTION_PREDICTION
                        && !StockCodeChecker.isInPredictionMarketList(marketId)) {
                    continue;
                }
                else if (id == FUNCTION_FORMSTOCK && !StockCodeChecker.isInListN(marketId)) {
                    continue;
                }
                else if (id == FUNCTION_HISTORY && !StockCodeChecker.isInListV(marketId)) {
                    continue;
                }
                else if (id == FUNCTION_INVEST && !StockCodeChecker.isInMarketListN(marketId)) {
                    continue;
                }
                // 估值
                else if (id == FUNCTION_VALUATION && !StockCodeChecker.isInValuationList(marketId)) {
                    continue;
                }else if (id == FUNCTION_MINE_CLEARANCE && !StockCodeChecker.isInMineClearanceList(marketId)) {
                    continue;
                } else {
                    FenshiKlineEntrance.FuncEntity funcEntity = new FenshiKlineEntrance.FuncEntity(id,
                            sIconMap.get(id), sNameMap.get(id));
                    entityList.add(funcEntity);
                }
            }
        }
    }

    /**
     * Dynamic entities whose id has a built-in view id are skipped, so a server entry cannot
     * duplicate a built-in one. Example: three built-ins, an entity at position 1 goes to index 1
     * and shifts the rest; position 5 or -1 appends. Later entries see a list already grown by
     * earlier inserts.
     */
    private void filterFuncIds(List<FenshiKlineEntrance.FuncEntity> entityList, StockItem stockItem,
                               List<FenshiKlineEntrance.FuncEntity> dynamicFuncEntityList) {
        if (null == entityList || null == dynamicFuncEntityList) {
            return;
        }
        for (FenshiKlineEntrance.FuncEntity entity : dynamicFuncEntityList) {
            if (sIdMap.get(entity.getId()) != FUNC_ZERO) {
                continue;
            }
            if (judgeMarket(stockItem.marketId, entity)) {
                int index = entity.getPosition();
                if (index >= 0 && index <= entityList.size()) {
                    entityList.add(index, entity);
                } else {
                    entityList.add(entity);
                }
            }
        }
    }

    /**
     * False for an empty marketId or null entity. When is_need_market equals FUNC_ONE the marketId
     * must equal a market_list entry exactly, e.g. "2" matches ["1","2"]; otherwise any non-empty
     * marketId passes.
     */
    private boolean judgeMarket(String marketId, FenshiKlineEntrance.FuncEntity entity) {
        if (!TextUtils.isEmpty(marketId) && entity != null) {
            if (entity.getIs_need_market() == FUNC_ONE) {
                for (String market : entity.getMarket_list()) {
                    if (marketId.equals(market)) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Built-in means the entity's function id has a view id in sIdMap; null gives false.
     */
    public boolean isEntityInherent(FenshiKlineEntrance.FuncEntity fuccEntity) {
        if (fuccEntity == null) {
            return false;
        }
        int id = fuccEntity.getId();
        if (sIdMap.get(id) != FUNC_ZERO) {
            return true;
        }
        return false;
    }

    /**
     * Linear scan over the view ids in sIdMap, comparing values rather than function-id keys.
     */
    public boolean isEntityInherentByViewId(int viewId) {
        for (int i = 0; i < sIdMap.size(); i++) {
            if (sIdMap.valueAt(i) == viewId) {
                return true;
            }
        }
        return false;
    }
}
