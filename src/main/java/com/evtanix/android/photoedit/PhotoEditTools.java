/*
 * Runs the edit tool bar: four items (line, scrawl, text, mosaic) and a color palette with a
 * divider. Tapping scrawl, text or mosaic marks that item as the one selected, sets the palette's
 * visibility, and reports a layer code to EditStyleListener: 10 for scrawl, 100 for text and 1 for
 * mosaic. Tapping the line item instead shows a guide image in a PopupWindow above it, which a
 * posted task dismisses after three seconds. Colors picked in the palette go to
 * ColorChangeListener, and VisibleChangeListener calls let other code query or set the palette's
 * visibility for type 10.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.plat.android.R;

import unnamed.VisibleChangeListener;

public class PhotoEditTools extends LinearLayout implements View.OnClickListener,
                ColorPaletteContainer.ColorChangeListener, VisibleChangeListener {
        private static final String TAG = "PhotoEditTools";
        /**
         * Delay before dismissTipsTask closes the guide popup.
         */
        private static final int TIPS_DISMISS_DELAY_MS = 3000;
        /**
         * Together with TIPS_OFFSET_FACTOR, places 36/416 of the popup's width to the left of the
         * line item's center; see computeTipsLocation.
         */
        private static final int TIPS_DESIGN_WIDTH = 416;
        private static final int TIPS_OFFSET_FACTOR = 36;

        private TextView drawLineView, scrawlView, textView, mosaicView;
        private ColorPaletteContainer colorPalette;
        private View pageSplit;
        private EditStyleListener editStyleListener;
        /**
         * The item currently shown as selected; null until the first scrawl, text or mosaic tap.
         */
        private TextView selectedTextView;
        private ColorChangeListener colorChangeListener;
        /**
         * Built on first use in showDrawLineTips and reused afterwards.
         */
        private PopupWindow tipsPopup;

        public interface ColorChangeListener {
                void setSelectedColor(int selectedColor);
        }

        public interface EditStyleListener {
                void setSelectedLayer(int action);
        }

        /** 自动隐藏直线提示浮窗的任务 */
        private Runnable dismissTipsTask = new Runnable() {
                @Override
                public void run() {
                        if (tipsPopup.isShowing()) {
                                tipsPopup.dismiss();
                        }
                }
        };

        /** 计算直线提示浮窗在屏幕上的位置 */
        private int[] computeTipsLocation() {
                final int[] location = new int[2];
                drawLineView.getLocationOnScreen(location);
                location[0] = location[0] + drawLineView.getWidth() * 1 / 2
                                - getResources().getDimensionPixelSize(R.dimen.draw_line_tips_width)
                                * TIPS_OFFSET_FACTOR / TIPS_DESIGN_WIDTH;
                location[1] = location[1] - getResources().getDimensionPixelSize(R.dimen.draw_line_tips_height);
                return location;
        }

        public PhotoEditTools(Context context) {
                super(context);
        }

        public PhotoEditTools(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public PhotoEditTools(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }

        /** 绑定工具项视图引用 */
        private void bindViews() {
                drawLineView = (TextView) findViewById(R.id.photo_edit_tools_draw_line);
                scrawlView = (TextView) findViewById(R.id.photo_edit_tools_scrawl);
                textView = (TextView) findViewById(R.id.photo_edit_tools_text);
                mosaicView = (TextView) findViewById(R.id.photo_edit_tools_mosaic);
                pageSplit = findViewById(R.id.photo_edit_page_split);
                colorPalette = (ColorPaletteContainer) findViewById(R.id.photo_edit_tools_color_palette);
                colorPalette.setColorChangeListener(this);
                colorPalette.setSelectedColor(3);
        }

        /** 绑定工具项点击回调 */
        private void bindClickListeners() {
                findViewById(R.id.photo_edit_tools_draw_line_ll).setOnClickListener(this);
                findViewById(R.id.photo_edit_tools_scrawl_ll).setOnClickListener(this);
                findViewById(R.id.photo_edit_tools_text_ll).setOnClickListener(this);
                findViewById(R.id.photo_edit_tools_mosaic_ll).setOnClickListener(this);
        }

        /** 调色画板当前是否可见 */
        private boolean isColorPaletteVisible() {
                return colorPalette.getVisibility() == VISIBLE;
        }

        /** 通知编辑样式监听器当前选中图层发生切换 */
        private void notifyLayerChanged(int actionType) {
                if (editStyleListener != null) {
                        editStyleListener.setSelectedLayer(actionType);
                }
        }

        @Override
        public void onFinishInflate() {
                super.onFinishInflate();
                bindViews();
                bindClickListeners();
        }

        @Override
        protected void onDetachedFromWindow() {
                // Drops a pending auto-dismiss and closes the popup so nothing runs or stays shown
                // after this view leaves its window.
                removeCallbacks(dismissTipsTask);
                if (tipsPopup != null && tipsPopup.isShowing()) {
                        tipsPopup.dismiss();
                }
                super.onDetachedFromWindow();
        }

        /** 显示直线工具的引导提示浮窗 */
        private void showDrawLineTips() {
                final RelativeLayout layout = new RelativeLayout(getContext());
                if (tipsPopup == null) {
                        tipsPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT);
                        // When the popup is closed some other way, such as an outside touch, this
                        // listener cancels its pending auto-dismiss.
                        tipsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                        PhotoEditTools.this.removeCallbacks(dismissTipsTask);
                                }
                        });
                        tipsPopup.setFocusable(true);
                        tipsPopup.setTouchable(true);
                        tipsPopup.setOutsideTouchable(true);
                        tipsPopup.setAnimationStyle(R.style.guideAnim);
                        tipsPopup.setBackgroundDrawable(new BitmapDrawable());

                        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.setContentDescription(getResources().getString(R.string.yindao));

                        final ImageView view = new ImageView(getContext());
                        view.setImageResource(R.drawable.draw_line_tips);
                        final RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        pp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layout.addView(view, pp);
                }
                // The location is recomputed on every show, so it follows the item's current
                // screen position.
                final int[] location = computeTipsLocation();
                tipsPopup.showAtLocation(this, Gravity.NO_GRAVITY, location[0], location[1]);
                // Each show schedules its own dismissal after TIPS_DISMISS_DELAY_MS.
                postDelayed(dismissTipsTask, TIPS_DISMISS_DELAY_MS);
        }

        /** 调整工具项切换时的选中态 */
        private void setTextViewtSelected(TextView active) {
                // Clears the previous item first, keeping at most one item selected.
                if (selectedTextView != null) {
                        selectedTextView.setSelected(false);
                }
                active.setSelected(true);
                selectedTextView = active;
        }

        @Override
        public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.photo_edit_tools_draw_line_ll) {
                        // The line item only shows the guide popup; it leaves the selection, the
                        // palette and the layer listener untouched.
                        final boolean isPhotoEditActivity = getContext() instanceof PhotoEditActivity;
                        showDrawLineTips();
                } else if (id == R.id.photo_edit_tools_scrawl_ll) {
                        setTextViewtSelected(scrawlView);
                        // 涂鸦功能，选取颜色
                        if (isColorPaletteVisible()) {
                                setColorPaletteVisibility(View.GONE);
                        } else {
                                setColorPaletteVisibility(View.VISIBLE);
                        }
                        notifyLayerChanged(10);
                } else if (id == R.id.photo_edit_tools_text_ll) {
                        setTextViewtSelected(textView);
                        // Text and mosaic always close the palette.
                        setColorPaletteVisibility(View.GONE);
                        notifyLayerChanged(100);
                } else if (id == R.id.photo_edit_tools_mosaic_ll) {
                        setTextViewtSelected(mosaicView);
                        setColorPaletteVisibility(View.GONE);
                        notifyLayerChanged(1);
                }
        }

        public void setEditStyleChangeListener(EditStyleListener listener) {
                editStyleListener = listener;
        }

        @Override
        public boolean isVisible() {
                // Reports the palette's visibility to VisibleChangeListener callers.
                return isColorPaletteVisible();
        }

        @Override
        public void notifyVisible(int type, int visible) {
                // Only type 10, the code reported for scrawl, changes the palette; other types are
                // ignored.
                if (type == 10) {
                        setColorPaletteVisibility(visible);
                }
        }

        public void setColorChangeListener(ColorChangeListener listener) {
                colorChangeListener = listener;
        }

        public void setColorPaletteVisibility(int vis) {
                // The divider is shown and hidden together with the palette.
                pageSplit.setVisibility(vis);
                colorPalette.setVisibility(vis);
        }

        @Override
        public void setSelectedColor(int selectedColor) {
                // Palette picks are dropped while no listener is set.
                if (colorChangeListener != null) {
                        colorChangeListener.setSelectedColor(selectedColor);
                }
        }
}
