/*
 * Dialog content for entering a protection password for the current user, checked through the
 * account manager once the grid is full. onShowThisView registers this view as the password
 * listener. After that, onMaxLength either accepts the password, saving it and closing the dialog,
 * or counts a failure and shows how many tries remain. At MAX_FAIL_COUNT failures the protection
 * password is disabled, except on two fixed pages, and the flow ends. The forget link offers
 * unbinding through a confirm dialog, and each outcome is reported to the optional LoadListener,
 * which onHideThisView clears.
 */
package com.evtanix.android.component.pwdseting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.passwordview.GridPasswordView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountManager;
import unnamed.CustomDialog;
import unnamed.DialogFactory;
import unnamed.LoadListener;
import unnamed.StatisticsUtil;

/**
 * 绑定保护密码控件
 */
public class BandingProtectPasswordKeyDialogView extends LinearLayout implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener {

    /**
     * Failures allowed before the protection password is disabled; the tip shows MAX_FAIL_COUNT
     * minus the current count.
     */
    public static final int MAX_FAIL_COUNT = 10;
    private GridPasswordView passwordView;
    private ImageView closeView;
    private View closeContainer;
    private TextView title;
    private TextView forgetPasswordView;
    private TextView extraText;
    private LoadListener statusChangeListener;
    private String cbasPrefix;

    public BandingProtectPasswordKeyDialogView(Context context) {
        super(context);
    }

    public BandingProtectPasswordKeyDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up before applyTheme, which styles them, so the order matters.
        bindViews();
    }

    /**
     * 主题变化
     */
    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        forgetPasswordView.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.new_blue));
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        closeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_close));
        closeContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.titlebar_item_bg));
        extraText.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        passwordView.initTheme();
    }

    private void bindViews() {
        this.passwordView = (GridPasswordView) findViewById(R.id.password_view);
        closeView = (ImageView) findViewById(R.id.close);
        closeContainer = findViewById(R.id.close_container);
        closeContainer.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);
        forgetPasswordView.setOnClickListener(this);
        extraText = findViewById(R.id.tv_extra);
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        if (v == forgetPasswordView) {
            if (!TextUtils.isEmpty(cbasPrefix)) {

            }
            // Passing null as the cancel text makes showConfirmDialog use the default cancel
            // label.
            showConfirmDialog(getResources().getString(R.string.protect_pwd_forget_tip), null, getResources().getString(R.string.jiechu_banding), forgetPasswordView);
            StatisticsUtil.sendStatistics("jiaoyi.duozhanghu.baohumima.wangjimima");
        } else if (v == closeContainer) {
            if (!TextUtils.isEmpty(cbasPrefix)) {

            }
            if (statusChangeListener != null) {
                // Closing reports onFinished(true), while dismissing the confirm dialog reports
                // onFinished(false).
                statusChangeListener.onFinished(true);
            }

            AccountManager.getInstance().dismissDialog();
        }
    }

    /**
     * 输入完密码后的处理
     * @param contents
     */
    @Override
    public void onMaxLength(String contents) {
        String uid = MiddlewareProxy.getUserId();
        AccountManager bindingManager = AccountManager.getInstance();
        // On success the failure count is reset and the result stored, and the entered password is
        // passed to the listener's onError before the dialog is dismissed.
        if (bindingManager.verifyProtectPassword(uid, contents)) {
            bindingManager.resetFailCount(uid);
            AccountManager.getInstance().saveProtectResult(uid, contents);
            if (statusChangeListener != null) {
                statusChangeListener.onError(contents);
            }
            bindingManager.dismissDialog();
        } else {
            // The grid is cleared so the next try starts empty.
            passwordView.clearPassword();
            int failCount = bindingManager.increaseFailCount(uid);
            // Example: after the third failure the returned count is 3, so the tip shows 10 - 3 =
            // 7 tries left. At 10 the else branch runs.
            if (failCount < MAX_FAIL_COUNT) {
                showAlertDialog(String.format(getContext().getResources().getString(R.string.protect_pwd_fail_tip), (MAX_FAIL_COUNT - failCount)), failTipType);
            } else {
                // On the two special pages the password is neither disabled nor its count reset,
                // so the count keeps growing and each later failure shows the disabled tip again.
                if (!isSpecialPage()) {
                    AccountManager.getInstance().disableProtectPassword(MiddlewareProxy.getUserId());
                    AccountManager.getInstance().resetFailCount(MiddlewareProxy.getUserId());
                }
                showAlertDialog(getResources().getString(R.string.protect_pwd_disabled_tip), disabledTipType);
            }
        }

    }

    private boolean isSpecialPage() {
        // Compares the current page id against two fixed ids; any other id counts as an ordinary
        // page.
        int currentPageId = MiddlewareProxy.getCurrentPageId();
        if (currentPageId == 12674 || currentPageId == 12678) {
            return true;
        }
        return false;
    }

    /**
     * Values passed to showAlertDialog to tell a retry tip from the final disabled tip.
     */
    private int failTipType = 1;
    private int disabledTipType = 2;

    @Override
    public void onChanged(String contents) {

    }

    public void setExtraString(String text) {
        // Null or empty text leaves the layout's own extra text in place.
        if (!TextUtils.isEmpty(text)) {
            extraText.setText(text);
        }
    }

    /**
     * Hide this view.
     */
    public void onHideThisView() {
        passwordView.onRemove();
        // Dropping the listener means dialog callbacks that arrive after hiding report to no one.
        statusChangeListener = null;
    }

    /**
     * Show this view.
     */
    public void onShowThisView() {
        passwordView.onForeground();
        // onMaxLength fires only once this listener is set, so password checks start with this
        // call.
        passwordView.setOnPasswordChangedListener(this);
        StatisticsUtil.sendStatistics("page_jiaoyi.duozhanghu.baohumima");
    }

    private void showConfirmDialog(String message, String cancelText, String okText, View relatedView) {
        String title = getResources().getString(R.string.notice);
        cancelText = TextUtils.isEmpty(cancelText) ? getResources().getString(R.string.button_cancel) : cancelText;
        final CustomDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, message, cancelText, okText);

        // Both buttons are looked up by id in the factory dialog, so its layout must provide
        // cancel_btn and ok_btn.
        View btnCancel = dialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cbasPrefix)) {

                }
                dialog.dismiss();
            }
        });

        View btnOk = dialog.findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cbasPrefix)) {

                }
                dialog.dismiss();
                // OK unbinds the protection password and resets the count unless on a special
                // page. It then reports onCancelled and closes the account dialog, and the dismiss
                // listener also reports onFinished(false).
                if (!isSpecialPage()) {
                    AccountManager.getInstance().unbindProtectPassword(MiddlewareProxy.getUserId(), true);
                    AccountManager.getInstance().resetFailCount(MiddlewareProxy.getUserId());
                }

                if (statusChangeListener != null) {
                    statusChangeListener.onCancelled();
                }
                AccountManager.getInstance().dismissDialog();
            }
        });

        // Every dismissal, from either button, reports onFinished(false).
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (statusChangeListener != null) {
                    statusChangeListener.onFinished(false);
                }
            }
        });

        // Not cancelable, so only the buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Show alert dialog.
     *
     * @param message    the message to display.
     * @param reasonType the status of result.
     */
    public void showAlertDialog(final String message, final int reasonType) {
        String title = getResources().getString(R.string.notice);
        final CustomDialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, getResources().getString(R.string.button_ok));
        View btnOk = dialog.findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonType == disabledTipType) {
                    if (!TextUtils.isEmpty(cbasPrefix)) {

                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the disabled tip ends the flow on dismiss; a retry tip just closes so the
                // user can type again.
                if (reasonType == disabledTipType) {
                    if (statusChangeListener != null) {
                        statusChangeListener.onCancelled();
                    }
                    AccountManager.getInstance().dismissDialog();
                }
            }
        });
        // Not cancelable, so the OK button is the only way to reach the dismiss handling.
        dialog.setCancelable(false);
        dialog.show();
    }


    public void setOnBindingProtectPasswordKeyStatusChangeListener(LoadListener statusChangeListener) {
        // Cleared again by onHideThisView, so it needs setting again after a hide.
        this.statusChangeListener = statusChangeListener;
    }

    public void setCbasPrefix(String pre) {
        this.cbasPrefix = pre;
    }
}
