/*
 * Provides a base RelativeLayout for flash-order views, with mostly empty FlashOrderViewInterface
 * methods that subclasses override. Its state is flashOrderType, which picks the statistics
 * prefix, plus the current dialog and the current stock. showAlertDialog is the main concrete
 * behavior. Confirm request codes get a two-button dialog whose right button opens the
 * order-cancel page chosen by getCheDanFrameId, and other codes get a one-button notice.
 * Dismissing a dialog for any of the four known codes asks FlashOrderManager to refresh.
 * getCheDanFrameId depends on getCurrentSupportType, which subclasses must override to get any
 * frame other than 2602.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.AccountInfo;
import unnamed.FlashOrderManager;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.BsPointConfig;
import unnamed.FlashOrderViewInterface;
import unnamed.ParamTypeHelper;
import unnamed.TradePageIds;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.WeituoAccountManager;

public class FlashOrderBaseView extends RelativeLayout implements FlashOrderViewInterface {
	// 交易下单
	public int flashOrderType = 1;

	/**
	 * Request codes passed to showAlertDialog. The two confirm codes select the two-button dialog,
	 * and all four trigger a refresh when the dialog is dismissed.
	 */
	private static final int TYPE_CONFIRM_BUY_DIALOG = 3004;
	private static final int TYPE_NOTICE_BUY_DIALOG = 3005;
	private static final int TYPE_CONFIRM_SALE_DIALOG = 3006;
	private static final int TYPE_NOTICE_SALE_DIALOG = 3007;

	/**
	 * Kept as a field so showAlertDialog can skip while a dialog is already showing, and so the
	 * button listeners can dismiss it.
	 */
	public ConfirmDialog dialog;
	public StockItem stockInfo;
	public ImageView chicangImageView;

	/**
	 * Maps the support type to a frame id. Types 1 and 4 give 5001 when the latest account's type
	 * info has isMoni set, and the regular cheDan page otherwise. Types 2 and 3 give 2911. Type 5
	 * gives the cheDan page when a non-isMoni login account exists, and 2911 otherwise. Any other
	 * type, including the base class's -1, gives 2602.
	 */
	private int getCheDanFrameId() {
		int viewType = getCurrentSupportType();
		switch (viewType) {
		case 1:
		case 4:
			AccountInfo latestAccount = WeituoAccountManager.getInstance().getLatestAccount();
			if (latestAccount != null && latestAccount.getAccountTypeInfo() != null && latestAccount.getAccountTypeInfo().isMoni) {
				return 5001;
			} else {
				return TradePageIds.getCheDanPageId();
			}
		case 2:
		case 3:
			return 2911;
		case 5:
			String account = MiddlewareProxy.getCommonLoginWeituoAccountWithnotMoni();
			return account != null ? TradePageIds.getCheDanPageId() : 2911;
		default:
			return 2602;
		}
	}

	/**
	 * Returns -1 in this class, which sends getCheDanFrameId to its default branch.
	 */
	public int getCurrentSupportType() {
		return -1;
	}

	public FlashOrderBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlashOrderBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlashOrderBaseView(Context context) {
		super(context);
	}

	public ImageView getChicangViewController() {
		return chicangImageView;
	}

	public int getFlashOrderType() {
		return flashOrderType;
	}

	@Override
	public void setViewData(HashMap<String, String> menuData) {
	}

	@Override
	public void setFlashOrderPrice(String key) {
	}

	@Override
	public void setFlashOrderNumber(String key) {
	}

	@Override
	public void setOrderViewType(int orderViewType) {
	}

	@Override
	public void setStockInfo(StockItem stockInfo, int viewType, AccountInfo account) {
	}

	@Override
	public StockItem getStockInfo() {
		return this.stockInfo;
	}

	@Override
	public void refreshFlashOrderView() {
	}

	@Override
	public void clearData() {
	}

	@Override
	public void removeData() {
	}

	@Override
	public void changeOrderBtnVisible(boolean isVisible) {
	}

	@Override
	public void hideKeyboard() {
	}

	@Override
	public boolean isKeyboardShow() {
		return false;
	}

	/**
	 * A flashOrderType of 1 yields the "kjmairu" prefix and any other value the "kjmaichu" one.
	 * For example, type 1 makes the OK click below record "fenshi_xiadan_kjmairu.ok.chedan".
	 */
	public String getCbasPrefix() {
		return flashOrderType == 1 ? "fenshi_xiadan_kjmairu."
				: "fenshi_xiadan_kjmaichu.";
	}

	@Override
	public void showConfirmDialog(String title, String checkBoxTitle, String okPram, String cancelPram, int requsetCode) {
	}

	@Override
	public void showAlertDialog(String resultText, int requsetCode) {
		// Returns early so repeated results do not stack dialogs; the field is replaced only when
		// no dialog is visible.
		if (dialog != null && dialog.isShowing())
			return;
		if (requsetCode == TYPE_CONFIRM_BUY_DIALOG
				|| requsetCode == TYPE_CONFIRM_SALE_DIALOG) {
			String title = getResources().getString(R.string.notice);
			String leftBtn = getResources().getString(R.string.button_close);
			String rightBtn = getResources().getString(
					R.string.flash_trade_check_chengjiao);
			dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
					resultText, leftBtn, rightBtn);
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The frame id is computed at click time, so the account state when
							// the user taps decides which page opens.
							DialogManager.getInstance().gotoTradePage(
									getContext(),
									9,
									"",
									"",
									getCheDanFrameId());
							dialog.dismiss();
							StatisticsUtil.recordEvent(1,
									getCbasPrefix() + "ok.chedan", null, false);
						}
					});

			// The stock's buy/sell points are fetched again only when they are drawn for this
			// stock and switched on.
			if (BsPointConfig.isBsPointSupported(stockInfo)
					&& BsPointConfig.isBsPointEnabled()) {
				ParamTypeHelper.queryBsPoints(stockInfo,
						null, true);
			}
		} else {

			String title = getResources().getString(R.string.notice);
			String button = getResources().getString(R.string.button_ok);
			dialog = DialogFactory.createNoticeDialog(getContext(),
					title, resultText, button);
			dialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
		// The same dismiss handling covers both branches. Codes outside the four constants close
		// the dialog without a refresh.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (requsetCode == TYPE_CONFIRM_BUY_DIALOG
						|| requsetCode == TYPE_CONFIRM_SALE_DIALOG) {
					FlashOrderManager.getInstance().refresh();
				}
				else if (requsetCode == TYPE_NOTICE_BUY_DIALOG
						|| requsetCode == TYPE_NOTICE_SALE_DIALOG)
					FlashOrderManager.getInstance().refresh();
			}
		});
		dialog.show();
	}

}
