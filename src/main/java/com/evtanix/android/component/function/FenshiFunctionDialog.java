/*
 * Builds and drives the fenshi "more" dialog. An AbsFunctionClick supplies the function entries.
 * initDialog inflates the layout, fills up to three rows and a second-function strip, sizes each
 * scroll view and wraps the result in a DialogPlus. Item clicks return through the DialogPlus
 * listener to performClick, which sends entries FuncProvider does not mark as inherent to a web
 * jump and routes inherent ones to the matching AbsFunctionClick hook. The required call order is:
 * create a BaseFunctionClick from a dialog instance, call initFirstFunction and
 * initSecondFunction, then setFunctionClick (which builds the dialog), then show. Both dismiss
 * methods drop the DialogPlus, so the dialog must be rebuilt before it can be shown again.
 */
package com.evtanix.android.component.function;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.R;
import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.function.model.FenshiKlineEntrance;
import com.evtanix.android.component.function.ui.FunctionChainAnimatedLayout;
import com.evtanix.android.component.function.ui.SecondFunctionChainLayout;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogPlus;
import unnamed.EventMessage;
import unnamed.SubStateMessage;
import unnamed.ActionNavigator;
import unnamed.BundledRequest;
import unnamed.BridgeMessage;
import unnamed.OnDismissListener;
import unnamed.StockItem;
import unnamed.OnCancelListener;
import unnamed.OnItemClickListener;
import unnamed.ResourceManager;
import unnamed.StatisticsUtil;
import unnamed.ShareParamBuilder;
import unnamed.ShareConstants;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.ActionRequest;
import unnamed.GotoFrameAction;
import unnamed.ContentView;

/**
 * 分时“更多”功能弹窗，按级别展示功能项，并分发各功能项的点击事件。
 */
public class FenshiFunctionDialog {

    /**
     * 功能内容的级别，共三级。
     */
    private static final int LEVEL_FIRST = 0;

    /**
     * The level values are row indexes into the lists from getFunctionByLevel: 0 fills the content
     * view under scroll_view, 1 fills content_two and 2 fills content_three. initDialog asks for
     * no other level.
     */
    private static final int LEVEL_SECOND = 1;

    private static final int LEVEL_THIRD = 2;

    /**
     * 对话框底部部分的高度
     */
    private static final int BOTTOM_HEIGHT = 226;
    /**
     * 每行功能项的高度
     */
    private static final int DEFAULT_FUNCTION_ITEM_HEIGHT = 240;
    /**
     * Row height in the same design units as BOTTOM_HEIGHT; initDialog turns units into pixels by
     * multiplying by dp_10 / 20. When fenshi_more_item_margin_less is true it is recomputed from
     * the default on each build, so repeated builds do not shrink it further.
     */
    private int FUNCTION_ITEM_HEIGHT = DEFAULT_FUNCTION_ITEM_HEIGHT;

    private Context mContext;

    /**
     * This is null until initDialog runs and becomes null again after either dismiss method closes
     * the dialog, so show() does nothing in those states.
     */
    private DialogPlus mDialogPlus;

    /**
     * mFirstFunctionLayout is set only when level 0 has entries; mSecondFunctionLayout is set on
     * every build.
     */
    private FunctionChainAnimatedLayout mFirstFunctionLayout;
    private FunctionChainAnimatedLayout mSecondFunctionLayout;

    /**
     * While this is null, initDialog builds nothing and performClick ignores every click;
     * setFunctionClick is the only method here that assigns it.
     */
    private AbsFunctionClick mFunctionClick;//等待外界设置相应的点击数据

