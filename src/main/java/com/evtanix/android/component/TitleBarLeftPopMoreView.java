/*
 * Shows a title-bar entry whose click hides a "new" dot for good and opens a dropdown popup built
 * from the current item models. The host supplies the models, the entry listener and the item
 * listener through setters, and onClick reads them at click time, so later setter calls take
 * effect on the next click. A fresh popup is built on every click. Choosing a row closes the popup
 * before the item listener hears the row's position, share flag and action url.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.PreferenceUtil;
import unnamed.TitleBarMoreItem;

/**
 * The "more" entry on the left of a quote page's title bar: a text with a yellow dot that shows
 * until the user has opened it once; a click opens a popup listing the item models (icon, title,
 * description) and hands the chosen position on to the item listener.
 */
public class TitleBarLeftPopMoreView extends LinearLayout implements View.OnClickListener {

    /**
     * Told when the entry itself is clicked, before the popup opens.
     */
    public interface OnLeftViewClickListener {
        void onLeftViewClick();
    }

    /**
     * Told the position of the chosen item, whether it is a share item and its action url.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, boolean isShareItem, String actionUrl);
    }

    /**
     * Looked up in onFinishInflate, along with yellowPoint; setText and showOrHideYellowPoint use
     * them, so the view must be inflated from a layout holding more_text and more_yellow_point
     * before either is called.
     */
    private TextView moreText;
    private View yellowPoint;
    /**
     * Null when no popup is open or after closePoupWin, so at most one popup is held at a time.
     */
    private PopupWindow popupWindow;
    private List<TitleBarMoreItem> itemModels;
    private OnLeftViewClickListener leftViewClickListener;
    private OnItemClickListener listener;

    public TitleBarLeftPopMoreView(Context context) {
        super(context);
    }

    public TitleBarLeftPopMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        moreText = (TextView) findViewById(R.id.more_text);
        yellowPoint = findViewById(R.id.more_yellow_point);
        // The whole entry is its own click target, so a click anywhere in it reaches onClick.
        setOnClickListener(this);
    }

    public void setText(String text) {
        moreText.setText(text);
        // The text doubles as the content description, so accessibility services read the same
        // label that is shown.
        setContentDescription(text);
    }

    public void showOrHideYellowPoint(boolean show) {
        yellowPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftViewClickListener(OnLeftViewClickListener leftViewClickListener) {
        this.leftViewClickListener = leftViewClickListener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemModels(List<TitleBarMoreItem> itemModels) {
        this.itemModels = itemModels;
    }

    public void closePoupWin() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup was not showing, so the next click always builds a new popup
        // from the models current at that moment.
        popupWindow = null;
    }

    @Override
    public void onClick(View v) {
        if (leftViewClickListener != null) {
            leftViewClickListener.onLeftViewClick();
        }
        // Once opened, the entry counts as seen: the dot goes and stays gone.
        PreferenceUtil.putBoolean(getContext(), PreferenceUtil.configHangqingMore,
                PreferenceUtil.isMoreShowed, true);
        showOrHideYellowPoint(false);
        // With no items, the entry listener has still been told and the dot is already gone, but
        // no popup opens.
        if (itemModels == null || itemModels.isEmpty()) {
            return;
        }
        // Any popup still open is dismissed first so that two never stack.
        closePoupWin();
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        popupWindow = new PopupWindow(buildItemList(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                ThemeManager.getColor(getContext(), R.color.global_bg)));
        // With the background drawable set just above, a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    private View buildItemList() {
        Context context = getContext();
        // 10 dp in pixels, used for every row's padding; at a density of 2.0 it is 20 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        int textColor = ThemeManager.getColor(context, R.color.text_dark_color);
        int subColor = ThemeManager.getColor(context, R.color.text_light_color);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        for (int i = 0; i < itemModels.size(); i++) {
            // Copied to finals so that each row's click handler keeps its own index and item.
            final int position = i;
            final TitleBarMoreItem item = itemModels.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(item.getBitmap());
            row.addView(icon);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            // Left padding only, which separates the two texts from the icon.
            texts.setPadding(padding, 0, 0, 0);
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            // Server items carry their own title colour; -1 means none was given.
            title.setTextColor(item.getTitleColor() != -1 ? item.getTitleColor() : textColor);
            texts.addView(title);
            TextView subtitle = new TextView(context);
            subtitle.setText(item.getSubtitle());
            subtitle.setTextColor(subColor);
            texts.addView(subtitle);
            row.addView(texts);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so a listener that opens
                    // another page or popup starts with this one gone.
                    closePoupWin();
                    if (listener != null) {
                        listener.onItemClick(position, item.isShareItem(), item.getActionUrl());
                    }
                }
            });
            list.addView(row);
        }
        return list;
    }
}
