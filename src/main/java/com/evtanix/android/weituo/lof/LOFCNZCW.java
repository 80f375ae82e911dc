/*
 * Provides a fund custody-transfer entry screen. Typing a 6-character fund code queries the fund's
 * name and transferable shares, tapping a holdings row fills in the code, and the confirm button
 * validates the input and opens a confirmation whose positive button sends the transfer request.
 * Replies arrive through handleCtrlDataReply, which fills the name and available amount, and
 * handleTextDataReply, where status 3004 shows a message whose dismissal clears the code and
 * reloads holdings. init runs from onFinishInflate and sets every field the other methods use.
 */
package com.evtanix.android.weituo.lof;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.WeiTuoListViewStyleCC;
import com.evtanix.plat.android.R;

import unnamed.ConfirmDialogUtil;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.TablePageAdapter;

/**
 * 基金转托管委托界面
 */
public class LOFCNZCW extends MLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText fundCodeEdit;

    private TextView fundNameText;

    private TextView availableAmountText;

    private EditText entrustAmountEdit;

    private HexinKeyboard keyBoardHelper;

    private Button confirmButton;

    private WeiTuoListViewStyleCC listViewStyle;

    /**
     * PAGE_ID has the same value initRequest assigns to FRAME_ID. The other three select the fund
     * query sent by the code watcher, the transfer sent on confirmation, and the holdings list
     * loaded into listViewStyle.
     */
    private static final int PAGE_ID = 3628;
    private static final int PAGE_ID_FUND_QUERY = 20617;
    private static final int PAGE_ID_TRANSFER = 20618;
    private static final int PAGE_ID_HOLDINGS = 20616;


    /**
     * Instantiates a new LOFCNZCW.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public LOFCNZCW(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initialize the view.
     */
    private void init() {
        listViewStyle = (WeiTuoListViewStyleCC) findViewById(R.id.weituo_listview_style_cc);
        listViewStyle.getListView().setOnItemClickListener(this);
        fundCodeEdit = (EditText) findViewById(R.id.weituo_szlof_fund_code_et);
        fundCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 6 sends a query, with the code under key 36676. Any
                // other length resets the name, shows "--" for the amount and clears the entered
                // shares, so deleting one digit from "123456" wipes the previous lookup.
                if (fundCodeEdit.getText() != null) {
                    String code = fundCodeEdit.getText().toString();
                    if (code.length() == 6) {
                        TradeRequestParams params = TradeRequestBuilder.obtain();
                        params.put(36676, code);
                        request0(PAGE_ID_FUND_QUERY, params.build());
                    } else {
                        fundNameText.setText("");
                        availableAmountText.setText("--");
                        entrustAmountEdit.setText("");
                    }
                }
            }
        });
        fundNameText = (TextView) findViewById(R.id.weituo_szlof_fund_name_tv);
        entrustAmountEdit = (EditText) findViewById(R.id.weituo_szlof_ztgfe_et);
        availableAmountText = (TextView) findViewById(R.id.weituo_szlof_kzfe);
        confirmButton = (Button) findViewById(R.id.weituo_szlof_btn_confirm);
        confirmButton.setOnClickListener(this);

        // Both edit fields are registered with this keyboard helper, the code field with type 0
        // and the share field with type 3.
        keyBoardHelper = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField fundCodeEditField = new HexinKeyboard.KeyboardEditField(fundCodeEdit, 0);
        keyBoardHelper.registerEditField(fundCodeEditField);
        HexinKeyboard.KeyboardEditField entrustAmountEditField = new HexinKeyboard.KeyboardEditField(entrustAmountEdit, 3);
        keyBoardHelper.registerEditField(entrustAmountEditField);
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(String fundName, final String fundCode, final String ztgfe) {
        // The message lists the name, code and shares on numbered lines. Only a positive listener
        // is set, and it sends the code and shares under keys 36676 and 36719 before dismissing.
        StringBuffer content = new StringBuffer();
        content.append("\n1.基金名称：" + fundName);
        content.append("\n2.基金代码：" + fundCode);
        content.append("\n3.转托管份额：" + ztgfe);
        content.append("\n是否确认以上委托");
        new ConfirmDialogUtil.Builder(getContext())
                .setTitle("基金转托管确认")
                .setMessage(content)
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeRequestParams params = TradeRequestBuilder.obtain();
                        params.put(36676, fundCode);
                        params.put(36719, ztgfe);
                        request0(PAGE_ID_TRANSFER, params.build());
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void initRequest() {
        // FRAME_ID is used by request and by the reload after a 3004 reply.
        FRAME_ID = 3628;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }


    @Override
    public void onRemove() {
        super.onRemove();
        // The keyboard is released and nulled here, so it is not usable after removal.
        keyBoardHelper.release();
        keyBoardHelper = null;
        if (listViewStyle != null) {
            listViewStyle.onRemove();
        }
    }

    @Override
    public void request() {
        // Loads the holdings list through listViewStyle.
        if (listViewStyle != null) {
            listViewStyle.request0(FRAME_ID, PAGE_ID_HOLDINGS, "");
        }
    }


    @Override
    public boolean handleTextDataReply(ResultMessage msg) {
        // Only id 3004 is handled and reported as consumed with true; every other reply returns
        // false.
        int status = msg.getId();
        if (status == 3004) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("消息").setMessage(msg.getContent()).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    paramDialogInterface.dismiss();
                }
            }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface paramDialogInterface) {
                    // Clearing the code fires the text watcher, and with length 0 it also resets
                    // the name, amount and shares fields.
                    fundCodeEdit.setText("");
                    listViewStyle.request0(FRAME_ID, PAGE_ID_HOLDINGS, "");
                }
            });
            dialog.show();

            return true;
        }

        return false;
    }

    @Override
    public void onBackground() {
        clearFocus();
        keyBoardHelper.hideOnBackground();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        TablePageAdapter adapter = (TablePageAdapter) adapterView.getAdapter();
        // Reads column 2102 of the tapped row, defaulting to an empty string; setting the text
        // fires the watcher, so a 6-character value starts a fund query.
        String code = adapter.model.getValue(i, 2102, "");
        fundCodeEdit.setText(code);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.weituo_szlof_btn_confirm) {
            String code = fundCodeEdit.getText().toString();
            String ztgfe = entrustAmountEdit.getText().toString();
            // A code that is not 6 characters is rejected: length 0 gets the empty-code tip and
            // any other length gets the length tip.
            if (code == null || code.equals("") || code.length() != 6) {
                int codeLength = code.length();
                if (codeLength != 0) {
                    ConfirmDialogUtil.showTip(getContext(), "基金代码必须为6位!");
                    return;
                } else {
                    ConfirmDialogUtil.showTip(getContext(), "基金代码不能为空!");
                    return;
                }
            } else if (ztgfe == null || ztgfe.equals("") || ztgfe.equals("0")) {
                ConfirmDialogUtil.showTip(getContext(), "转托管份额不合法!");
                return;
            }
            String fundName = fundNameText.getText().toString();
            showConfirmDialog(fundName, code, ztgfe);
            // The keyboard is hidden after the confirmation dialog is shown.
            keyBoardHelper.hideKeyboard();
        } else if (id == R.id.weituo_szlof_fund_code_et || id == R.id.weituo_szlof_ztgfe_et) {
            keyBoardHelper.hideKeyboard();
        }
    }

    @Override
    public void handleCtrlDataReply(CtrlStruct ctrlStruct) {
        // Name (2103) and available shares (36620) are updated only when non-empty, so an empty
        // value leaves the previous text in place.
        if (ctrlStruct == null) {return;}
        //基金名称
        String fundName = ctrlStruct.getStringValue(2103);
        if (fundName != null && !"".equals(fundName)) {
            fundNameText.setText(fundName);
        }
        //可转管份额
        String kzgfe = ctrlStruct.getStringValue(36620);
        if (kzgfe != null && !"".equals(kzgfe)) {
            availableAmountText.setText(kzgfe);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {}
}
