/*
 * Shows the page that follows a saved edit. Once inflated, it themes its title bar, success notice
 * and buttons, and sets up an embedded PhotoEditShare panel unless the jp_share string resource is
 * empty. The saved image path arrives through parseRuntimeParam. Each time a share starts, the
 * beforeShareAndSave callback decodes that file into a bitmap for the panel. The back row and the
 * back key call goBack on the host activity, the close text finishes it, and onRemove drops the
 * activity reference.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class PhotoEditSavePage extends RelativeLayout implements View.OnClickListener, PageComponent,
        PhotoEditShare.ShareCallback {
    /**
     * Null until parseRuntimeParam receives a type 69 message carrying a String; read by
     * beforeShareAndSave.
     */
    private String imagePath;
    /**
     * Set in applyThemeAndBindViews only when the context is a PhotoEditActivity, and cleared in
     * onRemove.
     */
    private PhotoEditActivity activity;
    private PhotoEditShare shareView;

    public PhotoEditSavePage(Context context) {
        super(context);
    }

    public PhotoEditSavePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditSavePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing once onRemove has cleared the activity reference.
     */
    private void closeActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Looks children up with findViewById, so it can only run after inflation; onFinishInflate
     * calls it after super.
     */
    private void applyThemeAndBindViews() {
        Context context = getContext();
        setBackgroundColor(ThemeManager.getColor(context, R.color.photo_edit_save_bg));

        findViewById(R.id.page_title).setBackgroundColor(
                ThemeManager.getColor(context, R.color.firstpage_node_horizontal_entrylist_bg));
        ((TextView) findViewById(R.id.login_tittle))
                .setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        ((ImageView) findViewById(R.id.backimg))
                .setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.back));
        final LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        backLayout.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));

        ((ImageView) findViewById(R.id.photo_edit_save_ok_iv))
                .setImageResource(ThemeManager.getDrawableRes(context, R.drawable.photo_save_ok));
        ((TextView) findViewById(R.id.photo_edit_save_ok_tv))
                .setTextColor(ThemeManager.getColor(context, R.color.photo_edit_save_ok));

        final TextView closeTv = (TextView) findViewById(R.id.photo_edit_save_ok_close_tv);
        closeTv.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.selector_photo_save));
        closeTv.setTextColor(ThemeManager.getColorStateList(context, R.color.selector_textcolor));
        closeTv.setOnClickListener(this);
        findViewById(R.id.photo_edit_save_ok_split)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.photo_edit_save_split));
        final TextView continueTv = (TextView) findViewById(R.id.photo_edit_save_ok_share_continue);
        continueTv.setBackgroundColor(ThemeManager.getColor(context, R.color.photo_edit_save_bg));
        continueTv.setTextColor(ThemeManager.getColor(context, R.color.photo_edit_share_textcolor));
        shareView = (PhotoEditShare) findViewById(R.id.photo_share_page);
        String shareUrl = getResources().getString(R.string.jp_share);
        // With an empty share string the panel and its continue row are hidden and no callback is
        // registered, so beforeShareAndSave is never invoked.
        if (TextUtils.isEmpty(shareUrl)) {
            shareView.setVisibility(GONE);
            findViewById(R.id.photo_share_continue_layout).setVisibility(GONE);
        } else {
            shareView.setCallback(this);
            shareView.setSaveViewVisiable(View.INVISIBLE, false);
            // Hides the quit item inside the embedded panel, leaving close and back as the ways
            // off this page.
            shareView.findViewById(R.id.quit_ll).setVisibility(View.GONE);
        }
        if (getContext() instanceof PhotoEditActivity) {
            activity = (PhotoEditActivity) getContext();
        }
    }

    @Override
    public void beforeShareAndSave() {
        // The file is decoded anew on every share because the panel recycles and clears its bitmap
        // after each attempt. With no path set, the panel keeps a null bitmap and nothing is
        // shared.
        if (imagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            shareView.setShareBitmap(bitmap);
        }
    }

    @Override
    public void afterSave(boolean result, String filePath) {

    }

    @Override
    public void onClick(View v) {
        // Only the close text and the back row register this listener, both in
        // applyThemeAndBindViews.
        final int id = v.getId();
        if (id == R.id.photo_edit_save_ok_close_tv) {
            closeActivity();
        } else if (id == R.id.back_layout) {
            activity.goBack();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        applyThemeAndBindViews();
    }

    @Override
    public int OnNotifyProcess(String msgString) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // The status bar background follows the user's VIP state each time the page returns to the
        // foreground.
        final boolean vipUser = HexinUtils.isUserVIP();
        MiddlewareProxy.changeStatusBackgroud(activity, vipUser);
        // Taking focus lets this view receive the back key in onKeyDown.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // After removal the page holds no activity, so later closeActivity calls do nothing.
        activity = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }

        // Only type 69 messages are read, and only a String payload replaces the stored path;
        // anything else leaves it unchanged.
        if (message.getType() == 69) {
            Object object = message.getData();
            if (object instanceof String) {
                imagePath = (String) object;
            }
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the activity's goBack instead of the default handling, and the event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
