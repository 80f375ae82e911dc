/*
 * Builds the over-the-counter trading home page: a paged icon menu whose titles, icons and frame
 * ids come from resource arrays, a "more" button, and a product list filled from table data. When
 * the "wt_otc_is_hx" function flag equals 10000, the page uses an alternative mode: a two-button
 * product bar is set up and the initial list request is skipped, and each selection in the bar
 * sends request 22251 for that product group. Table data comes in through setTableData, or as a
 * GBK JSON resource reply that handleResourceDataReply turns into a TableRow2 and passes to
 * setTableData. The last table is cached in GlobalState, which suppresses the initial request
 * until onRemove clears it.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RoundedCornerBar;
import com.evtanix.android.view.ViewScrollerWithIndex;
import com.evtanix.android.view.base.MTabRelativeLayout;
import com.evtanix.android.weituo.otc.view.GoPageBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionUtils;
import unnamed.BinaryResponse;
import unnamed.GlobalState;
import unnamed.GridItemViewHolder;
import unnamed.MenuPagerAdapter;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.RgsgConfig;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;

/**
 * 场外交易首页
 */
public class OTCFirstPage extends MTabRelativeLayout implements RoundedCornerBar.SelectChangeListener {

    public static final String TAG = OTCFirstPage.class.getSimpleName();

    /**
     * Paged menu container; it is set in init and focused in onForeground, so init must run first.
     */
    private ViewScrollerWithIndex menuBar;

    /**
     * 单个菜单中的最大菜单个数。
     */
    private int maxItemsPerPage;

    /**
     * 每列的菜单个数
     */
    private int numPerColumn;

    /**
     * Set only by initRequest, when the function flag equals 10000; it picks the list layout,
     * colours and click targets, and turns off the filter applied after loading.
     */
    private boolean hxMode = false;

    /**
     * Field ids shown in each list item's grid for ordinary rows; loaded from resources in init.
     */
    private int[] showIds;

    /**
     * Field ids shown instead of showIds for rows whose company-code field 2631 matches the
     * configured code, when that filter is enabled.
     */
    private int[] showIdsOther;

    public OTCFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps a product-group id from the product bar as field 3000 of the request parameters.
     */
    private String buildRequest(String id) {
        TradeRequestParams params = TradeRequestBuilder.newParams();
        params.put(3000, id);
        return params.build();
    }

