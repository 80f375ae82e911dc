/*
 * Runs one technical-indicator panel of a chart. It keeps the offered tech ids (techIdList), the
 * shown one (currentTechId) and its position (techIndex) in step. onInit builds that list from the
 * curve type or from the registry's tech map, restores the saved choice and registers curve info.
 * onReceiveData then fits each incoming data model into a window of start and end points, usually
 * aligned to the K-line unit's window, and refreshes the title, scales, floaters, labels and cover
 * icon. Key events, event 5, tech map updates and tech removals change the current tech, save it
 * through CurveLineDrawer and push curve info to ConfigManager.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 整个K线实体代表的面板，负责管理顶部tech信息、及tech line信息
 */
public class TechCurveUnit extends CurveUnit
        implements UnitListener, CurveElement.ElementListener {

    /**
     * Called with the new current tech id once event 5 has saved the tech and updated the curve
     * info in ConfigManager.
     */
    public interface TechChangeListener {
        void onTechChange(int techId);
    }

    /** Names of the techs of techIdList: keys, and the names shown to the user. */
    public String[] techLabels;
    /**
     * Labels of techIdList built with the extra flag set to true; they are rebuilt together with
     * techLabels wherever the list is rebuilt from the map or shrunk.
     */
    public String[] techLabelsExtra;
    /** Data source of the tech map entries this unit reads (1 the default). */
    public int dataSource;
    /** The curve type whose single-tech unit keeps the default techs. */
    public int singleCurveType = -1;

    /**
     * A single-tech unit is the secondary tech unit of a two-tech page; it keeps its own tech.
     */
    public boolean isSingleTech() {
        // Delegates to isSecondaryUnit, so the saved-tech key, the skipped map updates and the
        // skipped resync on resume all follow that state.
        return isSecondaryUnit();
    }

    /**
     * Whether the unit keeps its own tech when the page changes the tech of the others.
     */
    public boolean isChangeable() {
        return isSingleTech();
    }

    /**
     * Orders the ids as the user's shown techs are ordered; ids not shown go last, in their order.
     */
    public void sortTechIds(List<Integer> ids) {
        // A null list, or one with fewer than two entries, is already in order and is left alone.
        if (ids == null || ids.size() < 2) {
            return;
        }
        // The sort key is the position in the shown-tech list; an id missing from it (indexOf
        // gives -1) maps to Integer.MAX_VALUE. All missing ids therefore compare equal and,
        // because Collections.sort is stable, keep their relative order after the shown ones.
        // Example: shown [7, 3] and ids [5, 3, 7] give [7, 3, 5].
        final List<Integer> order = TechDataManager.getInstance().getShownTechIds();
        java.util.Collections.sort(ids, (a, b) -> {
            int ia = order.indexOf(a);
            int ib = order.indexOf(b);
            return Integer.compare(ia < 0 ? Integer.MAX_VALUE : ia, ib < 0 ? Integer.MAX_VALUE : ib);
        });
    }

    /**
     * Shows techId when the unit offers it.
     */
    public void changeTechById(int techId) {
        // Ids the unit does not offer are ignored. After a successful change,
        // techIdList.get(techIndex) equals currentTechId, and changeTech runs only once both are
        // set.
        if (techIdList == null) {
            return;
        }
        int index = techIdList.indexOf(techId);
        if (index < 0) {
            return;
        }
        techIndex = index;
        currentTechId = techId;
        changeTech();
    }

    public void setTechId(int techId) {
        changeTechById(techId);
    }

    /**
     * The end of the K-line unit's window, -1 without a K-line unit.
     */
    public int getKlineEnd() {
        // The result -1 tells setGraphValue and the incremental branch of onReceiveData that there
        // is no K-line window to align to.
        KlineUnit2 klineUnit = curveSurfaceView != null ? curveSurfaceView.getKlineUnit() : null;
        return klineUnit != null ? klineUnit.getEndIndex() : -1;
    }

    /**
     * The x positions of the shown points, one array per zoom.
     */
    public List<float[]> getWindowValues() {
        return getAxisPosList();
    }

    /**
     * The point whose values the labels show: the last one of the data.
     */
    public int computeDisplayCount(DrawData drawData) {
        // onReceiveData uses this as the label position for setupLabelView, and replaces it with
        // getDefaultCount when the old window was not at the end of the data.
        return getLastIndexFor(drawData);
    }

    public TechCurveUnit(int type) {
        // dataSource must be set before onInit, which passes it to getTechIdsFromMap to pick the
        // tech ids for this curve type.
        dataSource = 1;
        curveType = type;
        period = -1;
        //将period初始化为一个无效值
    }

    @Override
    public void onReceiveData(StockDataBean dataModel) {
        // The base class handles the model first. invalidateView at the end runs even when the
        // model is null.
        super.onReceiveData(dataModel);
        if (dataModel != null) {
            //计算是fullrefresh或是increate或是塞入设置完成的curve obj数据
            AmLog.logInfo(TAG, "TechUnit_receiveData: tech data coming! techid="
                    + dataModel.getTechId() + ", isNew=" + dataModel.isNewData());
            // New data replaces the whole model and picks its window from the curve type.
            // Otherwise the old model's point count and window decide how the new model is
            // windowed.
            if (dataModel.isNewData()) {
                //全量刷新处理日k,分k的设置数据
                int graphStart = 0;
                int graphEnd = 0;
                boolean enable = true;
                // On a full refresh of a period tech, enable stays true only when the old window
                // is valid and its end reaches the old point count, that is, the view sat at the
                // latest point. The new window then follows the K-line unit; otherwise the old
                // start and end are reused. Example: old count 200 with window 140..200 gives
                // true, while window 100..160 gives false. With no old model, enable is false and
                // both bounds stay 0.
                if (dataModel.isFullRefresh() && CodeUtil.isPeriodTech(curveType)) {
                    CurveDataGraphModel oldGraph = getGraphModel();
                    DrawData oldCurve = getCurveData();
                    if (oldCurve != null && oldGraph != null) {
                        int oldCount = oldCurve.getCount();
                        graphStart = oldGraph.getStart();
                        graphEnd = oldGraph.getEnd();

                        boolean isDKLink = graphStart >= 0 && graphEnd >= 0 && oldCount > 0
                                && graphEnd >= oldCount;
                        enable = isDKLink;
                    } else {
                        enable = false;
                    }
                }

                // The new model is stored before the title is filled; fillTitle reads
                // currentTechId, not the model.
                curveDataModel = dataModel;
                DrawData drawData = curveDataModel.getDrawData();
                CurveDataGraphModel newGraph = curveDataModel.getGraphModel();
                ColorTextModel titleModel = curveDataModel.getTitleModel();
                if (titleModel != null) {
                    fillTitle(titleModel);
                }

                if (newGraph != null && drawData != null) {
                    newGraph.setDrawData(drawData);
                    int drawCount = drawData.getCount();
                    // Compact graphs always get the window 0..600 whatever the point count. Fenshi
                    // graphs span all their data, 0..drawCount. Only the remaining types use the
                    // enable decision.
                    if (CodeUtil.isCompactGraph(curveType)) {
                        int start = 0;

                        int count = 600;
                        applyGraphRange(newGraph, start, count);
                    } else if (CodeUtil.isFenshi(curveType)) {
                        int start = 0;
                        AmLog.logInfo(TAG, "receiveData():fenshi graph start=" + start + ", end="
                                + drawCount + ", techid=" + currentTechId);
                        applyGraphRange(newGraph, start, drawCount);
                    } else {
                        if (enable) {
                            setGraphValue(newGraph, drawData, true);
                        } else {
                            //采用原有画布的起点终点填充
                            applyValues(newGraph, drawData, graphStart, graphEnd);
                        }
                    }

                    //刷新和填充画布的文本坐标轴，浮窗等
                    int tempcount = computeDisplayCount(drawData);

                    // When the old window was not at the end of the data, the labels show
                    // getDefaultCount instead of the last point.
                    if (!enable) {
                        tempcount = getDefaultCount();
                    }

                    CurveGraph toolBar = getCurveGraph();
                    if (toolBar != null) {
                        // Every scale is refreshed from the new graph, then the floaters, the tip
                        // button and the cursor text view, in that order.
                        for (CurveScale scale : toolBar.getScales()) {
                            scale.updateWithData(newGraph);
                        }

                        toolBar.updateAllFloaters();

                        CurveButton button = toolBar.getTipView();
                        if (button != null) {
                            updateButtonState(button, dataModel, drawData);
                        }

                        if (titleModel != null) {
                            CurveColorTextView txtView = toolBar.getCursorListener();
                            if (txtView != null) {
                                txtView.setItems(titleModel, false);
                                setupLabelView(txtView, tempcount, drawData);
                            }
                        }
                    }

                    // The secondary text view, when set, shows the same title model at the same
                    // label position as the toolbar's view.
                    if (titleModel != null) {
                        if (secondaryColorTextView != null) {
                            secondaryColorTextView.setModel(titleModel);
                            setupLabelView(secondaryColorTextView, tempcount, drawData);
                        }
                    }

                    // The cover icon follows drawData's cover flag. curveButton's state is updated
                    // separately from the toolbar's tip view.
                    updateCoverIcon(drawData);
                    updateButtonState(curveButton, dataModel, drawData);
                }
            } else {
                //老数据，更新新数据，则拿老的数据进行联动处理处理取值
                CurveDataGraphModel oldCurveObj = getGraphModel();
                DrawData oldData = getCurveData();
                if (oldData != null && oldCurveObj != null) {
                    int oldKlineCount = oldData.getCount();
                    int oldStart = oldCurveObj.getStart();
                    int oldEnd = oldCurveObj.getEnd();
                    DrawData newDrawData = dataModel.getDrawData();
                    CurveDataGraphModel newGraphModel = dataModel.getGraphModel();
                    if (newDrawData != null && newGraphModel != null) {
                        int newCount = newDrawData.getCount();
                        // The data grew, so the new model is stored and a fresh window is computed
                        // from the page length and the K-line end.
                        if (newCount > oldKlineCount) {
                            //把新的数据值赋值进去
                            curveDataModel = dataModel;

                            newGraphModel.setIncremental(false);
                            newGraphModel.setDrawData(newDrawData);

                            int increateCount = newCount - oldKlineCount;
                            int zoomIndex = getPageZoomIndex();
                            // papeCount is the number of points one page shows at the current
                            // zoom. When it is -1, the model is still stored but no window is
                            // applied.
                            int papeCount = getAxisLength(zoomIndex);
                            if (papeCount != -1) {
                                //填充画布的值
                                int start = 0;
                                int end = 0;
                                int axisEnd = getKlineEnd();
                                // If the K-line end is at least one page, the window ends there
                                // and spans one page: end 300 with page 60 gives 240..300. If it
                                // is shorter, the window is 0..min(page, newCount). Without a
                                // K-line unit, the window shows the last page of the new data:
                                // newCount 250 with page 60 gives 190..250, and newCount 40 gives
                                // 0..40.
                                if (axisEnd != -1) {
                                    if (axisEnd >= papeCount) {
                                        //画布比数据大
                                        end = axisEnd;
                                        start = end - papeCount;
                                    } else {
                                        //数据比画布大或是等于画布
                                        start = 0;
                                        if (papeCount < newCount) {
                                            end = papeCount;
                                        } else {
                                            end = newCount;
                                        }
                                    }
                                } else {
                                    end = newCount;
                                    start = newCount > papeCount ? newCount - papeCount : 0;
                                }
                                applyGraphRange(newGraphModel, start, end);
                                // Log output only; newStart and newEnd in the message are computed
                                // for the message and are not the applied values.
                                AmLog.logInfo("AM_CURVE", "TechUnit_receiveData()---1  :new Count="
                                        + dataModel.getDrawData().getCount() + ",oldCount="
                                        + oldKlineCount + ", oldStart=" + oldStart + ", oldEnd="
                                        + oldEnd + ", receiveCOunt="
                                        + increateCount
                                        + ", newStart = " + (end - papeCount) + ", newEnd="
                                        + (oldEnd + increateCount));
                            }
                        } else if (newCount != 0) {
                            //数据未增加时，按照原有的画布填充画布
                            curveDataModel = dataModel;

                            newGraphModel.setIncremental(false);
                            newGraphModel.setDrawData(newDrawData);
                            applyGraphRange(newGraphModel, oldStart, oldEnd);
                            AmLog.logInfo("AM_CURVE", "TechUnit_receiveData()--0  :new Count="
                                    + newDrawData.getCount() + ",oldCount=" + oldKlineCount
                                    + ", oldStart=" + oldStart + ", oldEnd=" + oldEnd);
                        }
                        // Reached whenever the new model has both draw data and a graph model,
                        // including when the count was zero and nothing was replaced.
                        setCursorVisible(true);
                    } else {
                        AmLog.logError("AM_CURVE", "TechUnitnewCurveObj== null || newGraphModel == null");
                    }
                } else {
                    AmLog.logError("AM_CURVE", "TechUnitoldCurveObj== null || oldGraphModel == null");
                }
            }
        }
        invalidateView();
    }

    @Override
    public void onInit(String sk, TechRegistry serverInfo) {
        super.onInit(sk, serverInfo);

        // Registers this unit with the registry under stockKey before the tech list is built.
        serverInfo.registerListener(stockKey, this);
        // Curve types 58, 37, 84 and 70 get a one-entry list with that id as current. These
        // branches neither read nor save the stored choice and build no labels.
        if (curveType == GRAPH_TYPE_58) {
            techIdList = new ArrayList<Integer>();
            techIdList.add(7102);
            currentTechId = 7102;
            techIndex = 0;
        } else if (curveType == 37) {
            techIdList = new ArrayList<Integer>();
            techIdList.add(7102);
            currentTechId = 7102;
            techIndex = 0;
        } else if (curveType == GRAPH_TYPE_84) {
            techIdList = new ArrayList<Integer>();
            techIdList.add(7008);
            currentTechId = 7008;
            techIndex = 0;
        } else if (curveType == GRAPH_TYPE_70) {
            techIdList = new ArrayList<Integer>();
            techIdList.add(7003);
            currentTechId = 7003;
            techIndex = 0;
        } else if (isSingleTech() && curveType != singleCurveType) {
            techIdList = new ArrayList<Integer>();
            techIdList.add(7102);
            techIdList.add(7108);
            restoreTechId();
        } else {
            HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techMap = serverInfo
                    .getTechMap();
            // With a null map, or no ids for this curve type, the labels and current tech are not
            // set here.
            if (techMap != null) {
                techIdList = getTechIdsFromMap(curveType, dataSource, techMap);
                if (techIdList != null && !techIdList.isEmpty()) {
                    sortTechIds(techIdList);
                    techLabels = CurveLineDrawer.getLabels(techIdList, false);
                    techLabelsExtra = CurveLineDrawer.getLabels(techIdList, true);
                    restoreTechId();
                }
            }
        }
        // Curve info is sent only when the stock has a code. It carries the instance id, curve
        // type, current tech and, in extras, the stock code, name and market id, with this unit as
        // listener.
        StockItem info = getStockInfo();
        if (info != null && info.code != null) {
            //注册curve到ctrl，让ctrl通知curve改动
            TechInfo curveinfo = new TechInfo();
            curveinfo.setInstanceId(instanceId);
            curveinfo.setCurveType(curveType);
            curveinfo.setTechId(currentTechId);
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("stockcode", info.code);
            extras.put("stockname", info.name);
            extras.put("marketid", info.marketId);
            curveinfo.setExtras(extras);
            curveinfo.setListener(this);
            serverInfo.notifyCurveCtrlInitComplete(sk, curveinfo);
            AmLog.logInfo(TAG, "TechUnit_notifyCurveCtrlInitComplete():RID=" + curveType
                    + ", mCurrentPeriod=" + period + ", mCurrentTechId=" + currentTechId);
        }
    }

    @Override
    public void onEventAction(int eventId, ActionEvent param) {
        super.onEventAction(eventId, param);
        // Event 5 is also sent by onTechIdsRemoved after it resets the tech. It saves
        // currentTechId under curveType and the single-tech flag, pushes fresh curve info and then
        // notifies the listener. Without a stock code it does none of these, though the base class
        // has already seen the event.
        if (eventId == 5) {
            StockItem info = getStockInfo();
            if (info != null && info.code != null) {
                CurveLineDrawer.saveTech(currentTechId, curveType,
                        isSingleTech());
                TechInfo curveInfo = createCurveInfo(currentTechId, instanceId, curveType, info,
                        period, dataReady);
                ConfigManager.getInstance().updateCurveInfo(stockKey, curveInfo);
                if (techChangeListener != null) {
                    techChangeListener.onTechChange(currentTechId);
                }
                invalidateView();
                AmLog.logInfo(TAG, "TechUnit_onEventAction ACTION_TECH_CHANGED, mCurrentTechId="
                        + currentTechId);
            }
        }
    }

    /**
     * 根据指标id获取遮罩图标资源，取不到时使用默认图标
     *
     * @param techId
     * @return
     */
    private int getCoverDrawableRes(int techId) {
        // ThemeManager can give 0 for a resource; that case falls back to R.drawable.premium, so
        // the result is never 0, which updateCoverIcon reserves for "no cover".
        int ret = 0;
        switch (techId) {
            case 7006:
                ret = ThemeManager.getDrawableRes(context, R.drawable.curvecover_fsby);
                break;
            case 7030:
            case 7031:
            case 7032:
            case 7130:
            case 7131:
            case 7132:
                ret = ThemeManager.getDrawableRes(context, R.drawable.curvecover_level2);
                break;
            case 7134:
            case 7135:
                ret = ThemeManager.getDrawableRes(context, R.drawable.curvecover_radiowave);
                break;
            case 7136:
            case 7137:
            case 7138:
            case 7139:
                ret = ThemeManager.getDrawableRes(context, R.drawable.curvecover_cloud);
                break;
            case 7140:
                ret = ThemeManager.getDrawableRes(context, R.drawable.curvecover_dxb);
                break;
            default:
                ret = ThemeManager.getDrawableRes(context, R.drawable.curvecovericon);
                break;
        }
        return ret == 0 ? R.drawable.premium : ret;
    }

    /**
     * notifyLineChanged receives a drawable resource to show the cover, or 0 to clear it.
     * onResetState also passes 0.
     */
    private void updateCoverIcon(DrawData drawData) {
        CurveGraph graph = getCurveGraph();
        if (graph != null && drawData != null) {
            if (drawData.isCoverVisible()) {
                graph.notifyLineChanged(getCoverDrawableRes(currentTechId));
            } else {
                graph.notifyLineChanged(0);
            }
        }
    }

    /**
     * The display name of the current tech.
     */
    public String getTechName() {
        return getTechName(currentTechId);
    }

    /**
     * 获取tech显示名称
     *
     * @param techId
     * @return
     */
    private String getTechName(int techId) {
        // Period techs take their display name from TechDataManager's config and give null when
        // the id has no entry. Other curve types ask CurveLineDrawer.
        if (CodeUtil.isPeriodTech(curveType)) {
            //技术名称,匹配参数
            TechDataManager manager = TechDataManager.getInstance();
            HashMap<Integer, TechDataManager.TechInfo> extras = manager.getTechInfoById();
            String name = null;
            if (extras != null) {
                TechDataManager.TechInfo techConfig = extras.get(techId);
                if (techConfig != null) {
                    name = techConfig.getDisplayName();
                }
            }
            return name;
        } else {
            return CurveLineDrawer.getName(techId);
        }
    }

    private void fillTitle(ColorTextModel titleModel) {
        if (titleModel != null) {
            // The title colour is the themed transform of -1 and is set before any title text.
            int textColor = HexinUtils.getTransformedColor(-1, context);
            titleModel.setTitleColor(textColor);
            // With an entry holding an item, non-empty parameter keys and non-empty values, the
            // title becomes the name followed by the values in key order. For example, name N with
            // keys [a, b] mapping to 12 and 26 gives "N(12,26)": the trailing comma is deleted
            // before ")" is added, and a key missing from the values appends "null". In any other
            // entry case the title is left unchanged.
            TechLookup.Entry entry = TechLookup.findEntry(currentTechId);
            if (entry != null) {
                TechDataManager.TechItem info = entry.item;
                if (info != null) {
                    ArrayList<String> keys = entry.paramKeys;
                    if (keys != null) {
                        int size = keys.size();
                        if (size > 0) {
                            HashMap<String, String> values = info.getParams();
                            if (values != null && values.size() > 0 && size > 0) {
                                String techName = getTechName(currentTechId);
                                StringBuilder sb = new StringBuilder(techName != null ? techName : "");
                                sb.append("(");
                                for (int i = 0; i < size; i++) {
                                    sb.append(values.get(entry.paramKeys.get(i))).append(",");
                                }
                                sb.delete(sb.length() - 1, sb.length());
                                sb.append(")");
                                titleModel.setTitle(sb.toString());
                            }
                        }
                    }
                }
            } else {
                //判断是不是在云参数中
                if (isHotKeyTech(currentTechId)) {
                    titleModel.setTitle(CLOUD_PARAM_LABEL);
                } else {
                    titleModel.setTitle(getTechName(currentTechId));
                }
            }
        }
    }

    @Override
    public void onKeyEvent(CurveElement element, int keyCode, MotionEvent event) {
        // Keys are handled only when element and context are present: 4 calls switchTech, 17 opens
        // the settings for the current tech, 21 launches for the curve type and 22 opens the
        // strategy page. Keys 23 and 24 act only on ACTION_DOWN: they pass the other key's code to
        // onPeriodChanged and then move the cursor.
        super.onKeyEvent(element, keyCode, event);
        if (element != null && context != null) {
            switch (keyCode) {
                case 4:
                    switchTech();
                    break;
                case 17:
                    ConfigManager.getInstance().openSettings(currentTechId, getStockInfo());
                    break;
                case 21:
                    FunctionLauncher.launch(curveType, getStockInfo());
                    break;
                case 22:
                    openStrategyPage();
                    break;
                case 23:
                case 24:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (keyCode == 23) {
                            onPeriodChanged(24, true);
                        } else {
                            onPeriodChanged(23, true);
                        }
                        onCursorTouch(keyCode, event);
                    }
                    break;
            }
        }
    }

    /**
     * Acts only on a press and only when handler exists. A hidden cursor is placed at the last
     * point; a visible one is moved by the surface view for this key. In both cases a message with
     * what 8, carrying the key code and action, is posted 500 ms later.
     */
    private void onCursorTouch(int keyCode, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (handler != null) {
                if (!isCursorVisible2()) {
                    placeCursorAtLast();
                } else {
                    if (action == MotionEvent.ACTION_DOWN) {
                        curveSurfaceView.moveCursorAction(action, keyCode);
                    }
                }
                Message message = Message.obtain();
                message.what = 8;
                message.arg1 = keyCode;
                message.arg2 = action;
                handler.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * Opens the URL from resources, records in preferences that the page was opened, then clears
     * the land button on scaleManager.
     */
    private void openStrategyPage() {
        String url = context.getResources().getString(R.string.kxian_gonglue_url);
        JumpHelper.jumpToUrl(url, "K线攻略", 2804);
        PreferenceUtil.putBoolean("sp_kline_strategy", "sp_key_kline_strategy", true);
        CurveGraph toolbar = scaleManager;
        if (toolbar != null) {
            toolbar.setLandButton(null);
        }
    }

    public void setTechChangeListener(TechChangeListener techChangeListener) {
        this.techChangeListener = techChangeListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only non-single period units resync on resume. A saved value of 0 means nothing was
        // saved, and changeTechById ignores ids this unit does not offer.
        if (CodeUtil.isPeriodTech(curveType)) {
            if (isSingleTech()) {
                return;
            }
            int techId = CurveLineDrawer.getCurrentTech(curveType, isSingleTech());
            if (currentTechId != techId && techId != 0) {
                changeTechById(techId);
            }
        }
    }

    /**
     * Moves the K-line window to its end, takes this zoom's x positions and clamps the current
     * window position to the last one: 60 positions with position 75 gives index 59. x adds the
     * zoom's offset; y sits one third down the surface view's visible rectangle. The K-line cursor
     * is then hidden and this unit's cursor is refreshed.
     */
    private void placeCursorAtLast() {
        int index = getPageZoomIndex();
        float offset = ScaleConfig.getSecondaryValue(index);
        Rect rect = new Rect();
        curveSurfaceView.getGlobalVisibleRect(rect);
        curveSurfaceView.getKlineUnit().moveWindowPosToEnd2();
        float[] values = getWindowValues().get(index);
        int offsetIndex = values.length;
        int currentIndex = curveSurfaceView.getCurrentWindowPos();
        currentIndex = currentIndex >= offsetIndex ? offsetIndex - 1 : currentIndex;
        float x = values[currentIndex] + offset;
        float y = (rect.bottom - rect.top) / 3 + rect.top;
        if (getCursorListener() != null) {
            getCursorListener().onCursorMoved(x, y);
        }
        curveSurfaceView.getKlineUnit().setCursorVisible(false);
        refreshCursor(true);
        invalidateView();
    }

    private static final String TAG = "TechUnit";
    private final static String CLOUD_PARAM_LABEL = "云参数";

    public static final int GRAPH_TYPE_58 = 58;

    public static final int GRAPH_TYPE_84 = 84;

    public static final int GRAPH_TYPE_70 = 70;

    /** The operation bar shown over this unit, when a page gives one. */
    public CurveOperationGuide gestureHandler;

    //是否需要上传未上传的技术
    private boolean needsSave = true;

    /**
     * Range of editBuffer that persistTechText replaces with "null^"; both stay -1 until
     * setCursorRange is called.
     */
    private int cursorStart = -1;
    private int cursorEnd = -1;
    /**
     * setEditBuffer stores the caller's builder itself, so persistTechText edits that same object
     * in place.
     */
    private StringBuilder editBuffer = null;

    private TechChangeListener techChangeListener;

    public void setCursorRange(int start, int end) {
        cursorStart = start;
        cursorEnd = end;
    }

    public void setEditBuffer(StringBuilder text) {
        editBuffer = text;
    }

    /**
     * Keeps the saved tech when it is non-zero and offered. Otherwise falls back to the first
     * entry and saves it, so later restores return it. That fallback needs a non-empty list.
     */
    public void restoreTechId() {
        if (techIdList != null) {
            int techId = CurveLineDrawer.getCurrentTech(curveType, isSingleTech());
            int index = techIdList.indexOf(techId);
            if (techId != 0 && index != -1) {
                currentTechId = techId;
                techIndex = index;
            } else {
                techIndex = 0;
                currentTechId = techIdList.get(techIndex);
                CurveLineDrawer.saveTech(currentTechId, curveType, isSingleTech());
            }
        }
    }

    public void clearTechChangeListener() {
        this.techChangeListener = null;
    }

    @Override
    public void setGraphValue(CurveDataGraphModel curveObj, DrawData data, boolean increateMode) {
        if (curveObj != null && data != null) {
            int zoomIndex = getPageZoomIndex();
            int papeCount = getAxisLength(zoomIndex);
            int axisEnd = getKlineEnd();
            if (axisEnd != -1) {
                int end;
                int start;
                if (axisEnd >= papeCount) {
                    //画布比数据点小
                    end = axisEnd;
                    start = end - papeCount;
                } else {
                    //数据点比画布小 或相等的
                    start = 0;
                    if (papeCount > data.getCount()) {
                        end = data.getCount();
                    } else {
                        end = papeCount;
                    }
                }
                applyGraphRange(curveObj, start, end);
            } else {
                AmLog.logError("AM_CURVE", "TechUnit_setGraphValue():get kline end = -1");
            }
        }
    }

    public void setNeedsSave(boolean needsSave) {
        this.needsSave = needsSave;
    }

    @Override
    public void zoomDown() {
        // The window is recomputed for the new page length while keeping the old end when that end
        // is at least a page: old end 300 with page 120 gives 180..300. Otherwise it starts at 0
        // and ends at min(page, count): count 200 gives 0..120 and count 90 gives 0..90.
        super.zoomDown();
        CurveDataGraphModel curveObj = getGraphModel();
        DrawData drawData = getCurveData();
        int zoomIndex = getPageZoomIndex();
        if (curveObj != null && drawData != null) {
            int count = drawData.getCount();
            int papeCount = getAxisLength(zoomIndex);

            int oldEnd = curveObj.getEnd();
            int end = count;
            int start = 0;
            if (oldEnd >= papeCount) {
                //画布比数据大
                start = oldEnd - papeCount;
                end = oldEnd;
            } else {
                //数据比画布大或是等于画布
                start = 0;
                if (papeCount < count) {
                    end = papeCount;
                }
            }
            applyGraphRange(curveObj, start, end);
            AmLog.logError("AM_CURVE", "TechUnit_zoomDown():start=" + start + ", end =" + end + ", zoomindex=" + zoomIndex
                    + ", axisLen=" + papeCount);
        }
    }

    public void persistTechText() {
        // 指定curve不进行技术指标上传
        if (CodeUtil.isNoPersist(curveType)) {
            return;
        }

        // Saves at most once, and only with a buffer, a current statistics message and a range
        // with start < end <= buffer length. needsSave stays true when any of these is missing, so
        // a later call can still save.
        if (needsSave && editBuffer != null) {
            EventMessage message = StatisticsUtil.getCurrentMessage();
            if (message == null) {
                return;
            }
            int mode = message.mode;
            if (cursorStart >= cursorEnd || editBuffer.length() < cursorEnd) {
                return;
            }
            // The range is replaced before the text is read, so both the "g_" message key and the
            // saved text contain "null^". Mode 0 uses the plain save; any other mode is passed
            // along as a flag.
            editBuffer.replace(cursorStart, cursorEnd, "null^");
            String content = editBuffer.toString();
            message.addKey("g_" + content);

            if (mode == 0) {
                StatisticsUtil.saveTechText(content, getStockInfo(), false);
            } else {
                StatisticsUtil.saveTechTextWithFlag(mode, content, getStockInfo(), false);
            }

            needsSave = false;
        }
    }

    @Override
    public void onPeriodChanged(int newPeriod, boolean needsReset) {
        // The operation bar, when present, gets the same period and reset flag as the base class.
        super.onPeriodChanged(newPeriod, needsReset);
        if (gestureHandler != null) {
            gestureHandler.setKeyState(newPeriod, needsReset);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only becoming visible updates the operation bar, with key state 25.
        if (visible) {
            if (gestureHandler != null) {
                gestureHandler.setKeyState(25, visible);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The operation bar sees each touch first; events it consumes never reach the base class.
        if (gestureHandler != null) {
            if (gestureHandler.handleTouch(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onStockChanged(StockItem info) {
        // Puts fresh curve info for the new stock when it has a code, keeping the current tech,
        // period and dataReady.
        if (info != null && info.code != null) {
            TechInfo curveInfo = createCurveInfo(currentTechId, instanceId, curveType, info,
                    period, dataReady);
            ConfigManager.getInstance().putCurveInfo(stockKey, curveInfo);
        }
    }

    @Override
    public void onResetState() {
        // Clears the cover icon after the base reset.
        super.onResetState();
        CurveGraph toolbar = getCurveGraph();
        if (toolbar != null) {
            toolbar.notifyLineChanged(0);
        }
    }

    @Override
    public void onTechMapUpdated(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techMap) {
        super.onTechMapUpdated(techMap);
        if (techMap == null) {
            return;
        }
        // Single-tech units keep the list they got in onInit and ignore map updates.
        if (isSingleTech()) {
            return;
        }
        techIdList = getTechIdsFromMap(curveType, dataSource, techMap);
        if (techIdList != null && !techIdList.isEmpty()) {
            // Unlike onInit, which always sorts, an update sorts only for curve types marked as
            // sorted.
            if (CodeUtil.isSortedTechs(curveType)) {
                sortTechIds(techIdList);
            }
            //技术指标名称
            techLabels = CurveLineDrawer.getLabels(techIdList, false);
            techLabelsExtra = CurveLineDrawer.getLabels(techIdList, true);
            // If the current tech is still offered, only its index changes. If not, techIndex
            // falls to 0 and changeTech runs. Either way currentTechId then becomes the entry at
            // techIndex and is saved.
            int index = techIdList.indexOf(currentTechId);
            techIndex = index >= 0 ? index : 0;
            if (index < 0) {
                changeTech();
            }
            CurveLineDrawer.saveTech(currentTechId = techIdList.get(techIndex),
                    curveType, isSingleTech());
            // Period curves also hand the new list to the surface view.
            if (CodeUtil.isPeriodTech(curveType)) {
                if (curveSurfaceView != null) {
                    curveSurfaceView.setPeroidTechL2Values(techIdList);
                }
            }
        }
    }

    @Override
    public void onTechIdsRemoved(Set<Integer> delTechIdList) {
        //1.移除指定的techid
        //2.如果当前techid被移除时，则重置tech位标签为0
        super.onTechIdsRemoved(delTechIdList);
        // Each removed id is looked up and removed by position, since passing the int id to remove
        // would be read as a position. Ids that are not in the list are skipped.
        if (techIdList != null && delTechIdList != null && !delTechIdList.isEmpty()) {
            for (int techId : delTechIdList) {
                int index = techIdList.indexOf(techId);
                if (index != -1) {
                    techIdList.remove(index);
                }
            }
            techLabels = CurveLineDrawer.getLabels(techIdList, false);
            techLabelsExtra = CurveLineDrawer.getLabels(techIdList, true);
            int index = techIdList.indexOf(currentTechId);
            // When nothing is left, fenshi curves get 7003 back and curve types 35 and 37 get
            // 7103, saved without the single-tech flag; other types stay empty. Then techIndex 0,
            // dataReady true and event 5 are set and sent.
            if (techIdList.isEmpty() && (techLabelsExtra == null || techLabelsExtra.length == 0)) {
                // 所有指标都被删除时，补回默认指标
                if (CodeUtil.isFenshi(curveType)) {
                    currentTechId = 7003;
                    techIdList.add(7003);
                    CurveLineDrawer.saveTech(currentTechId, curveType, isSingleTech());
                }
                if (curveType == 35 || curveType == 37) {
                    currentTechId = 7103;
                    techIdList.add(7103);
                    CurveLineDrawer.saveTech(currentTechId, curveType, false);
                }
                techIndex = 0;
                dataReady = true;
                ConfigManager.getInstance().sendEvent(stockKey, 5, new ActionEvent(0));
            } else if (-1 == index) {
                //如果当前技术被移除或者删除,则重置到初始化技术
                restoreTechId();
                ConfigManager.getInstance().sendEvent(stockKey, 5, new ActionEvent(0));
            } else {
                // The current tech survived, but earlier removals shift its position: [a, b, c]
                // with c current, after removing a, gives index 1.
                techIndex = index;
            }
            if (CodeUtil.isPeriodTech(curveType)) {
                if (curveSurfaceView != null && !isSingleTech()) {
                    curveSurfaceView.setPeroidTechL2Values(techIdList);
                }
            }
            // In double-tech mode, removing 7102 asks the surface view to recompute its weights,
            // and it is re-measured when it reports that single mode is needed.
            if (curveSurfaceView != null
                    && curveSurfaceView.isDoubleTechMode()
                    && delTechIdList != null && delTechIdList.contains(7102)) {
                boolean needChangeToSingleMode = curveSurfaceView.changeVerticalWeight();
                if (needChangeToSingleMode) {
                    curveSurfaceView.forceMeasure();
                }
            }
        }
    }
}
