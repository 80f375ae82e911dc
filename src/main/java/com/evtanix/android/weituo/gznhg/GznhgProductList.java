/*
 * Shows a list of bond repurchase products. On each foreground it picks a request string, a set of
 * column ids and a profit heading from the current page id. request() sends that string to the
 * middleware. receive() turns each table row into a ProductItem by reading every chosen column at
 * that row's index, then hands the list to the data-binding adapter on the UI thread through post.
 * onFinishInflate must run before onForeground, because applyPageConfig writes to profitTitle.
 * onForeground must run before receive and request, because ids and mRequestText stay null until
 * then.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RecycleViewDivider;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.ExtendedTextRecord;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class GznhgProductList extends LinearLayout implements BaseComponentContainer, PageComponent, ServerDataClient, DatabindingAdapter.OnItemClickListener {

    /**
     * Column ids read for each row on the branch the code comments as Shanghai. The two id arrays
     * differ only in the fourth entry (36016 here, 36017 in shenzhenIds), and setField stores both
     * as amount.
     */
    private final int[] shanghaiIds = {55, 10, 36015, 36016, 130, 4, 34338, 197};
    private int[] shenzhenIds = {55, 10, 36015, 36017, 130, 4, 34338, 197};
    /**
     * Frame and page ids sent together with mRequestText in request().
     */
    public int mFrameId = 4010;
    public int mPageId = 3102;
    private RecyclerView listView;

    private DatabindingAdapter<ProductItem> adapter;

    /**
     * Reused across responses: it is cleared rather than reallocated, and the same list object is
     * handed to the adapter.
     */
    private List<ProductItem> products;

    /**
     * Points to shanghaiIds or shenzhenIds once applyPageConfig has run, and is null before that.
     */
    public int[] ids;

    /**
     * Query string for request(), set only in applyPageConfig.
     */
    public String mRequestText;

    private TextView profitTitle;

    public GznhgProductList(Context context) {
        super(context);
    }

    public GznhgProductList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GznhgProductList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflation because every view is found by id. It also captures profitTitle for
     * applyPageConfig.
     */
    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.list_view);

        listView.addItemDecoration(new RecycleViewDivider(getContext(), 0,
                getResources().getDimensionPixelSize(R.dimen.line_width_1px),
                ThemeManager.getColor(getContext(), R.color.dzd_divider_color)));

        // The adapter starts without data; receive() supplies each list later through setData.
        adapter = new DatabindingAdapter<>(R.layout.item_listview_gznhg_product_list, 28, null);
        adapter.setHasStableIds(true);
        adapter.setLayoutManager(new LinearLayoutManager(getContext())).setOnItemClickListener(this)
                .setScrollingEnabled(true)
                .setHasFixedSize(false)
                .bind(listView);

        profitTitle = (TextView) findViewById(R.id.profit_title);
    }



    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views are bound once here, so later lifecycle calls can rely on listView, adapter
        // and profitTitle being set.
        initViews();
        applyTheme();
    }

    private void applyPageConfig() {
        // Any page id other than 4649 takes the second branch, including pages that belong to
        // neither market.
        if (MiddlewareProxy.getCurrentPageId() == 4649) {
            //上海
            mRequestText = "type=SHANGHAI_BOND";
            ids = shanghaiIds;
            profitTitle.setText(getResources().getString(R.string.jh_gznhg_shiwan_profit_title));
        }  else  {
            //深圳
            mRequestText = "type=SHENZHEN_BOND";
            ids = shenzhenIds;
            profitTitle.setText(getResources().getString(R.string.jh_gznhg_yiqian_profit_title));
        }
    }

    @Override
    public void onForeground() {
        // Runs on every return to the foreground, so the request string, column set and heading
        // follow whichever page id is current.
        applyPageConfig();
    }

    private void applyTheme() {
        // Each child lookup below is null-checked, so a layout without one of these ids just skips
        // that child.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        View header = findViewById(R.id.header);
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        }

        View divider = findViewById(R.id.divide0);
        if (divider != null) {
            divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_divider_color));
        }

        View listView = findViewById(R.id.list_view);
        if (listView != null) {
            listView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        }


        TextView productHeaderTitle = (TextView) findViewById(R.id.product_header_title);
        if (productHeaderTitle != null) {
            productHeaderTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        }

        TextView annualizedReturnTitle = (TextView) findViewById(R.id.annualized_return_title);
        if (annualizedReturnTitle != null) {
            annualizedReturnTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        }

        // This local variable shadows the field of the same name and finds the same view again by
        // id.
        TextView profitTitle = (TextView) findViewById(R.id.profit_title);
        if (profitTitle != null) {
            profitTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        }

        TextView fundsAvailableTitle = (TextView) findViewById(R.id.funds_available_title);
        if (fundsAvailableTitle != null) {
            fundsAvailableTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        }

        TextView occupationDaysTitle = (TextView) findViewById(R.id.occupation_days_title);
        if (occupationDaysTitle != null) {
            occupationDaysTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.gznhg_firstpage_title));
        String title = getResources().getString(R.string.jh_gznhg_my_order_title);
        // The right-hand title button jumps to frame 4647.
        View view = ViewFactory.createTitleTextButton(getContext(), title, 3,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MiddlewareProxy.executorAction(new GotoFrameAction(1, 4647));
                    }
                });

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_15);
        view.setLayoutParams(params);
        titleStruct.setRightView(view);
        return titleStruct;
    }

    public int getInstanceId() {
        // When the registry throws QueueFullException, -1 is returned, and request() sends that -1
        // as the instance id.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder holder, int position) {
        // holder.getItem() can be null, and then the tap is ignored.
        ProductItem item = (ProductItem) holder.getItem();
        if (item != null) {
            ActionRequest2 actionRequest2 = new GotoFrameAction(1, 4646);
          // The record carries display strings, so annualizedReturn already has its percent sign,
          // e.g. "2.5%" rather than "2.5".
          SubStateMessage subStateMessage = new SubStateMessage(1, new ExtendedTextRecord(item.stockName, item.stockCode, item.profit, item.annualizedReturn, item.amount));
            subStateMessage.restoreDefault();
            actionRequest2.setParam(subStateMessage);
            MiddlewareProxy.executorAction(actionRequest2);
        }
    }

    @Override
    public void request() {
        // mRequestText is null until onForeground has run applyPageConfig.
        MiddlewareProxy.request(mFrameId, mPageId, getInstanceId(), mRequestText);
    }

    @Override
    public void receive(ResponseData message) {
        // An empty table returns early after clearing the list shown on screen.
        if (message == null) return;
        if (message instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) message;
            int rows = table.getRow();
            if (rows == 0) {
                // Clearing goes through post so the adapter is touched only on the UI thread. It
                // uses a fresh empty list rather than products.
                post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData((List) new ArrayList<ProductItem>());
                    }
                });
                return;
            }

            if (products == null) {
                products = new ArrayList<>();
            } else {
                products.clear();
            }

            // For row i, every id in ids whose column exists and has more than i entries sets that
            // field. For example, with rows = 3 and column 10 holding two values, the third item
            // keeps its default annualizedReturn.
            for (int i = 0; i < rows; i ++) {
                ProductItem item = new ProductItem();
                for (int j = 0; j < ids.length; j++) {
                    String[] datas = table.getData(ids[j]);
                    if (datas != null) {
                        if (datas.length > i) {
                            item.setField(ids[j], datas[i]);
                        }
                    }
                }
                products.add(item);
            }

            // This is false only when rows is negative, because any positive row count adds that
            // many items.
            if (products.size() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData((List) products);
                    }
                });
            }

        }
    }


    /**
     * One list row held as display strings. Every field starts non-null, so a column missing from
     * the response never leaves a null.
     */
    public static class ProductItem {

        public String stockName = "";
        public String stockCode = "";

        public String annualizedReturn = "";

        public String amount = "";

        public String expiryDate = "";

        public String occupationDays = "";

        public String profit = "";

        /**
         * Maps a column id to a field and adds display suffixes: 10 gets "%" ("3.1" becomes
         * "3.1%") and 130 gets "天". Ids 36016 and 36017 both set amount, and an id with no case,
         * such as 36015, changes nothing.
         */
        public void setField(int field, String value) {
            switch (field) {
                case 55:
                    stockName = value;
                    break;
                case 4:
                    stockCode = value;
                    break;
                case 10:
                    annualizedReturn = value + "%";
                    break;
                case 36017:
                case 36016:
                    amount = value;
                    break;
                case 130:
                    occupationDays = value + "天";
                    break;
                case 34338:
                    profit = value;
                    break;
                case 197:
                    // yyyyMMdd 转为 MM-dd，解析失败时保留原值
                    if (!TextUtils.isEmpty(value)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        try {
                            Date date = sdf.parse(value);
                            // The same variable is reused for the output pattern, so the year
                            // parsed above is dropped from the stored text.
                            sdf = new SimpleDateFormat("MM-dd");
                            value = sdf.format(date);
                            expiryDate = value;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            expiryDate = value;
                        }
                    } else {
                        // Empty or null values are stored as given, without parsing.
                        expiryDate = value;
                    }

            }
        }
    }
}
