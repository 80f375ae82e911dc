/*
 * Shows the redemption form for one over-the-counter fund holding and sends the redemption
 * request. parseRuntimeParam must run first: it stores the selected row in rowData, fills the name
 * and hint, and decides whether the redemption-method row is shown. Tapping the redeem button
 * validates the amount, then showConfirmDialog builds a summary and sends request 22270 on
 * confirm. Server replies come back through the handle*Reply callbacks: control and table data
 * update the amount hint, and text replies show notices or a second confirmation.
 */
package com.evtanix.android.weituo.otc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.ResultMessage;
import unnamed.RgsgConfig;
import unnamed.TradeRequestBuilder;
import unnamed.TablePageAdapter;

/**
 * 场外基金赎回页面
 */
public class OTCBuyBack extends MRelativeLayout implements HexinSpinnerExpandView.SpinnerSelectListener, View.OnClickListener {
    /**
     * One-line row taken from the caller's table, always read at row 0; click handlers return
     * early or would fail while it is null.
     */
    public TablePageAdapter.TableRow2 rowData;
    public EditText amountEdit;
    public TextView nameValue;
    private String[] methodNames;
    private HexinSpinnerView methodSpinner;
    private String selectedMethod;
    /**
     * Sent as the fourth field of the redemption request. It stays "" unless showConfirmDialog
     * sets it to "0" or "1", and once set it keeps that value for later confirmations.
     */
    private String hugeFlag = "";
    /**
     * Hidden by default in the layout; only parseRuntimeParam can make it visible.
     */
    private RelativeLayout hugeFlagLayout;
    public OTCBuyBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.new_black);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.lightgray);

        ((TextView)findViewById(R.id.name)).setTextColor(textColor);
        ((TextView)findViewById(R.id.name_value)).setTextColor(textColor);

        ((TextView)findViewById(R.id.buyback_title)).setTextColor(textColor);
        EditText amountS = findViewById(R.id.buyback_amount);
        amountS.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        amountS.setTextColor(textColor);
        amountS.setHintTextColor(hintTextColor);
    }
    /**
     * 验证非空和纯空格
     */
    public Boolean isBlank(String str) {
        boolean ret = false;
        if(str == null)
            return ret;
        if ("".equals(str.trim()))
            return !ret;
        return ret;
    }

    @Override
    public void handleCtrlDataReply(CtrlStruct ctrl) {
        // Replaces the hint with a minimum taken from control value 1111, overwriting any
        // available-share hint set earlier.
        if (ctrl != null) {
            amountEdit.setHint("最低" + ctrl.getCtrlValue(1111));
        }
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuff) {
        // Only a reply with zero or one row is used; with more rows the hint keeps its current
        // text.
        if(stuff.getRow() > 1) {
            return;
        }
        String available[] = stuff.getData(RgsgConfig.COLUMN_AVAILABLE);
        if (available != null && available.length > 0) {
            String value = available[0];
            // "--" marks a missing value, so the hint is left unchanged in that case.
            if (!"--".equals(value)) {
                amountEdit.setHint("可用份额" + value);
            }
        }
    }

    @Override
    public boolean handleTextDataReply(final ResultMessage msg) {
        boolean isHandle = false;
        int pageId = msg.getId();
        switch (pageId) {
            // Reply 3004: after the notice the amount field is cleared, and if the row has a
            // column 2606 value, page 22258 is requested again with control 36676 set to that
            // value so that the shown figures are refreshed.
            case 3004:
                ConfirmDialogUtil.showNotice(getContext(),
                        TextUtils.isEmpty(msg.getCaption()) ? getResources().getString(R.string.revise_notice) : msg.getCaption(),
                        msg.getContent(),
                        getResources().getString(R.string.ok_str),
                        null);

                amountEdit.setText("");
                if (rowData != null && rowData.getValue(0, 2606) != null) {
                    // 如果需要刷新，则进行刷新
                    request0(22258,new StringBuffer().append("ctrlcount=1\n")
                            .append("ctrlid_0=")
                            .append(36676)
                            .append("\n")
                            .append("ctrlvalue_0=")
                            .append(rowData.getValue(0, 2606)).toString());
                }
                isHandle = true;
                break;
            // Reply 3016: the amount is captured when the reply arrives, not when the user
            // confirms, so editing the field while the dialog is open does not change what is
            // sent.
            case 3016:
                final String t1 = amountEdit.getText().toString();

                StringBuilder merge = new StringBuilder();
                merge.append(msg.getContent());
                new AlertDialog.Builder(getContext())
                        .setTitle("购买确认")
                        .setMessage(merge)
                        .setPositiveButton("确认购买", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                int[] sellReqCtrlFields = new int[] { 36676, 36685, 36725};
                                // The three values line up by position with the three control ids
                                // above; this request carries no method flag.
                                String[] sellGatherReqData = new String[] {rowData.getValue(0, 2606), rowData.getValue(0, 2631), t1};
                                request0(22270, TradeRequestBuilder.ofFields(sellReqCtrlFields, sellGatherReqData).build());
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
                isHandle = true;
                break;
        }
        return isHandle;
    }

    @Override
    public void initRequest() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the drop-down with every method name, marking index 0 and passing this page as
            // the listener, so the choice arrives in onItemClick.
            case R.id.spinner_method:
                methodSpinner.updateSpinner(methodNames, 0, this);

                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        methodNames = getContext().getResources().getStringArray(R.array.otc_redemption_method);

        amountEdit = (EditText) findViewById(R.id.buyback_amount);
        nameValue = (TextView) findViewById(R.id.name_value);
        hugeFlagLayout = findViewById(R.id.rl3);
        methodSpinner = findViewById(R.id.spinner_method);
        // Requires otc_redemption_method to have at least one entry; showConfirmDialog also reads
        // index 1, so it needs two.
        methodSpinner.updateSpinnerText(methodNames[0]);
        methodSpinner.setOnClickListener(this);

        initTheme();

        findViewById(R.id.buyback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rowData == null) {
                    return;
                }

                String amount = amountEdit.getText().toString();
                selectedMethod = methodSpinner.getSpinnerText();
                // This rejects an empty or non-numeric amount, an integer for which
                // isBeforeZero holds, and a decimal amount that is zero or negative.
                if (TextUtils.isEmpty(amount) || !HexinUtils.isNumerical(amount)
                        || HexinUtils.isInteger(amount) && HexinUtils.isBeforeZero(amount)
                        || !HexinUtils.isInteger(amount) && Double.parseDouble(amount) <= 0) {
                    Toast.makeText(getContext(), "请输入正确的赎回份额！", Toast.LENGTH_LONG).show();
                } else {
                    if(TextUtils.isEmpty(selectedMethod)){
                        Toast.makeText(getContext(),"巨额标志不能为空！",Toast.LENGTH_LONG).show();
                    }else{
                        showConfirmDialog();
                    }

                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id, int whichSpinner) {
        // pos indexes the same methodNames array the drop-down was filled from.
        methodSpinner.updateSpinnerText(methodNames[pos]);
        methodSpinner.dismissPop();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage er) {
        // Only value type 6 carries a row; any other message leaves the form as it was.
        if (er.getValueType() == 6) {
            rowData = (TablePageAdapter.TableRow2) er.getValue();
            String code = rowData.getValue(0, 2606);
            String account = rowData.getValue(0, 2631);

            String nameStr = rowData.getValue(0, 2607);
            // For example, a name "Fund A" with code "000001" in column 2606 shows as "Fund
            // A(000001)"; without a code only the name is shown.
            if (null != rowData.getValue(0, 2606)) {
                nameStr += "("+rowData.getValue(0, 2606)+")";
            }
            nameValue.setText(nameStr);

            if (!"--".equals(rowData.getValue(0, RgsgConfig.COLUMN_AVAILABLE))) {
                amountEdit.setHint("可用份额" + rowData.getValue(0, RgsgConfig.COLUMN_AVAILABLE));
            }
            // The method row appears only when the resource flag is on and column 2631 equals the
            // configured company code; showConfirmDialog repeats the same test before it adds the
            // flag.
            if (getContext().getResources().getBoolean(R.bool.is_otc_buy_back_show_huge_flag)) {
                String sysName = rowData.getValue(0, 2631);
                String mWeituoContactInfo = getContext().getResources().getString(R.string.otc_redemption_company_code);
                if (mWeituoContactInfo.equals(sysName)) {
                    hugeFlagLayout.setVisibility(VISIBLE);
                }
            }
        }

    }

    public void showConfirmDialog() {
        final Dialog t;
        StringBuilder merge = new StringBuilder();
        merge.append("产品名称:" + rowData.getValue(0, 2607) + "\n");
        merge.append("赎回份额:" + amountEdit.getText().toString());
        if (getContext().getResources().getBoolean(R.bool.is_otc_buy_back_show_huge_flag)) {
            String sysName = rowData.getValue(0, 2631);
            String mWeituoContactInfo = getContext().getResources().getString(R.string.otc_redemption_company_code);
            if (mWeituoContactInfo.equals(sysName)) {
                // Index 1 maps to "1" and index 0 to "0"; if the spinner text matches neither,
                // hugeFlag keeps its previous value.
                if (methodNames != null && methodNames[1].equals(selectedMethod)) {
                    hugeFlag = "1";
                } else if (methodNames != null && methodNames[0].equals(selectedMethod)) {
                    hugeFlag = "0";
                }
                merge.append("\n");
                merge.append("巨额标志:" + selectedMethod);
            }

        }
        merge.append("\n");
        merge.append("是否确认以上交易信息？");

        // The dialog's own ok and cancel views are rewired below, so the click behavior comes from
        // these listeners.
        t = DialogFactory.createConfirmDialog(getContext(), "赎回确认",
                merge.toString(), "取消", "确认");
        t.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] buybackReqCtrlFields = new int[] { 36676, 36685, 36725, 36687};
                // The amount is read again at click time, and the four values line up by position
                // with the four control ids above.
                String[] buybackGatherReqData = new String[] {rowData.getValue(0, 2606), rowData.getValue(0, 2631), amountEdit.getText().toString(), hugeFlag};
                request0(22270, TradeRequestBuilder.ofCtrl(ParamEnum.Reqctrl, "5009", buybackReqCtrlFields, buybackGatherReqData).build());
                t.dismiss();
            }
        });
        t.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.dismiss();
            }
        });
        t.show();
    }
}
