/*
 * Shows a paged table of application records in which every row is laid out as label/value pairs
 * in two pairs of columns. A runtime bridge message may switch on one of two modes before the
 * query. One mode changes both the request id and the extra request parameter; the other adds only
 * its own parameter. onForeground sends the paged request built from these. The base class then
 * reports the results through onDataReceived or onNoData, which swap the list and the no-data
 * layout. The adapter skips every column id that appears in an integer array resource.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.GridItemViewHolder;
import unnamed.BridgeMessage;
import unnamed.ParamTypeHelper;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.StockCodeChecker;
import unnamed.TablePageAdapter;
import unnamed.TitleStruct;

public class StockApplyZQMX extends MTabRelativeLayoutC implements BaseComponentContainer {
    public static final String KZZ_QUERY_FLAY = "kzzxg_info_simple";
    private static final int REQUEST_ID_DEFAULT = 3854;
    private static final int REQUEST_PAGE_ID = 20438;
    private static final int REQUEST_ID_RZRQ = 3856;
    private static final int[] ITEM_FILTER_IDS = {2108};
    private LinearLayout noDataLayout;
    /**
     * Read from resources while the instance is being constructed; the adapter matches column ids
     * against it to skip them.
     */
    private int[] filterIds = getContext().getResources().getIntArray(R.array.stock_apply_zqmx_filterId);
    /**
     * Starts at the default request id and changes only when parseRuntimeParam sees
     * REQUEST_ID_RZRQ.
     */
    private int requestId = 3854;
    private boolean isRzrqMode = false;
    private boolean isKzzMode = false;

    public StockApplyZQMX(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Static accessors that let the anonymous adapter reach the filter ids and the text-view
     * factory.
     */
    public static int[] getFilterIds(StockApplyZQMX zqmx) {
        return zqmx.filterIds;
    }

    public static AutoScaleTextView createTextView(StockApplyZQMX zqmx, Context context) {
        return zqmx.createItemTextView(context);
    }

    /**
     * Each call builds a new single-line, vertically centred, left-aligned text view with a fixed
     * height, top margin, text size and colour taken from dimension and colour resources.
     */
    private AutoScaleTextView createItemTextView(Context context) {
        AutoScaleTextView autoScaleTextView = new AutoScaleTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_height));
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_margintop), 0, 0);
        autoScaleTextView.setLayoutParams(layoutParams);
        autoScaleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        autoScaleTextView.setSingleLine();
        autoScaleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_textsize));
        autoScaleTextView.setTextColor(getResources().getColor(R.color.xgsg_item_textcolor));
        autoScaleTextView.setIncludeFontPadding(false);
        return autoScaleTextView;
    }

    /**
     * Rzrq mode takes precedence: if both flags are set, only the rzrq parameter is added. With
     * neither set, the builder's output carries no extra parameter.
     */
    private String getRequestStrs() {
        TradeRequestParams requestParams = TradeRequestBuilder.create();
        if (this.isRzrqMode) {
            requestParams.put(2016, "rzrq");
        } else if (this.isKzzMode) {
            requestParams.put(2109, KZZ_QUERY_FLAY);
        }
        return requestParams.build();
    }

    @Override
    public TablePageAdapter createAdapter(Context context) {
        // Colours and the row background are resolved once when the adapter is created, so a theme
        // change appears only after the adapter is created again.
        final int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int color2 = ThemeManager.getColor(getContext(), R.color.new_blue);
        final int drawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
        final int color3 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        return new TablePageAdapter(getContext(), R.layout.view_stock_apply_zq_list_item) {
            @Override // unnamed.TablePageAdapter
            public void bindItem(GridItemViewHolder gridItemViewHolder, TablePageAdapter.TableLine rowInfo, int i) {
                gridItemViewHolder.getConvertView().setBackgroundResource(drawableRes);
                TextView textView = (TextView) gridItemViewHolder.getView(R.id.weituo_stock_apply_zq_logo);
                // The row's market label is picked from the 2108 value. A value under the config
                // prefix (the 2102 value) wins first; after that, market type 2 and 1 choose the
                // two market strings. Any other type sets no text.
                String f = model.getValue(i, 2108);
                int n = ParamTypeHelper.getMarketType(f);
                if (f != null) {
                    try {
                        if (StockCodeChecker.startsWithConfigPrefix(model.getValue(i, 2102))) {
                            textView.setText(StockApplyZQMX.this.getContext().getResources().getString(R.string.kcb_txt_flag));
                        } else if (2 == n) {
                            textView.setText(StockApplyZQMX.this.getContext().getResources().getString(R.string.shanghai));
                        } else if (1 == n) {
                            textView.setText(StockApplyZQMX.this.getContext().getResources().getString(R.string.shenzhen));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                textView.setTextColor(color2);
                ((ViewGroup) gridItemViewHolder.getView(R.id.llyt_column0)).removeAllViews();
                ((ViewGroup) gridItemViewHolder.getView(R.id.llyt_column1)).removeAllViews();
                ((ViewGroup) gridItemViewHolder.getView(R.id.llyt_column2)).removeAllViews();
                ((ViewGroup) gridItemViewHolder.getView(R.id.llyt_column3)).removeAllViews();
                // For each column id, the title and this row's value are fetched. A column id
                // found in filterIds is dropped; every other column adds a title view and a value
                // view.
                for (int column = 0; column < model.getColumnIds().length; column++) {
                    TablePageAdapter.TableRow2 tableRow2 = model;
                    String title = tableRow2.getTitle(tableRow2.getColumnIds()[column]);
                    TablePageAdapter.TableRow2 tableRow22 = model;
                    String value = tableRow22.getValue(i, tableRow22.getColumnIds()[column]);
                    int filterIndex = 0;
                    boolean filtered = false;
                    // skip columns listed in the filter resource
                    while (true) {
                        if (filterIndex >= StockApplyZQMX.getFilterIds(StockApplyZQMX.this).length) {
                            break;
                        } else if (StockApplyZQMX.getFilterIds(StockApplyZQMX.this)[filterIndex] == model.getColumnIds()[column]) {
                            filtered = true;
                            break;
                        } else {
                            filterIndex++;
                        }
                    }
                    if (!filtered) {
                        // Parity uses the raw column index, including filtered columns. With
                        // columns 0–3 and column 1 filtered, columns 0 and 2 go to containers 0/1,
                        // column 3 goes to containers 2/3, and nothing goes to 2/3 for column 1.
                        int side = column % 2;
                        if (side == 0) {
                            AutoScaleTextView createTextView = StockApplyZQMX.createTextView(StockApplyZQMX.this, mContext);
                            createTextView.setText(title);
                            createTextView.setTextColor(color3);
                            ((ViewGroup) gridItemViewHolder.getView(R.id.llyt_column0)).addView(createTextView);
                            TextView createTextView2 = StockApplyZQMX.createTextView(StockApplyZQMX.this, mContext);
                            ViewGroup viewGroup = (ViewGroup) gridItemViewHolder.getView(R.id.llyt_column1);
                            createTextView2.setTextColor(color);
                            createTextView2.setText(value);
                            viewGroup.addView(createTextView2);
                        } else if (1 == side) {
                            AutoScaleTextView createTextView3 = StockApplyZQMX.createTextView(StockApplyZQMX.this, mContext);
                            createTextView3.setText(title);
                            createTextView3.setTextColor(color3);
                            ((ViewGroup) gridItemViewHolder.getView(R.id.llyt_column2)).addView(createTextView3);
                            TextView createTextView4 = StockApplyZQMX.createTextView(StockApplyZQMX.this, mContext);
                            ViewGroup viewGroup2 = (ViewGroup) gridItemViewHolder.getView(R.id.llyt_column3);
                            createTextView4.setTextColor(color);
                            createTextView4.setText(value);
                            viewGroup2.addView(createTextView4);
                        }
                    }
                }
            }
        };
    }

    /**
     * Hides the list and shows the no-data layout. onDataReceived reverses this only when its
     * count is above zero.
     */
    @Override
    public void onNoData() {
        this.listView.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataReceived(TablePageAdapter.TableRow2 tableRow2, int i) {
        // A count of 0 leaves visibility unchanged, so whatever state was shown before stays in
        // place.
        if (i > 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override // unnamed.BaseComponentContainer
    public boolean getBottomVisiable() {
        return false;
    }

    @Override // unnamed.BaseComponentContainer
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getResources().getString(R.string.zqmx_title));
        return titleStruct;
    }

    /**
     * Left empty; the query is sent from onForeground instead.
     */
    @Override
    public void initRequest() {
    }

    @Override // com.evtanix.android.view.base.MTabRelativeLayoutC, android.view.ViewGroup, android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        this.noDataLayout = (LinearLayout) findViewById(R.id.weituo_stock_apply_zq_nodata_ly);
    }

    @Override
    public void onForeground() {
        // Uses whichever request id and parameters parseRuntimeParam set, so the runtime parameter
        // must arrive before the page comes to the foreground.
        request0(this.requestId, REQUEST_PAGE_ID, getRequestStrs());
    }

    @Override // unnamed.BaseComponentContainer
    public void onComponentContainerBackground() {
    }

    @Override // unnamed.BaseComponentContainer
    public void onComponentContainerForeground() {
    }

    @Override // unnamed.BaseComponentContainer
    public void onComponentContainerRemove() {
    }

    @Override // unnamed.BaseComponentContainer
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Only type 5 messages with data are read. Menu data with id 3856 selects rzrq mode and its
     * request id, while 3859 selects kzz mode only. A bare Integer can select only rzrq mode. Any
     * other value leaves the modes as they were, and no branch clears a mode once it is set.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage == null || bridgeMessage.getData() == null || bridgeMessage.getType() != 5) {
            return;
        }
        if (bridgeMessage.getData() instanceof MenuListViewWeituo.MenuItemData) {
            int i = ((MenuListViewWeituo.MenuItemData) bridgeMessage.getData()).menuId;
            if (i == REQUEST_ID_RZRQ) {
                this.isRzrqMode = true;
                this.requestId = REQUEST_ID_RZRQ;
                return;
            } else if (i == 3859) {
                this.isKzzMode = true;
                return;
            } else {
                return;
            }
        }
        if (bridgeMessage.getData() instanceof Integer) {
            if (((Integer) bridgeMessage.getData()).intValue() == REQUEST_ID_RZRQ) {
                this.isRzrqMode = true;
                this.requestId = REQUEST_ID_RZRQ;
                return;
            }
            return;
        }
    }
}
