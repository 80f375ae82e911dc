/*
 * Builds the header row of a column-draggable table: it creates or refreshes each header and
 * content cell, tracks which column is sorted and in which direction, and keeps that choice in
 * ColumnDragableTable's shared per-frame map of SortStateData so it survives rebuilding. setModel
 * must run before cells are built, because it reads the stored sort state to pick selectedIndex,
 * and later calls dereference the model. setValue then inflates or updates each cell, marks the
 * selected column with the ascending or descending drawable, and decides whether the restore
 * button or the edit/query area is shown. A tap on a sortable cell in onClick sets or flips the
 * order, stores it through saveSelect and saveSortState, and reports the new sort id to the
 * HeaderClickListener. The restore button goes through resetOrder instead, which clears the stored
 * entry and asks the listener for the default request.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfCodeTableContainerFz;
import com.evtanix.android.component.stockgroup.chicangstock.SelfCodeHeaderAccount;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.StockManager;
import unnamed.DisplayUtils;
import unnamed.StockGroup;
import unnamed.StockGroupUtils;
import unnamed.Logger;
import unnamed.StatisticsNames;
import unnamed.MessageFactory;
import unnamed.SettingsUtils;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.TableModel;
import unnamed.AbstractUIManager;

/**
 * Content cell view ids equal their position, while the model's column arrays carry one extra
 * leading entry, so content cell id i maps to columnIds[i + 1] and columnNames[i + 1] in onClick,
 * initDefaultSelect and saveSelect.
 */
public class DragableListViewItemExt extends DragableListViewItem implements View.OnClickListener {
    private static final String TAG = "DragableListViewItemExt";
    /**
     * Looked up by id in onFinishInflate and may be null when the layout lacks it, which is why
     * initTheme and setRightArrowVisiable check it first.
     */
    public ImageView rightArrow;
    public View topDivider;
    public View bottomDivider;
    /**
     * When true, the fixed header cell is turned into a restore-order button; setValue, onClick
     * and updateSortState all read this flag to decide what that cell shows.
     */
    public boolean restoreButtonVisible = false;
    /**
     * Resource id, not a colour value; it is resolved through ThemeManager at each use so a theme
     * switch picks up the new colour.
     */
    public int textColorRes = R.color.text_dark_color;
    /**
     * Divisor for the sort icon bounds; the icons are drawn at 1.2 times their minimum size
     * divided by this value, so 1.0 gives a 20px icon a 24px box and 2.0 gives it 12px.
     */
    public float iconScale = 1.0F;
    /**
     * Holds only the text views that registerTextView accepted; refreshColors walks this list to
     * recolour cells on a theme change.
     */
    public List<TextView> mTextViewList = new ArrayList<TextView>();
    private TableModel model;
    private HeaderClickListener headerClickListener;
    private Drawable descDrawable;
    private Drawable ascDrawable;
    /**
     * Column name of the last tapped sortable column, taken in onClick and handed to
     * saveSortState.
     */
    private String sortName;
    private LinearLayout slidingMenuLayout;
    private TextView slidingMenuText;
    private ImageView slidingMenuEditView;
    private ConstraintLayout queryLayout;
    private PopupWindow queryPopupWindow;
    private TextView queryText;
    private ImageView queryArrow;
    /**
     * Called when the sliding menu area of the first header cell is tapped; tapping does nothing
     * while this is null.
     */
    private HangQingSelfCodeTableContainerFz.SlidingMenuClickListener mSlidingMenuClickListener;
    private SelfCodeHeaderAccount headerAccount;
    /**
     * 选中控件
     */
    private View selectedView;
    /**
     * The fixed header cell's text view, assigned in setValue only for a non-content parent when
     * the fixed column mode is off; it stays null until then, and updateResumeButton and onClick
     * use it without a null check.
     */
    private TextView restoreButton;
    private boolean sortable = true;
    /**
     * Per-position sortable flags; null means every position is sortable, and positions outside
     * the array count as not sortable.
     */
    private boolean[] itemsSortable;
    /**
     * View id (content position) of the sorted column, or -1 when no column is sorted;
     * selectedView holds the text view currently carrying the sort arrow.
     */
    private int selectedIndex = -1;
    /**
     * Position that last showed the arrow, used by reSetSelectView to clear the old icon when the
     * selection moved.
     */
    private int lastSelectedIndex = -1;
    /**
     * Column id from the model's columnIds of the sorted column; -1 means the default order.
     */
    private int sortId = -1;
    /**
     * 0 is descending and 1 is ascending, matching the drawable choice everywhere and the
     * "desc"/"asc" suffix in saveSortPreference.
     */
    private int sortOrder = 0;
    /**
     * When true, a tap on a column that is already ascending resets the order instead of going
     * back to descending.
     */
    private boolean inPlaceResetOrder = false;
    /**
     * Gates the sliding menu and query area: setSlidingMenuVisibility, setEditLayoutVisible and
     * setTableHeadExtVisibility do nothing while it is false.
     */
    private boolean editButtonVisible;
    /**
     * Set to 1 when the restore button should be visible and 0 otherwise.
     */
    private int sortState = 0;
    /**
     * Column ids whose taps are ignored by onClick; null disables the check.
     */
    private int[] disableSortIds = null;
    /**
     * 0 means not computed yet; getFontSize fills and caches it on first use.
     */
    private float fontSize = 0;
    /**
     * In fixed-column mode the fixed header cell shows a plain label and no restore button is
     * created.
     */
    private boolean fixColumnVisible = false;
    private boolean fixColumnLeft = false;
    private boolean resumeButtonEnabled = true;
    private int sortTitleColorRes = R.color.zixuan_tabletitle_sort;
    /**
     * -1 means no custom background, so initTheme falls back to the default background colour.
     */
    private int backgroundColorRes = -1;
    /**
     * Applied to each content cell's layout, so text sits vertically centred and aligned to the
     * right by default.
     */
    private int columnGravity = Gravity.CENTER | Gravity.RIGHT;
    /**
     * Drawable resource ids for the sort icons; setOrderDrawableRes can replace them, after which
     * the drawables are reloaded.
     */
    private int descDrawableRes = R.drawable.sort_down;
    private int ascDrawableRes = R.drawable.sort_up;

    /**
     * Used when inflated from XML; onFinishInflate then looks up the arrow and dividers and loads
     * the sort drawables.
     */
    public DragableListViewItemExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragableListViewItemExt(Context context) {
        super(context);
    }

