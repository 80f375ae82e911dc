/*
 * A stock's intraday chart page that shows a one-time cost-line guide dialog and manages an
 * operations ad slot above the chart. Each time the page comes to the foreground it first
 * registers a guide listener with GuideQueueManager, then reads the current stock from the curve
 * view, then refreshes the ad slot. When the queue calls the listener, the dialog appears only for
 * a Shanghai/Shenzhen stock or fund, and only while the stored preference flag is true and the
 * process-wide static flag is still unset. Both ways out of the dialog write the preference flag
 * false and report the dismissal back to the guide controller.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.MarqueeTextView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest2;
import unnamed.ConfirmDialog;
import unnamed.GotoFrameAction;
import unnamed.GuideQueueManager;
import unnamed.GuideQueueManager.GuideController;
import unnamed.GuideQueueManager.GuideListener;
import unnamed.HqCache;
import unnamed.PreferenceUtil;
import unnamed.StockItem;
import unnamed.TimedConfigEntry;

/**
 * 个股分时页面
 */
public class AdFenShiGeGuPage extends GGBasePage implements View.OnClickListener {

	/**
	 * Preference key and preference file holding the "guide still to be shown" flag, which is read
	 * with a default of true, so a fresh install shows the guide.
	 */
	private static final String COSTLINE_GUIDE_DISPLAY = "sp_costline_guide_display";
	private static final String COSTLINE_SP = "sp_costline_setting";
	/**
	 * Static, so it is shared by every instance in the process: once one page shows the guide, no
	 * other page shows it until setGuideShown(false) is called.
	 */
	private static boolean guideShown = false;

	private View operaView; // 运营广告位
	private MarqueeTextView tipView;
	private CurveSurfaceView curveView;
	/**
	 * Captured from the curve view on each foreground and read later, when the guide listener
	 * runs; while it is null the listener releases the controller without showing anything.
	 */
	private StockItem stockInfo2; // 个股信息
	private TimedConfigEntry yunYingData; // 分时运营广告
	/**
	 * Set by the listener when the queue hands it control, and used afterwards by both dialog
	 * click handlers to report the dismissal.
	 */
	private GuideController guideController2;
	private GuideListener guideListener;