    @Override
    public void initRequest() {
        // In the alternative mode no request is sent here, and the list loads when the product bar
        // reports a selection. Otherwise request 22251 with field 36637 set to "1" is sent only if
        // GlobalState holds no cached table.
        int hxFlag = MiddlewareProxy.getFunctionManager().getInt("wt_otc_is_hx", 0);
        if (hxFlag == 10000) {
            hxMode = true;
        } else {
            if (GlobalState.cachedTableData == null) {
                TradeRequestParams params = TradeRequestBuilder.newParams();
                params.put(36637, "1");
                request0(22251, params.build());
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Sizes the menu bar to fit every item in rows of numPerColumn, plus a 20dp page-index strip,
     * using ceiling division; a columnNum of 0 leaves the layout untouched, and numPerColumn must
     * be non-zero. Example: 7 items with numPerColumn 3 give 7 / 3 = 2 with remainder 1, so 3 rows
     * and a height of 20dp + 3 × 100dp. The count covers all items, not one page.
     */
    private void setIndexHeight(int chosenNum, int columnNum, ViewScrollerWithIndex indexBar) {
        if (0 == columnNum) {
            return;
        }
        int rows = chosenNum % numPerColumn;
        int mod = chosenNum / numPerColumn;
        int realRows = rows != 0 ? (mod + 1) : mod;

        int singleItemHeight = getResources().getDimensionPixelSize(R.dimen._100dp);
        int pageIndexHeight = getResources().getDimensionPixelSize(R.dimen._20dp);

        int realHeight = pageIndexHeight + (realRows * singleItemHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, realHeight);
        indexBar.setLayoutParams(params);
    }

    private void init() {
        Resources resources = getContext().getResources();

        // Both values are read as integer strings; maxItemsPerPage must be positive because it
        // divides the item count below.
        maxItemsPerPage = Integer.parseInt(getResources().getString(R.string.otc_max_items_per_page));
        numPerColumn = Integer.parseInt(getResources().getString(R.string.otc_num_per_column));

        showIds = resources.getIntArray(R.array.otc_firstpage_show_id);
        showIdsOther = resources.getIntArray(R.array.otc_firstpage_show_id_other);

        String[] titles = resources.getStringArray(R.array.otc_firstpage);
        String[] drawableResNames = resources.getStringArray(R.array.otc_firstpage_drawableResIds);
        int[] intIds = resources.getIntArray(R.array.otc_firstpage_frameIds);
        int[] iconIds = new int[intIds.length];

        // The titles, drawable-name and frame-id arrays are indexed together, so they must be the
        // same length; a drawable name that does not resolve gives icon id 0.
        for (int i = 0; i < intIds.length; i++) {
            iconIds[i] = getResources().getIdentifier(drawableResNames[i], "drawable", getContext().getPackageName());
        }

        List<GoPageBar.BarItem> barAllItems = new ArrayList<GoPageBar.BarItem>();
        for (int i = 0, num = titles.length; i < num; i++) {
            GoPageBar.BarItem item = new GoPageBar.BarItem();
            item.text = titles[i];
            item.code = intIds[i];
            item.iconRes = iconIds[i];
            barAllItems.add(item);
        }

        menuBar = (ViewScrollerWithIndex) findViewById(R.id.menuBar);
        menuBar.setCurrentColor(0xFF8C8C8C);
        menuBar.setDefaultColor(0xFFCCCCCC);

        int totalItems = barAllItems.size();
        List<View> addViews = new ArrayList<View>();

        // Ceiling division: 10 items at 8 per page give 10 / 8 = 1 with remainder 2, so 2 pages.
        int pages = totalItems / maxItemsPerPage;
        if ((totalItems % maxItemsPerPage) != 0) {
            pages++;
        }

        // A single page needs no page indicator, so it is hidden.
        if (pages == 1) {
            menuBar.setPageIndexsetVisibility(View.GONE);
        }

        // A non-zero value makes each page lay out numPerColumn items per column and also turns on
        // the menu-bar height adjustment below.
        int flag = MiddlewareProxy.getFunctionManager().getInt("otc_firstpage_setting_menu_columns", 0);

        for (int i = 0; i < pages; i++) {
            int fromIndex = i * maxItemsPerPage;
            int toIndex = fromIndex + maxItemsPerPage;
            // In the 10-item example, page 1 runs from index 8 up to 10 instead of 16.
            if (toIndex >= totalItems) {                // 最后一页
                toIndex = totalItems;
            }
            // subList returns a view backed by barAllItems, so that list must not be structurally
            // changed while the pages use it.
            List<GoPageBar.BarItem> subData = barAllItems.subList(fromIndex, toIndex);
            GoPageBar pageBar = new GoPageBar(getContext(), null);
            if (flag == 0) {
                pageBar.init(getContext(), subData);
            } else {
                pageBar.init(getContext(), subData, numPerColumn);
            }
            addViews.add(pageBar);
        }

        setIndexHeight(totalItems, flag, menuBar);

        MenuPagerAdapter adapter = new MenuPagerAdapter(addViews);
        menuBar.setAdapter(adapter);

        View more = findViewById(R.id.more);
        more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionUtils.gotoFrame(3642);
            }
        });
        more.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

        // The product bar is configured only when hxMode is already set at this point. Picking
        // either of its buttons calls onSelectedChange with the button id, which reloads the list.
        if (hxMode) {
            RoundedCornerBar productBar = (RoundedCornerBar) findViewById(R.id.product_bar);
            productBar.addSelecteChangeListener(this);
            List<RoundedCornerBar.ButtonItem> buttonItems = new ArrayList<RoundedCornerBar.ButtonItem>();
            buttonItems.add(productBar.new ButtonItem("非滚动产品", "otc_cx_fgdcp"));
            buttonItems.add(productBar.new ButtonItem("滚动产品", "otc_cx_gdcp"));
            productBar.setDatas(buttonItems);
        }

    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        // Theme colours and the background drawable are resolved once here and captured by
        // bindItem, not looked up per row.
        int resource = this.hxMode ? R.layout.view_otc_product_list_item_hx : R.layout.view_otc_product_list_item;
        final int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int newRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
        final int newBlueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        final int backGroundDrawableId = ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
        final int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        final int listDivideColor=ThemeManager.getColor(getContext(), R.color.list_divide_color);

        return new TablePageAdapter(getContext(), resource) {

            @Override
            public void bindItem(GridItemViewHolder holder, TableLine rowValues, int index) {
                // The name is field 2607; in the ordinary mode field 2606 follows it in brackets.
                StringBuilder nameBuilder = new StringBuilder();
                if (hxMode) {
                    nameBuilder.append(model.getValue(index, 2607));
                } else {
                    nameBuilder.append(model.getValue(index, 2607));
                    nameBuilder.append("(");
                    nameBuilder.append(model.getValue(index, 2606));
                    nameBuilder.append(")");
                }
                holder.setText(R.id.name, nameBuilder);
                // Shows the row's field 1012 value, with that column's header title as its label.
                holder.setText(R.id.return_rate, model.getValue(index, 1012));

                holder.setText(R.id.return_mode, model.getTitle(1012));

                holder.getConvertView().setBackgroundResource(backGroundDrawableId);

                if (hxMode) {
                    holder.setTextColor(R.id.name, newBlueColor);
                    holder.setTextColor(R.id.return_mode, textLightColor);
                    holder.setTextColor(R.id.return_rate, newRedColor);
                    holder.setTextColor(R.id.return_rate_text, newRedColor);
                    holder.setBackgroundColor(R.id.divide2,listDivideColor);
                } else {
                    holder.setTextColor(R.id.name, newRedColor);
                    holder.setTextColor(R.id.return_rate, newRedColor);
                    holder.setTextColor(R.id.return_mode, textDarkColor);
                    holder.setBackgroundColor(R.id.divide2,listDivideColor);
                }

                TextView more = (TextView) holder.findView(R.id.more);
                GridView gridView = (GridView) holder.findView(R.id.gridView);
                gridView.setNumColumns(2);

                // A row whose field 2631 equals the configured company code uses showIdsOther and
                // hides the yield view, but only when the boolean resource enables this filter;
                // every other row uses showIds.
                if (getContext().getResources().getString(R.string
                        .otc_data_id_filter_by_company_code).equals(model.getValue(index, 2631)) &&
                        getResources().getBoolean(R.bool.otc_filter_data_id_by_company_code)) {
                    holder.setVisibility(R.id.yield, View.GONE);
                    List<String> datas = model.getRowValues(index, getShowIdsOther(OTCFirstPage.this));
                    gridView.setAdapter(new ArrayAdapter(getContext(), R.layout.view_otc_cc_gridview_text, datas) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Each grid cell is the default ArrayAdapter text view, recoloured
                            // with the theme's dark text colour.
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(textDarkColor);
                            }
                            return view;
                        }
                    });
                } else {
                    holder.setVisibility(R.id.yield, View.VISIBLE);
                    List<String> datas = model.getRowValues(index, getShowIds(OTCFirstPage.this));
                    gridView.setAdapter(new ArrayAdapter(getContext(), R.layout.view_otc_cc_gridview_text, datas) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(textDarkColor);
                            }
                            return view;
                        }
                    });
                }

                // Wraps just this row together with the table header as a one-line table, so the
                // receiving page gets the column titles with the values, and carries it in a
                // type-6 message.
                TableRow2 newRowData = new TableRow2();
                newRowData.header = tableAdapter.model.header;
                newRowData.lines.add(tableAdapter.model.getRow(index));
                final SubStateMessage message = new SubStateMessage(6, newRowData);

                // Dispatches the single-row message to 3643; it is attached to the product area in
                // the alternative mode and to the whole item otherwise.
                OnClickListener defaultListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActionUtils.dispatch(3643, message);
                    }
                };

                if (hxMode) {
                    more.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
                    holder.findView(R.id.product_ll).setOnClickListener(defaultListener);
                    more.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The target comes from field 2000 of row 0, so the choice is the same
                            // for every item: 3655 for "gdcp", 3654 for "fgdcp", and -1 for any
                            // other value.
                            int requestId = -1;
                            if ("gdcp".equals(model.getValue(0, 2000))) {
                                requestId = 3655;
                            } else if ("fgdcp".equals(model.getValue(0, 2000))) {
                                requestId = 3654;
                            }
                            ActionUtils.dispatch(requestId, message);
                        }
                    });
                } else {
                    // In the ordinary mode the button label is field 2002 of this row.
                    more.setText(model.getValue(index, 2002));
                    more.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
                    holder.getItemView().setOnClickListener(defaultListener);
                }

            }

        };
    }

    /**
     * Static accessors for an instance's mode and field-id arrays; the id getters return the
     * arrays themselves, which stay null until init has run.
     */
    public static boolean isHxMode(OTCFirstPage page) {
        return page.hxMode;
    }

    public static int[] getShowIdsOther(OTCFirstPage page) {
        return page.showIdsOther;
    }

    public static int[] getShowIds(OTCFirstPage page) {
        return page.showIds;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        menuBar.requestFocus();
    }

    public void onRemove() {
        super.onRemove();
        // Clearing the cache makes the next initRequest send the list request again.
        GlobalState.cachedTableData = null;
        GlobalState.cachedState = null;
        GlobalState.cachedExtra=null;
    }

    @Override
    public void setTableData(TablePageAdapter.TableRow2 tableRow) {
        // The cache shares the header but gets its own line list, holding the same line objects.
        TablePageAdapter.TableRow2 saveTableRow = new TablePageAdapter.TableRow2();
        saveTableRow.header = tableRow.header;
        saveTableRow.lines.addAll(tableRow.lines);
        GlobalState.cachedTableData = saveTableRow;
        tableAdapter.setTableModel(tableRow);
        tableAdapter.setItems(tableRow.lines);
        // Sorts by field 1012. In the ordinary mode the rows are then filtered on field 2010
        // against RgsgConfig.filterValue. Once the filter finishes asynchronously, showRange(0, 3)
        // is applied if more rows match than maxShowCount.
        tableAdapter.sortBy(1012, 0);
        if (!hxMode) {
            int[] filterFieldIds = { 2010 };
            Filter filter = tableAdapter.createFilter(filterFieldIds);
            filter.filter("" + RgsgConfig.filterValue, new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int count) {
                    int maxAcceptCount = Integer.valueOf(RgsgConfig.maxShowCount);
                    if (count > maxAcceptCount) {
                        tableAdapter.showRange(0, 3);
                    }
                }
            });
        }
    }

    @Override
    public void handleResourceDataReply(BinaryResponse response) {
        // Expects a GBK-encoded JSON object with comma-separated "titles", comma-separated
        // "dataID" entries, and a "data" string holding a JSON array of row arrays.
        byte[] data = response.getData();
        // Any failure in decoding, JSON parsing or id parsing is printed and swallowed; if it
        // happens before setTableData, the current list and cache stay as they were.
        try {
            String resourceData = new String(data, "GBK");
            JSONObject jsonObj = new JSONObject(resourceData);
            TablePageAdapter.TableRow2 tableRow2 = new TablePageAdapter.TableRow2();

            tableRow2.header = new TablePageAdapter.TableHeader();
            String titlesStr = jsonObj.getString("titles");
            tableRow2.header.titles = titlesStr.split(",");

            String dataIDStr = jsonObj.getString("dataID");
            String[] datasIds = dataIDStr.split(",");
            int[] tempIds = new int[datasIds.length];
            for (int i = 0; i < datasIds.length; i++) {
                // Each id entry drops its first two characters before parsing, so "ab1012" becomes
                // 1012; a shorter or non-numeric entry throws and abandons the reply.
                tempIds[i] = Integer.valueOf(datasIds[i].substring(2));
            }
            tableRow2.header.ids = tempIds;

            // Every column is given black text.
            int[] tempColor = new int[tempIds.length];
            for (int i = 0; i < tempIds.length; i++) {
                tempColor[i] = Color.BLACK;
            }
            tableRow2.header.colors = tempColor;

            String dataValueStr = jsonObj.getString("data");
            JSONArray dataArray = new JSONArray(dataValueStr);
            int rowCount = dataArray.length();
            List<TablePageAdapter.TableLine> valuesList = new ArrayList<TablePageAdapter.TableLine>();

            for (int i = 0; i < rowCount; i++) {
                // Cells are read by position against the id list: a missing cell becomes an empty
                // string through optString, and extra cells are ignored.
                JSONArray rowValuesTemp = (JSONArray) dataArray.opt(i);
                TablePageAdapter.TableLine rowValues = new TablePageAdapter.TableLine();
                rowValues.values = new String[tempIds.length];
                rowValues.colors = new int[tempIds.length];
                for (int j = 0; j < tempIds.length; j++) {
                    rowValues.values[j] = rowValuesTemp.optString(j);
                    rowValues.colors[j] = tempColor[j];
                }
                valuesList.add(rowValues);
            }
            tableRow2.lines = valuesList;
            // setTableData caches and shows the table before initData receives the row and column
            // counts.
            setTableData(tableRow2);

            initData(tableRow2, rowCount, tempIds.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the product bar with the selected button's id, which is sent as field 3000 of
     * request 22251.
     */
    @Override
    public void onSelectedChange(int index, String id) {
        request0(22251 ,buildRequest(id));
    }

}
