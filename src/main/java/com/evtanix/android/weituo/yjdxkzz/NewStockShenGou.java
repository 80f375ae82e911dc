/*
 * Shows a scrollable list of subscription items, for new stocks or, after setPageType(true), new
 * debt, and lets the user select them and submit them in one request. Public methods such as
 * createApplyStockView and updateEDuView fill the page from outside. The itemViews list and the
 * allSelected flag hold the selection state, and the apply button and select-all icon are
 * recomputed from them after every change. Submitting sends the selected items to the presenter,
 * and the confirm dialog's OK path merges and submits them through the shared ApplyStockManager
 * singleton. View fields are bound only in onFinishInflate, so any method that touches views must
 * not run before inflation finishes.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyReceiveDialogView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ApplyConfigManager;
import unnamed.ApplyStockItem;
import unnamed.ApplyStockManager;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.OneKeyShenGouProcessor;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;

/**
 * 新股申购
 */
public class NewStockShenGou extends LinearLayout implements PageComponent, View.OnClickListener, OneKeyApplyItemView.OneKeyApplyItemEventListener {

    /**
     * Minimum gap in milliseconds between two apply-button clicks for the second one to trigger a
     * submit; see onClick.
     */
    public final static long TIME_JIANGE = 1500;
    /**
     * Static, so every instance shares it. Set true when the user toggles select-all and reset to
     * false each time createApplyStockView rebuilds the list.
     */
    public static boolean IS_CHANGE_APPLY_DATE = false;

    private TextView eduTextView;
    private LinearLayout applyItemLayout;
    private TextView noApplyDataView;
    private TextView checkWebStockView;
    private View oneMinKnowView;
    private View noDataLayout;

    private View allSelectLayout;
    private ImageView allSelectImageView;
    private TextView applyButton;
    private ScrollView applyScrollView;
    private ImageView eduHelpImageView;
    private View applyButtonLayout;

    /**
     * The one dialog the page tracks: the confirm and alert dialogs refuse to open while it is
     * showing, and onBackground dismisses it. The help and risk dialogs are never stored here.
     */
    private Dialog currentDialog;
    /**
     * Keyboard handed in through changeKeyBoard; it is hidden when the page goes to the background
     * or when a different keyboard replaces it.
     */
    private HexinKeyboard keyboardController;

    /**
     * Created in both constructors with this view and its context. It is asked for fresh data on
     * every onForeground and released in onRemove.
     */
    private OneKeyShenGouProcessor presenter;//中间处理器
    /**
     * Holds only the item views actually added to applyItemLayout. Selection counts, select-all
     * and the submitted list are all computed by iterating it, so it must stay in step with the
     * layout.
     */
    private ArrayList<OneKeyApplyItemView> itemViews = new ArrayList<OneKeyApplyItemView>();
    /**
     * True only while every listed item is selected; updateAllSelectState recomputes it and
     * toggleAllSelect flips it.
     */
    private boolean allSelected = false;
    /**
     * Starts true, becomes false in onForeground and true again in onBackground.
     */
    private boolean inBackground = true;
    /**
     * Set by setPageType. It chooses the risk dialog before submit, the request format, the item
     * setup overload and which views are hidden.
     */
    private boolean isNewDebtPage = false;//是新债页面
    private RelativeLayout helpSurroundView;//帮助按钮扩大点击区域
    /**
     * Time of the previous apply-button click. It is updated on every click, including clicks
     * whose submit was skipped.
     */
    private long lastClickTime = 0;

    //缓存信息
    private String infoFirst, infoSecond, infoThird;

    public NewStockShenGou(Context context) {
        super(context);
        presenter = new OneKeyShenGouProcessor(this, context);
    }

