/*
 * A first-page node that lists new-stock subscription items built with data binding, with a tip
 * line showing the item count and a one-key-buy entry. createContentView rebuilds the rows from a
 * GxgsgList and shows the list; collapseLayout resets the tip and hides the list; updateItemView
 * re-evaluates bindings on rows already present. Taps on the one-key-buy tip and on any list item
 * both go to gotoOnKeyBuyPage, which picks a destination from the login state. fetchRemoteData has
 * an empty body here.
 */
package com.evtanix.android.component.qs.kaiyuan;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.evtanix.android.component.firstpage.qs.XgsgNodeQs;
import com.evtanix.android.dllc.jsonbean.GxgsgList;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.FirstpageNodeXgsgItemGzBinding;

import unnamed.FirstPageItem;
import unnamed.GotoActivityAction;
import unnamed.GotoFrameAction;
import unnamed.NodeCallback;
import unnamed.GxgsgItemClickListener;

/**
 * 首页新股申购节点
 */
public class XgsgNodeQsGZ extends XgsgNodeQs implements View.OnClickListener, GxgsgItemClickListener {
    /**
     * Recomputed on each setTipText call; it is 0 when the list or its data is null.
     */
    private int itemCount = 0;
    private View contentListView;
    private TextView titleTextView;

    public XgsgNodeQsGZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-applies theme colors and drawables to the divider, node background, fade view, tip,
     * title, one-key-buy block and icon.
     */
    @Override
    public void changeBackground() {
        findViewById(R.id.top_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        layout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_node_select_bg));
        fadeout_view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fadeout));
        tipTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        getTitleTextView().setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        oneKeyBuyLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_buy_bg));
        findViewById(R.id.one_key_buy_tip)
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.orange_btn_bg_70_26));
        ((ImageView) findViewById(R.id.iv_icon)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.stock_icon));
    }

    /**
     * Returns quietly when contentLayout is absent. Otherwise it removes the old rows before
     * adding one bound row per entry, so repeated calls don't duplicate rows.
     */
    @Override
    public void createContentView(GxgsgList xgsgItemList) {
        if (contentLayout == null) {
            return;
        }
        contentLayout.removeAllViews();
        for (int i = 0; i < xgsgItemList.data.size(); i++) {
            View itemView = getItemView(xgsgItemList.data.get(i));
            contentLayout.addView(itemView);
        }
        getContentListViewGroup().setVisibility(View.VISIBLE);
    }

    /**
     * Finds content_list on first use and caches it.
     */
    public View getContentListViewGroup() {
        if (contentListView == null) {
            contentListView = findViewById(R.id.content_list);
        }
        return contentListView;
    }

    /**
     * Inflates with attachToRoot false because createContentView adds the row itself. The binding
     * gets this node as its item click listener, which leads to onItemClick.
     */
    @Override
    public View getItemView(GxgsgList.Data XgsgItem) {
        FirstpageNodeXgsgItemGzBinding binding =
                DataBindingUtil.inflate(mLayoutInflater, R.layout.firstpage_node_xgsg_item_gz, contentLayout, false);
        binding.setData(XgsgItem);
        binding.setItemClickListener(this);
        return binding.getRoot();
    }

    /**
     * Finds tv_title on first use and caches it.
     */
    public TextView getTitleTextView() {
        if (titleTextView == null) {
            titleTextView = ((TextView) findViewById(R.id.tv_title));
        }
        return titleTextView;
    }

    /**
     * Sends a temporary user to activity action (1, 0). Otherwise it goes to frame 3848 when
     * ptLoginState is true and to frame 4037 when it is false.
     */
    public void gotoOnKeyBuyPage() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            GotoFrameAction gotoFrameAction = new GotoActivityAction(
                    1, 0,
                    false);
            MiddlewareProxy.executorAction(gotoFrameAction);
        } else {
            if (MiddlewareProxy.ptLoginState()) {
                GotoFrameAction mAction = new GotoFrameAction(
                        1, 3848);
                MiddlewareProxy.executorAction(mAction);
            } else {
                GotoFrameAction gotoFrameAction = new GotoFrameAction(
                        1, 4037);
                MiddlewareProxy.executorAction(gotoFrameAction);
            }
        }
    }

    /**
     * Posted so the work runs on the view's thread. Passing null to setTipText shows a count of 0.
     */
    @Override
    public void collapseLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                setTipText(null);
                getContentListViewGroup().setVisibility(View.GONE);
            }
        });
    }

    /**
     * The superclass handles the click first; only the one-key-buy tip then adds the navigation.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.one_key_buy_tip) {
            gotoOnKeyBuyPage();
        }
    }

    /**
     * After the superclass setup, shows a zero-count tip. It then takes click handling off the
     * one_key_buy container and puts it on its tip child, so only the tip triggers
     * gotoOnKeyBuyPage.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setTipText(null);
        setOffsetTopAndBottom(-1);
        findViewById(R.id.one_key_buy).setOnClickListener(null);
        findViewById(R.id.one_key_buy).setClickable(false);
        findViewById(R.id.one_key_buy_tip).setOnClickListener(this);
    }

    @Override
    public void onItemClick(View v, GxgsgList.Data item) {
        gotoOnKeyBuyPage();
    }

    /**
     * Formats the count into new_stock_tip and colors from index 2 up to, but not including, the
     * last character. For example, a 12-character result is colored at indices 2 through 10,
     * leaving the first two characters and the last one in the default color.
     */
    @Override
    public void setTipText(GxgsgList xgsgItemList) {
        itemCount = 0;
        if (xgsgItemList != null && xgsgItemList.data != null) {
            itemCount = xgsgItemList.data.size();
        }
        SpannableString text = new SpannableString(String.format(getResources().getString(R.string.new_stock_tip), itemCount));
        text.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.new_yellow_light)), 2,
                text.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipTextView.setText(text);
    }

    /**
     * Empty, so this node fetches no data of its own.
     */
    @Override
    public void fetchRemoteData(final FirstPageItem currentFirstPageItem, final NodeCallback callBack) {
    }

    /**
     * Attaches each existing row to its binding and invalidates all of its expressions, so every
     * row is rebound without being re-inflated. Children with no binding are skipped.
     */
    @Override
    public void updateItemView() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            FirstpageNodeXgsgItemGzBinding binding = DataBindingUtil.bind(contentLayout.getChildAt(i));
            if (binding != null) {
                binding.invalidateAll();
            }
        }
    }
}