    // 为滑出的菜单添加点击
    private void initSlidingMenu(LinearLayout itemLayout) {
        // Wires up the first header cell when it is built with the sliding menu layout; every
        // looked-up view must exist in that layout, since each is used directly after
        // findViewById.
        slidingMenuLayout = (LinearLayout) itemLayout.findViewById(R.id.slidingmenulayout);
        slidingMenuText = (TextView) slidingMenuLayout.findViewById(R.id.slidingmenu_tx);
        slidingMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        slidingMenuText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        slidingMenuEditView = (ImageView) slidingMenuLayout.findViewById(R.id.slidingmenu_editview);
        slidingMenuEditView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.optional_icon_edit));

        queryLayout = (ConstraintLayout) itemLayout.findViewById(R.id.cl_dg_show_hide_query);
        // Opening the popup turns the arrow up; the dismiss listener set in showQueryPopupWindow
        // turns it back down.
        queryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showQueryPopupWindow();
                queryArrow.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.jiaoyi_login_arrow_up));
            }
        });
        queryText = (TextView) itemLayout.findViewById(R.id.tv_dg_show_hide_query_text);
        queryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
        queryArrow = (ImageView) itemLayout.findViewById(R.id.iv_dg_show_hide_query_arrow);
        queryText.setTextColor(StockGroupUtils.getThemeColor(R.color.text_dark_color));
        queryArrow.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.jiaoyi_login_arrow_down));

        // Declared final so the click listener below can hide the tip badge after the first tap.
        final ImageView tips = (ImageView) slidingMenuLayout.findViewById(R.id.tips);
        tips.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_tips));
        slidingMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is hidden and the flag stored only when a listener is set.
                if (mSlidingMenuClickListener != null) {
                    mSlidingMenuClickListener.onClick();
                    tips.setVisibility(View.GONE);
                    // Storing false makes updateSlidingMenuTip hide the tip on every later build
                    // of this cell.
                    SettingsUtils.putBoolean("_sp_selfstock_xw_tip",
                            "sp_key_show_selfcode_slidingmenu_edit_tips", false);
                }
            }
        });
        // Shows or hides the tip from the stored flag, which defaults to showing it.
        updateSlidingMenuTip(tips);
    }

    /**
     * Serialises items as key=value lines using the keys from getSortKeys, for example items {0,
     * -1, 5} become "sortorder=0\nmarketid=-1\nsortid=5". A frame id of 0 or less, fewer than two
     * items or an item count without keys saves nothing. The entry itself takes sortOrder and
     * sortId from the fields, not from items.
     */
    private void saveSortState(int frameId, int[] items, String sortByName, int marketId) {
        if (frameId <= 0) {
            return;
        }
        if (items == null || items.length <= 1) {
            return;
        }
        String[] propNames = getSortKeys(items.length);
        if (propNames == null) {
            return;
        }

        // The key count equals items.length here, since getSortKeys only returns arrays for
        // lengths 2 and 3.
        int itemNum = propNames.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < itemNum; i++) {
            sb.append(propNames[i]);
            sb.append(items[i]);
            if (i < itemNum - 1) {
                sb.append("\n");
            }
        }

        // An existing entry for the frame is updated in place; otherwise a new SortStateData is
        // registered for it.
        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(frameId)) { // 如果存在
            ColumnDragableTable.getSortStateData(frameId).update(sortOrder, sortId,
                    sortByName, sb.toString(), marketId);
        } else {
            ColumnDragableTable.addFrameSortData(frameId, new SortStateData(sortOrder,
                    sortId, sortByName, sb.toString(), marketId));
        }
    }

    /**
     * 保存排序偏好
     */
    private void saveSortPreference() {
        // Builds the click event name from the sort field name plus direction, e.g. an unmapped
        // sort id with sortOrder 1 gives "moren.asc".
        StringBuilder sb = new StringBuilder();
        sb.append(getSortByName()).append(".");
        if (sortOrder == 0) {
            sb.append("desc");
        } else {
            sb.append("asc");
        }
        StatisticsUtil.sendClickEvent(sb.toString(), true);
    }

    /**
     * Removing the frame's entry makes the next initDefaultSelect take the reset path instead of
     * restoring a sort.
     */
    private void clearSortSelect(int frameId) {
        Logger.debug("AM_HQ_TABLE", "DragableListViewItemExt,clearSelectState");
        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(frameId)) {
            ColumnDragableTable.ctrlIdSortItemData.remove(frameId);
        }
    }

    /**
     * Shows the full query of the current stock group in a popup below the query area; nothing is
     * shown when there is no current group or it has no query.
     */
    private void showQueryPopupWindow() {
        final StockGroup dynamicGroup = StockManager.getInstance().getCurrentGroup();
        if (dynamicGroup == null) {
            Logger.w(TAG, "current model is null");
            return;
        }

        if (!dynamicGroup.hasQuery()) {
            Logger.w(TAG, "current model is not dynamic: " + dynamicGroup.getTypeString());
            return;
        }

        // Inflated without a root because the view becomes the popup's content view.
        ViewGroup contentView = (ViewGroup) this.inflater.inflate(R.layout.view_query_popup_window, null);
        TextView tvFullQuery = contentView.findViewById(R.id.tv_dg_stocks_full_query);
        ImageView ivFullQueryDivider = contentView.findViewById(R.id.iv_dg_stocks_full_query_divider);
        TextView tvGoToWencai = contentView.findViewById(R.id.tv_dg_stocks_go_to_wencai);
        View vOverlay = contentView.findViewById(R.id.v_dg_stocks_full_query_overlay);

        tvFullQuery.setText(dynamicGroup.getQueryString());
        tvFullQuery.setTextColor(StockGroupUtils.getThemeColor(R.color.gray_666666));
        tvFullQuery.setBackgroundColor(StockGroupUtils.getThemeColor(R.color.zixuangu_bar_bg));
        ivFullQueryDivider.setBackgroundColor(StockGroupUtils.getThemeColor(R.color.zixuangu_bar_bg));
        ivFullQueryDivider.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.dg_divider));
        tvGoToWencai.setBackgroundColor(StockGroupUtils.getThemeColor(R.color.zixuangu_bar_bg));
        tvGoToWencai.setTextColor(StockGroupUtils.getThemeColor(R.color.red_E93030));

        // A temporary user is sent to login after the popup closes; otherwise the event is
        // reported, the group's page is opened and the popup is dismissed.
        tvGoToWencai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MiddlewareProxy.isUserInfoTemp()) {
                    if (queryPopupWindow != null) {
                        queryPopupWindow.dismiss();
                    }
                    MiddlewareProxy.gotoLoginActivity();
                    return;
                }

                StockGroupUtils.reportGroupError("zixuan_fzqs_tiaojian.wywc", "free_iwencai_result_xuangu");
                StockGroupUtils.openDynamicGroupPage(dynamicGroup);

                if (queryPopupWindow != null) {
                    queryPopupWindow.dismiss();
                }
            }
        });

        // Tapping the overlay part of the content closes the popup.
        vOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (queryPopupWindow != null) {
                    queryPopupWindow.dismiss();
                }
            }
        });

        // The popup fills from the bottom edge of the query area to the bottom of the screen; for
        // example an area at y 300 with height 40 on a 1920px screen gives a 1580px popup.
        int menuTop = StockGroupUtils.getViewScreenY(queryLayout) + queryLayout.getHeight();
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        int popupHeight = screenHeight - menuTop;

        // A new window replaces the field on each open; setting a background drawable together
        // with outside touch and focus lets outside taps and the back key dismiss it.
        queryPopupWindow = new PopupWindow(getContext());
        queryPopupWindow.setContentView(contentView);
        queryPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        queryPopupWindow.setHeight(popupHeight);
        queryPopupWindow.setOutsideTouchable(true);
        queryPopupWindow.setFocusable(true);
        queryPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        queryPopupWindow.setAnimationStyle(0);
        queryPopupWindow.showAsDropDown(queryLayout);

        // Restores the down arrow however the popup was closed.
        queryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                queryArrow.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.jiaoyi_login_arrow_down));
            }
        });
    }

    /**
     * Returns the base right padding for most cells and adds a small extra amount for the last
     * visible column. With fontType 3 the base differs and every index at or past lastIndex gets
     * the extra; otherwise only index equal to lastIndex does. Callers pass round(windowWidth /
     * columnWidth) - 2, so 1080 / 270 gives lastIndex 2.
     */
    private int getCellPaddingRight(int index, int lastIndex) {
        int cellPaddingRight = getResources().getDimensionPixelOffset(R.dimen.dragablelist_cell_padding_right);
        if (fontType == 3) {
            cellPaddingRight = getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_7);
            if (index < lastIndex) {
                return cellPaddingRight;
            } else {
                cellPaddingRight = (int) (cellPaddingRight + getResources().getDimension(
                        R.dimen.dragablelist_cell_padding_right_small));
            }
        } else {
            if (index != lastIndex) {
                return cellPaddingRight;
            } else {
                cellPaddingRight = (int) (cellPaddingRight + getResources().getDimension(
                        R.dimen.dragablelist_cell_padding_right_small));
            }
        }

        return cellPaddingRight;
    }

    /**
     * 获得保存排序顺序的几个key
     */
    private String[] getSortKeys(int itemNum) {
        // Key order matches the items built in saveSelect: {sortOrder, marketId, sortId} or
        // {sortOrder, sortId}; any other count returns null and nothing is saved.
        if (itemNum == 3) {
            return new String[] { "sortorder=", "marketid=", "sortid=" };
        } else if (itemNum == 2) {
            return new String[] { "sortorder=", "sortid=" };
        }
        return null;
    }

    /**
     * Null flags allow sorting at every position; with flags, a negative or too large position is
     * refused.
     */
    private boolean isItemSortable(int index) {
        if (itemsSortable == null) {
            return true;
        } else {
            if (index >= 0 && index < itemsSortable.length) {
                return itemsSortable[index];
            }

            return false;
        }
    }

    /**
     * sortState becomes 1 only when the stored entry has a sort id other than -1 and the restore
     * button is enabled; without a stored entry sortState keeps its previous value.
     */
    private void updateSortState(int controlId) {
        SortStateData ssd = ColumnDragableTable.getSortStateData(controlId);
        if (ssd != null) {
            if (!(ssd.getSortId() == -1) && restoreButtonVisible) {
                sortState = 1;
            } else {
                sortState = 0;
            }
        }
    }

    /**
     * 数据初始化
     *
     * @param model
     */
    public void setModel(TableModel model) {
        // Must be called before setValue, onClick or saveSelect, which all dereference the model;
        // the default selection is computed at once.
        this.model = model;
        initDefaultSelect();
    }

    /**
     * 初始化默认选中
     */
    public void initDefaultSelect() {
        // A stored entry for the control id restores sort id and order; otherwise
        // resetSelfCodeList sets them back to the defaults and removes any entry.
        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(model.ctrlId)) { // 如果存在一排序状态
            SortStateData ssb = ColumnDragableTable.getSortStateData(model.ctrlId);
            if (ssb != null) {
                sortId = ssb.getSortId();
                sortOrder = ssb.getSortOrder();
            }
        } else {
            resetSelfCodeList();
        }

        // 为了获得默认排序的状态设定默认定位
        int len = model.getColumnIds() != null ? model.getColumnIds().length : 0;
        // Starts at 1 to skip the leading column; for example columnIds {x, 101, 102, 103} with
        // sortId 102 matches at i 2 and gives selectedIndex 1. When nothing matches, selectedIndex
        // keeps the value it already had.
        for (int i = 1; i < len; i++) {
            if (sortId == model.getColumnIds()[i]) {
                selectedIndex = i - 1;
                break;
            }
        }
    }

    /**
     * Reapplies theme colours and reloads the sort drawables, then sets their bounds, which
     * setCompoundDrawables needs before it can draw them.
     */
    public void initTheme() {
        if (backgroundColorRes != -1) {
            setBackgroundColor(ThemeManager.getColor(getContext(), backgroundColorRes));
        } else {
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        }
        if (rightArrow != null) {
            rightArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.self_more));
        }
        // Bounds are 1.2 times the minimum size divided by iconScale, so a 20x20 icon at scale 1.0
        // gets 24x24.
        descDrawable = getResources().getDrawable(
                ThemeManager.getDrawableRes(getContext(), descDrawableRes));
        ascDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), ascDrawableRes));
        ascDrawable.setBounds(0, 0, (int) ((ascDrawable.getMinimumWidth() / iconScale) * 1.2),
                (int) ((ascDrawable.getMinimumHeight() / iconScale) * 1.2));
        descDrawable.setBounds(0, 0, (int) ((descDrawable.getMinimumWidth() / iconScale) * 1.2),
                (int) ((descDrawable.getMinimumHeight() / iconScale) * 1.2));
        // The query views exist only after initSlidingMenu, hence the null checks.
        if (queryText != null) {
            queryText.setTextColor(StockGroupUtils.getThemeColor(R.color.text_dark_color));
        }
        if (queryArrow != null) {
            queryArrow.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.jiaoyi_login_arrow_down));
        }
        updateDividerColor();
        refreshColors();
    }

    /**
     * Recolours only the registered text views; the sort arrow on selectedView is redrawn only
     * when that list is non-empty.
     */
    private void refreshColors() {
        if (mTextViewList != null && mTextViewList.size() != 0) {
            for (int index = 0; index < mTextViewList.size(); index++) {
                mTextViewList.get(index).setTextColor(ThemeManager.getColor(getContext(), textColorRes));
            }
            if (selectedView != null) {
                int top = (int) getContext().getResources().getDimension(R.dimen.dp_5);
                ((TextView) selectedView).setCompoundDrawablePadding(top);
                if (sortOrder == 0) {
                    ((TextView) selectedView).setCompoundDrawables(null, null, descDrawable, null);
                } else if (sortOrder == 1) {
                    ((TextView) selectedView).setCompoundDrawables(null, null, ascDrawable, null);
                }
            }
        }
        // The sliding menu views exist only once initSlidingMenu has run.
        if (slidingMenuLayout != null && slidingMenuEditView != null && slidingMenuText != null) {
            slidingMenuText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            slidingMenuEditView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.optional_icon_edit));

        }
    }

    /**
     * With fontType 3 any passed colour is replaced by the themed dark text colour; otherwise the
     * colour is returned unchanged.
     */
    private int getThemeColor(int color) {
        if (fontType == 3) {
            return ThemeManager.getColor(getContext(), R.color.text_dark_color);
        }
        return color;
    }

    /**
     * The stored flag defaults to true, so the tip shows until the sliding menu has been tapped
     * once.
     */
    private void updateSlidingMenuTip(ImageView tipView) {
        if (slidingMenuLayout == null) {
            return;
        }
        boolean showTip = SettingsUtils.getBoolean("_sp_selfstock_xw_tip",
                "sp_key_show_selfcode_slidingmenu_edit_tips", true);
        if (tipView != null) {
            if (showTip) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the divider colour by fontType and applies it to whichever dividers onFinishInflate
     * found.
     */
    private void updateDividerColor() {
        int color;
        if (fontType == 3) {
            color = R.color.weituo_chicang_line_color;
        } else {
            color = R.color.list_divide_color;
        }
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), color));
        }
        if (topDivider != null) {
            topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), color));
        }
    }

    /**
     * Two paths: when parent already has a child at position, the first text view in that cell is
     * updated; otherwise a new cell is inflated and appended. Since appending puts the cell at the
     * end, positions have to arrive in order 0, 1, 2 and so on for child index and position to
     * agree.
     */
    @Override
    public void setValue(ViewGroup parent, int position, String value, int contentMarketId) {
        int textColor = ThemeManager.getColor(getContext(), textColorRes);
        if (parent.getChildCount() > position) {
            LinearLayout itemLayout = (LinearLayout) parent
                    .getChildAt(position);
            if (itemLayout.getChildCount() > 0) {
                // On a header refresh with the restore button enabled, the cell shows the restore
                // label in the sort title colour; the frame's stored entry then decides between
                // the cleared state and the sorted state.
                if (parent == this.headerLayout) { // 表头为设定颜色
                    if (restoreButtonVisible) {
                        value = getResources().getString(R.string.btn_resume);
                        textColor = getContext().getResources().getColor(sortTitleColorRes);

                        // Without a stored entry for the frame, visibility and arrows are left as
                        // they are.
                        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(model.getFrameId())) {
                            SortStateData ssd = ColumnDragableTable.ctrlIdSortItemData.get(model.getFrameId());
                            // Sort id -1 means the order was reset: the restore button hides, the
                            // edit/query area returns and the arrow is removed.
                            if (ssd.getSortId() == -1) {
                                restoreButton.setVisibility(View.GONE);
                                setSlidingMenuVisibility(View.VISIBLE);
                                selectedIndex = -1;
                                lastSelectedIndex = -1;
                                if (selectedView != null) {
                                    int top = (int) getContext().getResources().getDimension(R.dimen.dp_5);
                                    ((TextView) selectedView).setCompoundDrawablePadding(top);
                                    ((TextView) selectedView).setCompoundDrawables(null, null, null, null);
                                }//这句代码是要恢复初始状态。
                            } else {
                                // Still sorted: the restore button is shown with its background
                                // and the arrow is redrawn from the stored order.
                                Drawable drawable = getResources().getDrawable(
                                        ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
                                ((TextView) itemLayout.getChildAt(0))
                                        .setBackgroundDrawable(drawable);
                                updateResumeButton();
                                restoreButton.setVisibility(View.VISIBLE);
                                setSlidingMenuVisibility(View.GONE);

                                if (selectedView != null) {
                                    int top = (int) getContext().getResources().getDimension(R.dimen.dp_5);
                                    ((TextView) selectedView).setCompoundDrawablePadding(top);
                                    int sort = ssd.getSortOrder();
                                    if (sort == 0) {
                                        ((TextView) selectedView).setCompoundDrawables(null, null, descDrawable, null);
                                    } else if (sort == 1) {
                                        ((TextView) selectedView).setCompoundDrawables(null, null, ascDrawable, null);
                                    }
                                }

                            }
                        }
                    }
                }
                ((TextView) itemLayout.getChildAt(0)).setText(value);
                ((TextView) itemLayout.getChildAt(0)).setContentDescription(value);
                ((TextView) itemLayout.getChildAt(0)).setTextColor(getThemeColor(textColor));
            }
        } else {
            // First build of this position.
            LinearLayout itemLayout = null;
            TextView tv = null;

            // Only the first header cell gets the sliding menu layout, and only when the edit
            // button is enabled; content cells use the plain layout.
            if (position == 0 && parent != this.contentLayout && editButtonVisible) {
                itemLayout = (LinearLayout) inflater.inflate(
                        R.layout.column_dragable_list_item_header_cell_slidingmenu, null);
                tv = (TextView) itemLayout.findViewById(R.id.textview);// 第一列
                initSlidingMenu(itemLayout);
            } else {
                itemLayout = (LinearLayout) inflater.inflate(
                        R.layout.column_dragable_list_item_header_cell, null);
                tv = (TextView) itemLayout.findViewById(R.id.textview);
            }
            // Registered before styling so refreshColors can recolour it on a theme change.
            registerTextView(tv);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
            tv.setContentDescription(value);
            if (fontType == 2) {
                tv.setSingleLine(false);// 融资融券表格需要显示多行
            }
            tv.setTextColor(ThemeManager.getColor(getContext(), textColorRes));

            // The view id equals the position so onClick and reSetSelectView can map the view back
            // to its column.
            if (parent == this.contentLayout) {
                tv.setId(position);
                // Only sortable positions get the click handler; the cell at selectedIndex also
                // becomes selectedView and lastSelectedIndex.
                if (sortable && isItemSortable(position)) {
                    tv.setOnClickListener(this);
                    tv.setCompoundDrawables(null, null, null, null);
                    if (position == selectedIndex) {// 设置标题排序的倒三角
                        int top = (int) getContext().getResources().getDimension(R.dimen.dp_5);
                        tv.setCompoundDrawablePadding(top);
                        if (sortOrder == 0) {
                            tv.setCompoundDrawables(null, null, descDrawable, null);
                        } else if (sortOrder == 1) {
                            tv.setCompoundDrawables(null, null, ascDrawable, null);
                        }

                        lastSelectedIndex = position;
                        selectedView = tv;
                    }
                }
                tv.setGravity(Gravity.CENTER);
                // The second argument estimates the last visible column from window and column
                // widths; see getCellPaddingRight.
                tv.setPadding(0, 0, getCellPaddingRight(position,
                        (int) (Math.round((1.0 * HexinUtils.getWindowWidth()) / ColumnDragableTable.getColumnWidth()) - 2L)), 0);
                // Every content cell gets the table's shared column width and this row's item
                // height.
                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                        ColumnDragableTable.getColumnWidth(), this.itemHeight);
                tv.setText(value);
                itemLayout.setGravity(columnGravity);
                itemLayout.setLayoutParams(contentLayoutParams);
                parent.addView(itemLayout);
            } else {
                // Fixed header cell; its width comes from the table's fixed column width.
                LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                        ColumnDragableTable.getFixColumnWidth(), this.itemHeight);
                // In restore mode the cell becomes a full-height restore button in the sort title
                // colour; a tap logs the event and resets the order.
                if (restoreButtonVisible) {
                    LinearLayout.LayoutParams restoreParams = new LinearLayout.LayoutParams(
                            ColumnDragableTable.getFixColumnWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                    textColor = getContext().getResources().getColor(sortTitleColorRes);
                    value = getResources().getString(R.string.btn_resume);
                    tv.setText(value);
                    tv.setTextColor(textColor);
                    tv.setGravity(Gravity.CENTER);
                    tv.setClickable(true);
                    headerLayoutParams = new LinearLayout.LayoutParams(ColumnDragableTable.getFixColumnWidth(),
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    tv.setLayoutParams(restoreParams);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtil.sendClickEvent("quxiaopaixu", true);
                            resetOrder();
                        }
                    });
                } else if (fixColumnVisible) {
                    // The fixed column shows a plain label and returns early, so restoreButton is
                    // not assigned in this mode.
                    tv.setTextColor(getThemeColor(textColor));
                    tv.setText(value);
                    tv.setVisibility(View.VISIBLE);
                    if (fixColumnLeft) {
                        headerLayoutParams = new LinearLayout.LayoutParams(
                                ColumnDragableTable.getFixColumnWidth(),
                                this.itemHeight);
                        itemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        itemLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.default_360dp_of_10),
                                0,
                                0,
                                0);
                    }
                    itemLayout.setLayoutParams(headerLayoutParams);
                    parent.addView(itemLayout);
                    return;
                }
                // The cell is kept as restoreButton in both restore mode and plain mode;
                // updateSortState then sets its visibility from the stored entry.
                restoreButton = tv;
                updateSortState(model.getFrameId());
                // A visible restore button hides the edit/query area, and a hidden one brings it
                // back.
                if (sortState != 0 && restoreButtonVisible) {
                    updateResumeButton();
                    restoreButton.setVisibility(View.VISIBLE);
                    setSlidingMenuVisibility(View.GONE);

                } else {
                    restoreButton.setVisibility(View.GONE);
                    setSlidingMenuVisibility(View.VISIBLE);
                }
                itemLayout.setLayoutParams(headerLayoutParams);
                parent.addView(itemLayout);
            }
        }
    }

    /**
     * Stored as well as applied, so initTheme keeps using this colour after a theme change.
     */
    public void setBackgroundColorResId(int colorId) {
        backgroundColorRes = colorId;
        setBackgroundColor(ThemeManager.getColor(getContext(), backgroundColorRes));
    }

    /**
     * Affects only cells built or recoloured after this call.
     */
    public void setTextColorResId(int colorId) {
        textColorRes = colorId;
    }

    /**
     * The drawables are loaded here without bounds; initTheme or setOrderDrawableRes gives them
     * bounds before use.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rightArrow = (ImageView) this.findViewById(R.id.item_right_arrow);
        topDivider = this.findViewById(R.id.top_divider);
        bottomDivider = this.findViewById(R.id.bottom_divider);
        loadArrowDrawables();
        // Keeps the icon-size division in initTheme and setOrderDrawableRes from dividing by zero
        // or a negative value.
        if (iconScale <= 0) {
            iconScale = 1.0F;
        }
    }

    @Override
    public void onClick(View v) {
        if (model == null) {
            return;
        }
        // Content cell ids are shifted by one to index columnIds; a tap whose shifted index falls
        // outside the array is ignored.
        int index = v.getId() + 1;
        int[] columnIds = model.getColumnIds();
        if (columnIds == null || index < 0 || index >= columnIds.length) {
            return;
        }
        int x = columnIds[index];
        // Taps on columns listed as disabled change nothing.
        if (disableSortIds != null) {
            for (int i : disableSortIds) {
                if (x == i) {
                    return;
                }
            }
        }
        // 首次排序时显示恢复按钮
        if (restoreButtonVisible) {
            // Only the first sort changes the header: the restore button appears and the
            // edit/query area hides. This needs the header built by setValue so restoreButton is
            // set.
            if (restoreButton.getVisibility() != View.VISIBLE) {
                sortState = 1;
                updateResumeButton();
                restoreButton.setVisibility(View.VISIBLE);
                setSlidingMenuVisibility(View.GONE);
            }
        }

        if (v != null) {
            // 排序后需设置其他为清空状态
            for (int i = 0; i < this.contentLayout.getChildCount(); i++) {
                // Clears the arrow from every content cell before drawing the new one; each cell's
                // first child is treated as its text view.
                View childItemView = this.contentLayout.getChildAt(i);
                if (childItemView instanceof ViewGroup) {
                    ((TextView) ((ViewGroup) childItemView).getChildAt(0)).setCompoundDrawables(null, null, null, null);

                }

            }
            selectedView = v;
            int top = (int) getContext().getResources().getDimension(R.dimen.dp_5);
            // Same column: ascending goes to descending, or resets when in-place reset is on, and
            // descending goes to ascending. Another column starts descending. For example three
            // taps on one column give desc, asc, then desc again.
            if (selectedIndex == v.getId()) {
                if (sortOrder == 1) {
                    if (isInPlaceResetOrder()) {
                        resetOrder();
                        // Returns before saving because resetOrder already cleared the stored
                        // entry and asked for the default request.
                        return;
                    }
                    sortOrder = 0;
                    ((TextView) v).setCompoundDrawables(null, null, descDrawable, null);
                } else {
                    sortOrder = 1;
                    ((TextView) v).setCompoundDrawables(null, null, ascDrawable, null);
                }
            } else {
                sortOrder = 0;
                ((TextView) v).setCompoundDrawables(null, null, descDrawable, null);
            }

            // The tapped position becomes the selection and its shifted column id the new sortId.
            selectedIndex = v.getId();
            sortId = this.model.getColumnIds()[selectedIndex + 1];
            saveSortPreference();

            // The column name is stored so saveSelect can hand it to saveSortState.
            sortName = this.model.getColumnNames()[selectedIndex + 1];
            lastSelectedIndex = selectedIndex;
            // The order is stored before the listener fetches data, so a rebuild during that
            // request restores it.
            saveSelect();
            if (headerClickListener != null) {
                headerClickListener.dataSetChanged(sortId);
            }
        }
    }

    /**
     * Keeps the view only when the current page's id is known to MessageFactory; other views are
     * not recoloured by refreshColors.
     */
    private void registerTextView(TextView tv) {
        if (tv != null) {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null && uiManager.getCurrentPage() != null
                    && MessageFactory.containsFrameId(String.valueOf(uiManager.getCurrentPage().getId()))) {
                mTextViewList.add(tv);
            }
        }
    }

    /**
     * Closes the query popup if it is open; nothing happens otherwise.
     */
    public void hideWenCaiPopup() {
        if (queryPopupWindow != null && queryPopupWindow.isShowing()) {
            queryPopupWindow.dismiss();
        }
    }

    /**
     * Drops the registered views so refreshColors stops touching them.
     */
    public void clearTextViewList() {
        if (mTextViewList != null && mTextViewList.size() != 0) {
            mTextViewList.clear();
        }
    }

    /**
     * Removing the listener means later taps and resets update this header but send no data
     * request.
     */
    public void clearmDragableHeaderViewOnClickListener() {
        headerClickListener = null;
    }

    public void setmDragableHeaderViewOnClickLister(HeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    /**
     * defaultRequest is called after resetOrder, and dataSetChanged with the new sort id after
     * each sort tap.
     */
    public interface HeaderClickListener {
        public void defaultRequest();

        public void dataSetChanged(int sortId);
    }

    /**
     * Variant that sizes every non-left-fixed cell with the given width. Compared with the other
     * setValue it always uses the dark text colour, hides the restore button with INVISIBLE so its
     * space stays, leaves the edit/query area alone, skips the sliding menu layout and does not
     * register cells for recolouring.
     */
    @Override
    public void setValue(ViewGroup parent, int position, String value, int contentMarketId,
                         int width) {
        // Refresh path for an existing cell at this position.
        if (parent.getChildCount() > position) {
            LinearLayout itemLayout = (LinearLayout) parent
                    .getChildAt(position);
            if (itemLayout.getChildCount() > 0) {
                if (parent == this.headerLayout) { // 表头为设定颜色
                    if (restoreButtonVisible) {
                        value = getResources().getString(R.string.btn_resume);
                        // Without a stored entry for the frame, the restore button and arrows stay
                        // as they are.
                        if (ColumnDragableTable.ctrlIdSortItemData.containsKey(model.getFrameId())) {
                            SortStateData ssd = ColumnDragableTable.ctrlIdSortItemData.get(model.getFrameId());
                            // Sort id -1 means the order was reset: the restore button hides but
                            // keeps its space and the arrow is removed.
                            if (ssd.getSortId() == -1) {
                                restoreButton.setVisibility(View.INVISIBLE);
                                selectedIndex = -1;
                                lastSelectedIndex = -1;
                                if (selectedView != null) {
                                    ((TextView) selectedView).setCompoundDrawables(null, null, null, null);
                                }
                            } else {
                                // Still sorted: the restore button is shown with its background
                                // and the arrow is redrawn from the stored order.
                                Drawable drawable = getResources().getDrawable(
                                        ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
                                ((TextView) itemLayout.getChildAt(0))
                                        .setBackgroundDrawable(drawable);
                                restoreButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
                                restoreButton.setVisibility(View.VISIBLE);

                                if (selectedView != null) {
                                    int sort = ssd.getSortOrder();
                                    if (sort == 0) {
                                        ((TextView) selectedView).setCompoundDrawables(null, null, descDrawable, null);
                                    } else if (sort == 1) {
                                        ((TextView) selectedView).setCompoundDrawables(null, null, ascDrawable, null);
                                    }
                                }
                            }
                        }

                    }
                }
                ((TextView) itemLayout.getChildAt(0)).setText(value);
                ((TextView) itemLayout.getChildAt(0)).setContentDescription(value);
                ((TextView) itemLayout.getChildAt(0)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
        } else {
            // First build of this position; only the plain cell layout is used here.
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(
                    R.layout.column_dragable_list_item_header_cell, null);
            TextView tv = (TextView) itemLayout.findViewById(R.id.textview);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
            tv.setContentDescription(value);
            if (fontType == 2) {
                tv.setSingleLine(false);// 融资融券表格需要显示多行
            }
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            // As in the other variant, the id equals the position so taps map back to the column.
            if (parent == this.contentLayout) {
                tv.setId(position);
                if (sortable && isItemSortable(position)) {
                    tv.setOnClickListener(this);
                    tv.setCompoundDrawables(null, null, null, null);
                    // Only the arrow is set here, without the compound padding the other variant
                    // adds.
                    if (position == selectedIndex) {
                        if (sortOrder == 0) {
                            tv.setCompoundDrawables(null, null, descDrawable, null);
                        } else if (sortOrder == 1) {
                            tv.setCompoundDrawables(null, null, ascDrawable, null);
                        }
                        lastSelectedIndex = position;
                        selectedView = tv;
                    }
                }
                tv.setGravity(Gravity.CENTER);
                // Same last-column estimate as the other variant, based on the table's column
                // width and not on width.
                tv.setPadding(
                        0,
                        0,
                        getCellPaddingRight(
                                position,
                                (int) (Math
                                        .round((1.0 * HexinUtils.getWindowWidth()) / ColumnDragableTable.getColumnWidth()) - 2L)),
                        0);
                // Width comes from the caller rather than the table's column width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, this.itemHeight);
                tv.setText(value);
                itemLayout.setGravity(columnGravity);
                itemLayout.setLayoutParams(layoutParams);
                parent.addView(itemLayout);
            } else {
                // Default fixed header cell size, replaced below in restore mode or for a left
                // fixed column.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, this.itemHeight);
                // In restore mode the cell becomes a full-height restore button; a tap logs the
                // event and resets the order.
                if (restoreButtonVisible) {
                    LinearLayout.LayoutParams restoreParams = new LinearLayout.LayoutParams(width,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    value = getResources().getString(R.string.btn_resume);
                    tv.setText(value);
                    tv.setGravity(Gravity.CENTER);
                    tv.setClickable(true);
                    layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    tv.setLayoutParams(restoreParams);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtil.sendClickEvent("quxiaopaixu", true);
                            resetOrder();
                        }
                    });
                } else if (fixColumnVisible) {
                    tv.setText(value);
                    tv.setVisibility(View.VISIBLE);
                    // A left fixed column uses the table's fixed width instead of width, with left
                    // gravity and left padding.
                    if (fixColumnLeft) {
                        layoutParams = new LinearLayout.LayoutParams(ColumnDragableTable.getFixColumnWidth(), this.itemHeight);
                        itemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        itemLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.default_360dp_of_10),
                                0,
                                0,
                                0);
                    }

                    itemLayout.setLayoutParams(layoutParams);
                    parent.addView(itemLayout);
                    return;
                }
                // Kept as restoreButton; its visibility is then set from the frame's stored entry.
                restoreButton = tv;
                updateSortState(model.getFrameId());
                // Visible only when the stored state is sorted and restore mode is on; otherwise
                // it is hidden but keeps its space.
                if (sortState != 0 && restoreButtonVisible) {
                    restoreButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
                    restoreButton.setVisibility(View.VISIBLE);
                } else {
                    restoreButton.setVisibility(View.INVISIBLE);
                }
                itemLayout.setLayoutParams(layoutParams);
                parent.addView(itemLayout);
            }
        }
    }

    /**
     * @return Returns the sortOrder.
     */
    public int getSortOrder() {
        // 0 for descending, 1 for ascending.
        return sortOrder;
    }

    /**
     * Looks up the statistics name for the current sort id and falls back to "moren" when there is
     * none.
     */
    public String getSortByName() {
        String sortByName = StatisticsNames.FieldIdNames.get(sortId);
        if (sortByName == null) {
            sortByName = "moren";
        }
        return sortByName;
    }

    /**
     * 分割线左边距
     *
     * @param left
     */
    public void setBottomDividerMarginLeft(int left) {
        // Changes only the left margin and zeroes the other three; layout params without margins
        // are left alone.
        if (bottomDivider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) bottomDivider.getLayoutParams()).setMargins(left, 0, 0, 0);
        }
    }

    /**
     * Does nothing when the layout has no bottom divider.
     */
    public void setBottomDividerColor(int colorId) {
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), colorId));
        }
    }

    /**
     * Does nothing when the layout has no top divider.
     */
    public void setTopDividerVisiable(int visibility) {
        if (topDivider != null) {
            topDivider.setVisibility(visibility);
        }
    }

    /**
     * 更新恢复按钮的样式
     */
    public void updateResumeButton() {
        // When disabled, setBackgroundResource(0) removes the background so the button shows text
        // only.
        if (resumeButtonEnabled) {
            restoreButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_resume));
        } else {
            restoreButton.setBackgroundResource(0);
        }
    }

    /**
     * Controls what a third tap on an ascending column does in onClick.
     */
    public void setInPlaceResetOrder(boolean value) {
        inPlaceResetOrder = value;
    }

    public boolean isInPlaceResetOrder() {
        return inPlaceResetOrder;
    }

    /**
     * 重置自选股排序顺序
     */
    public void resetOrder() {
        // Clears the local and stored sort state, then lets the listener load the default data.
        resetSelfCodeList();
        if (headerClickListener != null) {
            headerClickListener.defaultRequest();
        }
    }

    /**
     * Hides the restore button, using GONE when the edit area shares the space and INVISIBLE to
     * keep its space otherwise, shows the edit area again, resets order to descending and sort id
     * to -1, clears the selection and removes the frame's stored entry.
     */
    public void resetSelfCodeList() {
        if (restoreButton != null) {
            if (editButtonVisible) {
                restoreButton.setVisibility(View.GONE);
            } else {
                restoreButton.setVisibility(View.INVISIBLE);
            }
        }
        setSlidingMenuVisibility(View.VISIBLE);
        sortState = 0;
        sortOrder = 0;
        sortId = -1;
        selectedIndex = -1;
        clearSortSelect(model.getFrameId());
        if (selectedView != null) {
            ((TextView) selectedView).setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 重新标记选中列的排序图标
     */
    public void reSetSelectView() {
        // Moves the arrow to the cell whose view id equals selectedIndex, clearing it from the old
        // selection; nothing happens when sorting is off.
        if (sortable) {
            // Clears the previously marked cell when the selection moved since it was drawn.
            if (lastSelectedIndex != selectedIndex && lastSelectedIndex != -1) {
                TextView lastView = (TextView) findViewById(lastSelectedIndex);
                if (lastView != null) {
                    lastView.setCompoundDrawables(null, null, null, null);
                }
            }
            // Cells are found by id in this view's tree because their ids equal their positions.
            TextView tv = (TextView) findViewById(selectedIndex);
            if (tv != null) {
                lastSelectedIndex = selectedIndex;
                if (selectedView != null) {
                    ((TextView) selectedView).setCompoundDrawables(null, null, null, null);
                }
                selectedView = tv;
                tv.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp_5));
                if (sortOrder == 1) {
                    tv.setCompoundDrawables(null, null, ascDrawable, null);
                } else if (sortOrder == 0) {
                    tv.setCompoundDrawables(null, null, descDrawable, null);
                }
            }
        }
    }

    /**
     * 保存选择控件的值
     */
    public void saveSelect() {
        // Example: sortOrder 1, stored market id 7, sortId 101 gives items {1, 7, 101}; for the
        // frames picked by isSpecialSortId it is {1, 101}.
        int frameId = model.getFrameId();
        int marketId = -1;
        int[] items;
        // For other frames the market id is carried over from the existing entry, or -1 when there
        // is none.
        if (!isSpecialSortId(frameId)) {
            SortStateData ssd = ColumnDragableTable.getSortStateData(frameId);
            if (ssd != null) {
                marketId = ssd.getMarketId();
            }
            items = new int[]{sortOrder, marketId, sortId};
        } else {
            items = new int[]{sortOrder, sortId};
        }
        saveSortState(frameId, items, sortName, marketId);
    }

    /**
     * Used by setTableHeadExtVisibility; it may stay null, which that method checks.
     */
    public void setHeaderAccount(SelfCodeHeaderAccount headerAccount) {
        this.headerAccount = headerAccount;
    }

    /**
     * 是否支持排序
     *
     * @param type
     */
    public void setSortable(boolean type) {
        // Checked only when content cells are built and in reSetSelectView, so cells that already
        // exist keep their click handlers.
        sortable = type;
    }

    /**
     * Read when content cells are built; see isItemSortable for null and out-of-range handling.
     */
    public void setItemsSortable(boolean[] items) {
        this.itemsSortable = items;
    }

    /**
     * Read when the fixed header cell is built.
     */
    public void setFixColumnVisisble(boolean isVisible) {
        fixColumnVisible = isVisible;
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space in the layout.
     */
    public void setRightArrowVisiable(boolean visiable) {
        if (rightArrow == null) {
            return;
        }
        if (visiable) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置drawable
     */
    public void setOrderDrawableRes(int asc, int desc) {
        // Reloads the icons from the new resources and sizes them the same way initTheme does.
        this.ascDrawableRes = asc;
        this.descDrawableRes = desc;
        loadArrowDrawables();
        ascDrawable.setBounds(0, 0, (int) ((ascDrawable.getMinimumWidth() / iconScale) * 1.2),
                (int) ((ascDrawable.getMinimumHeight() / iconScale) * 1.2));
        descDrawable.setBounds(0, 0, (int) ((descDrawable.getMinimumWidth() / iconScale) * 1.2),
                (int) ((descDrawable.getMinimumHeight() / iconScale) * 1.2));
    }

    /**
     * Loads theme-resolved icons without bounds; callers set bounds before drawing.
     */
    private void loadArrowDrawables() {
        descDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), descDrawableRes));
        ascDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), ascDrawableRes));
    }

    /**
     * Computed once from fontType and cached in fontSize, so a later change of fontType does not
     * change the size returned here.
     */
    public float getFontSize() {
        if (0 == fontSize) {
            // The first case subtracts a dimension from the standard title size.
            if (fontType == 2) {// 融资融券字体单独设置
                fontSize = getResources().getDimensionPixelSize(R.dimen.dragablelist_title_textsize)
                        - getResources().getDimensionPixelSize(R.dimen.rzrq_column_dragable_item_fontdiff_size);
            } else if (fontType == 3) {
                fontSize = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
            } else {
                fontSize = getResources().getDimensionPixelSize(R.dimen.dragablelist_title_textsize);
            }

        }
        return fontSize;
    }

    /**
     * The listener is read at tap time, so it can be set after the sliding menu is built.
     */
    public void setSlidingMenuOnClickListener(HangQingSelfCodeTableContainerFz.SlidingMenuClickListener slidingMenuListener) {
        mSlidingMenuClickListener = slidingMenuListener;
    }

    public HangQingSelfCodeTableContainerFz.SlidingMenuClickListener getSlidingMenuOnClickListener() {
        return mSlidingMenuClickListener;
    }

    /**
     * 设置是否显示编辑按钮
     *
     * @param visibility
     */
    public void setEditButtonVisibility(boolean visibility) {
        // Must be set before the header is built, since setValue reads it to choose the sliding
        // menu layout.
        this.editButtonVisible = visibility;
    }

    /**
     * Forwards only when the edit button is enabled.
     */
    public void setSlidingMenuVisibility(int visibility) {
        if (editButtonVisible) {
            setEditLayoutVisible(visibility);
        }
    }

    /**
     * 设置编辑和查询视图的可见状态
     *
     * @param visibility
     */
    public void setEditLayoutVisible(int visibility) {
        // Chooses what the header shows from the current group: without a group the menu takes the
        // requested visibility and the query area is hidden; a group whose isType33 is true hides
        // both; a group with a query shows only the query area; any other group gives the menu the
        // requested visibility.
        if (editButtonVisible) {
            if (slidingMenuLayout == null || slidingMenuText == null || slidingMenuEditView == null) {
                return;
            }
            // The group is read afresh on each call, so a group switch is picked up the next time
            // the header is shown.
            StockGroup dynamicGroup = StockManager.getInstance().getCurrentGroup();
            int vis = visibility;
            int showWenCai = View.GONE;
            if (dynamicGroup != null) {
                if (dynamicGroup.isType33()) {
                    vis = View.GONE;
                } else if (dynamicGroup.hasQuery()) {
                    showWenCai = View.VISIBLE;
                    vis = View.GONE;
                }
            }
            slidingMenuLayout.setVisibility(vis);
            slidingMenuText.setVisibility(vis);
            slidingMenuEditView.setVisibility(vis);
            queryLayout.setVisibility(showWenCai);
            queryText.setVisibility(showWenCai);
            queryArrow.setVisibility(showWenCai);
        }
    }

    /**
     * 设置表头扩展区域（账户栏、编辑和查询视图）的可见状态
     *
     * @param visibility
     */
    public void setTableHeadExtVisibility(int visibility) {
        if (!editButtonVisible) {
            return;
        }
        // Hiding applies the same visibility to the account bar and the edit/query area.
        if (visibility != View.VISIBLE) {
            if (headerAccount != null) {
                headerAccount.setVisibility(visibility);
            }
            setEditLayoutVisible(visibility);
        } else {
            StockGroup dynamicGroup = StockManager.getInstance().getCurrentGroup();
            // When isType33 is true for the group, showing the header shows the account bar and
            // hides the edit/query area; otherwise the account bar is hidden and the edit/query
            // area is shown.
            if (dynamicGroup != null && dynamicGroup.isType33() && headerAccount != null) {
                headerAccount.setHeaderAccountVisible(true);
                setEditLayoutVisible(View.GONE);
                return;
            }
            if (headerAccount != null) {
                headerAccount.setHeaderAccountVisible(false);
            }
            setEditLayoutVisible(View.VISIBLE);
        }
    }

    /**
     * Read when the header is built and on taps, so it should be set before the first setValue.
     */
    public void setRestoreButtonVisibility(boolean visibility) {
        this.restoreButtonVisible = visibility;
    }

    /**
     * Only takes effect together with the fixed column mode.
     */
    public void setIsFixColumnLeft(boolean resume) {
        this.fixColumnLeft = resume;
    }

    /**
     * Applied to content cells built after this call.
     */
    public void setColumnGravity(int columnGravity) {
        this.columnGravity = columnGravity;
    }

    /**
     * 设置哪几列禁止排序
     */
    public void setDisableSortIds(int[] disableSortIds) {
        // Holds column ids, not positions.
        this.disableSortIds = disableSortIds;
    }

    /**
     * Disables the restore button background, sets the sort title colour and uses resId and desc
     * as the ascending and descending icons.
     */
    public void setQihuoTitleStyle(int colorId, int resId, int desc) {
        resumeButtonEnabled = false;
        sortTitleColorRes = colorId;
        // An existing restore button is restyled at once; one built later gets its look from
        // setValue and updateResumeButton.
        if (null != restoreButton) {
            restoreButton.setTextColor(ThemeManager.getColor(getContext(), R.color.yk_chicang_mingxi_list_item_color_blue));
            restoreButton.setBackgroundResource(0);
        }
        // Loads and sizes the new icons; cells already marked keep the old drawable until they are
        // redrawn.
        setOrderDrawableRes(resId, desc);
    }

    /**
     * 刷新主题体色
     */
    public void notifyReInitTheme() {
        // Reapplies theme colours and icons, then rewrites all values from the model's names and
        // ids.
        initTheme();
        if (model != null) {
            setValues(model.columnNames, model.columnIds);
        }

    }

    /**
     * 这两个页面只保存排序方向和排序字段
     *
     * @param frameId
     * @return
     */
    private boolean isSpecialSortId(int frameId) {
        // Two fixed frame ids that store the shorter two-item form in saveSelect.
        return frameId == 0xff1 || frameId == 0xffd;
    }

}
