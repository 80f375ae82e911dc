/*
 * Shows the name, price and change of the selected index in the chart overlay, above a row of
 * buttons for switching the index. onFinishInflate finds the text views and the button container,
 * so initSwitchButtons and setDataAndUpdateUI can only run after inflation. initSwitchButtons
 * builds one Button per code, each tagged with a SwitchTag. A click moves the selection, clears
 * the texts with a default IndexBarData and passes the tagged StockItem to the
 * OnStockChangeListener. setDataAndUpdateUI sets texts and colors and shrinks the change text to
 * fit the view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CurveLineDrawer;
import unnamed.StatisticsUtil;
import unnamed.StockItem;

/**
 * 
 * 
 * 分时图内指数信息栏
 * 
 * 
 */
public class IndexBarView extends LinearLayout implements View.OnClickListener {

    /**
     * 
     * 切换按钮的Tag
     * 
     */
    public static class SwitchTag {
        /**
         * Carries the button's key in buttons, which onClick compares with selectedIndex, and the
         * stock handed to the listener.
         */
        public int index;

        public StockItem stock;

        public SwitchTag(int index, StockItem stock) {
            this.index = index;
            this.stock = stock;
        }
    }

    private TextView nameView, priceView, changeView;

    private LinearLayout buttonContainer;

    /**
     * Buttons keyed by their position in the arrays passed to initSwitchButtons.
     */
    private SparseArray<View> buttons;

    private int selectedIndex;

    private OnStockChangeListener listener;
    /**
     * Base text size read from changeView at inflation; every update fits from this size, so
     * repeated shrinking does not build up.
     */
    private float textSize;
    private Paint paint;

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A weight of -1 leaves the LayoutParams weight at its default.
     */
    private LayoutParams createParams(int width, int height, int weight,
            int gravity) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = gravity;
        if (weight != -1) {
            lp.weight = weight;
        }
        return lp;
    }

    /**
     * An index with no button is ignored, so a defaultIndex outside the arrays leaves every button
     * unselected.
     */
    private void setButtonSelected(int index, boolean selected) {
        if (buttons.get(index) != null) {
            buttons.get(index).setSelected(selected);
        }
    }

    @SuppressWarnings("deprecation")
	public void initSwitchButtons(String[] codes, String[] names,
            String[] marketId, int defaultIndex) {
        if (codes == null || names == null || marketId == null
                || codes.length != marketId.length
                || codes.length != names.length || codes.length <= 0) {
            throw new IllegalArgumentException(
                    "IndexBarView_initSwitchButtons():input param is error!");
        }
        buttons = new SparseArray<View>();
        int len = codes.length;
        boolean isCustom = (len > 3) ? true : false;
        int btHeight = (isCustom) ? LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(
                        R.dimen.dpoverlay_bt_height);
        int gravity = isCustom ? Gravity.CENTER : Gravity.BOTTOM;
        // The margin is converted from dp by density, so 10dp at density 2.0 gives 20 pixels.
        int btPadding = (int) ((isCustom ? 4.0F : 10.0F) * AppConstants.density);
        int weight = isCustom ? 1 : -1;
        for (int i = 0; i < len; i++) {
            Button bt = new Button(getContext());
            bt.setText(names[i]);
            bt.setGravity(Gravity.CENTER);
            bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.textsize_dp_smaller));
            bt.setTag(new SwitchTag(i, new StockItem(names[i], codes[i],
                    marketId[i])));
            bt.setOnClickListener(this);
            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            bt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_fenshi_selector));
            bt.setTextColor(color);
            LayoutParams buttonLp = createParams(LayoutParams.MATCH_PARENT,
                    btHeight, weight, gravity);
            buttonLp.bottomMargin = btPadding;
            buttonContainer.addView(bt, buttonLp);
            buttons.put(i, bt);
        }
        selectedIndex = defaultIndex;
        setButtonSelected(defaultIndex, true);
    }

    @Override
    public void onClick(View v) {
        // Views without a SwitchTag, clicks on the selected button and clicks made while no
        // listener is set all leave the selection unchanged.
        if (!(v.getTag() instanceof SwitchTag)) {
            return;
        }
        SwitchTag tag = (SwitchTag) v.getTag();
        int index = tag.index;
        if (index != selectedIndex && listener != null) {
            setButtonSelected(selectedIndex, false);
            selectedIndex = index;
            setButtonSelected(selectedIndex, true);
            // The old index values are cleared before the listener is told, so they do not show
            // under the new button while its data loads.
            setDataAndUpdateUI(null);
            listener.onStockChange(tag.stock);
            StatisticsUtil.recordEvent(1, "fenshi_zhishufenshi."
                    + (tag.stock != null ? tag.stock.code : ""), null, false);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        summaryViews();
    }

    private void summaryViews() {
        nameView = (TextView) findViewById(R.id.indexName);
        priceView = (TextView) findViewById(R.id.price);
        changeView = (TextView) findViewById(R.id.zhangfu_zhangdie);
        buttonContainer = (LinearLayout) findViewById(R.id.switchbuttoncontainer);
        textSize = changeView.getTextSize();
        paint = new Paint();
    }

    /**
     * 设置数据并刷新UI
     * 
     * data 为 null 时使用无参构造的实例
     * 
     */
    public void setDataAndUpdateUI(FenshiOverLayComponent.IndexBarData data) {
        // A null argument is replaced by a default-constructed IndexBarData, which is how onClick
        // blanks the bar.
        if (data == null) {
            data = new FenshiOverLayComponent.IndexBarData();
        }
        nameView.setTextColor(HexinUtils.getTransformedColor(
                data.getNameType(), getContext()));
        nameView.setText(data.getStockName());
        priceView.setTextColor(HexinUtils.getTransformedColor(
                data.getPriceType(), getContext()));
        priceView.setText(data.getStockPrice());

        // Fitting starts from the base size each time; the size that fitTextSize leaves in paint
        // is applied to changeView. The target width is 80% of this view, so a 400-pixel-wide bar
        // allows 320 pixels.
        paint.setTextSize(textSize);
        String changet = data.getChangePercent();
        CurveLineDrawer.fitTextSize(paint, changet, (int)(this.getWidth()*0.80));
        changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
        changeView.setTextColor(HexinUtils.getTransformedColor(
                data.getChangeType(), getContext()));
        changeView.setText(changet);
    }

    public static interface OnStockChangeListener {
        public void onStockChange(StockItem stock);
    }

    public void setOnSelectIndexChange(OnStockChangeListener l) {
        this.listener = l;
    }

    public IndexBarView(Context context) {
        super(context);

    }

}
