/*
 * Hosts a stock quote page built from an inflated layout. After inflation it wires a time-share
 * curve view, an optional bid curve view, a refresh view, a headline component and a bottom trade
 * button together, and keeps them in fields. The container lifecycle drives the rest. Foreground
 * refreshes the theme and stock info, registers first-use guide dialogs with GuideQueueManager,
 * lets BidConfig decide whether the bid view slides in or out, and attaches title-bar listeners.
 * Background detaches those listeners and clears queued guides, and remove drops view references
 * and the theme listener. Both guide listeners store the controller they receive in one shared
 * field, which the dialog buttons later use to finish the guide.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.evtanix.android.component.AnimationLabelNaviBar;
import com.evtanix.android.component.FenshiRefreshView;
import com.evtanix.android.component.GGBasePageButton;
import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.PriceHGTRight;
import com.evtanix.android.component.StockBaseMMPriceView;
import com.evtanix.android.component.StockYDMM;
import com.evtanix.android.component.USPriceHGTRight;
import com.evtanix.android.component.curve.view.CurveColorView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.FenshiFrameLayout;
import com.evtanix.android.component.fenshitab.FenshiOutScrollView;
import com.evtanix.android.component.fenshitab.GGMineClearanceLayout;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.qiquan.QiQuanBasePageButton;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.KlineVerticalToolBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountInfo;
import unnamed.AmLog;
import unnamed.AutoTestSwitch;
import unnamed.BidConfig;
import unnamed.BidMaxMinHelper;
import unnamed.BsPointConfig;
import unnamed.CodeUtil;
import unnamed.BaseComponentContainer;
import unnamed.CustomDialog;
import unnamed.GangGuTongConfig;
import unnamed.GotoFrameAction;
import unnamed.GuideQueueManager;
import unnamed.OnBidShowOrCloseListener;
import unnamed.PreferenceUtil;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.ThemeListener;
import unnamed.TitleStruct;
import unnamed.WeituoAccountManager;

public class GGBasePage extends RelativeLayout implements BaseComponentContainer, ThemeListener, OnBidShowOrCloseListener {
    /**
     * Starts at 0 in every constructor.
     */
    public int displayState;
    /**
     * Snapshot of the stock shown by the time-share view, refreshed only in
     * onComponentContainerForeground; the guide listeners and bid checks read this field, not
     * getStockInfo().
     */
    public StockItem stockInfo;
    public CurveSurfaceView fenshiSurfaceView;
    public CurveSurfaceView bidSurfaceView;
    public FenshiOutScrollView outScrollView;
    public AnimationLabelNaviBar naviBar;
    private View pageButton;
    private View priceTitleView;
    private View priceButtonYidangView;
    private FenshiRefreshView fenshiRefreshView;
    private GGButton bottomButton;
    private FenshiFrameLayout fenshiFrameLayout;
    private FenShiHeadLineView headLineView;

    /**
     * Declared limit of 2; the b/s point listener below compares against the literal 2 rather than
     * this field.
     */
    private static final int bspointTimesLimit = 2;
    public FenShiHeadLineComponent headLineComponent;
    private TitleStruct titleStruct;
    // the cost line guide is shown at most once per process
    private static boolean costlineGuideShown = false;
    /**
     * Each listener is created once per page and re-registered on every foreground, so the same
     * instance is queued repeatedly.
     */
    private GuideQueueManager.GuideListener costlineGuideListener;
    private GuideQueueManager.GuideListener bspointGuideListener;
    /**
     * Set by whichever guide listener's showGuide ran last; the dialog click handlers call
     * finishGuide on it, so it must be assigned before a dialog is shown.
     */
    private GuideQueueManager.GuideController guideController;
    /**
     * Stays -1 when the page is built without attributes or the attribute is absent;
     * onFinishInflate uses -1 to skip linking the headline to the refresh view.
     */
    private int frameId;

    private GGMineClearanceLayout mineClearanceLayout;

    /**
     * Adjusts layout flags on the two curve views, and only when both exist. With the bid view
     * showing, the bid view gets (true, false) and the time-share view gets (false, true).
     * Otherwise only the time-share view is updated, with (true, true), and the hidden bid view is
     * left as is.
     */
    private void updateCurveChildParams(boolean bidShowing) {
        CurveSurfaceView curveSurfaceView;
        CurveSurfaceView curveSurfaceView2 = this.bidSurfaceView;
        if (curveSurfaceView2 != null && (curveSurfaceView = this.fenshiSurfaceView) != null) {
            if (bidShowing) {
                curveSurfaceView2.updateChildParam(true, false);
                this.fenshiSurfaceView.updateChildParam(false, true);
                return;
            }
            curveSurfaceView.updateChildParam(true, true);
        }
    }

    /**
     * The attribute-taking constructors read frameId from XML, while the context-only constructor
     * leaves it at -1.
     */
    public GGBasePage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.frameId = -1;
        this.displayState = 0;
        parseFrameAttrs(context, attributeSet);
    }

    public GGBasePage(Context context) {
        super(context);
        this.frameId = -1;
        this.displayState = 0;
    }

    public GGBasePage(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.frameId = -1;
        this.displayState = 0;
        parseFrameAttrs(context, attributeSet);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Neither branch forces a state. Both re-run the BidConfig decision, so a close request can
     * still show the bid view when the mode allows it. Opening passes notifyForeground so a shown
     * bid view resumes, and closing passes notifyBackground so a hidden one pauses.
     */
    @Override
    public void closeOrOpenBid(boolean open) {
        if (open) {
            switchBidView(false, true);
        } else {
            switchBidView(true, false);
        }
    }

    /**
     * Does nothing unless the bid view exists and is VISIBLE, so repeated hides neither replay the
     * slide-out animation nor reset BidMaxMinHelper twice.
     */
    private void hideBidView(boolean notifyBackground) {
        View view = this.bidSurfaceView;
        if (view != null && view.getVisibility() == 0) {
            // Clears the shared bid max/min state before the view goes away.
            BidMaxMinHelper.getInstance().reset();
            Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
            loadAnimation.setInterpolator(new DecelerateInterpolator());
            // Clearing any running animation first lets a slide-out interrupt a slide-in that has
            // not finished.
            this.bidSurfaceView.clearAnimation();
            this.bidSurfaceView.startAnimation(loadAnimation);
            if (notifyBackground) {
                this.bidSurfaceView.onBackground();
            }
            this.bidSurfaceView.setVisibility(View.GONE);
            // Must follow setVisibility(GONE) so the time-share view takes the full (true, true)
            // layout.
            updateCurveChildParams(false);
            FenShiHeadLineComponent fenShiHeadLineComponent = this.headLineComponent;
            if (fenShiHeadLineComponent != null) {
                fenShiHeadLineComponent.closeBidNameView();
            }
        }
    }

    /**
     * Picks the bid view state from BidConfig's mode. Mode 0 shows it only when bid is enabled and
     * the stock is supported, and that path may notify foreground. Mode 1 shows it whenever the
     * stock is supported, ignoring the enabled flag, and never passes the foreground notification.
     * Any other mode always hides it. For example, with mode 1, an unsupported stock and
     * notifyBackground true, hideBidView(true) runs and the bid view receives onBackground.
     */
    private void switchBidView(boolean notifyBackground, boolean notifyForeground) {
        int bidMode = BidConfig.getBidMode();
        if (bidMode != 0) {
            if (bidMode != 1) {
                hideBidView(notifyBackground);
            } else if (BidConfig.isBidSupported(this.stockInfo)) {
                showBidView(false);
            } else {
                hideBidView(notifyBackground);
            }
        } else if (!BidConfig.isBidEnabled() || !BidConfig.isBidSupported(this.stockInfo)) {
            hideBidView(notifyBackground);
        } else {
            showBidView(notifyForeground);
        }
    }

    private boolean isUserLoggedIn() {
        return !MiddlewareProxy.isUserInfoTemp();
    }

    private boolean hasNoTradeAccount() {
        return WeituoAccountManager.getInstance().getCurrentAccount() == null;
    }

    /**
     * Used by the cost line guide to choose where its button leads.
     */
    private boolean isGmTradeSupported(StockItem stockInfo) {
        // A stock counts as GM when its market passes isCode73Or76 or it has a nonzero GangGuTong
        // status. The middleware switch must also allow GM trading.
        boolean isGmStock = StockCodeChecker.isCode73Or76(stockInfo.marketId) || GangGuTongConfig.getStatus(stockInfo) != 0;
        if (isGmStock) {
            return MiddlewareProxy.isSupportGMTrade();
        }
        return false;
    }

    /**
     * True for market ids in the HS stock or HS fund groups, list L, the board code list, or any
     * GM stock as defined above; the cost line guide is offered only for these.
     */
    private boolean isCostlineSupported(StockItem stockInfo) {
        boolean isGmStock = StockCodeChecker.isCode73Or76(stockInfo.marketId) || GangGuTongConfig.getStatus(stockInfo) != 0;
        return HexinUtils.isMarketIdInHSStock(stockInfo.marketId) || HexinUtils.isMarketIdInHSFund(stockInfo.marketId) || StockCodeChecker.isInMarketListL(stockInfo.marketId) || StockCodeChecker.isInBoardCodeList(stockInfo.marketId) || isGmStock;
    }

    /**
     * Shows the bid view only if it exists and is not already visible. Re-checking support here
     * means an unsupported stock is hidden instead, with a background notification. The listener
     * is re-attached on each show because onComponentContainerForeground may have fetched a new
     * bid view from GuideQueueManager.
     */
    private void showBidView(boolean notifyForeground) {
        if (this.bidSurfaceView != null) {
            if (BidConfig.isBidSupported(this.stockInfo)) {
                if (this.bidSurfaceView.getVisibility() != 0) {
                    this.bidSurfaceView.setOnBidShowOrCloseListener(this);
                    Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
                    loadAnimation.setInterpolator(new DecelerateInterpolator());
                    this.bidSurfaceView.clearAnimation();
                    this.bidSurfaceView.startAnimation(loadAnimation);
                    this.bidSurfaceView.setVisibility(View.VISIBLE);
                    if (notifyForeground) {
                        this.bidSurfaceView.onForeground();
                    }
                    // Called after the view becomes visible so both curves switch to their shared
                    // layout.
                    updateCurveChildParams(true);
                    return;
                }
                return;
            }
            hideBidView(true);
        }
    }

    /**
     * Reads index 0 of the StockSearch styleable as the frame id, defaulting to -1. The TypedArray
     * must be recycled after reading.
     */
    private void parseFrameAttrs(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.StockSearch);
        this.frameId = obtainStyledAttributes.getInt(0, -1);
        AmLog.logInfo("GGBasePage", "parseFrameFromAttr():frameid=" + this.frameId);
        obtainStyledAttributes.recycle();
    }

    /**
     * Falls back to GuideQueueManager when inflation found no time-share view. Pop guides are
     * skipped entirely for rids that CodeUtil marks as no-pop. The time-share guide is also
     * skipped for XSB static indexes when the middleware supports them.
     */
    private void registerPopGuides() {
        if (this.fenshiSurfaceView == null) {
            this.fenshiSurfaceView = GuideQueueManager.getInstance().getFenshiSurfaceView(this);
        }
        if (this.fenshiSurfaceView != null) {
            int mRid = this.fenshiSurfaceView.getmRid();
            if (!CodeUtil.isNoPopGuideRid(mRid)) {
                if (!MiddlewareProxy.isSupportXSBStaticZhishu() || !StockCodeChecker.isXsbStaticIndex(getStockInfo())) {
                    this.fenshiSurfaceView.registerPopGuide();
                }
                StockBaseMMPriceView mmPriceView = GuideQueueManager.getInstance().getMMPriceView(this);
                // Returning here for a StockYDMM price view also skips the kline toolbar
                // registration below, even for a kline rid.
                if (mmPriceView instanceof StockYDMM) {
                    return;
                }
                if (mmPriceView != null) {
                    mmPriceView.registerPopGuide();
                }
            }
            // Runs for no-pop rids too, since this check sits outside the no-pop branch.
            if (CodeUtil.isKlineRid(mRid)) {
                KlineVerticalToolBar toolBar = GuideQueueManager.getInstance().getKlineToolBar(this);
                if (toolBar != null) {
                    toolBar.registerPopGuide();
                }
            }
        }
    }

    /**
     * Re-applies theme colours and drawables to the inflated b/s point dialog. The layout ids
     * looked up here must exist in the layout or the casts and calls fail. The button may be null
     * and is then left unstyled.
     */
    private void setBspointGuideTheme(View view, TextView textView, Button button) {
        ((LinearLayout) view.findViewById(R.id.layout_bspoint_guide)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_layout_round_conner));
        ((TextView) view.findViewById(R.id.tv_bspoint_guide_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.first_page_main_text_color));
        ((ImageView) view.findViewById(R.id.iv_bspoint_guide_detail)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.img_dialog_explain_bspoint));
        ((TextView) view.findViewById(R.id.tv_bspoint_guide_detail1)).setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_title));
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_gray));
        view.findViewById(R.id.divider_bspoint_guide).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_divide_color));
        if (button != null) {
            button.setTextColor(ThemeManager.getColor(getContext(), R.color.first_page_main_text_color));
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_btn_normal_transparent));
        }
    }

    /**
     * Same role for the cost line dialog; the two preview images and the button are optional and
     * skipped when null.
     */
    private void setCostlineGuideTheme(View view, ImageView fenshiImage, ImageView klineImage, Button button) {
        ((LinearLayout) view.findViewById(R.id.costline_guide_background)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_layout_round_conner));
        ((ImageView) view.findViewById(R.id.costline_guide_close)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_close));
        ((TextView) view.findViewById(R.id.costline_guide_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_title));
        ((TextView) view.findViewById(R.id.costline_guide_content_first)).setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_title));
        ((TextView) view.findViewById(R.id.costline_guide_content_second)).setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_gray));
        view.findViewById(R.id.costline_divide_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_divide_color));
        if (fenshiImage != null) {
            fenshiImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_f));
        }
        if (klineImage != null) {
            klineImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_guide_k));
        }
        if (button != null) {
            button.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_textcolor));
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.costline_btn_normal_transparent));
        }
    }

    /**
     * Runs only when the price_title view is a FenShiHeadLineComponent. Its curve text view
     * becomes both the time-share head view and the cursor-visibility listener, so cursor moves
     * update the headline text.
     */
    private void bindHeadLineComponent() {
        View findViewById = findViewById(R.id.price_title);
        if (findViewById instanceof FenShiHeadLineComponent) {
            FenShiHeadLineComponent fenShiHeadLineComponent = (FenShiHeadLineComponent) findViewById;
            if (this.fenshiSurfaceView != null) {
                CurveColorView curveTextView = fenShiHeadLineComponent.getCurveTextView();
                if (curveTextView != null) {
                    this.fenshiSurfaceView.setFenshiHeadView(curveTextView);
                    this.fenshiSurfaceView.setOnCursorVisibleListener(curveTextView);
                }
            }
            // The bottom button id comes from the ums resource package, not this module's R.
            View bottomView = findViewById(com.evtanix.ums.R.id.bottom);
            if (bottomView != null && (bottomView instanceof GGButton)) {
                this.bottomButton = (GGButton) bottomView;
                // Only option-type headlines are handed to the button; every headline component
                // still gets the button as its trade listener.
                if (fenShiHeadLineComponent.isQiquanType()) {
                    this.bottomButton.setHeadLineComponent(fenShiHeadLineComponent);
                }
                fenShiHeadLineComponent.setTradeListener(this.bottomButton);
            }
        }
    }

    private void showBspointGuide() {
        // Inflated without a parent, so the dialog owns the view.
        View guideView = RelativeLayout.inflate(getContext(), R.layout.view_fenshi_dialog_guide_bspoint, null);
        if (guideView != null) {
            guideView.setContentDescription(getResources().getString(R.string.yindao));
            float horizontalMargin = getResources().getDimension(R.dimen.costline_guide_image_margin_horizontal);
            // Dialog width is the image width plus a horizontal margin on each side. For example,
            // a 300 px image with 16 px margins gives a 332 px dialog; the int cast then truncates
            // any fraction.
            float dialogWidth = getResources().getDimension(R.dimen.costline_guide_image_width) + horizontalMargin * 2.0f;
            final Button button = (Button) guideView.findViewById(R.id.btn_bspoint_guide_operate);
            TextView detailText = (TextView) guideView.findViewById(R.id.tv_bspoint_guide_detail2);
            setBspointGuideTheme(guideView, detailText, button);
            final CustomDialog customDialog = new CustomDialog(getContext(), R.style.JiaoYiDialog);
            customDialog.setContentView(guideView, new ViewGroup.LayoutParams((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touches outside do not close the dialog, so it only closes through the two handlers
            // below, and both record the closed flag.
            customDialog.setCanceledOnTouchOutside(false);
            detailText.setText(getResources().getText(R.string.bs_point_dialog_detail_close));
            button.setText(getResources().getString(R.string.bs_point_dialog_operate_try));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Both the try button and the close icon set the closed flag and tell the
                    // guide controller that the guide is finished.
                    PreferenceUtil.putBoolean("sp_tech_bspoint", "sp_key_flag_bspoint", true);
                    GGBasePage.this.guideController.finishGuide(GGBasePage.this.bspointGuideListener);
                    customDialog.dismiss();
                }
            });
            guideView.findViewById(R.id.iv_bspoint_guide_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PreferenceUtil.putBoolean("sp_tech_bspoint", "sp_key_flag_bspoint", true);
                    GGBasePage.this.guideController.finishGuide(GGBasePage.this.bspointGuideListener);
                    customDialog.dismiss();
                }
            });
            customDialog.show();
        }
    }

    private void showCostlineGuide() {
        View guideView = RelativeLayout.inflate(getContext(), R.layout.view_fenshi_dialog_guide_costline, null);
        if (guideView != null) {
            guideView.setContentDescription(getResources().getString(R.string.yindao));
            float horizontalMargin = getResources().getDimension(R.dimen.costline_guide_image_margin_horizontal);
            float dialogWidth = getResources().getDimension(R.dimen.costline_guide_image_width) + horizontalMargin * 2.0f;
            ImageView fenshiImage = (ImageView) guideView.findViewById(R.id.guide_fenshi_img);
            ImageView klineImage = (ImageView) guideView.findViewById(R.id.guide_kline_img);
            final Button button = (Button) guideView.findViewById(R.id.fenshi_costline_guide_button);
            setCostlineGuideTheme(guideView, fenshiImage, klineImage, button);
            final CustomDialog customDialog = new CustomDialog(getContext(), R.style.JiaoYiDialog);
            customDialog.setContentView(guideView, new ViewGroup.LayoutParams((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            customDialog.setCanceledOnTouchOutside(false);
            final AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
            final boolean isGmTradeSupported = isGmTradeSupported(this.stockInfo);
            final boolean gotoGmLogin = accountInfo == null && isGmTradeSupported;
            // hasNoTradeAccount reads the same account manager as accountInfo, so for non-GM
            // stocks this is true exactly when there is no current account.
            final boolean gotoTrade = gotoGmLogin || (!isGmTradeSupported && hasNoTradeAccount());
            button.setText(getResources().getString(gotoTrade ? R.string.costline_guide_goto_trade : R.string.i_know));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Turning the display preference off makes the cost line listener skip the
                    // guide on later foregrounds.
                    PreferenceUtil.putBoolean("sp_costline_setting", "sp_costline_guide_display", false);
                    GGBasePage.this.guideController.finishGuide(GGBasePage.this.costlineGuideListener);
                    // Without a navigation target the dialog is cancelled; with one it is
                    // dismissed and a frame jump follows, to 2628 for GM login or 2602 otherwise.
                    if (!gotoTrade) {
                        customDialog.cancel();
                        return;
                    }
                    customDialog.dismiss();
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, gotoGmLogin ? 2628 : 2602));
                }
            });
            ImageView closeImage = (ImageView) guideView.findViewById(R.id.costline_guide_close);
            closeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PreferenceUtil.putBoolean("sp_costline_setting", "sp_costline_guide_display", false);
                    GGBasePage.this.guideController.finishGuide(GGBasePage.this.costlineGuideListener);
                    customDialog.dismiss();
                }
            });
            closeImage.setContentDescription(getContext().getString(R.string.special_window_close));
            customDialog.show();
        }
    }

    /**
     * Returns the time-share view, which may be null after onComponentContainerRemove.
     */
    public CurveSurfaceView getCurfaceView() {
        return this.fenshiSurfaceView;
    }

    /**
     * Reads the stock live from the time-share view, unlike the stockInfo field, and returns null
     * when no view is attached.
     */
    public StockItem getStockInfo() {
        CurveSurfaceView curveSurfaceView = this.fenshiSurfaceView;
        if (curveSurfaceView != null) {
            return curveSurfaceView.getStockInfo();
        }
        return null;
    }

    /**
     * Created lazily on the first call with the title hidden; later calls return the same
     * instance.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (this.titleStruct == null) {
            this.titleStruct = new TitleStruct();
            this.titleStruct.setShowTitle(false);
        }
        return this.titleStruct;
    }

    /**
     * Forwarded from the bid view through OnBidShowOrCloseListener to the headline's bid name
     * label.
     */
    @Override
    public void notifyShowTitle(int i) {
        FenShiHeadLineComponent fenShiHeadLineComponent = this.headLineComponent;
        if (fenShiHeadLineComponent != null) {
            fenShiHeadLineComponent.showBidNameView(i);
        }
    }

    @Override
    public void notifyThemeChanged() {
        setTheme();
    }

    public void onActivity() {
        setTheme();
    }

    /**
     * Undoes the listener wiring done by
     * setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener and drops queued guides, so no
     * dialog appears while the page is in the background.
     */
    @Override
    public void onComponentContainerBackground() {
        FenshiOutScrollView fenshiOutScrollView = this.outScrollView;
        if (fenshiOutScrollView != null) {
            fenshiOutScrollView.setOnFenShiTitleBarTextChangeListener(null);
        }
        FenShiHeadLineView fenShiHeadLineView = this.headLineView;
        if (fenShiHeadLineView != null) {
            fenShiHeadLineView.removeOnFenShiZhangDieChangeListener(this.naviBar);
        }
        GuideQueueManager.getInstance().clearGuides();
    }

    /**
     * Order matters here. The guides are registered before stockInfo is refreshed below, but the
     * listeners read stockInfo only when GuideQueueManager calls showGuide.
     */
    @Override
    public void onComponentContainerForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        registerBspointGuide();
        registerCostlineGuide();
        registerPopGuides();
        if (this.fenshiSurfaceView == null) {
            this.fenshiSurfaceView = GuideQueueManager.getInstance().getFenshiSurfaceView(this);
        }
        CurveSurfaceView curveSurfaceView = this.fenshiSurfaceView;
        if (curveSurfaceView != null) {
            this.stockInfo = curveSurfaceView.getStockInfo();
            if (this.mineClearanceLayout != null) {
                this.mineClearanceLayout.setMineClearanceView(this.stockInfo);
            }
        }
        // The bid view is fetched lazily only for supported stocks; otherwise it stays null and
        // switchBidView has nothing to show.
        if (this.bidSurfaceView == null && BidConfig.isBidSupported(this.stockInfo)) {
            this.bidSurfaceView = GuideQueueManager.getInstance().getBidSurfaceView(this);
            CurveSurfaceView curveSurfaceView2 = this.bidSurfaceView;
            if (curveSurfaceView2 != null) {
                curveSurfaceView2.setOnBidShowOrCloseListener(this);
            }
        }
        // Neither flag is set, so this pass changes visibility without sending onForeground or
        // onBackground to the bid view.
        switchBidView(false, false);
        View view = this.pageButton;
        if (view != null && (view instanceof GGBasePageButton)) {
            ((GGBasePageButton) view).checkPermissionAndSetStyle();
        }
        FenshiFrameLayout fenshiFrameLayout2 = this.fenshiFrameLayout;
        if (fenshiFrameLayout2 != null) {
            fenshiFrameLayout2.initTheme();
        }
        FenshiOutScrollView fenshiOutScrollView = this.outScrollView;
        if (fenshiOutScrollView != null) {
            fenshiOutScrollView.notifyTopViewMode();
        }
        setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener();
        // Paired with removeThemeChangeListener in onComponentContainerRemove.
        ThemeManager.addThemeChangeListener(this);
    }

    /**
     * Drops references so a later foreground re-fetches views from GuideQueueManager. The bid view
     * is hidden without a background notification before being released, and the scroll position
     * is reset to the top.
     */
    @Override
    public void onComponentContainerRemove() {
        CurveSurfaceView curveSurfaceView = this.fenshiSurfaceView;
        if (curveSurfaceView != null) {
            curveSurfaceView.addRefreshViewReference(null);
            this.fenshiSurfaceView = null;
        }
        if (this.bidSurfaceView != null) {
            hideBidView(false);
            this.bidSurfaceView = null;
        }
        FenshiRefreshView fenshiRefreshView2 = this.fenshiRefreshView;
        if (fenshiRefreshView2 != null) {
            fenshiRefreshView2.setSurfaceView(null);
            this.fenshiRefreshView = null;
        }
        NestedScrollView nestedScrollView = this.outScrollView;
        if (nestedScrollView != null) {
            nestedScrollView.scrollTo(0, 0);
        }
        AnimationLabelNaviBar animationLabelNaviBar = this.naviBar;
        if (animationLabelNaviBar != null) {
            animationLabelNaviBar.setOnRefreshClickListener(null);
        }
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.headLineView = (FenShiHeadLineView) findViewById(R.id.fenshi_headline_view);
        this.outScrollView = (FenshiOutScrollView) findViewById(R.id.fenshiScroll);
        this.pageButton = findViewById(R.id.page_gg_price_button);
        this.priceTitleView = findViewById(R.id.price_title);
        this.fenshiSurfaceView = (CurveSurfaceView) findViewById(R.id.fenshi);
        this.fenshiRefreshView = (FenshiRefreshView) findViewById(R.id.fenshi_refresh);
        this.priceButtonYidangView = findViewById(R.id.page_gg_price_button_yidang);
        // Refresh wiring needs both views. The headline and refresh reference are linked only when
        // a frame id was given in XML.
        if (!(this.fenshiSurfaceView == null || this.fenshiRefreshView == null)) {
            this.fenshiRefreshView.setSurfaceView(this.fenshiSurfaceView);
            View view = this.priceTitleView;
            if ((view instanceof FenShiHeadLineComponent) && this.frameId != -1) {
                this.fenshiRefreshView.setHkHeadline((FenShiHeadLineComponent) view);
                this.fenshiSurfaceView.addRefreshViewReference(this.fenshiRefreshView);
            }
            // For frame 2340 the refresh view's display and refresh children are hidden.
            if (this.frameId == 2340) {
                View displayView = this.fenshiRefreshView.findViewById(R.id.refreshDisplayView);
                View refreshView = this.fenshiRefreshView.findViewById(R.id.refreshView);
                if (displayView != null && refreshView != null) {
                    displayView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.GONE);
                }
            }
        }
        View view2 = this.priceTitleView;
        if (view2 instanceof FenShiHeadLineComponent) {
            this.headLineComponent = (FenShiHeadLineComponent) view2;
        }
        this.bidSurfaceView = (CurveSurfaceView) findViewById(R.id.bid);
        CurveSurfaceView curveSurfaceView = this.bidSurfaceView;
        if (curveSurfaceView != null) {
            curveSurfaceView.setOnBidShowOrCloseListener(this);
        }
        FenshiOutScrollView fenshiOutScrollView = this.outScrollView;
        // The frame layout is taken from the scroll view's parent, and only when that parent has
        // the expected type.
        if (fenshiOutScrollView != null && (fenshiOutScrollView.getParent() instanceof FenshiFrameLayout)) {
            this.fenshiFrameLayout = (FenshiFrameLayout) this.outScrollView.getParent();
        }
        // Must run after fenshiSurfaceView is assigned above, or the headline is not linked to the
        // curve.
        bindHeadLineComponent();
        this.mineClearanceLayout = (GGMineClearanceLayout) findViewById(R.id.layout_mine_clearance);
    }

    /**
     * The listener decides at show time and always reports false to the controller when it does
     * not show a dialog, so the queue can move on. It registers only when the middleware supports
     * b/s points.
     */
    public void registerBspointGuide() {
        if (this.bspointGuideListener == null) {
            this.bspointGuideListener = new GuideQueueManager.GuideListener() {
                @Override
                public void showGuide(GuideQueueManager.GuideController guideController) {
                    GGBasePage.this.guideController = guideController;
                    if (GGBasePage.this.stockInfo == null) {
                        GGBasePage.this.guideController.notifyGuideShown(false);
                        return;
                    }
                    // A visit counter stored in preferences and capped at 2. It is counted only
                    // once stockInfo is set, even if the guide is then suppressed for other
                    // reasons. Traced: on the first call 0 becomes 1, so nothing is shown; on the
                    // second, 1 becomes 2, so the guide may show; after that it stays at 2.
                    int times = PreferenceUtil.getInt("sp_tech_bspoint", "sp_key_times_bspoint", 0);
                    if (times < 2) {
                        times++;
                        PreferenceUtil.putInt("sp_tech_bspoint", "sp_key_times_bspoint", times);
                    }
                    boolean bsPointEnabled = BsPointConfig.isBsPointEnabled();
                    boolean guideClosed = PreferenceUtil.getBoolean("sp_tech_bspoint", "sp_key_flag_bspoint", false);
                    boolean isUserLoggedIn = GGBasePage.this.isUserLoggedIn();
                    boolean shouldShow = false;
                    if (bsPointEnabled && !guideClosed && times >= 2) {
                        shouldShow = true;
                    }
                    boolean stockSupported = BsPointConfig.isBsPointSupported(GGBasePage.this.stockInfo);
                    // All three conditions are needed to show the guide: a logged-in user, an
                    // enabled and unclosed guide past the counter, and a supported stock.
                    if (!isUserLoggedIn || !shouldShow || !stockSupported) {
                        GGBasePage.this.guideController.notifyGuideShown(false);
                    } else {
                        showBspointGuide();
                    }
                }
            };
        }
        if (MiddlewareProxy.supportSBPoint()) {
            GuideQueueManager.getInstance().registerGuide(this.bspointGuideListener);
        }
    }

    /**
     * Requires outScrollView to have been found at inflation, since it is not null-checked here.
     */
    public void scrollTabbarTo(int i) {
        this.outScrollView.smoothScrollTo(0, i);
    }

    /**
     * Looks up the navi bar in the root view once and caches it. It then subscribes the bar to
     * title text changes and rise/fall changes; onComponentContainerBackground removes both.
     */
    public void setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener() {
        if (this.naviBar == null) {
            View rootView = getRootView();
            if (rootView != null) {
                View findViewById = rootView.findViewById(R.id.navi_bar);
                if (findViewById instanceof AnimationLabelNaviBar) {
                    this.naviBar = (AnimationLabelNaviBar) findViewById;
                }
            }
        }
        if (this.naviBar != null) {
            FenshiOutScrollView fenshiOutScrollView = this.outScrollView;
            if (fenshiOutScrollView != null) {
                fenshiOutScrollView.setOnFenShiTitleBarTextChangeListener(this.naviBar);
            }
            FenShiHeadLineView fenShiHeadLineView = this.headLineView;
            if (fenShiHeadLineView != null) {
                fenShiHeadLineView.setOnFenShiZhangDieChangeListener(this.naviBar);
            }
        }
    }

    /**
     * The page button is tested against each type independently, so a view matching several types
     * gets every matching styling call.
     */
    public void setTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        FenshiFrameLayout fenshiFrameLayout2 = this.fenshiFrameLayout;
        if (fenshiFrameLayout2 != null) {
            fenshiFrameLayout2.initTheme();
        }
        View view = this.pageButton;
        if (view != null) {
            if (view instanceof GGBasePageButton) {
                ((GGBasePageButton) view).setTheme();
            }
            View view2 = this.pageButton;
            if (view2 instanceof PriceHGTRight) {
                ((PriceHGTRight) view2).setBgStyle();
            }
            View view3 = this.pageButton;
            if (view3 instanceof USPriceHGTRight) {
                ((USPriceHGTRight) view3).setTheme();
            }
            View view4 = this.pageButton;
            if (view4 instanceof QiQuanBasePageButton) {
                ((QiQuanBasePageButton) view4).setTheme();
            }
        }
        View view5 = this.priceButtonYidangView;
        if (view5 != null && (view5 instanceof USPriceHGTRight)) {
            ((USPriceHGTRight) view5).setTheme();
        }
    }

    /**
     * Skipped entirely while automated testing is on. It registers only when the middleware
     * supports the tech cost line.
     */
    public void registerCostlineGuide() {
        if (AutoTestSwitch.isAutoTestOpen()) {
            return;
        }
        if (this.costlineGuideListener == null) {
            this.costlineGuideListener = new GuideQueueManager.GuideListener() {
                public void showGuide(GuideQueueManager.GuideController guideController) {
                    GGBasePage.this.guideController = guideController;
                    if (GGBasePage.this.stockInfo == null) {
                        GGBasePage.this.guideController.notifyGuideShown(false);
                        return;
                    }
                    // Defaults to true until a dialog button turns it off.
                    boolean guideDisplay = PreferenceUtil.getBoolean("sp_costline_setting", "sp_costline_guide_display", true);
                    boolean isCostlineSupported = GGBasePage.this.isCostlineSupported(GGBasePage.this.stockInfo);
                    if (!guideDisplay || !isCostlineSupported) {
                        GGBasePage.this.guideController.notifyGuideShown(false);
                    } else if (!costlineGuideShown) {
                        costlineGuideShown = true;
                        showCostlineGuide();
                    } else {
                        GGBasePage.this.guideController.notifyGuideShown(false);
                    }
                }
            };
        }
        if (MiddlewareProxy.supportTechCostLine()) {
            GuideQueueManager.getInstance().registerGuide(this.costlineGuideListener);
        }
    }

}
