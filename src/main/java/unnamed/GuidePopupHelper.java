/*
 * Shows a full-screen guide image over an anchor view for one of two types, until it has been
 * dismissed once. showGuideDelayed posts showPopupRunnable one second later only while the
 * per-type preference flag is true. showPopup inflates the layout, places the image for the type
 * and shows a focusable popup at the top-left of the anchor's window. Any dismissal stores the
 * flag as false, so later calls skip the guide. cancelGuide removes the pending post and dismisses
 * the popup; release does that and also drops both references.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 引导提示帮助类
 */
public class GuidePopupHelper {
    
    public static final int TYPE_XW = 1;
    public static final int TYPE_GG = 2;

    private PopupWindow popupWindow;
    private View anchorView;
    /**
     * The constructor always overwrites this default.
     */
    private int type = TYPE_XW;

    /**
     * Kept in a field so removeCallbacks in cancelGuide can match the same instance that was
     * posted.
     */
    private Runnable showPopupRunnable = new Runnable() {
        @Override
        public void run() {
            showPopup();
        }
    };

    public GuidePopupHelper(View view, int type) {
        anchorView = view;
        this.type = type;
    }

    /**
     * 检查是否应该显示引导
     */
    private boolean shouldShowGuide() {
        // The preference default is true, so the guide shows until markGuideShown stores false
        // under the same key.
        String key = type == TYPE_XW ? "sp_key_show_xw_guide" :
                     type == TYPE_GG ? "sp_key_show_gg_guide" : "";
        return PreferenceUtil.getBoolean(anchorView.getContext(),
                "_sp_selfstock_xw_tip", key, true);
    }

    /**
     * 标记已显示引导
     */
    private void markGuideShown() {
        String key = type == TYPE_XW ? "sp_key_show_xw_guide" :
                     type == TYPE_GG ? "sp_key_show_gg_guide" : "";
        PreferenceUtil.putBoolean(anchorView.getContext(),
                "_sp_selfstock_xw_tip", key, false);
    }

    /**
     * 显示引导页
     */
    private void showPopup() {
        // Prevents a second popup while one is already on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        try {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(anchorView.getContext())
                    .inflate(R.layout.view_popwindow_chicang_yindao, null);
            ImageView imgView = (ImageView) layout.findViewById(R.id.yingdao_img);
            
            // TYPE_XW gets both a top and a left margin; TYPE_GG below sets only a top margin.
            // Both align the image to the parent's left.
            if (type == TYPE_XW) {
                imgView.setImageResource(R.drawable.yindao_xw);
                RelativeLayout.LayoutParams params = 
                        (RelativeLayout.LayoutParams) imgView.getLayoutParams();
                params.topMargin = anchorView.getResources().getDimensionPixelSize(R.dimen.dp_60);
                params.leftMargin = anchorView.getResources().getDimensionPixelSize(R.dimen.xw_guide_margin_left);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imgView.setLayoutParams(params);
                
            } else if (type == TYPE_GG) {
                imgView.setImageResource(R.drawable.yindao_gg);
                RelativeLayout.LayoutParams params = 
                        (RelativeLayout.LayoutParams) imgView.getLayoutParams();
                params.topMargin = anchorView.getResources().getDimensionPixelSize(R.dimen.gg_guide_margin_top);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imgView.setLayoutParams(params);
            }

            // A tap anywhere on the full-screen layout dismisses the popup.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        dismissWindow(popupWindow);
                    }
                }
            });

            popupWindow = new PopupWindow(layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            // A background drawable, even one wrapping a null bitmap, lets PopupWindow handle
            // outside touches and the back key as dismissal.
            popupWindow.setBackgroundDrawable(
                    new BitmapDrawable(HexinApplication.getInstance().getResources(), (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
            popupWindow.update();
            // Set after showing, so every dismissal path, whether tap, outside touch or
            // cancelGuide, marks the guide as shown.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    markGuideShown();
                }
            });

        } catch (Exception e) {
            // On failure the error is only printed, no popup appears and the flag stays true.
            e.printStackTrace();
        }
    }

    /** 取消引导 */
    public void cancelGuide() {
        if (showPopupRunnable != null && anchorView != null) {
            anchorView.removeCallbacks(showPopupRunnable);
        }
        dismissWindow(popupWindow);
    }

    /** 延迟显示引导 */
    public void showGuideDelayed() {
        if (shouldShowGuide() && anchorView != null) {
            // The one-second delay is in milliseconds.
            anchorView.postDelayed(showPopupRunnable, 1000);
        }
    }

    /** 释放资源 */
    public void release() {
        cancelGuide();
        popupWindow = null;
        anchorView = null;
    }

    /**
     * Exceptions from dismiss are swallowed, so cancelGuide and the click handler never throw from
     * here.
     */
    private void dismissWindow(PopupWindow popup) {
        try {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