    /**
     * Routes the DialogPlus dismiss notice into dismiss(), which acts only while isShowing() still
     * reports true.
     */
    private OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogPlus dialogPlus) {
            dismiss();
        }
    };

    /**
     * Each item click from the content holder arrives here, and the id of the clicked view decides
     * the action in performClick.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialogPlus, View view) {
            performClick(view);
        }
    };

    /**
     * Only stores the context; no view exists until setFunctionClick is called. The context is
     * used for inflation and theme colours, and it is cast to Activity when a non-http URL is
     * loaded.
     */
    public FenshiFunctionDialog(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Wraps the content in a DialogPlus. height is in design units: it is cast to int first,
     * multiplied by the dp_10 pixel size, then integer-divided by 20. For example, with height 946
     * and dp_10 of 30 px the content is 946 * 30 / 20 = 1419 px tall.
     */
    private void createDialogPlus(View dialogContentView, float height) {
        int screenWidth = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        int scale = (int) height * screenWidth / 20;

        ContentView viewHolder = new ContentView(dialogContentView);
        mDialogPlus = DialogPlus
                .newDialog(mContext)
                .setOnDismissListener(onDismissListener)
                .setOnItemClickListener(onItemClickListener)
                .setContentHolder(viewHolder)
                .setInAnimation(com.evtanix.plat.android.R.anim.function_dialog_inanim)
                .setOutAnimation(com.evtanix.plat.android.R.anim.function_dialog_outanim)
                .setBackInAnimation(com.evtanix.plat.android.R.anim.function_back_inanim)
                .setBackOutAnimation(com.evtanix.plat.android.R.anim.function_back_outanim)
                .setOverlayBackgroundResource(com.evtanix.plat.android.R.color.clip_title_bg_color)
                .setContentHeight(scale)
                .setCancelable(true)
                .setOnCancelListener(new OnCancelListener() {
                    // Bitmap recycling is tied to cancellation only; neither dismiss method in
                    // this class calls it.
                    @Override
                    public void onCancel(DialogPlus dialogPlus) {
                        //回收弹窗内容视图使用过的图片
                        BitmapCacheManager.getInstance().recycleBitmapByView(dialogContentView);
                    }
                })
                .create();
    }

    /**
     * 处理web模式的点击事件
     *
     * @param url
     */
    private void handleUrlJump(String url, String webRSId, String title, String tjid) {
        // A null or empty url does nothing, not even the statistics report.
        if (!TextUtils.isEmpty(url)) {
            // The statistics id comes from the URL and falls back to 2804 when JumpHelper finds
            // none; 2804 is also the frame id passed for http links below.
            String id = JumpHelper.getWebIdOrDefault(url, String.valueOf(2804));
            EventMessage data = new EventMessage(id, null, webRSId);
            // The event name is the handler's statistics prefix followed by the entry's tjid, so
            // with BaseFunctionClick it is "fenshi_more." plus the tjid.
            StatisticsUtil.reportClickEvent(mFunctionClick.getCbasPrefix() + tjid, data, false, null);
            HxURLIntent urlIntent = new HxURLIntent();
            // Links with an http header go through JumpHelper. Any other scheme is loaded by
            // HxURLIntent, which needs mContext to be an Activity because of the cast.
            if (urlIntent.isHttpHeader(url)) {
                JumpHelper.jumpToUrl(url, title, 2804);
            } else {
                urlIntent
                        .urlLoading(
                                null, url, null,
                                null, (Activity) mContext,
                                null, true,
                                title
                        );
            }
        }
    }

    /**
     * Looks up the configured entry for the clicked view id. Unknown ids, and entries whose type
     * is not 0, are ignored, so only type 0 entries lead to a URL jump.
     */
    private void handleWebFunc(int viewId) {
        FenshiKlineEntrance.FuncEntity clickCfg = FuncProvider.getInstance().getEntityByViewId(viewId);
        if (clickCfg == null) {
            return;
        }
        int type = clickCfg.getType();
        String tjId = clickCfg.getTjid();
        //如果是WEB类型功能
        if (type == 0) {
            //h5功能
            handleUrlJump(clickCfg.getJumpurl(), clickCfg.getWebrsid(), clickCfg.getText(), tjId);
        }
    }

    /**
     * 点击事件的相应处理
     *
     * @param view
     */
    private void performClick(View view) {
        // Without a click handler no click does anything, not even cancel.
        if (mFunctionClick == null) {
            return;
        }

        int itemViewId = view.getId();
        // Cancel is tested before the inherent check, so it always closes the dialog with its out
        // animation, whatever FuncProvider reports for that id.
        if (itemViewId == com.evtanix.plat.android.R.id.tv_cancel) {//点击了取消按钮
            dismiss();
            return;
        }

        //非内置功能按web功能处理
        if (!FuncProvider.getInstance().isEntityInherentByViewId(itemViewId)) {
            // Ids that FuncProvider does not mark as inherent never reach the branches below. They
            // are handled as configured web entries, and this path does not dismiss the dialog.
            handleWebFunc(itemViewId);
            return;
        }

        int viewId = view.getId();
        // Each inherent id calls one AbsFunctionClick hook and closes the dialog at once without
        // animation. For group and share the dialog closes before the hook runs; for the others it
        // closes after. An inherent id that matches no branch does nothing.
        if (viewId == com.evtanix.plat.android.R.id.function_group) {//点击了群按钮
            dismissRightNow();
            mFunctionClick.onGroupClick();
        } else if (viewId == com.evtanix.plat.android.R.id.function_biji) {//点击了看笔记
            mFunctionClick.onBijiClick();
            dismissRightNow();

        } else if (viewId == com.evtanix.plat.android.R.id.function_yujing) {//点击了加预警
            mFunctionClick.onWarningClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_share) {//点击了分享
            dismissRightNow();
            mFunctionClick.onShareClick();
        } else if (viewId == com.evtanix.plat.android.R.id.function_cmfb) {
            mFunctionClick.onCmfbClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_setting) {//点击了设置
            mFunctionClick.onSettingClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_line) {//未登录时先跳转登录页
            // When the user info is only temporary, the login page opens instead of the line hook;
            // the dialog closes either way.
            if (MiddlewareProxy.isUserInfoTemp()) {
                MiddlewareProxy.gotoLoginActivity();
            } else {
                mFunctionClick.onLineClick();
            }
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_prediction) {//点击了预测
            mFunctionClick.onPredictionClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_formstock) {
            mFunctionClick.onFormstockClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_valuation) {//点击了估值
            mFunctionClick.onValuationClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_history) {//点击了历史
            mFunctionClick.onHistoryClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.tv_cancel) {//点击了取消按钮
            dismiss();
        } else if (viewId == com.evtanix.plat.android.R.id.function_disclaimer) { // 点击了免责声明
            mFunctionClick.onDisclaimerClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_invest) {//点击了投资
            mFunctionClick.onInvestPictureClick();
            dismissRightNow();
        } else if (viewId == com.evtanix.plat.android.R.id.function_mine_clearance) { // 点击了扫雷
            mFunctionClick.onMineClearanceClick();
            dismissRightNow();
        }
    }

    /**
     * 取消对话框显示
     */
    public void dismiss() {
        // Closes the dialog with animation and clears mDialogPlus, so the next show() needs a
        // fresh initDialog. A dialog that is not showing is left untouched.
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismiss();
            mDialogPlus = null;
        }
    }

    /**
     * Same as dismiss() but uses dismissImmediately. Every function branch in performClick uses
     * this variant.
     */
    public void dismissRightNow() {
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismissImmediately();
            mDialogPlus = null;
        }
    }

    /**
     * Inflates a new content view on each call, so calling it again replaces the previous dialog
     * object. The handler's rows must already be prepared, because getFunction and
     * getFunctionByLevel are read only once, here.
     */
    public void initDialog() {
        if (mFunctionClick == null) {
            return;
        }
        View contentView = LayoutInflater.from(mContext)
                .inflate(com.evtanix.plat.android.R.layout.more_function_dialog, null);
        contentView.setBackgroundColor(ThemeManager.getColor(mContext,
                com.evtanix.plat.android.R.color.function_dialog_bg));
        int screenWidth = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_10);

        // One design unit equals dp_10 / 20 pixels, the same factor createDialogPlus uses. With
        // dp_10 of 30 px, a 240-unit row is 360 px.
        float scale = screenWidth / 20f;

        List<FenshiKlineEntrance.FuncEntity> functions = mFunctionClick.getFunction();
        int maxCount;
        if (functions != null) {
            // The row count is the number of entries divided by the per-row limit, rounded up; 11
            // entries at 5 per row give 3 rows. A null list gives 0 rows, and the total is then
            // just BOTTOM_HEIGHT.
            maxCount = (int) Math.ceil(functions.size() / (float) AbsFunctionClick.ONE_ROW_ITEM_COUNT);
        } else {
            maxCount = 0;
        }

        // 总高度为所有功能行的高度加上底部高度
        float totalHeight = FUNCTION_ITEM_HEIGHT * maxCount + BOTTOM_HEIGHT;

        // Shrinks each row by the pixel difference between dp_25 and dp_10 and recomputes the
        // total. For example, with dp_25 of 75 px and dp_10 of 30 px, a row becomes 240 - 45 = 195
        // units, and 3 rows give 195 * 3 + 226 = 811.
        if (HexinApplication.getInstance().getResources().getBoolean(com.evtanix.plat.android.R.bool.fenshi_more_item_margin_less)) {
            Resources resources = HexinApplication.getInstance().getResources();
            FUNCTION_ITEM_HEIGHT = DEFAULT_FUNCTION_ITEM_HEIGHT
                    - (resources.getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.dp_25)
                    - resources.getDimensionPixelOffset(R.dimen.dp_10));
            totalHeight = FUNCTION_ITEM_HEIGHT * maxCount + BOTTOM_HEIGHT;
        }

        List<FenshiKlineEntrance.FuncEntity> thirdList = mFunctionClick.getFunctionByLevel(LEVEL_THIRD);
        // The third row's view is one row plus the bottom part tall, and setBounds gets the row's
        // share of that height: 240 / 466, about 0.515, at default sizes. A missing or empty level
        // hides its scroll view instead.
        if (thirdList != null && thirdList.size() > 0) {
            FunctionChainAnimatedLayout firstFunctionLayout = contentView.findViewById(com.evtanix.plat.android.R.id.content_three);
            firstFunctionLayout.setFunctions(thirdList);
            HorizontalFunctionScrollView firstScrollView = contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_three);
            firstScrollView.setVisibility(View.VISIBLE);
            firstScrollView.setBounds(0f, 0f, 1f, FUNCTION_ITEM_HEIGHT / (float) (FUNCTION_ITEM_HEIGHT + BOTTOM_HEIGHT));
            ViewGroup.LayoutParams params = firstScrollView.getLayoutParams();
            params.height = (int) ((FUNCTION_ITEM_HEIGHT + BOTTOM_HEIGHT) * scale);
            firstScrollView.setLayoutParams(params);
        } else {
            HorizontalFunctionScrollView firstScrollView = contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_three);
            firstScrollView.setVisibility(View.GONE);
        }

        List<FenshiKlineEntrance.FuncEntity> secondList = mFunctionClick.getFunctionByLevel(LEVEL_SECOND);
        if (secondList != null && secondList.size() > 0) {
            FunctionChainAnimatedLayout firstFunctionLayout = contentView.findViewById(com.evtanix.plat.android.R.id.content_two);
            firstFunctionLayout.setFunctions(secondList);
            HorizontalFunctionScrollView firstScrollView = contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_two);
            firstScrollView.setVisibility(View.VISIBLE);
            // The second row's view spans two rows plus the bottom part when there are exactly 3
            // rows (706 units at defaults); otherwise it spans one row plus the bottom (466).
            int allHeight = maxCount == 3 ? FUNCTION_ITEM_HEIGHT * 2 + BOTTOM_HEIGHT : FUNCTION_ITEM_HEIGHT + BOTTOM_HEIGHT;
            firstScrollView.setBounds(0f, 0f, 1f, FUNCTION_ITEM_HEIGHT / (float) (allHeight));
            ViewGroup.LayoutParams params = firstScrollView.getLayoutParams();
            params.height = (int) (allHeight * scale);
            firstScrollView.setLayoutParams(params);
        } else {
            HorizontalFunctionScrollView firstScrollView = contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view_two);
            firstScrollView.setVisibility(View.GONE);
        }

        List<FenshiKlineEntrance.FuncEntity> firstList = mFunctionClick.getFunctionByLevel(LEVEL_FIRST);
        // The first row's view spans the whole dialog height, so its bounds fraction is one row
        // over the total, for example 240 / 946 with 3 rows.
        if (firstList != null && firstList.size() > 0) {
            mFirstFunctionLayout = contentView
                    .findViewById(com.evtanix.ums.R.id.content);
            mFirstFunctionLayout
                    .setFunctions(firstList);
            HorizontalFunctionScrollView firstScrollView = contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view);
            firstScrollView.setVisibility(View.VISIBLE);
            firstScrollView.setBounds(0f, 0f, 1f, FUNCTION_ITEM_HEIGHT / totalHeight);
            firstScrollView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = firstScrollView.getLayoutParams();
            params.height = (int) (totalHeight * scale);
            firstScrollView.setLayoutParams(params);
        } else {
            HorizontalFunctionScrollView firstScrollView = contentView.findViewById(com.evtanix.plat.android.R.id.scroll_view);
            firstScrollView.setVisibility(View.GONE);
        }

        // The second-function strip is always filled with whatever getSecondFunction returns; for
        // BaseFunctionClick that is null until initSecondFunction has run.
        mSecondFunctionLayout = (SecondFunctionChainLayout) contentView.findViewById(com.evtanix.plat.android.R.id.second_function);
        mSecondFunctionLayout.setFunctions(mFunctionClick.getSecondFunction());

        // The cancel button, dividers and background take their theme colours at build time, so a
        // theme change appears only after the next initDialog.
        TextView tvCancel = contentView.findViewById(com.evtanix.plat.android.R.id.tv_cancel);
        tvCancel.setTextColor(ThemeManager.getColor(mContext,
                com.evtanix.plat.android.R.color.fenshi_bk_more_btn_other_text_color));
        tvCancel.setBackgroundResource(ThemeManager.getDrawableRes(mContext,
                com.evtanix.plat.android.R.drawable.function_contain_select_bg));
        View firstHorizontalDivide = contentView.findViewById(com.evtanix.plat.android.R.id.function_divide);
        firstHorizontalDivide.setBackgroundColor(ThemeManager.getColor(mContext, com.evtanix.plat.android.R.color.hangqing_tableitem_divider));

        View view = contentView.findViewById(com.evtanix.plat.android.R.id.bottom_divider);
        view.setBackgroundColor(ThemeManager.getColor(mContext, com.evtanix.plat.android.R.color.bottom_divide_bg));

        // The dialog height comes from the same totalHeight as the first scroll view, so the two
        // match apart from rounding.
        createDialogPlus(contentView, totalHeight);
    }

    /**
     * 对话框是否显示的方法
     *
     * @return
     */
    public boolean isShowing() {
        return mDialogPlus != null && mDialogPlus.isShowing();
    }

    /**
     * 为对话框设置操作的实体类，只有当设置完毕成功以后，外界才可以调用方法进行视图的显示
     *
     * @param functionClick
     */
    public void setFunctionClick(@NonNull AbsFunctionClick functionClick) {
        // Builds the dialog immediately, so on a BaseFunctionClick both initFirstFunction and
        // initSecondFunction must already have run. Setting a new handler rebuilds everything from
        // scratch.
        mFunctionClick = functionClick;
        initDialog();
    }

    public void show() {
        // Does nothing when HexinUtils.isHexinActivityFinished() is true, when no dialog has been
        // built, or when the dialog is already showing.
        if (HexinUtils.isHexinActivityFinished()) {
            return;
        }
        if (mDialogPlus != null && !mDialogPlus.isShowing()) {
            mDialogPlus.show();
        }
    }

    /**
     * 点击界面操作的集合及抽象
     */
    public static abstract class AbsFunctionClick {
        /**
         * Read once from the integer resource when the class initialises, which requires
         * HexinApplication.getInstance() to be ready. It is the per-row limit used both for the
         * dialog height and for the row split.
         */
        public static final int ONE_ROW_ITEM_COUNT = HexinApplication
                .getInstance().getResources().getInteger(com.evtanix.plat.android.R.integer.one_row_item_count);

        public abstract StockItem getStockInfo();

        public abstract List<FenshiKlineEntrance.FuncEntity> getFunction();

        public abstract List<FenshiKlineEntrance.FuncEntity> getFunctionByLevel(int level);

        public abstract List<FenshiKlineEntrance.FuncEntity> getSecondFunction();

        public abstract String getSharePrefix();

        /**
         * getCbasPrefix is prepended to an entry's tjid for the click statistics in handleUrlJump.
         */
        public abstract String getCbasPrefix();

        /**
         * 分享点击
         */
        public void onShareClick() {
        }

        /**
         * 历史点击事件
         */
        public void onHistoryClick() {
        }

        /**
         * 估值点击事件
         */
        public void onValuationClick() {
        }

        /**
         * 预测点击事件
         */
        public void onPredictionClick() {
        }

        /**
         * Every click hook in this class has an empty body, so a subclass reacts only to the
         * clicks it overrides.
         */
        public void onCmfbClick() {
        }

        /**
         * 加预警点击事件
         */
        public void onWarningClick() {
        }

        public void onLineClick() {
        }

        /**
         * 看笔记点击事件
         */
        public void onBijiClick() {
        }

        /**
         * 设置点击事件
         */
        public void onSettingClick() {
        }

        public void onFormstockClick() {
        }

        /**
         * 加群点击事件
         */
        public void onGroupClick() {
        }

        /**
         * 免责声明点击事件
         */
        public void onDisclaimerClick() {
        }

        /**
         * 投资点击事件
         */
        public void onInvestPictureClick() {
        }

        /**
         * 扫雷
         */
        public void onMineClearanceClick() {
        }

    }

    /**
     * 基础的集合点击操作实现
     */
    public class BaseFunctionClick extends AbsFunctionClick {


        private StockItem stockInfo;

        private GGButton ggButton;

        /**
         * Toasts are posted to this handler rather than shown directly; see showToast.
         */
        private GGButton.ToastHandler handler = new GGButton.ToastHandler();

        private List<FenshiKlineEntrance.FuncEntity> functions;

        /**
         * Holds one list per row of first-level entries, in display order; index 0 is LEVEL_FIRST.
         */
        private List<List<FenshiKlineEntrance.FuncEntity>> mLists = new ArrayList<>();


        private List<FenshiKlineEntrance.FuncEntity> secondFunctions;

        /**
         * This is a non-static inner class, so it must be created from a FenshiFunctionDialog
         * instance, and it uses that dialog's mContext. gg is the button whose parent chain is
         * searched for the page when sharing.
         */
        public BaseFunctionClick(@NonNull StockItem info, @NonNull GGButton gg) {
            stockInfo = info;
            ggButton = gg;

        }

        /**
         * Rebuilds mLists from FuncProvider's first-level entries. By default each row gets the
         * remaining entries spread over the remaining rows, rounded up: 11 entries at 5 per row
         * give rows of 4, 4 and 3. When fenshi_more_item_group_left is true, rows are filled to
         * the limit instead, giving 5, 5 and 1. A null or empty result leaves mLists empty.
         */
        public void initFirstFunction(int stockKind) {
            functions = FuncProvider.getInstance().getFirstShowEntitys(stockInfo, stockKind);
            mLists.clear();
            int len = functions != null ? functions.size() : 0;
            boolean itemHasVerticalMargin = HexinApplication.getInstance().getResources().getBoolean(com.evtanix.plat.android.R.bool.fenshi_more_item_group_left);
            if (functions != null && len > 0) {
                int maxCount = (int) Math.ceil(functions.size() / (float) AbsFunctionClick.ONE_ROW_ITEM_COUNT);
                int left = 0;
                for (int index = 0; index < maxCount; index++) {
                    int count = getCountAtMax(len - left, maxCount - index);
                    if (itemHasVerticalMargin) {//按满行依次分组
                        count = getCountAtRow(len, index);
                    }
                    // A zero count adds no row and does not advance left.
                    if (count > 0) {
                        mLists.add(getEntityList(functions, left, left + count));
                        left = left + count;
                    }
                }
            }
        }

        /**
         * 初始化获取第二级的展示数据
         *
         * @param stockKind
         */
        public void initSecondFunction(int stockKind) {
            // Must run before setFunctionClick; otherwise the second strip is built from null.
            secondFunctions = FuncProvider.getInstance().getSecondShowEntitys(stockInfo, stockKind);
        }

        @Override
        public StockItem getStockInfo() {
            return stockInfo;
        }

        @Override
        public List<FenshiKlineEntrance.FuncEntity> getFunction() {
            return functions;
        }

        @Override
        public List<FenshiKlineEntrance.FuncEntity> getFunctionByLevel(int level) {
            // Negative levels, and levels beyond the rows initFirstFunction made, return null,
            // which initDialog treats as an empty row and hides.
            if (mLists != null && mLists.size() > level && level >= 0) {
                return mLists.get(level);
            }
            return null;
        }

        @Override
        public List<FenshiKlineEntrance.FuncEntity> getSecondFunction() {
            return secondFunctions;
        }

        @Override
        public String getCbasPrefix() {
            // Prefix for click statistics; the entry's tjid is appended to it, with no separator
            // added beyond the trailing dot.
            return "fenshi_more.";
        }

        @Override
        public String getSharePrefix() {
            return "fenshi_more_share";
        }

        /**
         * 剩余个数平均分到剩余行时每行的个数，向上取整
         *
         * @param total
         * @param maxRow
         * @return
         */
        private int getCountAtMax(int total, int maxRow) {
            // Computes ceil(total / maxRow), so 7 remaining entries over 2 rows give 4 for this
            // row.
            return (int) Math.ceil(total / (float) maxRow);
        }

        /**
         * 某一行的个数：满行时为每行上限，否则为余数
         *
         * @param total
         * @param row   特定具体的某一行
         * @return
         */
        private int getCountAtRow(int total, int row) {
            // A row is full while total / ONE_ROW_ITEM_COUNT is greater than its index; otherwise
            // it takes the remainder. With 11 entries at 5 per row, rows 0 and 1 get 5 and row 2
            // gets 11 % 5 = 1. When total divides evenly, every row is full.
            return total / AbsFunctionClick.ONE_ROW_ITEM_COUNT > row ? AbsFunctionClick.ONE_ROW_ITEM_COUNT : total %
                    AbsFunctionClick.ONE_ROW_ITEM_COUNT;
        }

        /**
         * Has no body, so onBijiClick performs no action in this class.
         */
        private void gotoStockDiary() {
        }

        /**
         * 股票预警
         */
        private void gotoStockPrewaring() {
            // Needs a stock with a non-empty code. The warning action runs when the name is null
            // or HexinUtils.isCanAddToStockWarning accepts the market id; otherwise the
            // price_warning_notice17 text is shown as a toast that is not short and not centred.
            if (stockInfo == null) {
                return;
            }
            String stockCode = stockInfo.code;
            String name = stockInfo.name;
            String marketId = stockInfo.marketId;
            if (stockCode == null || "".equals(stockCode)) {
                return;
            }
            if (name == null || HexinUtils.isCanAddToStockWarning(marketId)) {
                ActionRequest request = new ActionRequest(1, 2104,
                        (byte) 1, null);
                StockItem item = new StockItem(name, stockCode, marketId);
                request.setParam(new SubStateMessage(
                        21, item));
                MiddlewareProxy.executorAction(request);
            } else {
                showToast(
                        mContext.getResources().getString(com.evtanix.plat.android.R.string.price_warning_notice17),
                        false, false);
            }

        }

        /**
         * 跳转分享主页面
         */
        private void shareStockInfo() {
            // Climbs from the GG button to its enclosing GGBasePage and reads the share text from
            // the price_title headline component. Nothing is shared when that component or the
            // stock is missing.
            FenShiHeadLineComponent fenShiHeadLineComponent = (FenShiHeadLineComponent) getFenShiRootView(ggButton)
                    .findViewById(com.evtanix.plat.android.R.id.price_title);
            if (fenShiHeadLineComponent != null && stockInfo != null) {
                String content = fenShiHeadLineComponent.getWeiXinData();
                String title = stockInfo.name + "  " + stockInfo.code;
                int pageId = MiddlewareProxy.getCurrentPageId();
                // Page ids -1, 2340, 2338 and 2360 are replaced by 2205 before they go into the
                // share extras.
                if (pageId == -1 || pageId == 2340 || pageId == 2338 || pageId == 2360) {
                    pageId = 2205;
                }
                String wapUrl = getWeixinShareWapUrl(stockInfo.marketId,
                        stockInfo.code);
                MiddlewareProxy
                        .handleClientShare(
                                mContext,
                                ShareConstants.SHARE_TYPE,
                                title,
                                content,
                                null,
                                wapUrl,
                                ShareParamBuilder.buildExtra(
                                        stockInfo.name,
                                        stockInfo.code, pageId), "gg", "fenshi_more_share");
            }
        }

        /**
         * @param marketId
         * @param code
         * @return 微信分享的wapUrl
         */
        private String getWeixinShareWapUrl(String marketId, String code) {
            // Returns null when there is no UI manager or activity. Otherwise it fills the wap URL
            // template with the market id and code, or uses the default URL when either is empty.
            if (MiddlewareProxy.getUiManager() == null || MiddlewareProxy.getUiManager().getActivity() == null) {
                return null;
            }
            ResourceManager labelManager = ResourceManager.getInstance();
            String shareWapUrl;
            if (!TextUtils.isEmpty(marketId) && !TextUtils.isEmpty(code)) {
                shareWapUrl = String.format(labelManager.getString(com.evtanix.plat.android.R.string.weixin_share_wap_url), marketId, code);
            } else {
                shareWapUrl = labelManager.getString(com.evtanix.plat.android.R.string.weixin_share_wap_default_url);
            }
            return shareWapUrl;
        }


        /**
         * 跳转K线设置页面
         */
        private void gotoKlineSettingPage() {
            // Records the guideline event, then goes to frame 1724.
            ActionNavigator.recordEvent(mContext, com.evtanix.plat.android.R.array.event_hq_gg_guideline);
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 1724, false));
        }

        @Override
        public void onBijiClick() {
            gotoStockDiary();
        }

        @Override
        public void onFormstockClick() {
            // Without a stock the URL template is used unformatted; otherwise it is filled with
            // code, market id and name, in that order.
            String url;
            if (stockInfo == null) {
                url = HexinApplication.getInstance().getResources().getString(com.evtanix.plat.android.R.string.http_from_stock_url);
            } else {
                url = String.format(HexinApplication.getInstance().getResources().getString(com.evtanix.plat.android.R.string.http_from_stock_url), stockInfo.code, stockInfo.marketId, stockInfo.name);
            }
            GotoFrameAction action = new GotoFrameAction(1, 5004);
            /*是否需要显示title*/
            boolean needShowTitle = HexinApplication.getInstance().getResources().getBoolean(com.evtanix.plat.android.R.bool.http_from_stock_show_title);
            // With a title, the page opens as frame 5004 with the title and URL in a bundle.
            // Without one, the same action is retargeted to frame 5002 and receives the URL in a
            // BridgeMessage.
            if (needShowTitle) {
                String menuTitle = HexinApplication.getInstance().getResources().getString(com.evtanix.plat.android.R.string.function_formstock_title);
                Bundle bundle = new Bundle();
                bundle.putString("9", menuTitle);
                bundle.putString("19", url);
                action.setParam(new BundledRequest(4, bundle));
            } else {
                action.setGotoFrameId(5002);
                action.setParam(new BridgeMessage(19, url));
            }
            MiddlewareProxy.executorAction(action);
        }

        /**
         * 估值
         */
        @Override
        public void onValuationClick() {
        }

        /**
         * 历史
         */
        @Override
        public void onHistoryClick() {
            // Runs only when the stock has both a code and a market id; otherwise the click has no
            // effect.
            if (stockInfo != null && !TextUtils.isEmpty(stockInfo.code) && !TextUtils.isEmpty(stockInfo.marketId)) {
                String url = String.format(HexinApplication.getInstance().getResources().getString(com.evtanix.plat.android.R.string.http_history_url), stockInfo.code, stockInfo.marketId);
                String title = HexinApplication.getInstance().getResources().getString(com.evtanix.plat.android.R.string.function_history_title);
                ActionRequest2 action = new GotoFrameAction(1, 5004);
                Bundle bundle = new Bundle();
                bundle.putString("9", title);
                bundle.putString("19", url);
                action.setParam(new BundledRequest(4, bundle));
                MiddlewareProxy.executorAction(action);
            }
        }

        @Override
        public void onInvestPictureClick() {
            String url = HexinApplication.getInstance().getString(com.evtanix.plat.android.R.string.http_invest_picture_url);
            // The template is formatted with name and code only when a stock exists; without one
            // it is passed as is.
            if (stockInfo != null) {
                url = String.format(url, stockInfo.name, stockInfo.code);
            }
            String title = HexinApplication.getInstance().getString(com.evtanix.plat.android.R.string.function_invest_picture_title);
            ActionRequest2 action = new GotoFrameAction(1, 5004);
            Bundle bundle = new Bundle();
            bundle.putString("9", title);
            bundle.putString("19", url);
            // Key "75" carries the invest_picture_go_back_default flag alongside the title and
            // URL.
            bundle.putBoolean("75", HexinApplication.getInstance().getResources().getBoolean(com.evtanix.plat.android.R.bool.invest_picture_go_back_default));
            action.setParam(new BundledRequest(4, bundle));
            MiddlewareProxy.executorAction(action);
        }

        @Override
        public void onDisclaimerClick() {
        }

        @Override
        public void onMineClearanceClick() {
        }

        @Override
        public void onShareClick() {
            shareStockInfo();
        }

        @Override
        public void onWarningClick() {
            gotoStockPrewaring();
        }

        @Override
        public void onSettingClick() {
            gotoKlineSettingPage();
        }

        /**
         * Walks up the parent chain recursively and returns the first GGBasePage found; a null
         * view returns null.
         */
        public GGBasePage getFenShiRootView(View view) {
            if (view == null) {
                return null;
            } else {
                ViewGroup vg = (ViewGroup) view.getParent();
                if (vg instanceof GGBasePage) {
                    return (GGBasePage) vg;
                }
                return getFenShiRootView(vg);
            }
        }

        /**
         * 弹出信息提示
         *
         * @param toastBody
         */
        public void showToast(String toastBody, boolean toastLengthShort,
                              boolean toastInCenter) {
            // Packs the text and the two flags into a Bundle under fixed keys and sends it as
            // message 2 to the ToastHandler.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("toastBody", toastBody);
            bundle.putBoolean("toastLengthShort", toastLengthShort);
            bundle.putBoolean("toastInCenter", toastInCenter);
            msg.obj = bundle;
            msg.what = 2;
            handler.sendMessage(msg);
        }

        /**
         * Copies entries from left up to, but not including, right, stopping early at the end of
         * the list. Returns null when the list is null or left is at or past its size.
         */
        private List<FenshiKlineEntrance.FuncEntity> getEntityList(List<FenshiKlineEntrance.FuncEntity> entitys, int left, int right) {
            if (entitys != null && entitys.size() > left) {
                List<FenshiKlineEntrance.FuncEntity> entitieList = new ArrayList<>();
                for (int index = left; index < right && index < entitys.size(); index++) {
                    entitieList.add(entitys.get(index));
                }
                return entitieList;
            }
            return null;
        }
    }
}
