/*
 * Shows the latest entry of index market movement in a small panel. initView looks up the child
 * views and makes both the header and the content open one fixed detail page, and initTheme then
 * colors those views. onForeground lazily creates a TradeDateManager with this view as its
 * listener; history and real-time callbacks both feed one rendering path. onRemove releases the
 * helper, the theme listener and all children.
 */
package com.evtanix.android.component.dpkj;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActionRequest2;
import unnamed.CommonMessage;
import unnamed.ActionRequest;
import unnamed.BridgeMessage;
import unnamed.DataReceiveListener;
import unnamed.DateFormatter;
import unnamed.DpOverlayConfig;
import unnamed.SectorGroup;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.ThemeListener;
import unnamed.TradeDateManager;

/**
 * 股指大盘异动视图
 */

public class SelfStockGuzhiDpydView extends RelativeLayout implements ThemeListener, DataReceiveListener {
    
    private RelativeLayout headLayout = null;
    private TextView nameView = null;
    private ImageView imageView = null;
    private RelativeLayout contentLayout = null;
    private TextView updateTimeView = null;

    private BubbleLayout bubbleLayout = null;
    private TextView textView = null;
    private TradeDateManager pushHelper;
    /**
     * Starts as the first configured code and is replaced by onIndexBarStockChange or by a type-1
     * runtime parameter.
     */
    private String stockCode = DpOverlayConfig.codes[0];

    private int selectedIndex = -1;

    private View emptyView = null;

    
    /**
     * None of the constructors looks up children, so initView must run before any method that
     * touches the child view fields.
     */
    public SelfStockGuzhiDpydView(Context context) {
        this(context, null, 0);
    }

    public SelfStockGuzhiDpydView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockGuzhiDpydView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void jumpToYiDongTop() {
        // The saved title label list is cleared first. A fixed stock item carrying tab extras is
        // then wrapped in a SubStateMessage, reset, attached to the action and executed.
        MiddlewareProxy.saveTitleLabelListStruct(null);
        StockItem stockItem = new StockItem("上证指数", "1A0001", "16");
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("tabid", String.valueOf(34));
        extras.put("tabtopmode", "1");
        extras.put("ISFROMDPYD", "1");
        stockItem.setExtras(extras);
        ActionRequest2 actionRequest = new ActionRequest(1, 2205, (byte) 1, "16");
        CommonMessage msg = new SubStateMessage(1, stockItem);
        msg.resetFields();
        actionRequest.setParam(msg);
        // 跳转到页面
        MiddlewareProxy.executorAction(actionRequest);
    }

    @Override
    public void notifyThemeChanged() {
    }

    public void initTheme() {
        // Uses fields assigned in initView, so calling this before initView throws a
        // NullPointerException.
        int bgcolor = ThemeManager.getColor(getContext(), R.color.fenshi_overlay_bg);
        setBackgroundColor(bgcolor);

        headLayout.setBackgroundColor(bgcolor);
        nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.dpkj_qrfx_name_color));
        imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_table_header_arrow));
        updateTimeView.setTextColor(ThemeManager.getColor(getContext(), R.color.dpkj_qrfx_zjs_value_color));

        bubbleLayout.setBubbleColor(ThemeManager.getColor(getContext(), R.color.dpkj_qrfx_zjs_value_color));
    }

    public void initView() {
        headLayout = (RelativeLayout) findViewById(R.id.dpyd_head);
        imageView = (ImageView) findViewById(R.id.dpyd_image);
        nameView = (TextView) findViewById(R.id.dpyd_name);

        contentLayout = (RelativeLayout) findViewById(R.id.dpyd_content);
        updateTimeView = (TextView) findViewById(R.id.dpyd_update_time);

        bubbleLayout = (BubbleLayout) findViewById(R.id.yd_layout);
        textView = (TextView) findViewById(R.id.dpyd_text);

        // The header and the content share one click action, so a tap anywhere on the panel opens
        // the same page.
        headLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToYiDongTop();
            }
        });

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToYiDongTop();
            }
        });

        emptyView = findViewById(R.id.empty_view);

    }

    public void onBackground() {
        if (pushHelper != null) {
            pushHelper.resume();
        }
    }

    public void onForeground() {
        // The helper is created once and then reused, so later calls only refresh and do not
        // register this listener with it a second time.
        if (pushHelper == null) {
            pushHelper = new TradeDateManager(true);
            pushHelper.addDataListener(this);
        }
        pushHelper.refreshDates(false);
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onHistoryDataReceive(ArrayList<SectorGroup> scichanges) {
        // History data goes through the same rendering as a real-time push.
        onRealDataReceive(scichanges);
    }

    public void onIndexBarStockChange(String nextCode) {
        this.stockCode = nextCode;
    }

    @Override
    public void onRealDataReceive(ArrayList<SectorGroup> scichanges) {
        // With no groups, the content stays visible with a placeholder message, and the previous
        // update time is left as it was.
        if (scichanges == null || scichanges.size() == 0) {
            contentLayout.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            textView.setText("暂无最新异动数据");
            return;
        }

        contentLayout.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        final SectorGroup sectorGroup = scichanges.get(0);
        // A null first group leaves the content showing whatever text and time it already had.
        if (sectorGroup != null) {
            final ArrayList<SectorGroup.SectorItem> sectorItems = sectorGroup.getItems();
            if (sectorItems != null && sectorItems.size() > 0) {
                // The last element is shown; for example, with three items, index 2 supplies both
                // the HH:mm time and the title.
                SectorGroup.SectorItem item = sectorItems.get(sectorItems.size() - 1);
                String timeStr = DateFormatter.format(item.getTime(), 0, "HH:mm");
                updateTimeView.setText(timeStr);

                String textStr = item.getTitle();
                textView.setText(textStr);
            } else {
                // A group with no items shows the empty view, unlike an empty list, which shows
                // the placeholder text.
                contentLayout.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            }
        }

    }

    public void onRemove() {
        // loadData is called before the reference is dropped, and the next onForeground then
        // builds a fresh helper.
        if (pushHelper != null) {
            pushHelper.loadData();
            pushHelper = null;
        }

        ThemeManager.removeThemeChangeListener(this);
        removeAllViews();
    }

    public void parseRuntimeParam(BridgeMessage param) {
        // Only type-1 messages are read, and their data is cast to StockItem. A null item or an
        // empty code keeps the current stockCode.
        if (param != null && param.getType() == 1) {
            StockItem stockItem = (StockItem) param.getData();
            if (stockItem != null && !TextUtils.isEmpty(stockItem.code)) {
                stockCode = stockItem.code;
            }
        }
    }

}
