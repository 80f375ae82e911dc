/*
 * Adds per-stock editing and group-aware request, footer and guide handling to the landscape
 * self-stock table. A long press opens a popup whose delete, move-to-top, move-to-bottom and
 * regroup actions branch on the current group. The default self-stock group goes to
 * SelfStockSyncManager or MiddlewareProxy.deleteSelfcode. A dynamic (query) group is edited in its
 * local list and saved through StockManager. Any other group is rewritten through
 * StockGroupManager, whose success callback re-subscribes the table. Each response passes through
 * doAfterReceiveData, which records the struct and posts an update of the parent container's
 * add-stock and no-data layouts.
 */
package com.evtanix.android.component.hangqing.selfcode.fz;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.android.component.stockgroup.chicangstock.SelfCodeHeaderAccount;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.StockGroupManager;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.StockGroupToast;
import unnamed.ActionNavigator;
import unnamed.SelfStockSyncManager;
import unnamed.StockItem;
import unnamed.DynamicGroupCache;
import unnamed.GuideQueueManager;
import unnamed.PreferenceUtil;
import unnamed.StockGroup;
import unnamed.StockGroupEditCallback;
import unnamed.ClientCallbackHost;
import unnamed.SelfStockGroupPopup;
import unnamed.SortStateData;
import unnamed.AmLog;
import unnamed.GotoFrameAction;
import unnamed.TableModel;
import unnamed.StockManager;
import unnamed.FilterConstants;

/**
 * Listens for holdings account data changes (onCCGChange) and for login results, which it receives
 * only while registered by refreshChicangOrRequest. The static accessors below let its anonymous
 * listeners reach private members.
 */
