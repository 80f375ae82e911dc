/*
 * Shows the button that turns on fingerprint login for the logged-in user, and a fingerprint
 * agreement view. Tapping the button opens a confirm dialog, and only its OK button stores the
 * setting, keyed by the middleware's user id. The page lifecycle callbacks have no work to do
 * here.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;

/**
 * The page that opens fingerprint login for the trade account: its open button and its agreement link. A broker's
 * page asks its server first (request()); once the opening is allowed, the confirm dialog switches fingerprint login
 * on for the user.
 */
public class WeituoOpenFingerprintPage extends LinearLayout implements PageComponent, View.OnClickListener {

    protected View mOpenFingerprintBtn;
    protected View mFingeprintAgreement;

    public WeituoOpenFingerprintPage(Context context) {
        super(context);
    }

    public WeituoOpenFingerprintPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views must be in the inflated layout, because listeners are set on them without a
        // null check.
        mOpenFingerprintBtn = findViewById(R.id.open_fingerprint_btn);
        mOpenFingerprintBtn.setOnClickListener(this);
        mFingeprintAgreement = findViewById(R.id.fingerprint_agreement);
        mFingeprintAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the open button opens the dialog; other clicks do nothing here.
        if (view == mOpenFingerprintBtn) {
            showOpenConfirmDialog();
        }
    }

    /** Asks the user to confirm; confirmed, fingerprint login is on for the current user. */
    public void showOpenConfirmDialog() {
        final ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(),
                getResources().getString(R.string.tip_str), getResources().getString(R.string.fp_confirm_open_fingerprint),
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.label_ok_key));
        // The dialog's own ok and cancel buttons are looked up by id, so its layout must contain
        // both.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stored as true under the fingerprint key for the current user id; nothing is
                // written on cancel.
                PreferenceUtil.putBoolean(PreferenceUtil.fingerprint, MiddlewareProxy.getUserId(), true);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing on this page, so the button works without waiting for a server reply.
     */
    public void request() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        // Returns 0 for every notify id, since this page handles none.
        return 0;
    }
}