	public AdFenShiGeGuPage(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public AdFenShiGeGuPage(Context context) {
		super(context);
	}

	public AdFenShiGeGuPage(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	private void handleAdPage(int page) {
	}

	private void updateAd(boolean force, int page) {
		if (yunYingData == null) {
			return;
		}
	}

	/**
	 * Any network type other than 0 counts as connected.
	 */
	private boolean isNetworkConnected() {
		return HexinUtils.currentNetworkType(HexinApplication.getInstance()) != 0;
	}

	private boolean shouldShowAd() {
		return false;
	}

	public void onAdHidden() {
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Both lookups may return null if the layout lacks the ids, which is why hideAdView and
		// showMarqueeAd check for null before use.
		operaView = findViewById(R.id.opera_pos);
		curveView = (CurveSurfaceView) findViewById(R.id.fenshi);
	}

	@Override
	public void onComponentContainerForeground() {
		// The listener is registered before stockInfo2 is refreshed below; it reads stockInfo2
		// only when it runs, so it sees whatever value is current at that moment.
		registerCostLineGuide();
		super.onComponentContainerForeground();
		if (curveView != null) {
			stockInfo2 = curveView.getStockInfo();
		}
		refreshAd();
	}

	@Override
	public void onComponentContainerRemove() {
		super.onComponentContainerRemove();
		if (yunYingData != null) {
			String key = yunYingData.getTag();
			PreferenceUtil.getInt("sp_fenshi_yunying",
					HqCache.buildPrefKey(key), 0);
			// Clearing the ad data here means the next foreground starts with no ad data.
			yunYingData = null;
		}
	}

	private void hideAdView() {
		if (operaView != null) {
			operaView.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the marquee path only when shouldShowAd returns true; otherwise it hides the slot and
	 * calls the onAdHidden hook.
	 */
	private void refreshAd() {
		if (shouldShowAd()) {
			showMarqueeAd();
		} else {
			hideAdView();
			onAdHidden();
		}
	}

	/**
	 * 以Marquee的形式展示广告
	 */
	private void showMarqueeAd() {
		// yunYingData is dereferenced without a check, so this method must only be reached while
		// ad data is present.
		if (operaView != null && tipView != null) {
			tipView.setText(yunYingData.getKey());
			tipView.setTextColor(ThemeManager.getColor(getContext(),
					R.color.fenshi_yunying_ad_tip));
			operaView.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.fenshi_yunying_ad_background));
			operaView.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
	}

	public static boolean isGuideShown() {
		return guideShown;
	}

	/**
	 * Returns the value just assigned, so callers can set the flag and test it in one expression.
	 */
	public static boolean setGuideShown(boolean shown) {
		return guideShown = shown;
	}

	/**
	 * The listener is created only once per page, but it is re-added to GuideQueueManager on every
	 * foreground, and only when the cost line feature is supported.
	 */
	private void registerCostLineGuide() {
		if (guideListener == null) {
			guideListener = new GuideListener() {
				@Override
				public void showGuide(GuideController guideViewController) {
					guideController2 = guideViewController;
					boolean isHasLocalLabel = isShowCostLineGuide();
					// Without a stock there is no market to test, so control goes straight back to
					// the guide queue.
					if (null == stockInfo2) {
						guideController2.setGuideShowing(false);
						return;
					}
					boolean isMarketShow = HexinUtils
							.isMarketIdInHSStock(stockInfo2.marketId)
							|| HexinUtils.isMarketIdInHSFund(stockInfo2.marketId);
					// The guide needs both the saved flag still true and a Shanghai/Shenzhen stock
					// or fund market; any other market, or a guide already shown, releases the
					// controller.
					if (isHasLocalLabel && isMarketShow) {
						// Setting the static flag before showing the dialog keeps a second page in
						// the same process from opening another copy while this one is open.
						if (!isGuideShown()) {
							setGuideShown(true);
							showCostLineGuideDialog();
						} else {
							guideController2.setGuideShowing(false);
						}
					} else {
						guideController2.setGuideShowing(false);
					}
				}
			};
		}
		// On every foreground the same listener object is offered to the queue, but only when the
		// middleware reports that the cost line is supported.
		if (MiddlewareProxy.supportTechCostLine()) {
			GuideQueueManager.getInstance().addGuideListener(guideListener);
		}
	}

	/**
	 * 获取是否应当展示成本线引导的标识位
	 * 
	 * @return true 表示应当展示 false 表示不应当展示
	 */
	private boolean isShowCostLineGuide() {
		return PreferenceUtil.getBoolean(COSTLINE_SP, COSTLINE_GUIDE_DISPLAY,
				true);
	}

	/**
	 * Re-resolves every colour and drawable through ThemeManager each time the dialog is built.
	 * The background, close icon, title, both content texts and the divider must exist in the
	 * view, while the two images and the button are skipped when null.
	 */
	private void applyGuideTheme(View view, ImageView guideMarketFIv,
			ImageView guideMarketKIv, Button btnGuide) {
		LinearLayout guideBg = (LinearLayout) view
				.findViewById(R.id.costline_guide_background);
		guideBg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.costline_layout_round_conner));
		ImageView ivClose = (ImageView) view
				.findViewById(R.id.costline_guide_close);
		ivClose.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.costline_guide_close));
		TextView guideTitle = (TextView) view
				.findViewById(R.id.costline_guide_title);
		guideTitle.setTextColor(ThemeManager.getColor(getContext(),
				R.color.costline_guide_textcolor_title));
		TextView guideContentFirst = (TextView) view
				.findViewById(R.id.costline_guide_content_first);
		guideContentFirst.setTextColor(ThemeManager.getColor(getContext(),
				R.color.costline_guide_textcolor_title));
		TextView guideContentSecond = (TextView) view
				.findViewById(R.id.costline_guide_content_second);
		guideContentSecond.setTextColor(ThemeManager.getColor(getContext(),
				R.color.costline_guide_textcolor_gray));
		View dividerLine = view
				.findViewById(R.id.costline_divide_line);
		dividerLine.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.costline_guide_button_divide_color));
		if (guideMarketFIv != null) {
			guideMarketFIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_f));
		}
		if (guideMarketKIv != null) {
			guideMarketKIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_k));
		}
		if (btnGuide != null) {
			btnGuide.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_textcolor));
			btnGuide.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_btn_normal_transparent));
		}
	}

	/**
	 * 弹出成本线引导对话框
	 */
	private void showCostLineGuideDialog() {
		View view = RelativeLayout.inflate(getContext(),
				R.layout.view_fenshi_dialog_guide_costline, null);
		if (view == null) {
			return;
		}
		view.setContentDescription(getResources().getString(R.string.yindao));
		float margin = getResources().getDimension(
				R.dimen.costline_guide_image_margin_horizontal);
		float imageWidth = getResources().getDimension(
				R.dimen.costline_guide_image_width);
		// The dialog is as wide as the image plus a margin on each side; for example, a margin of
		// 16 px and an image of 280 px give 312 px, which is truncated to int when the layout
		// params are built.
		float width = margin * 2 + imageWidth;
		ImageView guideMarketFIv = (ImageView) view
				.findViewById(R.id.guide_fenshi_img);
		ImageView guideMarketKIv = (ImageView) view
				.findViewById(R.id.guide_kline_img);
		final Button btnGuide = (Button) view
				.findViewById(R.id.fenshi_costline_guide_button);
		applyGuideTheme(view, guideMarketFIv, guideMarketKIv, btnGuide);
		final ConfirmDialog dialog = new ConfirmDialog(getContext(),
				R.style.JiaoYiDialog);
		ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams((int) width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, dialogParams);
		// With outside touches disabled, the button and the close icon are the only ways out, and
		// both save the flag and notify the controller.
		dialog.setCanceledOnTouchOutside(false);

		// Login state is read once, when the dialog is built, and this value fixes both the button
		// label and its click behaviour.
		final boolean hasLogined = MiddlewareProxy.getmRuntimeDataManager().isTradeLoggedIn();
		int btnStrId = hasLogined ? R.string.i_know
				: R.string.costline_guide_goto_trade;
		btnGuide.setText(getResources().getString(btnStrId));
		btnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before anything else, so the guide stays suppressed even if
				// the later navigation does nothing.
				PreferenceUtil.putBoolean(COSTLINE_SP, COSTLINE_GUIDE_DISPLAY,
						false);
				// Both the button and the close icon notify the guide controller of the
				// dismissal.
				guideController2.onGuideDismissed(guideListener);
				// A logged-in user just closes the dialog. Anyone else has it dismissed and is
				// then sent to the trade frame via GotoFrameAction.
				if (hasLogined) {
					dialog.cancel();
				} else {
					dialog.dismiss();
					ActionRequest2 action = new GotoFrameAction(1, 2602);
					MiddlewareProxy.executorAction(action);
				}
			}
		});
		ImageView ivClose = (ImageView) view
				.findViewById(R.id.costline_guide_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putBoolean(COSTLINE_SP, COSTLINE_GUIDE_DISPLAY,
						false);
				guideController2.onGuideDismissed(guideListener);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