public class HangQingSelfcodeTableLandscapeFz extends HangQingSelfcodeTableLandscape
        implements SelfCodeHeaderAccount.DataChangeListener, ClientCallbackHost.LoginListener {
    /**
     * Created lazily in registerPopGuide and reused, so each foreground adds the same instance to
     * GuideQueueManager again.
     */
    private GuideQueueManager.GuideListener selfcodeGuideListener;
    /**
     * Created lazily in registerPopGuide; its showGuide records the controller and opens the
     * sliding-menu bubble, and the bubble's dismiss listener hands this same instance back to that
     * controller.
     */
    private GuideQueueManager.GuideListener slidingMenuGuideListener;
    /**
     * Set true just before every subscribe request, then after each response set to the value
     * needCacheLoad held when the posted runnable ran.
     */
    public boolean misFirstReceive = true;
    /**
     * Bubble created by handleSlidingMenuGuide and anchored to the sliding menu; dismissed on tap,
     * by closeSlidingMenuPopupWindow or when the view goes to the background.
     */
    private PopupWindow slidingMenuGuideWindow;
    /**
     * Set only through setmHeaderAccount; while it is null, onCCGChange skips the button and
     * layout updates, onCCGAccountOrDataChange returns early and onForeground neither syncs nor
     * reads cached holdings.
     */
    private SelfCodeHeaderAccount headerAccount;
    /**
     * Looked up in getFooterView, so it is null until the footer is built, which is why
     * updateEditButtons null-checks it.
     */
    private TextView clearGroupView;

    /**
     * Holds the last response when it is a StuffTableStruct and null otherwise; a struct reporting
     * real data makes setAddStockLayoutVisible return before touching any layout.
     */
    private StuffTableStruct receivedStruct;

    public HangQingSelfcodeTableLandscapeFz(Context context, AttributeSet atts) {super(context, atts);}

    @Override
    public void createEditPopWindow() {
        editPopWindow = new PopupWindow(getContext());
        editPopWindow.setFocusable(true);
        editPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        editPopWindow.setOutsideTouchable(true);
        View rootView =
                LayoutInflater.from(getContext()).inflate(
                        R.layout.fz_view_selfcode_edit_pop_layout, null);
        int popHeight = getResources().getDimensionPixelSize(R.dimen.selfcode_edit_pop_height);
        editPopWindow.setHeight(popHeight);
        editPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        editPopWindow.setContentView(rootView);
    }

    /**
     * Compared with pageMode in registerPopGuide; the self-stock guide listener is created only
     * when the page is in this mode.
     */
    private static final int DEFAULT_STATE = 1;
    /**
     * Controller handed over by GuideQueueManager to whichever listener is showing a guide; the
     * guide popups' dismiss listeners report back to it.
     */
    private GuideQueueManager.GuideController currentGuide;


    /**
     * Static accessors below give anonymous listeners access to private state. All the ForTop,
     * ForBottom, ForGroup, ForAll and ForDelete variants return or dismiss the same editPopWindow.
     */
    public static boolean checkValidGroup(HangQingSelfcodeTableLandscapeFz table) {return table.hasValidGroup();}

    public static SelfCodeHeaderAccount getHeaderAccount(HangQingSelfcodeTableLandscapeFz table) {return table.headerAccount;}

    public static PopupWindow getEditPopWindowForTop(HangQingSelfcodeTableLandscapeFz table) {return table.editPopWindow;}

    public static void dismissEditPopWindowForTop(HangQingSelfcodeTableLandscapeFz table,
                                                                      PopupWindow window) {table.dismissPopWindow(window);}

    public static void moveStockToTopOf(HangQingSelfcodeTableLandscapeFz table,
                                                            int position,
                                                            StockItem stockInfo) {table.moveStockToTop(position, stockInfo);}

    public static PopupWindow getEditPopWindowForBottom(HangQingSelfcodeTableLandscapeFz table) {return table.editPopWindow;}

    public static void dismissEditPopWindowForBottom(HangQingSelfcodeTableLandscapeFz table,
                                                                         PopupWindow window) {table.dismissPopWindow(window);}

    public static void moveStockToBottomOf(HangQingSelfcodeTableLandscapeFz table,
                                             int position,
                                             StockItem stockInfo) {table.moveStockToBottom(position, stockInfo);}

    public static PopupWindow getEditPopWindowForGroup(HangQingSelfcodeTableLandscapeFz table) {return table.editPopWindow;}

    public static void dismissEditPopWindowForGroup(HangQingSelfcodeTableLandscapeFz table,
                                                                        PopupWindow window) {table.dismissPopWindow(window);}

    public static void showStockEditDialogOf(HangQingSelfcodeTableLandscapeFz table,
                                                                 StockItem stockInfo) {table.showStockEditDialog(stockInfo);}

    public static PopupWindow getEditPopWindowForAll(HangQingSelfcodeTableLandscapeFz table) {return table.editPopWindow;}

    public static boolean isLoggedIn(HangQingSelfcodeTableLandscapeFz table) {return table.loggedIn;}

    public static void dismissEditPopWindowForAll(HangQingSelfcodeTableLandscapeFz table,
                                                                      PopupWindow window) {table.dismissPopWindow(window);}

    /**
     * Returns the assigned value, as the other static setters here do.
     */
    public static boolean setLoggedIn(HangQingSelfcodeTableLandscapeFz table, boolean value) {return
        table.loggedIn = value;}

    public static PopupWindow getGuidePopWindow(HangQingSelfcodeTableLandscapeFz table) {return table.guidePopWindow;}

    public static void dismissGuidePopWindow(HangQingSelfcodeTableLandscapeFz table,
                                                                 PopupWindow window) {table.dismissPopWindow(window);}

    public static HangQingSelfcodeTableLandscape.DismissGuideTask getGuideDismissTask(HangQingSelfcodeTableLandscapeFz table) {return
        table.dismissGuideTask;}

    public static GuideQueueManager.GuideController getCurrentGuide(HangQingSelfcodeTableLandscapeFz table) {return table.currentGuide;}

    public static GuideQueueManager.GuideController setCurrentGuide(HangQingSelfcodeTableLandscapeFz table,
                                                                                    GuideQueueManager.GuideController guideController) {return
        table.currentGuide = guideController;}

    public static GuideQueueManager.GuideListener getSlidingMenuGuideListener(HangQingSelfcodeTableLandscapeFz table) {return
        table.slidingMenuGuideListener;}

    /**
     * Passing null clears the base table's cached struct; the clear-group button does this before
     * emptying the group.
     */
    public static StuffTableStruct setCachedStruct(HangQingSelfcodeTableLandscapeFz table,
                                                                         StuffTableStruct struct) {return
        table.cachedStruct = struct;}

    public static void applyAddStockLayoutVisible(HangQingSelfcodeTableLandscapeFz table,
                                               ResponseData data) {table.setAddStockLayoutVisible(data);}

    /**
     * Reads the base class's needCacheLoad flag, which doAfterReceiveData copies into
     * misFirstReceive and then clears.
     */
    public static boolean isPendingFirstReceive(HangQingSelfcodeTableLandscapeFz table) {return table.needCacheLoad;}

    public static boolean setPendingFirstReceive(HangQingSelfcodeTableLandscapeFz table, boolean value) {return
        table.needCacheLoad = value;}

    public static PopupWindow getEditPopWindowForDelete(HangQingSelfcodeTableLandscapeFz table) {return table.editPopWindow;}

    public static void dismissEditPopWindowForDelete(HangQingSelfcodeTableLandscapeFz table,
                                                                         PopupWindow window) {table.dismissPopWindow(window);}

    public static void deleteStockOf(HangQingSelfcodeTableLandscapeFz table,
                                                         StockItem stockInfo) {table.deleteStock(stockInfo);}

    /**
     * Edits that applyStockOperation applies to a dynamic group's local list; DELETE finds its
     * stock by code and market and ignores the position.
     */
    public enum Operation {
        DELETE,
        MAKE_TOP,
        MAKE_BOTTOM
    }

    /**
     * Redraws the current rows from the adapter without sending a new request; does nothing before
     * the adapter exists.
     */
    public void refreshData() {
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Refreshed from MiddlewareProxy on every onForeground.
     */
    private String userId = "";
    /**
     * Set true by a login success and consumed once in onForeground, which syncs holdings and
     * resets it.
     */
    private boolean loggedIn = false;
    private boolean pendingFlag = false;
    @NonNull
    private List<String> cachedCodes = new ArrayList<>();
    private boolean ignoreFlag = false;
    @NonNull
    private List<List<String>> cachedRows = new CopyOnWriteArrayList<>();


    /**
     * Moves one stock to the end of the current group. Offline shows a toast and returns, and a
     * null banKuaiModel does nothing. The default group sends a move string built with mode 2,
     * where moveStockToTop passes 1. A dynamic group is edited locally. Any other group is
     * reordered in a copy of its list and written back whole.
     */
    private void moveStockToBottom(int i, final StockItem stockInfo) {
        if (!HexinUtils.isNetWorking()) {
            new StockGroupToast(getContext(), 8).show();
            return;
        }
        if (banKuaiModel != null) {
            List<StockItem> stockList = banKuaiModel.getStockList();
            if (isDefaultGroup()) {
                String s = buildMoveStockString(stockInfo, i, 2);
                if (!TextUtils.isEmpty(s)) {
                    SelfStockSyncManager.getInstance().requestSelfStockSync(s);
                }
            } else {
                // A position past the last stored index is rejected before any group-specific
                // handling.
                if (i > stockList.size() - 1) {
                    return;
                }
                if (isDefaultGroup()) {
                    String s = buildMoveStockString(stockInfo, i, 2);
                    if (!TextUtils.isEmpty(s)) {
                        SelfStockSyncManager.getInstance().requestSelfStockSync(s);
                    }
                } else if (isDynamicGroup()) {
                    applyStockOperation(stockInfo, Operation.MAKE_BOTTOM, i);
                } else {
                    List<StockItem> newStockList = new ArrayList<>();
                    // Once the table is sorted, a row position no longer matches the stored order,
                    // so the stock is looked up again by code and market.
                    if (isSortStateChanged()) {
                        i = indexOfStock(stockList, stockInfo);
                    }
                    // indexOfStock returns -1 when the stock is not found, which is rejected here
                    // along with any index beyond the list.
                    if (i < 0 || i > stockList.size() - 1) {
                        return;
                    }
                    newStockList.addAll(stockList);
                    // For example, [A, B, C] with i = 0 becomes [B, C, A].
                    StockItem item = newStockList.remove(i);
                    newStockList.add(item);
                    // The whole reordered list replaces the group's stocks, and data is requested
                    // again only on success, so a failed edit leaves the table as it was.
                    StockGroupManager.getInstance().replaceStocks(
                            banKuaiModel.getType(),
                            newStockList,
                            new StockGroupEditCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        requestSelfStockData();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Moves one stock to the front of the current group, branching like moveStockToBottom. A null
     * banKuaiModel counts as the default group and takes the sync-string path with mode 1.
     */
    private void moveStockToTop(int i, final StockItem stockInfo) {
        if (!HexinUtils.isNetWorking()) {
            new StockGroupToast(getContext(), 8).show();
            return;
        }
        if (isDefaultGroup()) {
            String s = buildMoveStockString(stockInfo, i, 1);
            if (!TextUtils.isEmpty(s)) {
                SelfStockSyncManager.getInstance().requestSelfStockSync(s);
            }
        } else if (isDynamicGroup()) {
            applyStockOperation(stockInfo, Operation.MAKE_TOP, i);
        } else if (banKuaiModel != null) {
            List<StockItem> stockList = banKuaiModel.getStockList();
            if (isSortStateChanged()) {
                i = indexOfStock(stockList, stockInfo);
            }
            // Index 0 is already at the top and -1 means not found, so both stop here.
            if (i <= 0) {
                return;
            }
            List<StockItem> newStockList = new ArrayList<>();
            newStockList.addAll(stockList);
            StockItem item = newStockList.remove(i);
            // For example, [A, B, C] with i = 2 becomes [C, A, B].
            newStockList.add(0, item);
            StockGroupManager.getInstance().replaceStocks(
                    banKuaiModel.getType(),
                    newStockList,
                    new StockGroupEditCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                requestSelfStockData();
                            }
                        }
                    });
        }
    }


    /**
     * Stores the current middleware user id.
     */
    private void refreshUserId() {
        boolean changed = !TextUtils.equals(MiddlewareProxy.getUserId(), userId);
        userId = MiddlewareProxy.getUserId();
    }

    /**
     * In edit mode, landscape hides both footer controls. Portrait shows the login button
     * relabelled as the sync action and shows the clear view only when bBool is true. Outside edit
     * mode, both controls are hidden and the button text goes back to the add label. Only the
     * holdings group reaches edit mode, through setBanKuaiModel and updateButtonsForCount.
     */
    private void updateEditButtons(boolean isEditing, boolean bBool) {
        if (isEditing) {
            if (HexinUtils.isLandscape()) {
                if (loginButton != null) {
                    loginButton.setVisibility(GONE);
                }
                if (clearGroupView != null) {
                    clearGroupView.setVisibility(GONE);
                }
            } else {
                if (loginButton != null) {
                    loginButton.setVisibility(VISIBLE);
                    loginButton.setText(R.string.chicanggu_btn_syc);
                }
                if (clearGroupView != null) { //持仓股列表有值才显示
                    clearGroupView.setVisibility(bBool ? VISIBLE : GONE);
                }
            }
        } else {
            if (loginButton != null) {
                loginButton.setVisibility(GONE);
                loginButton.setText(R.string.stockgroup_btn_add);
            }
            if (clearGroupView != null) {
                clearGroupView.setVisibility(GONE);
            }
        }
    }

    private void showWindowAtSlidingMenu(PopupWindow window) { //侧边栏弹出窗口
        // A popup needs a live activity window, so nothing is shown when the activity is absent or
        // finishing.
        final Hexin hexinManager = MiddlewareProxy.getHexin();
        if (hexinManager == null || hexinManager.isFinishing()) {
            return;
        }
        RelativeLayout hexinLayout = hexinManager.getRootLayout();
        if (hexinLayout != null) {
            View slideMenu = hexinLayout.findViewById(R.id.slidingmenu_menu);
            if (slideMenu != null) {
                // Anchors the window under the sliding menu, shifted right by a third of the
                // menu's width; for a 300 px menu, x = 100.
                int x = slideMenu.getWidth() / 3;
                int y = 0;
                window.showAsDropDown(slideMenu, x, y);
            }
        }
    }


    /**
     * A count of zero keeps edit mode but hides the clear view; any other count shows it in
     * portrait.
     */
    private void updateButtonsForCount(boolean isFreshData, int count) {
        if (count == 0) {
            updateEditButtons(true, false);
        } else {
            updateEditButtons(true, true);
        }
    }

    /**
     * Callers skip their container updates when the parent is some other view and this returns
     * null.
     */
    private HangQingSelfCodeTableContainerFz getContainer() {
        ViewParent parent = getParent();
        if (parent instanceof HangQingSelfCodeTableContainerFz) {
            return (HangQingSelfCodeTableContainerFz) parent;
        }
        return null;
    }

    /**
     * Appends the group's explicit stock list to the request. Null items are skipped and every
     * code and market is followed by "|". For codes X, Y with markets m1, m2, this yields
     * "stocklist=X|Y|" and "marketlist=m1|m2|", each on its own CRLF-separated line, followed by
     * "update=1". Callers must ensure banKuaiModel is non-null.
     */
    private void appendStockListParams(StringBuffer sbuffer) {
        sbuffer.append("\r\n");
        List<StockItem> stockList = banKuaiModel.getStockList();
        StringBuffer codeBuffer = new StringBuffer();
        StringBuffer marketBuffer = new StringBuffer();
        for (StockItem item : stockList) {
            if (item != null) {
                String code = item.code;
                String marketId = item.marketId;
                codeBuffer.append(code);
                codeBuffer.append("|");
                marketBuffer.append(marketId);
                marketBuffer.append("|");
            }
        }
        sbuffer.append("selfstockcustom=1");
        sbuffer.append("\r\n");
        sbuffer.append("stocklist=");
        sbuffer.append(codeBuffer);
        sbuffer.append("\r\n");
        sbuffer.append("marketlist=");
        sbuffer.append(marketBuffer);
        sbuffer.append("\r\n");
        sbuffer.append("update=1");
    }

    /**
     * 动态分组在本地修改股票列表后保存并刷新容器
     */
    private void applyStockOperation(StockItem stockInfo, Operation operation, int position) {
        // Only a dynamic group is edited locally; any other group logs and returns.
        if (!isDynamicGroup()) {
            AmLog.logWarn("HangQingSelfcodeTableLandscape", "current model is not dynamic");
            return;
        }
        // The edit is made on the list returned by getExtraItems; banKuaiModel then replaces the
        // cached group below.
        ArrayList<StockItem> stockList = banKuaiModel.getExtraItems();
        if (isSortStateChanged()) {
            position = indexOfStock(stockList, stockInfo);
        }
        // DELETE is called with -1 and needs no position, while top and bottom moves stop when the
        // sorted lookup finds nothing.
        if (operation != Operation.DELETE && position < 0) {
            AmLog.logWarn("HangQingSelfcodeTableLandscape", "incorrect stock position");
            return;
        }
        switch (operation) {
            case DELETE: {
                Iterator<StockItem> iterator = stockList.iterator();
                while (iterator.hasNext()) {
                    StockItem item = iterator.next();
                    if (isSameStock(item, stockInfo)) {
                        // Only the first match is removed; breaking right after the removal keeps
                        // the iterator from advancing over the changed ArrayList.
                        stockList.remove(item);
                        break;
                    }
                }
                break;
            }
            case MAKE_TOP:
                // For example, position 2 in [A, B, C] gives [C, A, B].
                stockList.add(0, stockList.remove(position));
                break;
            case MAKE_BOTTOM:
                // For example, position 0 in [A, B, C] gives [B, C, A].
                stockList.add(stockList.remove(position));
                break;
            default:
                break;
        }
        // A temporary user's dynamic groups live in FilterConstants.FILTER_LIST, found through the
        // global lookup. Other users' groups live in DynamicGroupCache. Either way, the entry
        // holding the old group with this sn is replaced by banKuaiModel.
        if (!MiddlewareProxy.isUserInfoTemp()) {
            StockGroup oldGroup = DynamicGroupCache.getInstance().getGroupBySn(banKuaiModel.getType());
            List<StockGroup> groups = DynamicGroupCache.getInstance().getGroups();
            groups.set(groups.indexOf(oldGroup), banKuaiModel);
        } else {
            StockGroup oldGroup = DynamicGroupCache.getInstance().getGlobalGroupBySn(banKuaiModel.getType());
            List<StockGroup> groups = FilterConstants.FILTER_LIST;
            groups.set(groups.indexOf(oldGroup), banKuaiModel);
        }
        // Persists the groups, then asks the container to show the updated group, passing false.
        StockManager.getInstance().saveGroups();
        ViewParent parent = getParent();
        if (parent instanceof HangQingSelfCodeTableContainerFz) {
            ((HangQingSelfCodeTableContainerFz) parent).updateStockGroup(banKuaiModel, false);
        }
    }

    private boolean isSameStock(StockItem first, StockItem second) {
        // Both code and market must be non-null on the first stock and equal to the second's, so a
        // stock with a null code never matches here, unlike indexOfStock.
        String code = first.code;
        if (code != null && code.equals(second.code)) {
            String marketId = first.marketId;
            if (marketId != null && marketId.equals(second.marketId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 编辑弹窗显示在条目上方，空间不足时贴近屏幕顶部
     */
    private int computePopupOffsetY(View itemView) {
        // showAsDropDown places the popup below the anchor, so lifting it by 4/5 of the item plus
        // the popup's height puts its bottom one fifth of the way into the row. For an item of 100
        // px and a popup of 150 px, the offset is -230.
        int offsetY = -(itemView.getHeight() * 4 / 5 + editPopWindow.getHeight());
        int[] location = {0, 0};
        itemView.getLocationOnScreen(location);
        // When the row's top plus a fifth of its height is less than the popup's height, the
        // offset instead aims the popup's top at the top of the screen. For a row at y = 100, 100
        // + 20 < 150, so the offset is -(100 + 100) = -200.
        if (location[1] + itemView.getHeight() / 5 < editPopWindow.getHeight()) {
            return -(location[1] + itemView.getHeight());
        }
        return offsetY;
    }

    /**
     * True only for the type-33 group, which the header account fills with holdings; that group
     * hides the add-stock layout and gets the footer edit buttons.
     */
    private boolean hasValidGroup() {
        return banKuaiModel != null && banKuaiModel.isType33();
    }

    private void setAddStockLayoutVisible(ResponseData data) {
        // Logs the cached struct's row count when one exists.
        if (cachedStruct == null) {
            AmLog.logDebug("HangQingSelfcodeTableLandscape", "setAddStockLayoutVisible tableStruct == null | misFirstReceive= " );
        } else {
            AmLog.logDebug("HangQingSelfcodeTableLandscape", "setAddStockLayoutVisible tableStruct.row= " + cachedStruct.getRow());
        }
        if (hasValidGroup()) { //持仓股去掉添加股票layout
            return;
        }
        if (receivedStruct != null && receivedStruct.isRealData()) {
            // Once the latest struct is real data, pushed updates do not toggle the layouts.
            AmLog.logDebug("HangQingSelfcodeTableLandscape", " struct is realData  return  ");//订阅push推刷新阻断
            return;
        }
        // The response counts as empty unless it is a StuffTableStruct with at least one row.
        boolean isEmpty;
        if (data instanceof StuffTableStruct && ((StuffTableStruct) data).getRow() > 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        // True only for a dynamic group without extra items; see isNoDataState.
        boolean isShowNo = isNoDataState(false);
        ViewParent parent = getParent();
        if (parent instanceof HangQingSelfCodeTableContainerFz) {
            HangQingSelfCodeTableContainerFz container = (HangQingSelfCodeTableContainerFz) parent;
            // The footer is hidden when the response is empty or the no-data state applies. The
            // add-stock layout shows only for an empty response without the no-data state, and the
            // no-data layout follows isShowNo. An empty default group therefore shows add-stock,
            // while an empty dynamic group shows no-data instead.
            footerListView.setVisibility((isEmpty || isShowNo) ? INVISIBLE : VISIBLE);
            AmLog.logDebug("HangQingSelfcodeTableLandscape", "setAddStockLayoutVisible  addStockLayout visible "+ isEmpty);
            if (!isEmpty && getSimpleListAdapter() != null) {
                footerListView.requestLayout();
                getSimpleListAdapter().notifyDataSetChanged();
            }
            if (isShowNo) {
                container.setAddStockLayoutVisible(false);
            } else {
                container.setAddStockLayoutVisible(isEmpty);
            }
            container.setNoDataLayoutDynamicVisible(isShowNo);
        }
    }

    private boolean isDynamicGroup() {
        // A group with a query is dynamic; its stocks are kept in the local extra-item list rather
        // than edited through StockGroupManager.
        return banKuaiModel != null && banKuaiModel.hasQuery();
    }

    private boolean isDefaultGroup() {
        // A missing model counts as the default self-stock group, so edit code checks this before
        // dereferencing banKuaiModel.
        return banKuaiModel == null || banKuaiModel.isSelfStockType();
    }

    private boolean isStaticPortrait() {
        // Selects the base class's self-stock saving in saveStockListStruct.
        return isDefaultGroup() && !HexinUtils.isLandscape();
    }


    /**
     * 判断是否显示添加股票布局显示状态
     * return true 显示 noDataLayout
     */
    private boolean isNoDataState(boolean isShowNo) {
        // Both branches apply the same test, for temporary and for logged-in users. For a dynamic
        // group the result is true exactly when the extra-item list is null or empty, and for any
        // other group the argument is returned unchanged.
        if (MiddlewareProxy.isUserInfoTemp() && isDynamicGroup()) {
            if (banKuaiModel.getExtraItems() == null || banKuaiModel.getExtraItems().size() == 0) {
                isShowNo = true;
            } else {
                isShowNo = false;
            }
        }
        if (!MiddlewareProxy.isUserInfoTemp() && isDynamicGroup()) {
            if (banKuaiModel.getExtraItems() == null || banKuaiModel.getExtraItems().size() <= 0) {
                isShowNo = true;
            } else {
                isShowNo = false;
            }
        }
        return isShowNo;
    }

    private int indexOfStock(List<StockItem> list, StockItem stockInfo) {
        // Returns the first index whose code and market both match by TextUtils.equals, so two
        // null codes count as equal. Null entries are skipped, and a null list or stock, or no
        // match, gives -1.
        if (list == null || stockInfo == null) {
            return -1;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            StockItem itemInfo = list.get(i);
            if (itemInfo != null) {
                if (TextUtils.equals(itemInfo.code, stockInfo.code)
                        && TextUtils.equals(itemInfo.marketId, stockInfo.marketId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes one stock from the current group. Offline shows a toast and returns. The default
     * group deletes through the middleware call, a dynamic group edits its local list, and any
     * other group is changed through StockGroupManager with a reload on success.
     */
    private void deleteStock(final StockItem stockInfo) {
        if (!HexinUtils.isNetWorking()) {
            new StockGroupToast(getContext(), 8).show();
            return;
        }
        if (isDefaultGroup()) {
            MiddlewareProxy.deleteSelfcode(2201, -1, stockInfo, false);
        } else if (isDynamicGroup()) {
            applyStockOperation(stockInfo, Operation.DELETE, -1);
        } else {
            if (banKuaiModel != null) {
                StockGroupManager.getInstance().removeStock(stockInfo, banKuaiModel.getType(), new StockGroupEditCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            requestSelfStockData();
                        }
                    }
                });
            }
        }
    }

    private void showStockEditDialog(final StockItem stockInfo) {
        if (!HexinUtils.isNetWorking()) {
            new StockGroupToast(getContext(), 8).show();
            return;
        }
        // The edit popup is closed first so it does not stay open under the group dialog.
        dismissPopWindow(editPopWindow);
        // The dialog's dismiss callback reloads the table data whether or not the stock's groups
        // changed.
        new SelfStockGroupPopup(getContext(), stockInfo, new SelfStockGroupPopup.DismissCallback() {
            @Override
            public void onDismiss() {
                requestSelfStockData();
            }
        }, null).postShow();
    }

    @Override
    public boolean onItemLongClick(View itemView, final int position) {
        // Long press is refused without a group model, without a table model, for a negative
        // position or for an item that is not a draggable row.
        if (banKuaiModel == null) {
            return false;
        }
        final TableModel tableModel = getModel();
        if (tableModel == null) {
            return false;
        }
        if (position < 0) {
            return false;
        }
        if (itemView instanceof DragableListViewItem) {
            Configuration config = getResources().getConfiguration();
            // Landscape orientation refuses long-press editing for dynamic groups; every other
            // accepted row goes to the base class.
            if (isDynamicGroup() && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏动态板块不支持长按编辑
                return false;
            }
            return super.onItemLongClick(itemView, position);
        }
        return false;
    }

    @Override
    public void showEditPopWindow(View itemView, StockItem stockInfo, final int position) {
        // Creates the popup on first use; a stock without a code shows nothing.
        if (editPopWindow == null) {
            createEditPopWindow();
        }
        if (stockInfo == null || !stockInfo.hasCode()) {
            AmLog.logWarn("HangQingSelfcodeTableLandscape", "stockInfo is null or stockcode is invaliable when showSelfcodeEditPopWindow()");
            return;
        }
        TextView deleteStock, xyz, zyz;
        View gp;
        View rootView = editPopWindow.getContentView();
        if (rootView == null) {
            AmLog.logWarn("HangQingSelfcodeTableLandscape", "rootView is null when showSelfcodeEditPopWindow()");
            return;
        }
        deleteStock = (TextView) rootView.findViewById(R.id.selfcode_edit_delete);
        xyz = (TextView) rootView.findViewById(R.id.selfcode_edit_totop);
        zyz = (TextView) rootView.findViewById(R.id.selfcode_edit_tobottom);
        gp = rootView.findViewById(R.id.selfcode_edit_its_group);
        View allLeft = rootView.findViewById(R.id.selfcode_eidt_all_left);
        boolean bvisibal = false;
        List<StockGroup> list = StockManager.getInstance().getGroups();
        // The regroup entry and its divider appear only when there is more than one group, the
        // user info is not temporary and the screen is portrait.
        if (list != null && list.size() > 1 && !MiddlewareProxy.isUserInfoTemp() && !HexinUtils.isLandscape()) {
            bvisibal = true;
        }
        allLeft.setVisibility(bvisibal ? View.VISIBLE : View.GONE);
        gp.setVisibility(bvisibal ? View.VISIBLE : View.GONE);
        // Each action closes the popup before running. The row position and stock are captured at
        // long-press time and passed to the move and delete methods.
        deleteStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEditPopWindowForDelete(HangQingSelfcodeTableLandscapeFz.this, editPopWindow);
                deleteStockOf(HangQingSelfcodeTableLandscapeFz.this, stockInfo);
            }
        });
        xyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEditPopWindowForTop(HangQingSelfcodeTableLandscapeFz.this, editPopWindow);
                moveStockToTopOf(HangQingSelfcodeTableLandscapeFz.this, position, stockInfo);
            }
        });
        zyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEditPopWindowForBottom(HangQingSelfcodeTableLandscapeFz.this, editPopWindow);
                moveStockToBottomOf(HangQingSelfcodeTableLandscapeFz.this, position, stockInfo);
            }
        });
        // The group entry closes the add-stock guide before opening the group dialog.
        gp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭指引框
                closeGuidePopupWindow();
                dismissEditPopWindowForGroup(HangQingSelfcodeTableLandscapeFz.this, editPopWindow);
                showStockEditDialogOf(HangQingSelfcodeTableLandscapeFz.this, stockInfo);
            }
        });
        gp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭指引框
                closeGuidePopupWindow();
                dismissEditPopWindowForAll(HangQingSelfcodeTableLandscapeFz.this, editPopWindow);
                showStockEditDialogOf(HangQingSelfcodeTableLandscapeFz.this, stockInfo);
            }
        });
        // The content is measured so the popup can be sized to it and centred on the touch point.
        rootView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.EXACTLY);
        int contentWidth = rootView.getMeasuredWidth();
        editPopWindow.setWidth(contentWidth);
        int centerScreen = HexinUtils.getWindowWidth() / 2;
        int halfContentWidth = contentWidth / 2;
        int maxXOffset = HexinUtils.getWindowWidth() - contentWidth;
        int xoffset;
        // The popup is centred on the touch x, or on the screen centre when touchX is -1, then
        // clamped to 0..windowWidth - contentWidth. With a window of 1080 and content of 400, a
        // touch at 1000 gives 800, capped to 680; a touch at 100 gives -100, raised to 0.
        if (touchX != -1) {
            xoffset = Math.min((int) touchX - halfContentWidth, maxXOffset);
        } else {
            xoffset = Math.min(centerScreen - halfContentWidth, maxXOffset);
        }
        xoffset = Math.max(xoffset, 0);
        int yOffset = computePopupOffsetY(itemView);
        editPopWindow.showAsDropDown(itemView, xoffset, yOffset);
    }


    /**
     * 刷新
     */
    @Override
    public void requestSelfStockData() {
        // Only the page currently on screen subscribes; misFirstReceive is set before the response
        // arrives. Every successful group edit comes back through here.
        if (MiddlewareProxy.getCurrentPageId() == pageId) {
            String requestStr = getRequestText(false);
            misFirstReceive = true;
            MiddlewareProxy.subscribeRequest(pageId, 1264, getInstanceId(),
                    requestStr, true, false, columnIds, null, 1);
        }
    }

    public void closeGuidePopupWindow() {
        if (guidePopWindow != null && guidePopWindow.isShowing()) {
            guidePopWindow.dismiss();
        }
    }

    public void closeSlidingMenuPopupWindow() {
        if (slidingMenuGuideWindow != null && slidingMenuGuideWindow.isShowing()) {
            slidingMenuGuideWindow.dismiss();
        }

    }

    @Override
    public void doAfterReceiveData(final ResponseData data) {
        super.doAfterReceiveData(data);  //刷新主表
        // Only a StuffTableStruct response is kept here. Any other type clears the stored
        // struct.
        receivedStruct = data instanceof StuffTableStruct ? (StuffTableStruct) data : null;
        post(new Runnable() {
            @Override
            public void run() {
                applyAddStockLayoutVisible(HangQingSelfcodeTableLandscapeFz.this,data);
                // misFirstReceive takes the value needCacheLoad held, and the flag is cleared, so
                // a later response without a new request reads false.
                if (isPendingFirstReceive(HangQingSelfcodeTableLandscapeFz.this)) {
                    misFirstReceive = true;
                } else {
                    misFirstReceive = false;
                }
                setPendingFirstReceive(HangQingSelfcodeTableLandscapeFz.this,false);
            }
        });
    }

    /**
     * Returns the model stored by setBanKuaiModel, or null when none was set.
     */
    public StockGroup getBanKuaiModel() {
        return banKuaiModel;
    }

    /**
     * Stored by setBanKuaiModel as dk.clone(); null means the default self-stock group to the
     * is*Group helpers.
     */
    private StockGroup banKuaiModel;

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // The header edit button flag is set before the base class builds the collect.
        setNeedHeaderreEditButton(true);
        return super.getBaseDataCollect();
    }


    @Override
    public String getExtrRequestStr(boolean revercecolor) {
        // Extends the base request text with the group's update parameters.
        StringBuffer stringBuffer = new StringBuffer(super.getExtrRequestStr(revercecolor));
        appendUpdateParams(stringBuffer);
        return stringBuffer.toString();
    }


    /**
     * A null model appends nothing. The self-stock type appends only "update=1". Any other group
     * appends its explicit stock list, which itself ends with "update=1", for example
     * "\r\nselfstockcustom=1\r\nstocklist=X|\r\nmarketlist=m1|\r\nupdate=1".
     */
    private void appendUpdateParams(StringBuffer sbuffer) {
        if (banKuaiModel != null) {
            if (banKuaiModel.isSelfStockType()) {
                sbuffer.append("\r\n");
                sbuffer.append("update=1");
            } else {
                appendStockListParams(sbuffer);
                if (banKuaiModel.isSelfStockType()) {
                    sbuffer.append("\r\n");
                    sbuffer.append("update=1");
                }
            }
        }
    }

    @Override
    public View getFooterView() {
        // Inflates a new footer on each call and rebinds loginButton and clearGroupView to it. The
        // login button runs performAddClick.
        loginFooterView = LinearLayout.inflate(getContext(), R.layout.fz_selfcode_login_view, null);
        loginButton = loginFooterView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAddClick();
            }
        });
        clearGroupView = loginFooterView.findViewById(R.id.tv_clearFenzu);
        // Falls back to the table's own list view when no footer list is set.
        if (footerListView == null) {
            footerListView = getListView();
        }
        footerListView.setArrowHidden(true);
        footerListView.setFooterDividersEnabled(false);
        // In landscape the footer is hidden and the clear view gets no click handler.
        if (HexinUtils.isLandscape()) { //横屏不显示添加股票layout
            loginFooterView.setVisibility(GONE);
        } else {
            clearGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing empties the cached struct, the type-33 group and the header
                    // account's cache. It then runs the normal change path with an empty list,
                    // which leaves edit mode with the clear view hidden.
                    setCachedStruct(HangQingSelfcodeTableLandscapeFz.this, null);
                    StockGroup group = StockManager.getInstance().getGroupByType(33);
                    if (group != null) {
                        group.clearStocks();
                    }
                    if (getHeaderAccount(HangQingSelfcodeTableLandscapeFz.this) != null) {
                        getHeaderAccount(HangQingSelfcodeTableLandscapeFz.this).saveDataToCache(null);
                    }
                    onCCGChange(new ArrayList<>(), true);
                }
            });
            loginFooterView.setVisibility(VISIBLE);
        }
        return loginFooterView;
    }


    /**
     * Returns the sort request text stored for the current control id, or "" when there is no
     * model, no entry or no text.
     */
    public String getSortInfo() {
        String sortInfo = "";
        if (model != null && ctrlIdSortItemData.containsKey(model.ctrlId)) {
            SortStateData sData = ctrlIdSortItemData.get(model.ctrlId);
            if (sData != null) {
                sortInfo = sData.getRequestText();
            }
        }
        return sortInfo == null ? "" : sortInfo;
    }

    @Override
    public void handleLoginFailEvent() {
        // The listener stays registered after a failure, so a later success can still be received.
        loggedIn = false;
    }

    @Override
    public void handleLoginSuccssEvent(String data, String flag) {
        // Unregisters and flags the success so that the next onForeground syncs holdings once.
        ClientCallbackHost.getInstance().removeListener(this);
        loggedIn = true;
    }

    public void handleSlidingMenuGuide() {
        // These preference names are shared with registerPopGuide, which only registers the
        // listener while this count is below 1.
        final String spName = "_sp_selfstock_xw_tip";
        final String spKey = "sp_key_show_selfcode_slidingmenu_guide";
        final int currentSlidingMenuGuideTimes = PreferenceUtil.getInt(spName, spKey, 0);
        // The bubble is skipped in option mode and once the stored count has reached 1.
        if (!StockManager.getInstance().isOptionMode() && currentSlidingMenuGuideTimes < 1) {  //期权不弹出此指引框
            final int nextSlidingMenuGuideTimes = currentSlidingMenuGuideTimes + 1;
            // Showing writes back the unchanged count; only the dismiss listener stores the
            // incremented value, so the count reaches 1 only after the bubble has been dismissed.
            PreferenceUtil.putInt(spName, spKey, currentSlidingMenuGuideTimes);
            BubbleLayout bubbleLayout =
                    (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.stockgroup_guide_popview_arrow_up, null);
            slidingMenuGuideWindow = new PopupWindow(getContext());
            slidingMenuGuideWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            slidingMenuGuideWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.rzrq_buy_or_sell_guide_width));
            slidingMenuGuideWindow.setBackgroundDrawable(new BitmapDrawable());
            slidingMenuGuideWindow.setContentView(bubbleLayout);
            showWindowAtSlidingMenu(slidingMenuGuideWindow);
            slidingMenuGuideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Tells the current guide controller that this guide is gone before storing
                    // the new count.
                    if (getCurrentGuide(HangQingSelfcodeTableLandscapeFz.this) != null) {
                        getCurrentGuide(HangQingSelfcodeTableLandscapeFz.this).onGuideDismiss(getSlidingMenuGuideListener(HangQingSelfcodeTableLandscapeFz.this));
                    }
                    PreferenceUtil.putInt(spName, spKey, nextSlidingMenuGuideTimes);
                }
            });
            slidingMenuGuideWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSlidingMenuPopupWindow();
                }
            });
        }
    }

    @Override
    public void initView() {
        // Landscape skips theming; portrait needs the footer views, so getFooterView must have run
        // before this.
        if (HexinUtils.isLandscape()) {
            return;
        }
        applyLoginViewTheme();
    }

    public boolean isZiXuanModel() {
        // Same test as isDefaultGroup: a null model or the self-stock type.
        return banKuaiModel == null || banKuaiModel.isSelfStockType();
    }


    @Override
    public void onBackground() {
        // The sliding-menu bubble does not stay up while the page is in the background.
        super.onBackground();
        dismissPopWindow(slidingMenuGuideWindow);
    }

    public void onCCGAccountOrDataChange(int count) {
        // Runs only for the holdings group with a header account attached.
        if (!hasValidGroup() || headerAccount == null) {
            return;
        }
        HangQingSelfCodeTableContainerFz container = getContainer();
        if (container != null) {
            // A count of zero passes false to changeAddStockLayout and any other count passes
            // true; the adapter is redrawn in both cases.
            if (count == 0) {
                if (getSimpleListAdapter() != null) {
                    getSimpleListAdapter().notifyDataSetChanged();
                }
                container.changeAddStockLayout(banKuaiModel, false);
            } else {
                container.changeAddStockLayout(banKuaiModel, true);
                if (getSimpleListAdapter() != null) {
                    getSimpleListAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCCGChange(@NonNull List<StockItem> stockItemList, boolean isFreshable) {
        if (null != banKuaiModel) {
            banKuaiModel.replaceStocks(stockItemList);
            StockManager.getInstance().updateGroup(banKuaiModel);
            //持仓请求指数数据
            if (HexinUtils.isNetWorking() && (stockItemList.size() > 0)) {
                stockGroupRequest();
            }
            int size = stockItemList.size();
            if (headerAccount != null) {
                updateButtonsForCount(isFreshable, size);
                onCCGAccountOrDataChange(size);
            }
        }
    }


    @Override
    public void onForeground() {
        super.onForeground();
        // Refreshes the user id, re-registers the guides, then drops the login listener; a success
        // that arrived earlier has already set loggedIn.
        refreshUserId();
        registerPopGuide();
        ClientCallbackHost.getInstance().removeListener(this);
        post(new Runnable() {
            @Override
            public void run() {
                // After the current layout pass, the holdings group syncs from the last account if
                // a login succeeded since the previous foreground and resets that flag; otherwise
                // it reloads holdings from the cache.
                if (checkValidGroup(HangQingSelfcodeTableLandscapeFz.this) && getHeaderAccount(HangQingSelfcodeTableLandscapeFz.this) != null) { //fz版持仓股有效
                    if (isLoggedIn(HangQingSelfcodeTableLandscapeFz.this)) {
                        getHeaderAccount(HangQingSelfcodeTableLandscapeFz.this).syncChiCang(getHeaderAccount(HangQingSelfcodeTableLandscapeFz.this).getLastAccount());
                        setLoggedIn(HangQingSelfcodeTableLandscapeFz.this,false);
                    } else {
                        getHeaderAccount(HangQingSelfcodeTableLandscapeFz.this).readCCGFromCache();
                    }
                }
            }
        });
    }

    /**
     * Records the add event. The default group opens one frame; the holdings group syncs or asks
     * for a trade login; any other group opens a different frame.
     */
    public void performAddClick() {
        ActionNavigator.recordEvent(getContext(), R.array.event_selfStock_list_add_stock);
        if (!isDefaultGroup()) {
            if (hasValidGroup()) { //持仓板块则直接请求持仓
                refreshChicangOrRequest();
            } else {
                MiddlewareProxy.executorAction(new GotoFrameAction(1, 2289));
            }
        } else {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2299));
        }
    }

    private void refreshChicangOrRequest() {
        // With a trade login already active, holdings are synced directly.
        if (MiddlewareProxy.getmRuntimeDataManager().isTradeLoggedIn()) {
            syncChicang();
        } else {
            // Removing before adding keeps the listener registered once. The login frame is opened
            // on the UI thread with a message carrying the current page id.
            ClientCallbackHost.getInstance().removeListener(this);
            ClientCallbackHost.getInstance().addListener(this);
            GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
            gotoFrameAction.setParam(new SubStateMessage(5, MiddlewareProxy.getCurrentPageId()));
            gotoFrameAction.setRunningInUiThread(true);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    public void registerPopGuide() {
        //注册弹出指引
        GuideQueueManager.getInstance().clearListeners();
        final String spName = "_sp_selfstock_xw_tip";
        final String spKey = "sp_key_show_selfcode_guide";
        final int currentSelfcodeGuideTimes = PreferenceUtil.getInt(spName, spKey, 0);
        // The self-stock guide is registered only while its stored count is below 1; the listener
        // is created only when pageMode equals DEFAULT_STATE.
        if (currentSelfcodeGuideTimes < 1) {
            if (selfcodeGuideListener == null && pageMode == DEFAULT_STATE) {
                selfcodeGuideListener = new GuideQueueManager.GuideListener() {
                    @Override
                    public void showGuide(GuideQueueManager.GuideController guideController) {
                        setCurrentGuide(HangQingSelfcodeTableLandscapeFz.this, guideController);
                        showGuidePopWindow();
                    }
                };
            }
            GuideQueueManager.getInstance().addListener(selfcodeGuideListener);
        }
        // 注册侧边栏指引
        if (PreferenceUtil.getInt(spName, "sp_key_show_selfcode_slidingmenu_guide", 0) < 1) {
            if (slidingMenuGuideListener == null) {
                slidingMenuGuideListener = new GuideQueueManager.GuideListener() {
                    @Override
                    public void showGuide(GuideQueueManager.GuideController guideController) {
                        setCurrentGuide(HangQingSelfcodeTableLandscapeFz.this, guideController);
                        handleSlidingMenuGuide();
                    }
                };
            }
            GuideQueueManager.getInstance().addListener(slidingMenuGuideListener);
        }
    }

    @Override
    public void saveStockListStruct(int mode, TableModel model) {
        // Only the default group in portrait saves the self-stock list; other groups save the
        // rows of their own table.
        if (isStaticPortrait()) {
            super.saveStockListStruct(mode, model);
        } else {
            if (model == null) {
                return;
            }
            saveStockList(mode, model);
        }
    }


    public void setBanKuaiModel(StockGroup dk) {
        // A null group is ignored and the previous model kept; otherwise dk.clone() is stored
        // rather than dk.
        if (dk != null) {
            banKuaiModel = dk.clone();
            // The holdings group enters edit mode and shows the clear view when the given group
            // has stocks; every other group leaves edit mode.
            boolean hasBoardData = hasValidGroup();  //持仓股去掉添加股票layout
            if (hasBoardData) {
                updateEditButtons(true, dk.getStockList() != null && dk.getStockList().size() > 0);
            } else {
                updateEditButtons(false, false);
            }
        }
    }

    public void setmHeaderAccount(SelfCodeHeaderAccount selfCodeHeaderAccount) {
        // The account must not be null, since this view registers itself on it as the data change
        // listener.
        headerAccount = selfCodeHeaderAccount;
        selfCodeHeaderAccount.setmDataChangeListener(this);
    }

    public void stockGroupRequest() {
        //请求板块信息
        if (MiddlewareProxy.getCurrentPageId() == pageId) {
            if (banKuaiModel.isSelfStockType()) {//自选股
                request();
            } else {
                // Non-self-stock groups start the request 17 rows before mFirstPos, move back to
                // total - 17 when that passes total, and floor at 0. With mFirstPos = 30 and total
                // = 50, start = 13; with mFirstPos = 5, -12 becomes 0.
                int start = 0;
                int total = banKuaiModel.getStockList().size();
                start = mFirstPos - 17;
                if (start > total) {
                    start = total - 17;
                }
                if (start <= 0) {
                    start = 0;
                }
                AmLog.logDebug("HangQingSelfcodeTableLandscape", " stockGroupRequest name: " + banKuaiModel.getShortName() + "  total: " + total + "  mFirstPos " + mFirstPos + "  start: " + start);
                String requestStr = getStockGroupRequestText(false, start);
                misFirstReceive = true;
                MiddlewareProxy.subscribeRequest(pageId, 1264, getInstanceId(),
                        requestStr, true, false, columnIds, null, 1);
            }
        }
    }

    public void syncChicang() {
        // Does nothing until a header account has been set.
        if (headerAccount != null) {
            headerAccount.syncChiCang(headerAccount.getLastAccount());
        }
    }

    @Override
    public void showGuidePopWindow() {
        //期权屏蔽添加股票指引框
        if (StockManager.getInstance().isOptionMode()) {
            return;
        }
        if (!attached || inBackground || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        String spName = "_sp_selfstock_xw_tip";
        String spKey = "sp_key_show_selfcode_guide";
        final int currentSelfcodeGuideTimes = PreferenceUtil.getInt(spName, spKey, 0);
        // The guide is shown only while its stored count is below 1, and never over a guide popup
        // that is already showing.
        if (currentSelfcodeGuideTimes >= 1) {
            return;
        }
        if (guidePopWindow != null && guidePopWindow.isShowing()) {
            // 不能同时满足指引框和气泡同时展现
            return;
        }
        final int nextSelfcodeGuideTimes = currentSelfcodeGuideTimes + 1;
        guidePopWindow = new PopupWindow(getContext());
        // A full-screen, focusable popup carries the background and the guide image, placed at the
        // base class's start offset.
        guidePopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        guidePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        guidePopWindow.setFocusable(true);
        guidePopWindow.setOutsideTouchable(true);
        guidePopWindow.setBackgroundDrawable(new BitmapDrawable());
        RelativeLayout guideRootView = new RelativeLayout(getContext());
        guideRootView.setBackgroundResource(R.drawable.ggqq_yindao_bg);
        guideRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(getContext());
        int length = getResources().getDimensionPixelSize(R.dimen.selfcode_guide_pop_height);
        RelativeLayout.LayoutParams nparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, length);
        int topMargin = getGuidePopWindowStartOffsetY();
        // Below SDK 14 the offset is applied as a top margin; otherwise it is set with setY.
        if (Build.VERSION.SDK_INT < 14) {
            nparams.topMargin = topMargin;
        } else {
            image.setY(topMargin);
        }
        image.setBackgroundResource(R.drawable.selfcode_edit_guide_image);
        guideRootView.addView(image, nparams);
        // Tapping anywhere on the guide dismisses it.
        guideRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuidePopWindow(HangQingSelfcodeTableLandscapeFz.this, getGuidePopWindow(HangQingSelfcodeTableLandscapeFz.this));
            }
        });
        guideRootView.setContentDescription(getContext().getString(R.string.special_window_close));

        // On any dismissal the pending auto-dismiss task is removed and the current guide
        // controller is told the guide closed, passing false.
        guidePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeCallbacks(getGuideDismissTask(HangQingSelfcodeTableLandscapeFz.this));
                if (getCurrentGuide(HangQingSelfcodeTableLandscapeFz.this) != null) {
                    getCurrentGuide(HangQingSelfcodeTableLandscapeFz.this).onGuideClosed(false);
                }
            }
        });
        guidePopWindow.setContentView(guideRootView);
        guidePopWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        // The count is stored as soon as the guide shows, so it appears once even if never tapped;
        // it auto-dismisses after 4000 ms.
        PreferenceUtil.putInt(spName, spKey, nextSelfcodeGuideTimes);
        dismissGuideTask = new HangQingSelfcodeTableLandscape.DismissGuideTask();
        postDelayed(dismissGuideTask, 4000L);
    }

    @Override
    public void applyLoginViewTheme() {
        // Applies themed background and text colours; loginButton and clearGroupView must already
        // be bound by getFooterView.
        loginButton.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        loginButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        clearGroupView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_color));
    }
}
