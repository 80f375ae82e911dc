package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.dllc.jsonbean.GxgsgList;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页新股申购节点: the home page node of today's new stocks. The node's data (a GxgsgList, or its
 * JSON text) sets the tip with the count and the list of the stocks; with no stock the list folds
 * away. A tap on the node's head folds the list or shows it again.
 */
public abstract class XgsgNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener {

    protected LayoutInflater mLayoutInflater;
    /** the node's head */
    protected View layout;
    protected View fadeout_view;
    protected TextView tipTextView;
    protected View oneKeyBuyLayout;
    /** the rows of the stocks */
    protected LinearLayout contentLayout;
    private GxgsgList xgsgList;

    public XgsgNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layout = findViewById(R.id.node_layout);
        fadeout_view = findViewById(R.id.fadeout_view);
        tipTextView = (TextView) findViewById(R.id.tip_text);
        oneKeyBuyLayout = findViewById(R.id.one_key_buy);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
    }

    public abstract void changeBackground();

    public abstract void createContentView(GxgsgList xgsgItemList);

    public abstract View getItemView(GxgsgList.Data xgsgItem);

    public abstract void collapseLayout();

    public abstract void setTipText(GxgsgList xgsgItemList);

    public abstract void updateItemView();

    @Override
    public void notifyThemeChanged() {
        changeBackground();
        updateItemView();
    }

    @Override
    public void bindData(Object data) {
        GxgsgList list = null;
        if (data instanceof GxgsgList) {
            list = (GxgsgList) data;
        } else if (data instanceof String && !TextUtils.isEmpty((String) data)) {
            list = parseList((String) data);
        }
        xgsgList = list;
        if (list == null || list.data == null || list.data.isEmpty()) {
            collapseLayout();
            return;
        }
        setTipText(list);
        createContentView(list);
    }

    /** The new stocks of the node's data ({"data":[{"SGCODE":..,"STOCKNAME":..}]}); null when it is no such JSON. */
    private static GxgsgList parseList(String text) {
        try {
            JSONArray items = new JSONObject(text).optJSONArray("data");
            GxgsgList list = new GxgsgList();
            list.data = new ArrayList<GxgsgList.Data>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                GxgsgList.Data stock = list.new Data();
                stock.SGCODE = item.optString("SGCODE");
                stock.STOCKNAME = item.optString("STOCKNAME");
                list.data.add(stock);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == layout && contentLayout != null) {
            if (contentLayout.getChildCount() > 0) {
                collapseLayout();
                contentLayout.removeAllViews();
            } else if (xgsgList != null && xgsgList.data != null && !xgsgList.data.isEmpty()) {
                createContentView(xgsgList);
            }
        }
    }
}
