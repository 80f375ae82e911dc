/*
 * Shows a first-page row that reports how many logged-in trading accounts have fingerprint login
 * bound, and opens the binding page when the row is tapped. onFinishInflate looks up the child
 * views and caches device fingerprint support. onForeground then rebuilds the texts and visibility
 * from the account managers and afterwards applies theme colors and drawables, so it must run
 * after inflation. A switch path turns fingerprint login on or off through a confirm dialog or a
 * tip dialog. onBackground cancels any pending fingerprint operation.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AccountManager;
import unnamed.ConfirmDialog;
import unnamed.DeviceTypeUtil;
import unnamed.DialogFactory;
import unnamed.FingerprintCallback;
import unnamed.FingerprintManager;
import unnamed.GotoFrameAction;
import unnamed.WeituoAccountManager;

public class ViewWeituoFirstPageBindItem extends RelativeLayout implements View.OnClickListener, HXSwitchButtonNew.OnChangedListener {
	private TextView bindText;
	private TextView bindOpenText;
	private ImageView bindImg;
	private ImageView bindIcon;
	private int arrowRightRes;
	private HXSwitchButtonNew bindSwitchButton;
	
	public boolean fingerprintSupported = false;

	public ViewWeituoFirstPageBindItem(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public ViewWeituoFirstPageBindItem(Context context) {
		super(context);
	}
	
	public ViewWeituoFirstPageBindItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		bindText = (TextView) findViewById(R.id.bind_text);
		bindOpenText = (TextView) findViewById(R.id.bind_open_text);
		bindImg = (ImageView) findViewById(R.id.bind_img);
		bindIcon = (ImageView) findViewById(R.id.bind_icon);
		bindSwitchButton = (HXSwitchButtonNew) findViewById(R.id.bind_switch_btn);
		// Cached once per inflation. refreshBindStatus reads it on every foreground to choose the
		// label, or to hide the row when fingerprint is neither enabled nor supported.
		fingerprintSupported = DeviceTypeUtil.isFingerprintSupported(getContext());
	}
	
	@Override
	public void onClick(View v) {
		// The row only becomes clickable once refreshBindStatus has seen a current account and at
		// least one logged-in account.
		launchBindPage();
	}
	
	private void launchBindPage(){
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 12677));
    }
	
	/**
	 * The row is set up only when a current account exists and the logged-in list is non-empty;
	 * otherwise the click listener and visibility stay as they were. The count is the size of the
	 * fingerprint-bound subset of those accounts for the current user. Example: enabled,
	 * unsupported, 2 bound gives the fp_touch_id label with the open text formatted with 2. Not
	 * enabled and unsupported hides the row.
	 */
	private void refreshBindStatus(){
        List dlAccounts = WeituoAccountManager.getInstance().getDlAccounts();
        int dlAccountNum = dlAccounts.size();
        if(WeituoAccountManager.getInstance().getCurrentAccount()!=null && dlAccountNum>0) {
        	setOnClickListener(this);
            setVisibility(VISIBLE);
            // The switch is hidden in this mode, and the row shows the open-count text and the
            // arrow instead.
            bindSwitchButton.setVisibility(GONE);
            bindOpenText.setVisibility(VISIBLE);
            bindImg.setVisibility(VISIBLE);

            AccountManager bindingManager = AccountManager.getInstance();
            List fps = bindingManager.getFingerprintAccounts(MiddlewareProxy.getUserId(),dlAccounts);
            int fpsNum = fps.size();
            
            // In both branches, one bound account is enough to show the count.
            if(FingerprintManager.getInstance().isFingerprintEnabled()){
            	bindText.setText(getResources().getString(R.string.fp_bind_and_fingerprint_text));
            	// This overrides the label set just above, so unsupported devices see the
            	// fp_touch_id text while fingerprint is enabled.
            	if(!fingerprintSupported){
            		bindText.setText(getResources().getString(R.string.fp_touch_id));
            	}
            	if(fpsNum > 0) {
            		bindOpenText.setText(String.format(getResources().getString(R.string.fp_bind_open_num), fpsNum));
                } else {
                	bindOpenText.setText(getResources().getString(R.string.fp_bind_not_open));
                }
            } else {
            	if(fingerprintSupported){
            		bindText.setText(getResources().getString(R.string.fp_bind_text));
            		if(fpsNum > 0) {
            			bindOpenText.setText(String.format(getResources().getString(R.string.fp_bind_open_num), fpsNum));
    	            } else {
    	            	bindOpenText.setText(getResources().getString(R.string.fp_bind_not_open));
    	            }
            	}else{
            		// When fingerprint is neither enabled nor supported, the whole row is hidden,
            		// but the click listener attached above stays on it.
            		setVisibility(GONE);
            	}
            }
            
        }
        getScrollParentView();
    }
	
	/**
	 * This runs after refreshBindStatus in onForeground, so a resource given to setArrowRightRes
	 * before then is used for the arrow. While arrowRightRes is still 0, the default right arrow
	 * is drawn. The label color depends on whether the current page id equals 4036.
	 */
	private void applyTheme(){
		this.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_firstpage_menu_item_seletor));
        int color = ThemeManager.getColor(getContext(), R.color.wt_account_text_color);
        bindImg.setBackgroundResource(ThemeManager.getDrawableRes(
        		getContext(), arrowRightRes==0 ? R.drawable.weituo_firstpage_icon_arrow_right : arrowRightRes));
        bindIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.fistpage_icon_fingerprint));
        if (MiddlewareProxy.getCurrentPageId() == 4036) {
            bindText.setTextColor((ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color)));
        } else {
            bindText
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
        }
        bindOpenText.setTextColor(color);
        findViewById(R.id.line_bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_firstpage_line_color));
	}
	
	@Override
	public void onChanged(HXSwitchButtonNew switchButton, boolean checkState) {
		if(!checkState){
			if(AccountManager.getInstance().isFingerprintEnabled()){
				showCloseFingerprintDialog();
			}
		}else{
			if(!AccountManager.getInstance().isFingerprintEnabled()){
				if(FingerprintManager.getInstance().isHardwareDetected()&&FingerprintManager.getInstance().hasEnrolledFingerprints()){
					MiddlewareProxy.executorAction(new GotoFrameAction(1, 12674));
				}else{
					FingerprintCallback callback = new FingerprintCallback() {
						@Override
						public void onResult(int tag, boolean bindResult, boolean operateBack) {
							// This runs whatever bindResult says, so the switch always returns to
							// off after the no-fingerprint tip.
							switchButton.setChecked(false);
						}
					};
					FingerprintManager.getInstance().showTipDialog(1, getContext(), R.string.fp_no_fingerprint_to_bind, true, callback);
				}
			}
		}
	}
	
	/**
	 * The dialog cannot be dismissed by back or by an outside touch, so it ends only through one
	 * of its two buttons. OK closes fingerprint for the current trading account. Cancel re-checks
	 * the switch because the user had just turned it off.
	 */
	private void showCloseFingerprintDialog() {
		String cancel = getResources().getString(R.string.button_cancel);
        String ok = getResources().getString(R.string.label_ok_key);
        String title = getResources().getString(R.string.tip_str);
        String content = getResources().getString(R.string.fp_confirm_close_fingerprint);
        final ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancel, ok);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AccountManager bindingManager = AccountManager.getInstance();
                bindingManager.closeFingerprint(WeituoAccountManager.getInstance().getCurrentAccount());
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getBindSwitchButton(ViewWeituoFirstPageBindItem.this).setChecked(true);
            }
        });
        if(!dialog.isShowing()) {
            dialog.show();
        }
		
	}

	/**
	 * Climbs one parent at a time, at most five levels, and returns the first ScrollView ancestor.
	 * It returns null when none is found within that depth or the parent chain ends first.
	 */
	private ScrollView getScrollParentView() {
        final int maxTime = 5;
        int time = 0;
        View parent = this;
        while (time < maxTime && parent != null) {
            time ++;
            parent = (View)parent.getParent();
            if (parent instanceof ScrollView) {
                return (ScrollView) parent;
            }
        }
        return null;
    }
	
	public void onForeground(){
        // The status must be refreshed before theming; both read views bound in onFinishInflate.
        refreshBindStatus();
        applyTheme();
    }

    public void onBackground(){
        // Cancels any fingerprint operation FingerprintManager has in progress when the page
        // leaves the foreground.
        FingerprintManager.getInstance().cancel();
    }

	public void setArrowRightRes(int res) {
		this.arrowRightRes = res;
	}

	/**
	 * Static accessor used by the close dialog's cancel handler to reset the switch.
	 */
	public static HXSwitchButtonNew getBindSwitchButton(
			ViewWeituoFirstPageBindItem item) {
		return item.bindSwitchButton;
	}
	
}
