/*
 * This screen is the form for buying an OTC product. parseRuntimeParam stores the selected product
 * row in stockInfo, fills in the name and the amount hint, and picks the button and title text.
 * Typing an amount shows it in a formatted label. The buy button does one of two things, depending
 * on a function flag: it opens a local confirm dialog that sends request 22270, or it sends
 * request 22294. Replies arrive in handleTextDataReply, handleCtrlDataReply and
 * handleResourceDataReply, which open dialogs that send 22270. The buy click does nothing while
 * stockInfo is still null.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ConfirmDialogUtil;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.BinaryResponse;
import unnamed.GlobalState;
import unnamed.ResultMessage;
import unnamed.ConfirmDialog;
import unnamed.RgsgConfig;
import unnamed.FundInfoPage;
import unnamed.FundInfoDialogManager;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestBuilder;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;
import unnamed.TablePageAdapter;

/**
 * Screen container and FundInfoPage; the host drives it through the lifecycle and reply callbacks
 * below.
 */
public class OTCRg extends MRelativeLayout implements BaseComponentContainer, FundInfoPage {

    /**
     * Single-row table from the bridge; every read uses row 0. It stays null until
     * parseRuntimeParam gets a type 6 message.
     */
    public TablePageAdapter.TableRow2 stockInfo;
    /**
     * Holds the amount typed by the user; all submit paths read it as their amount value.
     */
    public EditText priceEdit;
    /**
     * 产品名称
     */
    public TextView nameValueView;
    /**
     * 额度
     */
    public TextView couldBuyVolumeView;

    /**
     * Both views are assigned in onFinishInflate; titleView is built in code rather than found in
     * the layout.
     */
    private Button buyButton;
    private TextView titleView = null;
    /**
     * Starts as the default set at the end of onFinishInflate; parseRuntimeParam replaces it when
     * a flag suffix matches.
     */
    private String actionName;
    /* 跳转过程是否 拦截 生命周期 true  拦截、false不拦截*/
    private boolean isInterceptLifeCycle = false;

    public OTCRg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skips setText on an empty field so the text watcher doesn't fire again. When the field is
     * cleared, the watcher hides the amount label.
     */
    private void clearPriceInput() {
        if (!TextUtils.isEmpty(priceEdit.getText())) {
            priceEdit.setText("");
        }
    }

    /**
     * 获取 open_flag
     */
    private String getRgsgFlag() {
        // "--" means the row has no value in field 2667; only that case triggers the cache lookup
        // below.
        String rgsgFlag = stockInfo.getValue(0, 2667);

        // 数据没有open_flag时，按产品代码从缓存数据中查找
        if ("--".equals(rgsgFlag) && GlobalState.cachedTableData != null) {
            String code = stockInfo.getValue(0, 2606);
            TablePageAdapter.TableRow2 data = GlobalState.cachedTableData;
            for (int i = 0; i < data.lines.size(); i++) {
                if (data.getValue(i, 2606).equals(code)) {
                    rgsgFlag = data.getValue(i, 2667);
                    break;
                }
            }
        }
        return rgsgFlag;
    }

