/*
 * Builds a function chain whose adapter turns each function entity into a cell with an icon and a
 * one-line label, and reports the fixed total height the animated base layout works with. The
 * constructors read three pixel sizes (icon side, text size, label margin) that the adapter's
 * getView uses later, so every constructor must set them. The overrides supply the adapter, a quit
 * animation built from a constant, and a rule that touches in the lower part of the view end
 * dispatch.
 */
package com.evtanix.android.component.function.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.function.FuncProvider;
import com.evtanix.android.component.function.model.FenshiKlineEntrance;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

public class SecondFunctionChainLayout extends FunctionChainAnimatedLayout {
    private int size;
    private int tsize;
    private int lmargin;
    /**
     * Height fraction at or above which terminateDispatchTouchEvent returns true; for a 1080 px
     * tall layout, dispatch ends from y = 550 px down.
     */
    private static final float yThresold = 0.5092593f;
    /**
     * End value passed with 0f to the base getQuitAnimation(float, float).
     */
    private static final float yDest = 4.275f;

    public SecondFunctionChainLayout(Context context) {
        super(context);
        // Icon side in pixels; getDimensionPixelSize rounds, while the two offsets below truncate.
        size = getResources().getDimensionPixelSize(R.dimen.dp_20);
        tsize = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        lmargin = getResources().getDimensionPixelOffset(R.dimen.dp_6);

    }

    public SecondFunctionChainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = getResources().getDimensionPixelSize(R.dimen.dp_20);
        tsize = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        lmargin = getResources().getDimensionPixelOffset(R.dimen.dp_6);
    }

    public SecondFunctionChainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = getResources().getDimensionPixelSize(R.dimen.dp_20);
        tsize = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        lmargin = getResources().getDimensionPixelOffset(R.dimen.dp_6);
    }

    @Override
    public ChainAnimatedLayout<LinearLayout>.Adapter getCustomAdapter() {
        // A new adapter is made on each call, over the list getFunctions returns at that moment.
        return new SettingAdapter(getFunctions());
    }

    @Override
    public Animation getQuitAnimation() {
        return getQuitAnimation(0f, yDest);
    }


    /**
     * @return true if the touch lies in the lower part of the layout and the dispatch ends
     */
    @Override
    public boolean terminateDispatchTouchEvent(MotionEvent ev) {
        // getY is relative to this view, so it compares directly with getHeight.
        final float y = ev.getY();
        // With a height of 0 a positive y divides to Infinity (true) and y = 0 gives NaN (false).
        return y / getHeight() >= yThresold;
    }

    public class SettingAdapter extends FunctionAdapter {


        public SettingAdapter(List<FenshiKlineEntrance.FuncEntity> list) {
            super(list);
        }

        @Override
        public int getTotal() {
            // Sum of three dimensions, 55 + 10 + 48 = 113 dp; the 10 dp value comes from another
            // library's resources and the 55 dp matches each cell's height.
            return getDimen(R.dimen.dp_55) + getDimen(com.chad.library.R.dimen.dp_10) + getDimen(R.dimen.dp_48);
        }


        @Override
        public int getDest() {
            return 0;
        }

        /**
         * Every cell gets weight 1, so cells in a row share its width equally; the height is
         * overwritten with the fixed 55 dp.
         */
        @Override
        public LinearLayout.LayoutParams getViewParams(int position, int row) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.height = getResources().getDimensionPixelOffset(R.dimen.dp_55);
            params.gravity = Gravity.TOP;
            return params;
        }

        @Override
        public LinearLayout getView(int position) {
            // With no cache and an empty list there is nothing to build, so null is returned.
            if (mViews == null && getCount() == 0) {
                return null;
            }
            // Views are cached per position in mViews so an entity's cell is built once; the array
            // is sized to getCount() when created.
            if (mViews == null || position > getCount()) {
                mViews = new LinearLayout[getCount()];
            }
            if (mViews[position] == null) {
                FenshiKlineEntrance.FuncEntity entity = funtions.get(position);
                ImageView image = new ImageView(getContext());
                // Only inherent entities get an icon image; other entities keep an empty ImageView
                // that still takes size by size pixels.
                if (FuncProvider.getInstance().isEntityInherent(funtions.get(position))) {
                    image.setImageResource(ThemeManager.getDrawableRes(getContext(), entity.getDrawableId()));
                }

                LinearLayout.LayoutParams textParams;
                LinearLayout.LayoutParams imgdParams = new LinearLayout.LayoutParams(size, size);
                imgdParams.gravity = Gravity.CENTER_VERTICAL;
                TextView text = new TextView(getContext());
                // tsize is already in pixels, hence COMPLEX_UNIT_PX rather than sp.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
                text.setText(entity.getText());
                text.setMaxLines(1);
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setTextColor(ThemeManager.getColor(getContext(), R.color.hdfb_wj_main_title_color));
                textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = lmargin;
                textParams.gravity = Gravity.CENTER_VERTICAL;

                // Icon and label sit side by side, both centred vertically, the label lmargin
                // pixels right of the icon.
                LinearLayout imageLayout = new LinearLayout(getContext());
                imageLayout.setOrientation(LinearLayout.HORIZONTAL);
                imageLayout.addView(image, imgdParams);
                imageLayout.addView(text, textParams);

                LinearLayout textLayout = new LinearLayout(getContext());
                textLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                // The 17 dp top margin places the icon row inside the 55 dp cell, centred
                // horizontally.
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_17);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                LinearLayout group = new LinearLayout(getContext());
                group.setOrientation(LinearLayout.VERTICAL);
                group.addView(imageLayout, layoutParams);
                group.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.function_contain_select_bg));
                // Inherent entities take the view id mapped from their function id; other entities
                // use their own id as the view id.
                group.setId(FuncProvider.getInstance().isEntityInherent(funtions.get(position)) ?
                        FuncProvider.getInstance().getViewIdByFuncId(entity.getId()) : entity.getId());
                group.setVisibility(INVISIBLE);
                mViews[position] = group;
            }
            return mViews[position];
        }
    }
}