    public NewStockShenGou(Context context, AttributeSet attrs) {
        super(context, attrs);
        presenter = new OneKeyShenGouProcessor(this, context);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // Detaches and removes every item view before the list is dropped, then lets the presenter
        // release its resources.
        clearApplyItems();
        if (itemViews != null) {
            itemViews.clear();
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * 可变化键盘切换
     */
    @Override
    public void changeKeyBoard(HexinKeyboard keyboard) {
        // Hides the old keyboard only when a different one replaces it, so passing the same
        // keyboard again keeps it showing; passing null hides the old one and clears the field.
        if (keyboardController != null && keyboard != keyboardController) {
            keyboardController.hide();
        }
        keyboardController = keyboard;
    }

    @Override
    public int OnNotifyProcess(String s) {
        // Every notification is answered with 0 and otherwise ignored.
        return 0;
    }

    @Override
    public void onBackground() {
        inBackground = true;
        // Hides input and the tracked dialog so neither stays on screen while the page is not
        // visible.
        if (keyboardController != null) {
            keyboardController.hide();
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    @Override
    public void onForeground() {
        inBackground = false;
        // Reapplies theme colors and new-debt visibility, resets the presenter's state before
        // issuing a new request, and flags the shared config manager for refresh.
        refreshTheme();
        presenter.resetState();
        presenter.request();
        ApplyConfigManager.getInstance().setNeedRefresh(true);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds every view field used by the other methods. The click listener goes on the larger
        // help area rather than the small help icon.
        eduLayout = (RelativeLayout) findViewById(R.id.edu_layout);
        eduTextView = (TextView) findViewById(R.id.edu_textview);
        applyItemLayout = (LinearLayout) findViewById(R.id.stock_apply_item_ly);
        noApplyDataView = (TextView) findViewById(R.id.no_apply_data_view);
        checkWebStockView = (TextView) findViewById(R.id.check_web_stock_list);
        oneMinKnowView = findViewById(R.id.one_min_know_new_stock);
        allSelectLayout = findViewById(R.id.all_select_layout);
        applyButton = (TextView) findViewById(R.id.apply_button);
        applyButtonLayout = findViewById(R.id.stock_apply_button_layout);
        applyScrollView = (ScrollView) findViewById(R.id.apply_scrool_view);
        allSelectImageView = (ImageView) findViewById(R.id.all_select_imageview);
        eduHelpImageView = (ImageView) findViewById(R.id.edu_help_imgview);
        noDataLayout = findViewById(R.id.no_data_layout);
        helpSurroundView = (RelativeLayout) findViewById(R.id.help_surrond);
        helpSurroundView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        allSelectLayout.setOnClickListener(this);
        checkWebStockView.setOnClickListener(this);
        oneMinKnowView.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields; clicks from any other view do
        // nothing.
        if (v == applyButton) {
            // New-debt submits go through the risk dialog first and reach submitApply only from
            // its OK button; this path has no debounce.
            if (isNewDebtPage) {
                showRiskTipDialog(getResources().getString(R.string.apply_one_key_risk_text));
            } else {
                //防止短时间内重复提交
                long currentTime = System.currentTimeMillis();
                // Example: clicks at 1000 ms and 2000 ms differ by 1000, which is not above 1500,
                // so the second is ignored. lastClickTime then becomes 2000, so a third click at
                // 3000 is ignored too; steady tapping faster than 1.5 s keeps being blocked.
                if (currentTime - lastClickTime > TIME_JIANGE) {
                    submitApply();
                }
                lastClickTime = currentTime;
            }


        } else if (v == allSelectLayout) {
            toggleAllSelect();
            IS_CHANGE_APPLY_DATE = true;
        } else if (v == checkWebStockView) {
            openComingSoonPage();
        } else if (v == oneMinKnowView) {
            openHelpPage(getResources().getString(R.string.apply_stock_help));
        } else if (v == helpSurroundView) {
            // Builds the help dialog's content in code: padding is the 15-margin dimension scaled
            // by 1.3, 1.5 and 1.2 on the four sides.
            TextView helpTextView = new TextView(getContext());
            int padding = (int) (getResources().getDimension(R.dimen.apply_margin_15));
            helpTextView.setPadding((int) (padding * 1.3), (int) (padding * 1.5), (int) (padding * 1.2), (int) (padding * 1.5));
            helpTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
            helpTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.weituo_font_size_medium));
            helpTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
            helpTextView.setLineSpacing(1.5f, 1.3f);
            String helpText = getResources().getString(R.string.edu_help_introduce);
            // Highlights from the character after the first full-width colon to the end. If there
            // is no colon, indexOf gives -1, start becomes 0, and the whole text is highlighted.
            CharSequence charSequence = createHighlightedText(helpText, helpText.indexOf("：") + 1, helpText.length(), R.color.query_text_black);
            helpTextView.setText(charSequence);
            // Not stored in currentDialog, so onBackground does not dismiss it and it does not
            // block the confirm or alert dialogs.
            ConfirmDialog helpDialog = DialogFactory.createCustomDialog(getContext(), helpTextView);
            helpDialog.setCanceledOnTouchOutside(true);
            helpDialog.show();
        }
    }

    /**
     * 开帮助列表
     */
    private void openHelpPage(String title) {
        // Opens the browser frame with the given title and the fixed help URL. The one-minute link
        // and the new-rule link both come here and differ only in title.
        String url = getResources().getString(R.string.wt_stock_apply_help_url);
        ActionRequest2 request = new GotoFrameAction(1, 2804);
        request.setParam(new BridgeMessage(19, CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * 打开新页面--股转页面
     */
    private void openComingSoonPage() {
        // Opens the same browser frame as openHelpPage, but builds it through the two-argument
        // entity factory from a string resource and the coming-soon title instead of a URL.
        String title = getResources().getString(R.string.wt_stock_apply_soon);
        String comingSoonJs = isNewDebtPage ? getResources().getString(R.string.weituo_firstpage_xgsg_text) : getResources().getString(R.string.weituo_firstpage_xgsg_text);
        ActionRequest2 request = new GotoFrameAction(1, 2804);
        request.setParam(new BridgeMessage(19,
                CommonBrowserLayout.createCommonBrowserEnity(comingSoonJs, title)));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * 创建一键申购确认框视图
     */
    private View createConfirmDialogView(String[] texts) {
        // Inflated with no parent; the dialog factory receives it as its content view.
        OneKeyApplyConfirmDialogView confirmDialogView = (OneKeyApplyConfirmDialogView) LayoutInflater.from(getContext()).inflate(R.layout.apply_one_key_confirm_dialog_view_sw, null);
        confirmDialogView.buildOneKeyApplyConfirmDialogView(texts);
        return confirmDialogView;
    }

    /**
     * 更新反选信息
     */
    @Override
    public void itemSelectEvent() {
        // Called back by item views when their selection changes, so the select-all icon and
        // button text follow the new count.
        updateAllSelectState();
        updateApplyButton();
    }


    /**
     * 显示一键申购确认框
     */
    public void showOneKeyApplyConfirmDialog(String[] stockInfos, final ArrayList<ApplyStockItem> applyList, String totalNum) {

        // Returns quietly while a tracked dialog is up, so repeated results do not stack confirm
        // dialogs.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        // Builds the dialog only when both arrays are present and the same length; a mismatch
        // shows nothing at all.
        if (stockInfos != null && applyList != null && stockInfos.length == applyList.size()) {
            // An empty totalNum falls back to the default confirm title; otherwise totalNum itself
            // becomes the title.
            String title = TextUtils.isEmpty(totalNum) ? getResources().getString(R.string.apply_one_key_confirm_title) : totalNum;
            String okStr = getResources().getString(R.string.button_ok);
            String cancleStr = getResources().getString(R.string.button_cancel);
            View confirmView = createConfirmDialogView(stockInfos);
            currentDialog = DialogFactory.createTwoButtonViewDialog(getContext(), title, confirmView, cancleStr, okStr);
            TextView ok_btn = currentDialog.findViewById(R.id.tv_dialog_base_ok);
            ok_btn.setTextColor(getContext().getResources().getColor(R.color.red_happy));
            ok_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String info = infoFirst + "\n" + infoSecond + "\n" + infoThird;
                    // Passes the cached info fields, not this method's arguments, then closes the
                    // dialog so the next tracked dialog can open.
                    showProcessDialog(applyList, infoThird, infoFirst, infoSecond);
                    currentDialog.dismiss();
                }
            });


            currentDialog.findViewById(R.id.tv_dialog_base_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                }
            });
            currentDialog.show();
        }
    }

    /**
     * 显示提示框
     */
    public void showAlertDialog(String title, String msg, final int position) {
        // Same guard as the confirm dialog: only one tracked dialog at a time. An empty title
        // falls back to the generic notice text.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        String title_ = TextUtils.isEmpty(title) ? getResources().getString(R.string.notice) : title;
        String okStr = getResources().getString(R.string.button_ok);
        OneKeyApplyReceiveDialogView dialogView = (OneKeyApplyReceiveDialogView) LayoutInflater.from(getContext()).inflate(R.layout.apply_one_key_receive_dialog_view, null, false);
        dialogView.setContent(msg);
        currentDialog = DialogFactory.createOneButtonViewDialog(getContext(), title_, dialogView, okStr);
        // The content view's cancel_btn closes the dialog.
        currentDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * 显示转菊
     */
    public void showProcessDialog(final ArrayList<ApplyStockItem> applyList, String infoThird, String infoFirst, String infoSecond) {
        // Sets the shared manager's mode from this page again right before merging and submitting,
        // so the submit matches this page's type.
        ApplyStockManager.getInstance().setMatchFlag(isNewDebtPage);//传入新债模式
        // Combines the presenter's full list with the selected items before the request string is
        // built.
        ApplyStockManager.getInstance().mergeApplies(presenter.getApplyList(), applyList);
        String tempOneKeyReqData = buildApplyRequestParam(applyList);
        // Submits with the presenter's three limits, the fixed id 22515, the joined request string
        // and the cached texts. All items are then deselected, and the select-all icon is
        // refreshed to match.
        ApplyStockManager.getInstance().submitApply(applyList, getContext(), presenter.maxLimit, presenter.availableLimit, presenter.kcbLimit, 22515, tempOneKeyReqData, infoThird, infoFirst, infoSecond);
        for (OneKeyApplyItemView applyItemView : itemViews) {
            applyItemView.setUnSelectApplyStock();
        }
        updateAllSelectState();
    }

    /**
     * 根据回包信息
     */
    public void updateApplyStockView(ArrayList<ApplyStockItem> updatedApplies) {
        // Nested match of every updated entry against every view. Only entries whose applyStatus
        // is 2 copy their applyResult into the view's own model and refresh it; every other status
        // is ignored. One update can refresh several views if isSameStock matches more than one.
        for (ApplyStockItem updatedApply : updatedApplies) {
            for (OneKeyApplyItemView applyItemView : itemViews) {
                ApplyStockItem applyStockModel = applyItemView.getApplyStockModel();
                if (updatedApply.isSameStock(applyStockModel)) {
                    if (2 == updatedApply.applyStatus) {
                        applyStockModel.applyResult = updatedApply.applyResult;
                        applyItemView.updateApplyStockModel(applyStockModel);
                    }
                }
            }
        }
        updateAllSelectState();// 根据回包更新右上角全选状态
    }

    /**
     * 设置edu数据
     */
    public void updateEDuView(String eduMsg, long zhSize, long newStockHoldSize, long edu) {
        // If the fixed offsets run past the message length, setSpan throws. The catch then skips
        // both the text update and the help icon, leaving the previous text.
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(eduMsg);
            // A -1 in any of the three values means no coloring; the message is shown plain.
            if (zhSize != -1 && edu != -1 && newStockHoldSize != -1) {
                // Offsets assume the digits sit at fixed positions in eduMsg. Example: edu 5000 (4
                // digits) colors 11..15, newStockHoldSize 2 colors 20..21 (15+5), and zhSize 3
                // colors 25..26 (21+4).
                int edu_1_color_start = 11;
                int edu_1_color_end = edu_1_color_start + String.valueOf(edu).length();
                int edu_2_color_start = edu_1_color_end + 5;
                int edu_2_color_end = edu_2_color_start + String.valueOf(newStockHoldSize).length();
                // The doubled plus is a unary plus, so this just adds 4.
                int edu_3_color_start = edu_2_color_end + +4;
                int edu_3_color_end = edu_3_color_start + String.valueOf(zhSize).length();
                style.setSpan(new ForegroundColorSpan(Color.RED), edu_1_color_start, edu_1_color_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置颜色
                style.setSpan(new ForegroundColorSpan(Color.RED), edu_2_color_start, edu_2_color_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.RED), edu_3_color_start, edu_3_color_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            eduTextView.setText(style);
            // The help icon appears only after the text is set successfully.
            eduHelpImageView.setVisibility(VISIBLE);
        } catch (Exception e) {
            //ignore
        }
    }


    /**
     * 设置申购股票列表
     */
    public void createApplyStockView(ArrayList<ApplyStockItem> applyStockList, String colorTip, String infoFirst, String infoSecond, String infoThird) {

        this.infoFirst = infoFirst;
        this.infoSecond = infoSecond;
        this.infoThird = infoThird;
        // Old views leave the layout first; clearApplyItems then detaches listeners from the old
        // items and empties itemViews.
        applyItemLayout.removeAllViews();
        clearApplyItems();
        IS_CHANGE_APPLY_DATE = false;
        if (applyStockList != null && !applyStockList.isEmpty()) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            int listSize = applyStockList.size();
            for (int i = 0; i < listSize; i++) {
                ApplyStockItem applyStockModel = applyStockList.get(i);
                // Inflated against this view for layout params but not attached; it is added to
                // applyItemLayout only if its model is accepted.
                OneKeyApplyItemView applyItemView = (OneKeyApplyItemView) layoutInflater.inflate(
                        R.layout.view_stock_apply_item_sw, this, false);
                boolean isSuc;

                // The new-debt page uses the two-argument overload. A false result rejects the
                // item, and the item is then neither shown nor tracked.
                if (isNewDebtPage) {
                    isSuc = applyItemView.setApplyStockModel(applyStockModel, isNewDebtPage);
                } else {
                    isSuc = applyItemView.setApplyStockModel(applyStockModel);
                }

                // Position is the index in the input list, so rejected items leave gaps: if item 1
                // is rejected, the shown views carry 0 and 2.
                applyItemView.setPostion(i);
                if (isSuc) {
                    applyItemView.addOneKeyApplyItemEventListener(this);
                    itemViews.add(applyItemView);
                    applyItemLayout.addView(applyItemView);
                }
            }

            // The extra block is added after all items only when colorTip is non-empty. Literal
            // backslash-n pairs in the tip become real line breaks.
            if (!TextUtils.isEmpty(colorTip)) {
                View applyExtraView = layoutInflater.inflate(R.layout.view_stock_apply_item_extra,
                        this, false);
                TextView tv_extra = (TextView) applyExtraView.findViewById(R.id.tv_extra);
                TextView tv_new_stock_rule_title = (TextView) applyExtraView.findViewById(R.id.tv_new_stock_rule_title);
                TextView tv_new_stock_rule = (TextView) applyExtraView.findViewById(R.id.tv_new_stock_rule);
                tv_extra.setText(colorTip.replace("\\n", "\n"));
                // The new-debt page hides both the rule title and its link; the link's listener is
                // still attached.
                if (isNewDebtPage) {
                    tv_new_stock_rule_title.setVisibility(View.GONE);
                    tv_new_stock_rule.setVisibility(View.GONE);
                }
                tv_new_stock_rule.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = getResources().getString(R.string.apply_one_key_new_stock_new_rule);
                        openHelpPage(title);
                    }
                });
                applyItemLayout.addView(applyExtraView);
            }
            // Any non-empty input shows the list and button, even when every item was rejected and
            // the list is empty.
            applyScrollView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            updateApplyButton();
            applyButtonLayout.setVisibility(View.VISIBLE);
        } else {
            applyButtonLayout.setVisibility(View.GONE);
            applyScrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // With zero items the icon stays unselected, because all-selected requires at least one
        // item.
        updateAllSelectState();// 根据回包更新右上角全选状态
    }

