/*
 * Builds the new-issue reminder dialogs and sends the user on to the subscription pages.
 * fetchRemindDialog checks a notify preference and IPOManager's day and time gates, downloads the
 * issue list, parses it into YJDXModel entries and hands them to buildStyledDialog, which picks
 * one of four layouts from function-manager flags and a resource boolean. createFromBundle instead
 * builds a confirmation dialog or a purchase-result dialog from bundle extras. Each builder wraps
 * its Dialog in a DialogWrapper with its own DismissController: onShow resets the tag to RESUME,
 * buttons that leave for another page set PAUSE, and the dismiss listener reports the current tag.
 * The three list builders other than the HTML one also push stock and bond counts to BadgeUpdater,
 * and navigateToIpoPage picks the target page from login state, account type and bond count.
 */
package unnamed;

import io.reactivex.Observable;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.IPOManager;
import com.evtanix.android.weituo.yjdxkzz.OneKeyApplyConfirmDialogView;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.util.HexinUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IpoRemindDialogs {
    
    /**
     * Public entry that delegates to buildStyledDialog; timed goes straight to
     * DialogWrapper.setTimed. Returns null when context is null or when nothing is to be shown.
     */
    public static DialogWrapper createRemindDialog(Context context, List list, boolean timed) {
        return buildStyledDialog(context, list, timed);
    }
    
    /**
     * Public entry for navigateToIpoPage; a bondCount of 0 lets a logged-in, non-credit account
     * start the one-key apply flow instead of opening a page.
     */
    public static void jumpToApply(Context context, List list, int bondCount) {
        navigateToIpoPage(context, list, bondCount);
    }
    
    /**
     * Same as jumpToApply with a bondCount of 0.
     */
    public static void jumpToApplyDefault(Context context, List list) {
        openIpoPageDefault(context, list);
    }
    
    /**
     * The bundle is read without a null check, so it must be non-null. When "applyConfirmString"
     * is present the confirm dialog wins even if "list" is also set; with neither, or with an
     * empty list, the result is null.
     */
    public static DialogWrapper createFromBundle(Context context, Bundle bundle) {
        if (context == null) {
            return null;
        }
        String titleStr = bundle.getString("title");
        String[] applyCodes = bundle.getStringArray("applyConfirmString");
        String accountEdu = bundle.getString("edu");
        String extraTips = bundle.getString("tips");
        ArrayList<IPOManager.YJDXModel> purchaseList = bundle.getParcelableArrayList("list");
        DialogWrapper dialog = null;
        if (applyCodes != null) {
            dialog = buildConfirmDialog(context, titleStr, applyCodes);
        } else if (purchaseList != null && purchaseList.size() > 0) {
            dialog = buildResultDialog(context, accountEdu, extraTips, purchaseList);
        }
        // Show level and dialog type are applied only to a dialog that was built; type 11 here
        // differs from the 10 used for the reminder dialogs.
        if (dialog != null) {
            dialog.setShowLevel(true, 5).setDialogType(11, true);
        }
        return dialog;
    }
    
    /**
     * Layout order: the one-key style flag equal to 10000 gives the bond prompt, then the
     * xgxz_dialog_style_gz resource gives the summary layout, then the specific-time flag equal to
     * 10000 gives the HTML prompt, and otherwise the template1 list. A missing function manager
     * simply skips both flag checks.
     */
    private static DialogWrapper buildStyledDialog(final Context context, List<IPOManager.YJDXModel> list, boolean timed) {
        if (context == null) {
            return null;
        }
        // A null or empty list clears both badge counts before returning null, so old counts are
        // not left on the badge.
        if (list == null || list.size() == 0) {
            BadgeUpdater.update(context, 0, 0);
            return null;
        }
        DialogWrapper dialog = null;
        if (MiddlewareProxy.getFunctionManager() != null && 10000 == MiddlewareProxy.getFunctionManager()
                .getInt("is_one_key_shengou_dialog_use_style", 0)) {
            dialog = buildBondDialog(context, list);
        } else if (context.getResources().getBoolean(R.bool.xgxz_dialog_style_gz)) {
            dialog = buildSummaryDialog(context, list);
        } else if (MiddlewareProxy.getFunctionManager() != null && 10000 == MiddlewareProxy.getFunctionManager()
                .getInt("is_xgsg_remind_in_specific_time", 0)) {
            dialog = buildHtmlRemindDialog(context, list);
        } else {
            dialog = buildNewStockDialog(context, list);
        }
        // Any builder may return null itself, for instance when only hidden bonds are listed; that
        // falls through to the final return null.
        if (dialog != null) {
            return dialog.setShowLevel(true, 5).setDialogType(10, true)
                    .setDescription("\u65b0\u80a1\u65b0\u503a \u4e8c\u5408\u4e00\u5f39\u6846").setTimed(timed)
                    .setOnShowCallback(new DialogCallback() {
                @Override
                public void onShow(DialogWrapper wf, Dialog dialog) {
                    // The remind time is saved when the dialog is actually shown, not when it is
                    // built.
                    IPOManager.saveRemindTime(context);
                }
            });
        }
        return null;
    }
    
    /**
     * Returns null, not an empty Observable, when the notify preference (default true) or
     * IPOManager's switch is off, when IPOManager reports a reminder already made today, or when
     * today is not a remind day; callers must check for null. Otherwise each parsed list maps to
     * zero or one dialog.
     */
    public static Observable<DialogWrapper> fetchRemindDialog(Context context) {
        boolean interim = PreferenceUtil.getBoolean(context, "SP_YJDX_NOTIFY_SETTING", "sp_is_notify_setting_notify_state", true);
        if (!IPOManager.isRemindEnabled() || !interim) {
            return null;
        }
        if (IPOManager.isRemindedToday(context) || !IPOManager.isRemindDay()) {
            return null;
        }
        Date date = null;
        // Before opening time the expire date comes from DateUtils.getTodayTime(930); after it,
        // date stays null, which also makes the dialog untimed further down.
        if (!IPOManager.isAfterOpening()) {
            date = DateUtils.getTodayTime(930);
        }
        // The context is held weakly because the response arrives later; if it has been collected,
        // get() returns null, createRemindDialog returns null and the stream completes without
        // emitting.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final Date limitDate = date;
        return new ObservableBuilder<>()
                .setRequest(HttpRequestBuilder.create(context.getResources().getString(R.string.xgxz_data_url))
                        .addHeaders(RequestHeaders.instance))
                .setExpireDate(date)
                .setParser(new ListParser<List<IPOManager.YJDXModel>>() {
                    @Override
                    public List<IPOManager.YJDXModel> parse(String s) {
                        return IPOManager.parseModels(s);
                    }
                })
                .build().flatMap(new RxFunction<List<IPOManager.YJDXModel>, Observable<DialogWrapper>>() {
                    @Override
                    public Observable<DialogWrapper> apply(List<IPOManager.YJDXModel> models) throws Exception {
                        // timed is true exactly when an expire date was set, that is when the
                        // fetch ran before opening time.
                        DialogWrapper remindDialog = IpoRemindDialogs.createRemindDialog(contextRef.get(), models, limitDate != null);
                        return remindDialog == null ? Observable.<DialogWrapper>empty() : Observable.just(remindDialog);
                    }
                }).compose(SchedulerProvider.applySchedulers());
    }
    
    /**
     * OK is painted red, dismisses, calls confirmApply and then marks PAUSE; Cancel only
     * dismisses, so the tag stays RESUME.
     */
    private static DialogWrapper buildConfirmDialog(final Context context, String titleStr, String[] applyCodes) {
        // One controller per dialog, shared by the click handlers, onShow and the dismiss
        // listener; whatever tag it holds when the dismiss listener runs is what the wrapper
        // receives.
        final DismissController mDismissController = new DismissController(DismissTag.RESUME);
        String okStr = context.getResources().getString(R.string.button_ok);
        String cancelStr = context.getResources().getString(R.string.button_cancel);
        final OneKeyApplyConfirmDialogView dialogView = (OneKeyApplyConfirmDialogView) LayoutInflater.from(context)
                .inflate(R.layout.apply_one_key_confirm_dialog_view_sw, null);
        dialogView.buildOneKeyApplyConfirmDialogView(applyCodes);
        final Dialog dialog = DialogFactory.createCustomViewDialog(context, titleStr, dialogView, cancelStr, okStr);
        ((TextView) dialog.findViewById(R.id.tv_dialog_base_ok))
                .setTextColor(context.getResources().getColor(R.color.red_happy));
        dialog.findViewById(R.id.tv_dialog_base_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                YjdxManager.getInstance().confirmApply();
                mDismissController.setDismissTag(DismissTag.PAUSE);
            }
        });
        dialog.findViewById(R.id.tv_dialog_base_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // onShow resets to RESUME so a dialog shown again does not keep a PAUSE left by an earlier
        // click.
        return new DialogWrapper(dialog).setOnShowCallback(new DialogCallback() {
            @Override
            public void onShow(DialogWrapper wf, Dialog dialog) {
                mDismissController.setDismissTag(DismissTag.RESUME);
            }
        }).setDismissListener(new DismissListener() {
            @Override
            public DismissTag onDismiss(DialogWrapper wf, Dialog dialog) {
                return mDismissController.getDismissTag();
            }
        });
    }
    
    /**
     * Two-section list dialog built from the template1 layout, with one button per section leading
     * to PushCheck.jumpToApplyPage. Returns null for a null context, an empty list, or a list with
     * no stocks when bonds are hidden or both counts are zero.
     */
    public static DialogWrapper buildNewStockDialog(final Context context, List<IPOManager.YJDXModel> list) {
        if (context == null) {
            return null;
        }
        final DismissController mDismissController = new DismissController(DismissTag.RESUME);
        // Whether bond rows are hidden comes from the notify-settings preference, read through the
        // current activity, with its default taken from a resource boolean.
        boolean shouldHideKzz = PreferenceUtil.getBoolean(MiddlewareProxy.getUiManager().getActivity(), "SP_YJDX_NOTIFY_SETTING",
                "SP_YJDX_NOTIFY_SETTING_NOT_KZZ",
                context.getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default));
        if (list == null || list.size() == 0) {
            BadgeUpdater.update(context.getApplicationContext(), 0, 0);
            return null;
        }
        int stockCount = 0;
        int bondCount = 0;
        // type "1" marks a new bond, anything else a new stock
        for (IPOManager.YJDXModel model : list) {
            if ("1".equals(model.type)) {
                bondCount++;
            } else {
                stockCount++;
            }
        }
        // Badges get the full counts even when bonds are hidden from the dialog. Example: 2 bonds,
        // 0 stocks, bonds hidden: the badge is set to (0, 2) and the next check returns null.
        BadgeUpdater.update(context.getApplicationContext(), stockCount, bondCount);
        // Two cases return null: no stocks while bonds are hidden, which leaves nothing visible,
        // and both counts zero.
        if ((stockCount == 0 && shouldHideKzz) || (stockCount == 0 && bondCount == 0)) {
            return null;
        }
        String title = context.getResources().getString(R.string.yjdx_today_new_stock_title);
        String cancelStr = context.getResources().getString(R.string.xgsg_dialog_btn_cancel);
        int textDarkColor = ThemeManager.getColor(context, R.color.text_dark_color);
        int normalLineColor = ThemeManager.getColor(context, R.color.list_divide_color);
        int textLightColor = ThemeManager.getColor(context, R.color.text_light_color);
        int buttonColor = ThemeManager.getColor(context, R.color.new_blue);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_template1, null);
        contentView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_global_bg_circle));
        final Dialog dialog = new ConfirmDialog(context, R.style.JiaoYiDialog);
        
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setTextColor(textLightColor);
        
        LinearLayout stockLayout = (LinearLayout) contentView.findViewById(R.id.llNewStock);
        LinearLayout kzzLayout = (LinearLayout) contentView.findViewById(R.id.llNewKZZ);
        
        // Hidden bond rows are skipped entirely; shown bond rows put a fixed label in the price
        // column, while stock rows show the price with a suffix appended.
        for (IPOManager.YJDXModel model : list) {
            if ("1".equals(model.type) && shouldHideKzz) {
                continue;
            }
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_item, null);
            ((TextView) itemView.findViewById(R.id.tvName)).setText(model.name);
            ((TextView) itemView.findViewById(R.id.tvName)).setTextColor(textDarkColor);
            ((TextView) itemView.findViewById(R.id.tvCode)).setText(model.code);
            ((TextView) itemView.findViewById(R.id.tvCode)).setTextColor(textDarkColor);
            if ("1".equals(model.type)) {
                ((TextView) itemView.findViewById(R.id.tvPrice)).setText("\u65b0\u503a");
                ((TextView) itemView.findViewById(R.id.tvPrice)).setTextColor(textDarkColor);
                kzzLayout.addView(itemView);
            } else {
                ((TextView) itemView.findViewById(R.id.tvPrice)).setText(model.price + "\u5143");
                ((TextView) itemView.findViewById(R.id.tvPrice)).setTextColor(textDarkColor);
                stockLayout.addView(itemView);
            }
        }
        
        // With bonds hidden this is 0 even when bondCount is not, so the bond section is removed
        // below.
        int visibleBondCount = shouldHideKzz ? 0 : bondCount;
        if (stockCount == 0) {
            // GONE removes the stock section and leaves its button without a listener.
            stockLayout.setVisibility(View.GONE);
        } else {
            Button stockBtn = (Button) contentView.findViewById(R.id.btn_NewStock);
            stockBtn.setTextColor(buttonColor);
            stockBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
            stockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PAUSE is set before dismiss so the tag already reads PAUSE whenever the
                    // dismiss listener asks; jumpToApplyPage gets false for the stock button and
                    // true for the bond button below.
                    mDismissController.setDismissTag(DismissTag.PAUSE);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PushCheck.jumpToApplyPage(false);
                }
            });
        }
        
        if (visibleBondCount == 0) {
            kzzLayout.setVisibility(View.GONE);
        } else {
            Button bondBtn = (Button) contentView.findViewById(R.id.btn_NewKZZ);
            bondBtn.setTextColor(buttonColor);
            bondBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
            bondBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDismissController.setDismissTag(DismissTag.PAUSE);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PushCheck.jumpToApplyPage(true);
                }
            });
        }
        
        Button closeBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        closeBtn.setText(cancelStr);
        closeBtn.setTextColor(textLightColor);
        contentView.findViewById(R.id.top_line).setBackgroundColor(normalLineColor);
        contentView.findViewById(R.id.mid_line).setBackgroundColor(normalLineColor);
        closeBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close sets RESUME explicitly, so the tag reported on dismiss is RESUME.
                mDismissController.setDismissTag(DismissTag.RESUME);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        closeBtn.setContentDescription(context.getString(R.string.special_window_close));
        dialog.setContentView(contentView);
        
        return new DialogWrapper(dialog).setOnShowCallback(new DialogCallback() {
            @Override
            public void onShow(DialogWrapper wf, Dialog dialog) {
                mDismissController.setDismissTag(DismissTag.RESUME);
            }
        }).setDismissListener(new DismissListener() {
            @Override
            public DismissTag onDismiss(DialogWrapper wf, Dialog dialog) {
                return mDismissController.getDismissTag();
            }
        });
    }
    
    /**
     * Prompt dialog with a count sentence and one line per entry, numbers, names and codes
     * highlighted. Unlike the other list builders it has no null-context check and no hidden-bond
     * setting, so every entry is listed.
     */
    public static DialogWrapper buildBondDialog(final Context context, List<IPOManager.YJDXModel> list) {
        final DismissController mDismissController = new DismissController(DismissTag.RESUME);
        if (list == null || list.size() == 0) {
            BadgeUpdater.update(context, 0, 0);
            return null;
        }
        int newStockCount = 0;
        int newBondCount = 0;
        for (IPOManager.YJDXModel model : list) {
            if ("1".equals(model.type)) {
                newBondCount++;
            } else {
                newStockCount++;
            }
        }
        BadgeUpdater.update(context, newStockCount, newBondCount);
        if (newStockCount == 0 && newBondCount == 0) {
            return null;
        }
        
        String title = context.getResources().getString(R.string.jh_firstpage_new_stock_bond_tips_title);
        String cancelStr = context.getResources().getString(R.string.jh_firstpage_new_stock_bond_tips_left_btn);
        String okStr = context.getResources().getString(R.string.jh_firstpage_new_stock_bond_tips_right_btn);
        int dialogTextColor = ThemeManager.getColor(context, R.color.user_center_dark_text);
        
        // The prompt is created with empty content; the content TextView is filled below with the
        // styled text.
        final Dialog dialog = DialogFactory.createPromptDialog(context, title, "", cancelStr, okStr);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) dialog.findViewById(R.id.prompt_content);
        dialogTitle.setText(title);
        dialogTitle.setTextColor(dialogTextColor);
        
        String bondCountStr = newBondCount + "";
        String stockCountStr = newStockCount + "";
        // Text is built in one SpannableStringBuilder while colorSpans collects [start, end)
        // offsets of the parts to highlight; colours are applied once the text is complete.
        // Example with 2 bonds and 3 stocks: the four-char prefix ends at 4, so "2" gets {4, 5};
        // the next four chars bring the length to 9, so "3" gets {9, 10}.
        SpannableStringBuilder contentSpan = new SpannableStringBuilder();
        List<int[]> colorSpans = new ArrayList<int[]>();
        contentSpan.append("\u4eca\u65e5\u53d1\u884c");
        // The bond-count clause is left out when there are no bonds, but the stock count is always
        // written, even when it is 0.
        if (newBondCount > 0) {
            addColorRange(colorSpans, contentSpan.length(), bondCountStr.length());
            contentSpan.append(bondCountStr).append("\u53ea\u65b0\u503a\u548c");
        }
        addColorRange(colorSpans, contentSpan.length(), stockCountStr.length());
        contentSpan.append(stockCountStr).append("\u53ea\u65b0\u80a1:\n\n");
        
        for (IPOManager.YJDXModel model : list) {
            // Market types 1 and 2 each add a label; any other type, or an empty market, adds
            // none. Entry types other than "1" and "0" likewise add no label.
            if (!TextUtils.isEmpty(model.market)) {
                int stockType = ParamTypeHelper.getMarketType(model.market);
                if (1 == stockType) {
                    contentSpan.append("\u6df1\u5e02");
                } else if (2 == stockType) {
                    contentSpan.append("\u6caa\u5e02");
                }
            }
            if (!TextUtils.isEmpty(model.type)) {
                if (model.type.equals("1")) {
                    contentSpan.append("\u65b0\u503a");
                } else if (model.type.equals("0")) {
                    contentSpan.append("\u65b0\u80a1");
                }
            }
            contentSpan.append("\t\t");
            // Empty names or codes add no text and no highlight range.
            if (!TextUtils.isEmpty(model.name)) {
                addColorRange(colorSpans, contentSpan.length(), model.name.length());
                contentSpan.append(model.name);
            }
            contentSpan.append("\t\t\u4ee3\u7801\t\t");
            if (!TextUtils.isEmpty(model.code)) {
                addColorRange(colorSpans, contentSpan.length(), model.code.length());
                contentSpan.append(model.code);
            }
            contentSpan.append("\n\n");
        }
        
        contentSpan.append("\u8d76\u7d27\u53bb\u6253\u65b0\u5427\uff01\n\n");
        contentView.setTextColor(dialogTextColor);
        // Ranges from addColorRange always hold two ints, so the length check passes for each of
        // them; INCLUSIVE_EXCLUSIVE means text inserted at a range's start would also take the
        // colour.
        for (int[] span : colorSpans) {
            if (span != null && span.length == 2) {
                contentSpan.setSpan(new ForegroundColorSpan(
                                ThemeManager.getColor(context, R.color.gznhg_product_list_rate_color)), span[0], span[1],
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        contentView.setText(contentSpan);
        
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        okBtn.setTextColor(ThemeManager.getColor(context, R.color.new_red));
        
        // The OK target depends only on the stock count: with no stocks jumpToApplyPage gets true,
        // otherwise false, even when bonds are listed too.
        final int finalStockCount = newStockCount;
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDismissController.setDismissTag(DismissTag.PAUSE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                PushCheck.jumpToApplyPage(finalStockCount == 0);
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDismissController.setDismissTag(DismissTag.RESUME);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        
        return new DialogWrapper(dialog).setOnShowCallback(new DialogCallback() {
            @Override
            public void onShow(DialogWrapper wf, Dialog dialog) {
                mDismissController.setDismissTag(DismissTag.RESUME);
            }
        }).setDismissListener(new DismissListener() {
            @Override
            public DismissTag onDismiss(DialogWrapper wf, Dialog dialog) {
                return mDismissController.getDismissTag();
            }
        });
    }
    
    /**
     * Template2 dialog with stock and bond tables, a highlighted count summary, an apply button
     * and a settings icon. Counting, badge update and the null cases follow buildNewStockDialog.
     */
    public static DialogWrapper buildSummaryDialog(final Context context, List<IPOManager.YJDXModel> list) {
        if (context == null) {
            return null;
        }
        final DismissController mDismissController = new DismissController(DismissTag.RESUME);
        boolean shouldHideKzz = PreferenceUtil.getBoolean(MiddlewareProxy.getUiManager().getActivity(), "SP_YJDX_NOTIFY_SETTING",
                "SP_YJDX_NOTIFY_SETTING_NOT_KZZ",
                context.getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default));
        if (list == null || list.size() == 0) {
            BadgeUpdater.update(context.getApplicationContext(), 0, 0);
            return null;
        }
        int stockAndKzzCount = 0;
        int bondCount = 0;
        for (IPOManager.YJDXModel model : list) {
            if ("1".equals(model.type)) {
                bondCount++;
            } else {
                stockAndKzzCount++;
            }
        }
        BadgeUpdater.update(context.getApplicationContext(), stockAndKzzCount, bondCount);
        if ((stockAndKzzCount == 0 && shouldHideKzz) || (stockAndKzzCount == 0 && bondCount == 0)) {
            return null;
        }
        
        // The title changes when bonds are hidden.
        String title = shouldHideKzz
                ? context.getResources().getString(R.string.today_newstock_notice_title)
                : context.getResources().getString(R.string.yjdx_today_new_stock_title);
        String cancelStr = context.getResources().getString(R.string.xgsg_dialog_btn_cancel);
        String okStr = context.getResources().getString(R.string.today_newstock_notice_button_ok);
        int textDarkColor = ThemeManager.getColor(context, R.color.text_dark_color);
        int btnColor = ThemeManager.getColor(context, R.color.new_red_text);
        int headerBgColor = ThemeManager.getColor(context, R.color.firstpage_node_bg);
        int headerTextColor = ThemeManager.getColor(context, R.color.text_light_color);
        
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_template2, null);
        contentView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_global_bg_circle));
        final Dialog dialog = new ConfirmDialog(context, R.style.JiaoYiDialog);
        
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setTextColor(textDarkColor);
        
        View stockHeader = contentView.findViewById(R.id.llStocksHeader);
        stockHeader.setBackgroundColor(headerBgColor);
        ((TextView) stockHeader.findViewById(R.id.tvName)).setTextColor(headerTextColor);
        ((TextView) stockHeader.findViewById(R.id.tvCode)).setTextColor(headerTextColor);
        ((TextView) stockHeader.findViewById(R.id.tvPrice)).setTextColor(headerTextColor);
        // The bond header is styled only when bonds are shown.
        if (!shouldHideKzz) {
            View kzzHeader = contentView.findViewById(R.id.llKZZHeader);
            kzzHeader.setBackgroundColor(headerBgColor);
            ((TextView) kzzHeader.findViewById(R.id.tvKZZName)).setTextColor(headerTextColor);
            ((TextView) kzzHeader.findViewById(R.id.tvKZZCode)).setTextColor(headerTextColor);
            ((TextView) kzzHeader.findViewById(R.id.tvKZZPrice)).setTextColor(headerTextColor);
        }
        
        LinearLayout stockLayout = (LinearLayout) contentView.findViewById(R.id.llNewStock);
        LinearLayout kzzLayout = (LinearLayout) contentView.findViewById(R.id.llNewKZZ);
        
        boolean hasStock = false;
        boolean hasKzz = false;
        for (IPOManager.YJDXModel model : list) {
            // When bonds are hidden the bond section is set GONE at each bond row; the later
            // visibility line keeps it GONE anyway, since hasKzz stays false.
            if ("1".equals(model.type)) {
                if (shouldHideKzz) {
                    kzzLayout.setVisibility(View.GONE);
                    continue;
                }
                View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_item, null);
                ((TextView) itemView.findViewById(R.id.tvName)).setText(model.name);
                ((TextView) itemView.findViewById(R.id.tvName)).setTextColor(textDarkColor);
                ((TextView) itemView.findViewById(R.id.tvCode)).setText(model.code);
                ((TextView) itemView.findViewById(R.id.tvCode)).setTextColor(textDarkColor);
                ((TextView) itemView.findViewById(R.id.tvPrice)).setText(model.price);
                ((TextView) itemView.findViewById(R.id.tvPrice)).setTextColor(textDarkColor);
                kzzLayout.addView(itemView);
                hasKzz = true;
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_item, null);
                ((TextView) itemView.findViewById(R.id.tvName)).setText(model.name);
                ((TextView) itemView.findViewById(R.id.tvName)).setTextColor(textDarkColor);
                ((TextView) itemView.findViewById(R.id.tvCode)).setText(model.code);
                ((TextView) itemView.findViewById(R.id.tvCode)).setTextColor(textDarkColor);
                ((TextView) itemView.findViewById(R.id.tvPrice)).setText(model.price);
                ((TextView) itemView.findViewById(R.id.tvPrice)).setTextColor(textDarkColor);
                stockLayout.addView(itemView);
                hasStock = true;
            }
        }
        
        // A section shows only if at least one row was actually added to it.
        stockLayout.setVisibility(hasStock ? View.VISIBLE : View.GONE);
        kzzLayout.setVisibility(hasKzz ? View.VISIBLE : View.GONE);
        
        // bondCount is zeroed only after the badge update, so the badge keeps the full count while
        // the summary, the scroll height and the OK button use the visible one.
        if (shouldHideKzz) {
            bondCount = 0;
        }
        // Each part is empty when its count is 0, and a zero product means at most one part is
        // non-empty, so the separator is used only when both exist. Example: 3 stocks and 2 bonds
        // give stockDesc, separator, bondDesc; 3 stocks and 0 bonds give stockDesc alone.
        String stockDesc = stockAndKzzCount == 0 ? "" : stockAndKzzCount + "\u652f\u65b0\u80a1";
        String bondDesc = bondCount == 0 ? "" : bondCount + "\u652f\u65b0\u503a";
        String summaryText = stockAndKzzCount * bondCount == 0
                ? stockDesc + bondDesc
                : stockDesc + "\uff0c" + bondDesc;
        // Over five rows the scroll area is fixed to a third of the window height, or to 200 when
        // the window height is 200 or less. Example: 8 rows on a 1920 px window give 640; a 150 px
        // window gives 200.
        if (stockAndKzzCount + bondCount > 5) {
            int scrollHeight = HexinUtils.getWindowHeight() > 200 ? HexinUtils.getWindowHeight() / 3 : 200;
            contentView.findViewById(R.id.scrollNewStock).getLayoutParams().height = scrollHeight;
        }
        
        SpannableStringBuilder summarySpan = new SpannableStringBuilder(
                String.format(context.getResources().getString(R.string.yjdx_today_new_stock_count_tips), summaryText));
        // The highlight starts at fixed index 4 and covers summaryText's length, so it lines up
        // only when the resource format puts %s at index 4.
        summarySpan.setSpan(new ForegroundColorSpan(ThemeManager.getColor(context, R.color.new_red_text)), 4,
                4 + summaryText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) contentView.findViewById(R.id.txtTodayStockAndKZZ)).setText(summarySpan);
        ((TextView) contentView.findViewById(R.id.txtTodayStockAndKZZ)).setTextColor(textDarkColor);
        ((TextView) contentView.findViewById(R.id.txtMaxApplyTips)).setTextColor(textDarkColor);
        
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        Button okBtn = (Button) contentView.findViewById(R.id.btn_ok);
        View settingView = contentView.findViewById(R.id.imgSetting);
        
        cancelBtn.setText(cancelStr);
        okBtn.setText(okStr);
        cancelBtn.setTextColor(btnColor);
        
        // Cancel leaves the tag as onShow set it, RESUME.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        
        final int btnShowBond = bondCount;
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mDismissController.setDismissTag(DismissTag.PAUSE);
                // Where DeviceTypeUtil.isSupported holds, the visible bond count goes to
                // jumpToApply; otherwise jumpToApplyDefault passes 0, which for a logged-in
                // non-credit account starts the one-key apply flow.
                if (DeviceTypeUtil.isSupported(context)) {
                    jumpToApply(context, list, btnShowBond);
                } else {
                    jumpToApplyDefault(context, list);
                }
            }
        });
        
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Logged in, settings opens frame 3700 directly; otherwise it opens frame 2602
                // with a SubStateMessage carrying 3700. The tag is not changed, so it stays
                // RESUME.
                if (!ConfigManager.getInstance().getRuntimeDataManager().isLogin()) {
                    ActionRequest2 action = new GotoFrameAction(1, 2602);
                    action.setParam(new SubStateMessage(5, 3700));
                    MiddlewareProxy.executorAction(action);
                } else {
                    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                    if (uiManager != null) {
                        uiManager.gotoFrame(new GotoFrameAction(0, 3700));
                    }
                }
            }
        });
        
        dialog.setContentView(contentView);
        return new DialogWrapper(dialog).setOnShowCallback(new DialogCallback() {
            @Override
            public void onShow(DialogWrapper wf, Dialog dialog) {
                mDismissController.setDismissTag(DismissTag.RESUME);
            }
        }).setDismissListener(new DismissListener() {
            @Override
            public DismissTag onDismiss(DialogWrapper wf, Dialog dialog) {
                return mDismissController.getDismissTag();
            }
        });
    }
    
    /**
     * Prompt whose body is the HTML from buildRemindHtml, shown in a TextView capped at five lines
     * that scrolls. No badge update; null when the list is empty or DialogFactory returns no
     * dialog.
     */
    private static DialogWrapper buildHtmlRemindDialog(final Context context, List<IPOManager.YJDXModel> list) {
        String htmlContent = buildRemindHtml(context, list);
        if (TextUtils.isEmpty(htmlContent)) {
            return null;
        }
        final DismissController mDismissController = new DismissController(DismissTag.RESUME);
        TextView contentView = new TextView(context);
        contentView.setTextColor(
                ThemeManager.getColor(context, R.color.weituo_firstpage_font_dark_color));
        contentView.setLineSpacing(5.0f, 1.5f);
        contentView.setMaxLines(5);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(Html.fromHtml(htmlContent));
        
        final ConfirmDialog dialog = DialogFactory.createConfirmDialog(context, "新股申购提醒",
                contentView, "取消", context.getString(R.string.xgsg_remind_confirm), true);
        if (dialog == null) {
            return null;
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDismissController.setDismissTag(DismissTag.PAUSE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                // The page id comes from a resource unless "wt_use_xgsg_new" equals 10000, which
                // forces 3021. Logged in, that page opens directly; otherwise the login page opens
                // with a SubStateMessage carrying it.
                int newStockSwitch = MiddlewareProxy.getFunctionManager()
                        .getInt("wt_use_xgsg_new", 0);
                int xgsgPageId = context.getResources()
                        .getInteger(R.integer.xgsg_yjdx_jump_page_id);
                if (newStockSwitch == 10000) {
                    xgsgPageId = 3021;
                }
                ActionRequest2 action = null;
                if (runtimeDataManager != null && runtimeDataManager.isLogin()) {
                    action = new GotoFrameAction(0, xgsgPageId);
                } else {
                    action = new GotoFrameAction(1, TradePageIds.getLoginPageId());
                    action.setParam(new SubStateMessage(5, xgsgPageId));
                }
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Cancel returns the tag to RESUME.
                mDismissController.setDismissTag(DismissTag.RESUME);
            }
        });
        return new DialogWrapper(dialog).setOnShowCallback(new DialogCallback() {
            @Override
            public void onShow(DialogWrapper wf, Dialog dialog) {
                mDismissController.setDismissTag(DismissTag.RESUME);
            }
        }).setDismissListener(new DismissListener() {
            @Override
            public DismissTag onDismiss(DialogWrapper wf, Dialog dialog) {
                return mDismissController.getDismissTag();
            }
        });
    }
    
    /**
     * Result dialog filled from purchase results, one row per entry in purchaseList. No button
     * changes the tag, so after onShow the dismiss listener reports RESUME.
     */
    private static DialogWrapper buildResultDialog(final Context context, String accountEdu, String extraTips,
            ArrayList<IPOManager.YJDXModel> purchaseList) {
        final DismissController mDismissController = new DismissController(DismissTag.RESUME);
        String title = context.getResources().getString(R.string.yjdx_today_new_stock_result_title);
        String okStr = context.getResources().getString(R.string.yjdx_today_new_stock_result_complete);
        int textDarkColor = ThemeManager.getColor(context, R.color.text_dark_color);
        int btnColor = ThemeManager.getColor(context, R.color.new_red_text);
        int textLightColor = ThemeManager.getColor(context, R.color.text_light_color);
        int failColor = ThemeManager.getColor(context, R.color.apply_text_fail_color);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_result, null);
        contentView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_global_bg_circle));
        Dialog dialog = new Dialog(context, R.style.JiaoYiDialog);
        
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setTextColor(textDarkColor);
        ((TextView) contentView.findViewById(R.id.tv_account_edu)).setText(accountEdu);
        ((TextView) contentView.findViewById(R.id.tv_account_edu)).setTextColor(textDarkColor);
        ((TextView) contentView.findViewById(R.id.tv_extra_tips)).setText(extraTips);
        ((TextView) contentView.findViewById(R.id.tv_extra_tips)).setTextColor(textLightColor);
        LinearLayout resultLayout = (LinearLayout) contentView.findViewById(R.id.ll_stock_sg_result);
        
        String applyFailStr = context.getResources().getString(R.string.applyfailed);
        String failReasonStr = context.getResources().getString(R.string.failedreason);
        
        for (IPOManager.YJDXModel model : purchaseList) {
            StringBuffer contentBuilder = new StringBuffer();
            View itemView = LayoutInflater.from(context).inflate(R.layout.quick_apply_purchase_item, null);
            int applyStatus = model.status;
            // Status 2 rows show name and code, the message in the button colour and a success
            // icon, and reveal tv_extra_tips; status 0 rows add the fail label and prefix the
            // message with the reason label in the fail colour. Any other status still adds a row,
            // with an empty name line and tips and icon left as inflated.
            if (applyStatus == 2) {
                contentBuilder.append(model.name);
                contentBuilder.append("\uff08");
                contentBuilder.append(model.code);
                contentBuilder.append("\uff09");
                ((TextView) itemView.findViewById(R.id.applypurcharsetips)).setText(model.message);
                ((TextView) itemView.findViewById(R.id.applypurcharsetips)).setTextColor(btnColor);
                ((ImageView) itemView.findViewById(R.id.iv_status)).setImageResource(
                        ThemeManager.getDrawableRes(context, R.drawable.quick_apply_success));
                ((TextView) contentView.findViewById(R.id.tv_extra_tips)).setVisibility(View.VISIBLE);
            } else if (applyStatus == 0) {
                contentBuilder.append(model.name);
                contentBuilder.append("\uff08");
                contentBuilder.append(model.code);
                contentBuilder.append("\uff09");
                contentBuilder.append(applyFailStr);
                ((TextView) itemView.findViewById(R.id.applypurcharsetips))
                        .setText(failReasonStr + model.message);
                ((TextView) itemView.findViewById(R.id.applypurcharsetips)).setTextColor(failColor);
                ((ImageView) itemView.findViewById(R.id.iv_status)).setImageResource(
                        ThemeManager.getDrawableRes(context, R.drawable.quick_apply_fail));
            }
            ((TextView) itemView.findViewById(R.id.apply_newstock_name)).setTextColor(textDarkColor);
            ((TextView) itemView.findViewById(R.id.apply_newstock_name)).setText(contentBuilder.toString());
            resultLayout.addView(itemView);
        }
        
        Button okBtn = (Button) contentView.findViewById(R.id.btn_complete);
        okBtn.setText(okStr);
        final Dialog t = dialog;
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t != null) {
                    t.dismiss();
                }
            }
        });
        
        // The content view is set only after every row and the button are in place.
        t.setContentView(contentView);
        return new DialogWrapper(t).setOnShowCallback(new DialogCallback() {
            @Override
            public void onShow(DialogWrapper wf, Dialog dialog) {
                mDismissController.setDismissTag(DismissTag.RESUME);
            }
        }).setDismissListener(new DismissListener() {
            @Override
            public DismissTag onDismiss(DialogWrapper wf, Dialog dialog) {
                return mDismissController.getDismissTag();
            }
        });
    }
    
    /**
     * Null for a null or empty list. The count uses list.size(), so null entries are counted but
     * get no line of their own.
     */
    private static String buildRemindHtml(Context context, List<IPOManager.YJDXModel> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String countSpan = String.format("<font color='#e83030'>%s</font>",
                Integer.toString(list.size()));
        String template = context.getResources().getString(R.string.today_newstock_notice_content);
        // The template receives the count as an HTML font tag, so the result must go through
        // Html.fromHtml for the colour to render.
        StringBuffer htmlBuilder = new StringBuffer(String.format(template, countSpan));
        htmlBuilder.append("<br />");
        for (int i = 0; i < list.size(); i++) {
            IPOManager.YJDXModel model = list.get(i);
            if (model != null) {
                htmlBuilder.append(StockCodeChecker.getMarketName(model.market));
                htmlBuilder.append("&nbsp;:&nbsp;");
                htmlBuilder.append(String.format("<font color='#e83030'>%s</font>", model.name));
                htmlBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                htmlBuilder.append("\u4ee3\u7801&nbsp;:&nbsp;");
                htmlBuilder.append(String.format("<font color='#e83030'>%s</font>", model.code));
                htmlBuilder.append("<br />");
            }
        }
        String footer = context.getResources().getString(R.string.today_newstock_topurchase);
        htmlBuilder.append(footer);
        return htmlBuilder.toString();
    }
    
    // records the [start, end) range of a text piece that gets highlighted
    private static void addColorRange(List<int[]> ranges, int start, int length) {
        // A null list, a negative start or a zero length adds nothing. Example: start 4, length 1
        // stores {4, 5}.
        if (ranges == null || start < 0 || length == 0) {
            return;
        }
        ranges.add(new int[] {start, start + length});
    }
    
    private static void openIpoPageDefault(Context context, List<IPOManager.YJDXModel> list) {
        navigateToIpoPage(context, list, 0);
    }
    
    /**
     * Logged in: credit accounts go to the xy page, other accounts with bondCount 0 start
     * YjdxManager's apply flow and return without an action, and the rest go to the xgsg page.
     * Logged out: the xgsg target is queued through a BridgeMessage or GlobalActionUtil before the
     * login or home frame opens.
     */
    private static void navigateToIpoPage(Context context, List<IPOManager.YJDXModel> list, int bondCount) {
        ActionRequest2 action = null;
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        int xgsgPageId = context.getResources().getInteger(R.integer.xgsg_jump_page_id);
        int xgsgXyPageId = context.getResources().getInteger(R.integer.xgsg_xy_jump_page_id);
        if (runtimeDataManager != null && runtimeDataManager.isLogin()) {
            if (runtimeDataManager.isCreditAccount()) {
                action = new GotoFrameAction(0, xgsgXyPageId);
            } else if (bondCount == 0) {
                YjdxManager.getInstance().startApply(context, list);
                return;
            } else {
                action = new GotoFrameAction(0, xgsgPageId);
            }
        } else {
            // With the new trade login: on page 12601 or the login page the current page is
            // reopened with a bridge to the target; on the home page or 12604 the global pending
            // action is reset before the target is set; any other page goes home with the target
            // pending and no reset.
            if (ActionUtils.isNewTradeLogin()) {
                int nowPageId = MiddlewareProxy.getCurrentPageId();
                if (nowPageId == 12601 || nowPageId == TradePageIds.getLoginPageId()) {
                    action = new GotoFrameAction(1, nowPageId);
                    GotoFrameAction frameAction = new GotoFrameAction(1, xgsgPageId);
                    action.setParam(new BridgeMessage(53, frameAction));
                } else if (nowPageId == TradePageIds.getHomePageId() || nowPageId == 12604) {
                    action = new GotoFrameAction(1, nowPageId);
                    GlobalActionUtil.getInstance().reset();
                    GlobalActionUtil.getInstance().setPendingActionId(xgsgPageId, false);
                } else {
                    action = new GotoFrameAction(1, TradePageIds.getHomePageId());
                    GlobalActionUtil.getInstance().setPendingActionId(xgsgPageId, false);
                }
            } else {
                // Otherwise the login page opens with a bridge to the xgsg page.
                action = new GotoFrameAction(1, TradePageIds.getLoginPageId());
                GotoFrameAction frameAction = new GotoFrameAction(1, xgsgPageId);
                action.setParam(new BridgeMessage(53, frameAction));
            }
            // Runs for every logged-out branch, including those that already queued the xgsg page,
            // and only when the runtime data manager exists.
            GotoFrameAction frameAction = new GotoFrameAction(1, xgsgXyPageId);
            if (runtimeDataManager != null) {
                MiddlewareProxy.getmRuntimeDataManager().setPendingAction(frameAction);
            }
        }
        // Every path that reaches this line has assigned action; the only path without one returns
        // early.
        MiddlewareProxy.executorAction(action);
    }
}
