/*
 * Turns a list of function entities into the cells of one animated row. setFunctions stores the
 * list and calls refresh, which asks getCustomAdapter for a fresh FunctionAdapter, adds each cell
 * it builds, and runs the chain when the row is attached. Cells start invisible and are shown by
 * the chain animation. Touch and quit behaviour come unchanged from the base class.
 */
package com.evtanix.android.component.function.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.function.FenshiFunctionDialog;
import com.evtanix.android.component.function.FuncProvider;
import com.evtanix.android.component.function.model.FenshiKlineEntrance;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * One row of function entries in the stock page's "more" dialog: each entry an icon above its
 * name in a cell of a fixed share of the screen width, the row coming up as a chain.
 */
public class FunctionChainAnimatedLayout extends ChainAnimatedLayout<LinearLayout> {

    /**
     * Read by getCustomAdapter on each refresh, so a new list only takes effect through
     * setFunctions.
     */
    private List<FenshiKlineEntrance.FuncEntity> functions;

    public FunctionChainAnimatedLayout(Context context) {
        super(context);
    }

    public FunctionChainAnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionChainAnimatedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the row at once; a null list yields an empty row because the adapter counts zero
     * entries.
     */
    public void setFunctions(List<FenshiKlineEntrance.FuncEntity> functions) {
        this.functions = functions;
        refresh();
    }

    public List<FenshiKlineEntrance.FuncEntity> getFunctions() {
        return functions;
    }

    @Override
    public ChainAnimatedLayout<LinearLayout>.Adapter getCustomAdapter() {
        // A new adapter on every call, so cached cells from an earlier list are never reused after
        // a refresh.
        return new FunctionAdapter(functions);
    }

    /**
     * The entries of the row; views are built on first use and kept.
     */
    public class FunctionAdapter extends ChainAnimatedLayout<LinearLayout>.Adapter {

        protected List<FenshiKlineEntrance.FuncEntity> funtions;
        /**
         * Cell cache indexed by position, sized from getCount() on the first getView call.
         */
        protected LinearLayout[] mViews;

        public FunctionAdapter(List<FenshiKlineEntrance.FuncEntity> list) {
            this.funtions = list;
        }

        @Override
        public int getCount() {
            return funtions == null ? 0 : funtions.size();
        }

        @Override
        public int getTotal() {
            // Cells start this far below their place, the dp_120 dimension in pixels, and the
            // chain slides them up to getDest.
            return getDimen(R.dimen.dp_120);
        }

        @Override
        public int getDest() {
            // Zero offset: each cell ends exactly at its laid-out place.
            return 0;
        }

        @Override
        public LinearLayout.LayoutParams getViewParams(int position, int row) {
            // Each cell gets an equal share of the screen width, not of this layout. For example,
            // a 1080 px screen with ONE_ROW_ITEM_COUNT of 5 gives 216 px cells, and integer
            // division drops any remainder.
            int width = getResources().getDisplayMetrics().widthPixels
                    / FenshiFunctionDialog.AbsFunctionClick.ONE_ROW_ITEM_COUNT;
            return new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        @Override
        public LinearLayout getView(int position) {
            // An out-of-range position returns null, which refresh skips instead of adding a view.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            if (mViews == null) {
                mViews = new LinearLayout[getCount()];
            }
            if (mViews[position] == null) {
                FenshiKlineEntrance.FuncEntity entity = funtions.get(position);
                boolean inherent = FuncProvider.getInstance().isEntityInherent(entity);
                ImageView image = new ImageView(getContext());
                // Only inherent entries get an icon from the entity's drawable id through the
                // theme. Other entries still get the empty 30dp image slot, so every cell has the
                // same layout.
                if (inherent) {
                    image.setImageResource(ThemeManager.getDrawableRes(getContext(), entity.getDrawableId()));
                }
                int iconSize = getDimen(R.dimen.dp_30);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                imageParams.gravity = Gravity.CENTER_HORIZONTAL;
                imageParams.topMargin = getDimen(R.dimen.dp_17);

                TextView text = new TextView(getContext());
                // The size is given in raw pixels because getDimen already returns the dimension
                // in pixels.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.dp_12));
                text.setText(entity.getText());
                // One line, ellipsized at the end, so a long name cannot make the cell taller.
                text.setMaxLines(1);
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setTextColor(ThemeManager.getColor(getContext(), R.color.hdfb_wj_main_title_color));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                textParams.topMargin = getDimen(R.dimen.dp_6);

                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.addView(image, imageParams);
                cell.addView(text, textParams);
                cell.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.function_contain_select_bg));
                // Inherent entries carry the view id of their function, web entries their own id.
                cell.setId(inherent ? FuncProvider.getInstance().getViewIdByFuncId(entity.getId()) : entity.getId());
                // Hidden until startChainAnimation makes it visible, so no cell shows at its final
                // place before sliding in.
                cell.setVisibility(INVISIBLE);
                mViews[position] = cell;
            }
            return mViews[position];
        }
    }
}