    /**
     * 获取选中的申购数据
     */
    private ArrayList<ApplyStockItem> getOneKeyApplyModel() {
        // Returns the models of the selected items in display order; the result is empty, never
        // null, when nothing is selected.
        ArrayList<ApplyStockItem> applyList = new ArrayList<ApplyStockItem>();
        for (OneKeyApplyItemView applyItemView : itemViews) {
            if (applyItemView.isSelectApply()) {
                applyList.add(applyItemView.getApplyStockModel());
            }
        }
        return applyList;
    }

    /**
     * 一键申购回包，数据更新后刷新视图
     */
    public void notifyOneKeyApplyDataChange() {
        // Applies the manager's latest results to matching rows, then forces the button into the
        // same disabled grey state updateApplyButton uses for zero selections.
        ArrayList<ApplyStockItem> applies = ApplyStockManager.getInstance().getApplies();
        if (applies != null) {
            updateApplyStockView(applies);
        }
        applyButton.setClickable(false);
        applyButton.setText(R.string.apply_one_key_str);
        applyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        applyButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));


    }

    /**
     * 合并信息
     */
    private String buildApplyRequestParam(ArrayList<ApplyStockItem> applyList) {
        // Joins each requestValue with "||" and cuts the trailing separator: X and Y give
        // "X||Y||", then "X||Y". An empty list leaves an empty buffer, so the token is "".
        StringBuffer buffer = new StringBuffer();
        for (ApplyStockItem applyStock : applyList) {
            buffer.append(applyStock.requestValue);
            buffer.append("||");
        }
        String token = buffer.length() > 2 ? buffer.substring(0, buffer.length() - 2) : buffer.toString();
        // The new-debt page builds the request through TradeRequestBuilder. The stock page uses the
        // plain ctrlcount/ctrlid/ctrlvalue text format with the same control id.
        return isNewDebtPage ? TradeRequestBuilder.create(ParamEnum.Reqtype, "262144", new int[]{2091}, new String[]{token}).build()
                : String.format("ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=%s", token);

    }

    /**
     * 给指定区间的文本设置颜色
     *
     * @param transactionInfo 文本
     * @param start           开始位置
     * @param end             结束位置
     * @param colorResId      颜色资源 ID
     * @return 设置颜色后的文本
     */
    private SpannableStringBuilder createHighlightedText(String transactionInfo, int start, int end, int colorResId) {
        // EXCLUSIVE_INCLUSIVE also colors text inserted at the end of the range. start and end
        // must lie within the text, or setSpan throws.
        SpannableStringBuilder spannable = new SpannableStringBuilder(transactionInfo);

        spannable.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorResId)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannable;
    }

    /**
     * 根据选中申报项的数量更新申报按钮的状态
     */
    private void updateApplyButton() {
        // Zero selections give a non-clickable grey button with the default label. Otherwise the
        // button is clickable, uses the buy style, and its label is formatted with the count, e.g.
        // 3 gives the resource text filled with "3".
        int selectedSize = getSelectApplyStockSize();
        if (0 == selectedSize) {
            applyButton.setClickable(false);
            applyButton.setText(R.string.apply_one_key_str);
            applyButton.setTextColor(ThemeManager.getColor(
                    getContext(), R.color.flash_order_cancel_text_color));
            applyButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));
        } else {
            applyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            applyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            applyButton.setClickable(true);
            applyButton.setText(String.format(getResources().getString(R.string.apply_one_key_stock), selectedSize + ""));
        }
    }

    /**
     * 根据选中申报项的数量更新全选按钮的状态
     */
    private void updateAllSelectState() {
        int selectedSize = getSelectApplyStockSize();
        // Counts as all-selected only with at least one item and every item selected, so an empty
        // list shows unselected.
        int itemSize = itemViews != null ? itemViews.size() : 0;
        if (itemSize > 0 && itemSize == selectedSize) {
            allSelected = true;
            allSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
        } else {
            allSelected = false;
            allSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
    }

    /**
     * 获取选中的数量
     */
    private int getSelectApplyStockSize() {
        int selectedApplyStockSize = 0;
        // Counts item views reporting a selection; rejected models are not in itemViews and are
        // never counted.
        for (OneKeyApplyItemView applyItemView : itemViews) {
            if (applyItemView.isSelectApply()) {
                selectedApplyStockSize++;
            }
        }
        return selectedApplyStockSize;
    }

    /**
     * 开始提交申购信息
     */
    private void submitApply() {
        if (presenter != null) {
            // Hands the current selection, possibly empty, to the presenter; the button is not
            // clickable when the count is zero.
            ArrayList<ApplyStockItem> applyStocks = getOneKeyApplyModel();
            presenter.submitApply(applyStocks);
        }
    }

    /**
     * 更新item状态
     */
    private void syncItemSelection() {
        // Pushes the current allSelected value onto every item, so the flag must be set before
        // this runs.
        for (OneKeyApplyItemView applyItemView : itemViews) {
            if (allSelected) {
                applyItemView.setSelectApplyStock();
            } else {
                applyItemView.setUnSelectApplyStock();
            }
        }
    }

    /**
     * 切换全选状态
     */
    private void toggleAllSelect() {
        // Flips the flag and icon before syncing the items, because syncItemSelection reads
        // allSelected; the button label is refreshed last.
        if (allSelected) {
            allSelected = false;
            allSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
            syncItemSelection();
            updateApplyButton();
        } else {
            allSelected = true;
            allSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
            syncItemSelection();
            updateApplyButton();
        }
    }

    /**
     * 按主题更新
     */
    private void refreshTheme() {
        // Rereads every color and drawable from ThemeManager, so a theme change shows up on the
        // next foreground. On the new-debt page it also hides the quota, coming-soon and
        // one-minute views and swaps the empty-state text; nothing here shows them again.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        eduTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
        noApplyDataView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
        checkWebStockView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_while));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line_apply_button).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        applyButtonLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        TextView all_select_textview = (TextView) findViewById(R.id.all_select_textview);
        all_select_textview.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_dark_color));
        eduHelpImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_xmlbg));
        if (isNewDebtPage) {
            eduLayout.setVisibility(View.GONE);
            noApplyDataView.setText(R.string.no_new_debt);
            checkWebStockView.setVisibility(View.GONE);
            oneMinKnowView.setVisibility(View.GONE);
        }

    }

    /**
     * item移除
     */
    private void clearApplyItems() {
        // Detaches each listener before removing the item, so no further item events reach this
        // page during teardown.
        for (OneKeyApplyItemView applyItemView : itemViews) {
            applyItemView.removeOneKeyApplyItemEventListener();
            applyItemView.onRemove();
        }
        itemViews.clear();
    }


    @Override
    public void scrollView(int deltaY) {
        // Scrolls the contents of the item container by deltaY pixels; the outer ScrollView is not
        // touched.
        if (applyItemLayout != null) {
            // Scrolls the item container vertically by deltaY only.
            applyItemLayout.scrollBy(0, deltaY);
        }
    }

    /**
     * Bound in onFinishInflate and hidden by refreshTheme on the new-debt page.
     */
    private RelativeLayout eduLayout;

    public void setPageType(boolean isNewDebtPage) {
        // Stores the type and pushes it to the shared manager and to the presenter. It should be
        // called before onForeground, so that refreshTheme and the first request already use the
        // right mode.
        this.isNewDebtPage = isNewDebtPage;
        ApplyStockManager.getInstance().setMatchFlag(isNewDebtPage);
        if (presenter != null) {
            presenter.setKzzMode(isNewDebtPage);
        }

    }

    /**
     * 风险提示框
     */
    private void showRiskTipDialog(String msg) {
        String okStr = getResources().getString(R.string.button_ok);
        // Uses a literal title, and a null message becomes empty text. The dialog is local rather
        // than tracked, so onBackground does not dismiss it.
        final Dialog riskTipDialog = DialogFactory.createOneButtonDialog(getContext(), "提示", msg == null ? "" : msg.toString(), okStr);
        Button confirmButton = riskTipDialog.findViewById(R.id.ok_btn);
        // OK both closes the dialog and submits the current selection; this is the only submit
        // path on the new-debt page.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (riskTipDialog != null) {
                    riskTipDialog.dismiss();
                    submitApply();
                }
            }
        });
        riskTipDialog.show();
    }
}