    /**
     * Colors and the edit background come from ThemeManager, so they follow the current theme
     * rather than fixed resources.
     */
    private void initTheme() {
        TextView nameKey = (TextView) findViewById(R.id.name);
        TextView nameValue = (TextView) findViewById(R.id.name_value);
        TextView buyTitle = (TextView) findViewById(R.id.buy_title);
        EditText priceEdit = (EditText) findViewById(R.id.buy_price);
        nameKey.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
        nameValue.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
        buyTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
        priceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
        priceEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
        priceEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.lightgray));
    }

    /**
     * 格式化认购金额
     */

    private String formatAmount(String volumnStr) {
        // Only the integer part is split into units; a fraction is appended as typed. "12345.6"
        // becomes "1万2千345.6元", "50000" becomes "5万元", and "800" becomes "800元". A zero thousands
        // digit and a zero last-three group are left out.
        StringBuilder sb = new StringBuilder("");
        String[] volumnStrAry = null;
        try {
            // A null input throws here and is swallowed; volumnStr stays null, so the next block
            // fails too and the result is empty.
            volumnStrAry = volumnStr.split("\\.");
            volumnStr = volumnStrAry[0];
        } catch (Exception e) {
        }
        try {
            if (volumnStr.length() > 4) {
                // Everything above the last four digits forms the 万 count. A prefix above
                // Integer.MAX_VALUE throws, and formatting stops.
                int t = Integer.parseInt(volumnStr.substring(0, volumnStr.length() - 4));
                if (t != 0) {
                    sb.append(t);
                    sb.append("万");
                }
            }
            if (volumnStr.length() > 3) {
                int t = Integer.parseInt(volumnStr
                        .substring(volumnStr.length() - 4, volumnStr.length() - 3));
                if (t != 0) {
                    sb.append(t);
                    sb.append("千");
                }
                // The last three digits are written whenever they are non-zero or a fraction
                // exists. This keeps "1000.5" as "1千0.5元" instead of dropping the fraction.
                if (Integer.parseInt(volumnStr.substring(volumnStr.length() - 3)) != 0
                        || (volumnStrAry.length > 1 && volumnStrAry[1] != null && !"".equals(volumnStrAry[1]))) {
                    sb.append(Integer.parseInt(volumnStr.substring(volumnStr.length() - 3)));
                    // 金额没有小数时，只拼接元
                    if (volumnStrAry.length > 1 && volumnStrAry[1] != null && !"".equals(volumnStrAry[1])) {
                        sb.append("." + volumnStrAry[1]);
                        sb.append("元");
                    } else {
                        sb.append("元");
                    }
                } else {
                    sb.append("元");
                }
            } else {
                // Short inputs of three digits or fewer are copied as typed, with any fraction and
                // the unit suffix added.
                sb.append(volumnStr);
                if (volumnStrAry.length <= 1) {
                    sb.append("元");
                } else {
                    sb.append("." + volumnStrAry[1]);
                    sb.append("元");
                }
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * FundInfoPage callback. It sends the same five ids as the other 22270 paths, with a fixed "1"
     * as the last value, then clears the amount.
     */
    @Override
    public void doOkButtonAction() {
        int[] ids = {36676, 36685, 36725, 36681, 36688};
        String[] values = new String[5];
        values[0] = stockInfo.getValue(0, 2606);
        values[1] = stockInfo.getValue(0, 2631);
        values[2] = priceEdit.getText().toString();
        values[3] = getRgsgFlag();
        values[4] = "1";
        String dataStr = TradeRequestBuilder.create(ids, values).build();
        request0(22270, dataStr);
        clearPriceInput();
    }

    /**
     * Null counts as not blank, so only empty or whitespace-only text returns true. For example, "
     * " gives true and null gives false.
     */
    public Boolean isBlank(String str) {
        if (str == null) {
            return false;
        }
        if ("".equals(str.trim())) {
            return true;
        }

        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct reTitle = new TitleStruct();
        reTitle.setTitle(titleView);
        return reTitle;
    }

    @Override
    public void handleCtrlDataReply(CtrlStruct data) {
        if (data == null) {
            return;
        }

        String subtitle = data.getValue(1);
        String price = data.getValue(2);
        String name = data.getValue(3);
        String buyFlag = data.getValue(4);
        final String tradeAcco = data.getValue(5);

        final Dialog d = DialogFactory.createDialog(getContext(), subtitle,
                buyFlag, name, price);
        // If the factory returns no dialog, the reply is dropped and nothing is sent.
        if (d == null)
            return;

        d.findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] ids = {36676, 36685, 36725, 36681, 36688};
                        String[] values = new String[5];
                        values[0] = stockInfo.getValue(0, 2606);
                        values[1] = stockInfo.getValue(0, 2631);
                        values[2] = priceEdit.getText().toString();
                        values[3] = getRgsgFlag();
                        values[4] = tradeAcco;
                        String dataStr = TradeRequestBuilder.create(ids, values).build();
                        request0(22270, dataStr);
                        clearPriceInput();
                        d.dismiss();
                    }
                });

        d.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    @Override
    public void handleResourceDataReply(BinaryResponse data) {
        // A fund-info dialog is shown only when the manager finds fund info in the binary reply.
        if (FundInfoDialogManager.getInstance().hasFundInfo(data)) {
            FundInfoDialogManager.getInstance().showFundInfo(getContext(), data, this);
        }
    }

    @Override
    public boolean handleTextDataReply(final ResultMessage data) {
        boolean handled = false;
        switch (data.getCode()) {
            case 3016:
                handled = true;
                // The amount is captured when the reply arrives, so confirming sends that value
                // even if the field changes before the user taps.
                String priceContent = priceEdit.getText().toString();
                // A resource flag picks the fund-info dialog over the plain confirm dialog; the
                // plain dialog builds its texts from actionName.
                if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                    FundInfoDialogManager.getInstance().showFundInfoByCaption(getContext(), data,
                            stockInfo.getValue(0, 2606), this);
                } else {
                    ConfirmDialogUtil.show(getContext(),
                            actionName + "确认", data.getContent(), "确认"
                                    + actionName, "取消",
                            (dialog, which) -> onConfirmDialogResult(priceContent, dialog, which));
                }
                break;
            case 3119:
                handled = true;
                // The "next" button moves to frame 2642 with substate 5; the dialog is dismissed
                // before the action runs.
                final Dialog confirmDialog = DialogFactory.createDialog(getContext(),
                        data.getCaption(), data.getContent(),
                        "取消", "下一步");
                Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            ActionRequest2 gotoFrame = new GotoFrameAction(0, 2642);
                            SubStateMessage message = new SubStateMessage(5, 2642);
                            gotoFrame.setSubState(message);
                            confirmDialog.dismiss();
                            MiddlewareProxy.executorAction(gotoFrame);
                        }
                    }
                });
                ((Button) confirmDialog.findViewById(R.id.cancel_btn))
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                            }
                        });
                confirmDialog.show();
                break;
        }

        return handled;
    }

    /**
     * Only the positive button sends request 22270, and every button dismisses the dialog.
     */
    private void onConfirmDialogResult(String price, DialogInterface confirmDialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int[] ids = {36676, 36685, 36725, 36681, 36688};
            String[] values = new String[5];
            values[0] = stockInfo.getValue(0, 2606);
            values[1] = stockInfo.getValue(0, 2631);
            values[2] = price;
            values[3] = getRgsgFlag();
            values[4] = "1";
            String dataStr = TradeRequestBuilder.create(ids, values).build();
            request0(22270, dataStr);
            clearPriceInput();
        }
        confirmDialog.dismiss();
    }

    @Override
    public void onBackground() {
        /* 放在生命周期中处理 */
        ConfirmDialog mCurrentDialog = FundInfoDialogManager.getInstance().getCurrentDialog();
        if (mCurrentDialog != null) {
            mCurrentDialog.dismiss();
        }
        if (isInterceptLifeCycle) {

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        String title = getContext().getString(R.string.otc_firstpage_mr_title);
        titleView = (TextView) ViewFactory.createTitleView(getContext(), title);

        priceEdit = (EditText) findViewById(R.id.buy_price);
        nameValueView = (TextView) findViewById(R.id.name_value);
        couldBuyVolumeView = (TextView) findViewById(R.id.couldbuy_volumn);
        initTheme();

        buyButton = (Button) findViewById(R.id.buy);
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stockInfo == null) {
                    return;
                }

                // A quick repeat tap is ignored, so one press can't send two requests.
                if (HexinUtils.isDoubleClick()) {
                    return;
                }

                String priceStr = priceEdit.getText().toString();
                // The text from getText() is never null, so this only catches empty or
                // whitespace-only amounts and shows a toast.
                if (isBlank(priceStr)) {
                    Toast toast = Toast.makeText(getContext(), "请输入金额！", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    int accountFlage = MiddlewareProxy.getFunctionManager()
                            .getInt("otc_for_kcbp", 0);
                    // When function flag "otc_for_kcbp" is 10000, the user confirms locally and
                    // request 22270 goes out from the dialog.
                    if (accountFlage == 10000) {
                        showConfirmDialog();
                    } else {

                        // Any other flag value sends request 22294 with seven fields and leaves
                        // the amount field as typed.
                        int[] ids = new int[]{36676, 36677, 36685, 36686, 36681, 36725, 2200};
                        String[] values = new String[7];
                        values[0] = stockInfo.getValue(0, 2606);
                        values[1] = stockInfo.getValue(0, 2607);
                        values[2] = stockInfo.getValue(0, 2631);
                        values[3] = stockInfo.getValue(0, 2623);
                        values[4] = getRgsgFlag();
                        values[5] = priceStr;
                        values[6] = "1";

                        String dataStr = TradeRequestBuilder.create(ids, values).build();
                        request0(22294, dataStr);

                    }
                }
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString();
                /**
                 * 输入为空时，额度提示框不显示
                 */
                if (editStr != null && !"".equals(editStr)) {
                    String formtStr = formatAmount(editStr);
                    if (formtStr != null && !"".equals(formtStr)) {
                        couldBuyVolumeView.setText(formtStr);
                        couldBuyVolumeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    couldBuyVolumeView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Default action name, used in dialog texts until a flag suffix match replaces it.
        actionName = "购买";
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void onForeground() {
        // Re-shows the dialog that onBackground dismissed, but only while interception is enabled.
        if (isInterceptLifeCycle) {
            FundInfoDialogManager.getInstance().getCurrentDialog().show();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridge) {
        // Only bridge messages of type 6 carry the product row; other types leave the screen
        // unchanged.
        if (bridge.getType() == 6) {
            stockInfo = (TablePageAdapter.TableRow2) bridge.getData();

            // The name view shows field 2607 followed by field 2606 in parentheses.
            nameValueView.setText(stockInfo.getValue(0, 2607) + "("
                    + stockInfo.getValue(0, 2606) + ")");

            // The minimum-amount hint is set only when field 2649 is not "--".
            if (!"--".equals(stockInfo.getValue(0, 2649))) {
                priceEdit.setHint("首次最低" + stockInfo.getValue(0, 2649));
            }

            String rgsgFlag = getRgsgFlag();
            // RgsgConfig.rgsgFlags, actionNames and titles are read by the same index. The first
            // flag the open_flag ends with wins, and if none matches the earlier button text and
            // title stay.
            for (int i = 0; i < RgsgConfig.rgsgFlags.length; i++) {
                if (rgsgFlag.endsWith(RgsgConfig.rgsgFlags[i])) {
                    actionName = RgsgConfig.actionNames[i];
                    buyButton.setText(actionName);
                    titleView.setText(RgsgConfig.titles[i]);
                    break;
                }
            }
        }
    }

    /**
     * 添加额度确认提交弹框
     */
    public void showConfirmDialog() {
        String name = stockInfo.getValue(0, 2607);
        String price = actionName + "金额:";
        String volumn = priceEdit.getText().toString();
        final Dialog d = DialogFactory.createDialog(getContext(),
                actionName + "确认", "产品名称:" + name
                        + "\n" + price + volumn + "\n",
                "取消", "确认");
        d.findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These ids differ from the other 22270 paths: the last id is 36677,
                        // carrying field 2607 in place of "1" or tradeAcco.
                        int[] ids = new int[]{36676, 36685, 36725, 36681, 36677};
                        String[] values = new String[5];
                        values[0] = stockInfo.getValue(0, 2606);
                        values[1] = stockInfo.getValue(0, 2631);
                        values[2] = priceEdit.getText().toString();
                        values[3] = getRgsgFlag();
                        values[4] = stockInfo.getValue(0, 2607);
                        String dataStr = TradeRequestBuilder.create(ids, values).build();
                        request0(22270, dataStr);
                        // Clears the field directly, which makes the watcher hide the amount
                        // label.
                        priceEdit.setText("");
                        d.dismiss();
                    }
                });

        d.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void setIsIntercptLifeCycle(boolean isIntercptLifeCycle) {
        this.isInterceptLifeCycle = isIntercptLifeCycle;

    }
}
