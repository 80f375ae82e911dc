/*
 * Drives a redemption form for wealth products, built on a table of redeemable products.
 * isDataIntercepted copies the name column (2607) and the code column (2606) from each table
 * response into the parallel arrays bankNames and bankCodes. A product is chosen by a list click,
 * a dropdown popup or an index passed from the previous page; setDetailData then fills the detail
 * fields and sends a query-mode request. Server notices fill the status lines, and the submit
 * button sends the code, amount, name and checkbox flag. Result dialogs may then confirm with a
 * cancel-mode request or reset and reload the table. selectedIndex is shared state: it indexes
 * both arrays and the model rows, so it must stay within the latest response.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 理财产品赎回
 */
public class JhlcProductRedemption extends WeiTuoColumnDragableTable implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, PopupWindow.OnDismissListener {

    /**
     * These mode constants choose the message format in makeRequestMsg and the page id in
     * getPageId. cancelMode has no message format and sends an empty body.
     */
    private static int submitMode = 0;
    private static int cancelMode = 1;
    private static int queryMode = 2;

    /**
     * Fixed pieces of the control-text message, joined by CRLF. Each value is appended right after
     * its prefix, in the order submitHeader, amountPart, bankPart, checkPart. The query form
     * carries only the product code.
     */
    private static String submitHeader = "ctrlcount=4\r\nctrlid_0=36676\r\nctrlvalue_0=";
    private static String amountPart = "\r\nctrlid_1=36677\r\nctrlvalue_1=";
    private static String bankPart = "\r\nctrlid_2=36686\r\nctrlvalue_2=";
    private static String checkPart = "\r\nctrlid_3=36687\r\nctrlvalue_3=";
    private static String queryHeader = "ctrlcount=1\r\nctrlid_0=36676\r\nctrlvalue_0=";

    private EditText amountEdit;
    private Button optionButton;
    private TextView bankNameText;
    private RelativeLayout bankRow;
    private CheckBox jeshCheckBox;
    /**
     * Parallel arrays filled from the same table response. Entry i of each describes model row i.
     */
    private String[] bankCodes;
    private String[] bankNames;
    /**
     * Single-element prompts. clearBankList shows only element 0.
     */
    private String[] emptyBankTip = {"没有可赎回产品"};
    private String[] selectBankTip = {"请选择赎回产品"};

    private int[] statusValueIds = new int[]{R.id.status_value_1, R.id.status_value_2, R.id.status_value_3};
    private int frameId = 3013;
    private int pageId = 20208;
    /**
     * The page used by request() to load the product table, kept apart from the mode-dependent
     * pages in getPageId.
     */
    private final static int requestPageId = 20208;

    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private PopupWindow dropdownPopup;
    private boolean spinnerEnabled = false; // 打开下拉列表
    private boolean hasPendingSelection = false; // 从前页面传递的选中值
    private int pendingSelectIndex = -1; // 前页选择值下标
    private boolean hasSelectedProduct = false; // 当前选中值，通过点击列表或选择spinner
    private int selectedIndex = -1; // 当前选中值下标

    public JhlcProductRedemption(Context context) {
        super(context);
    }

    public JhlcProductRedemption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onPageFinishInflate. It wires the submit button and product row to onClick and
     * puts the product label into the "select a product" prompt state with no selection.
     */
    private void init() {
        amountEdit = (EditText) findViewById(R.id.subscription_money_value);
        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);
        bankRow = (RelativeLayout) findViewById(R.id.bank_row);
        bankRow.setOnClickListener(this);
        bankNameText = (TextView) findViewById(R.id.bank_name);
        clearBankList(selectBankTip);
        showBankName(0);
        selectedIndex = -1;
        jeshCheckBox = (CheckBox) findViewById(R.id.check_jesh);
    }

    /**
     * With code C, amount 100, name N and the box checked, submit mode produces
     * "ctrlcount=4\r\nctrlid_0=36676\r\nctrlvalue_0=C\r\nctrlid_1=36677\r\nctrlvalue_1=100\r\nctrlid_2=36686\r\nctrlvalue_2=N\r\nctrlid_3=36687\r\nctrlvalue_3=1".
     * Both modes need selectedIndex to be valid in both arrays. Any other mode yields an empty
     * string.
     */
    private String makeRequestMsg(int mode) {
        StringBuffer sb = new StringBuffer();
        if (mode == submitMode) {
            sb.append(submitHeader);
            sb.append(bankCodes[selectedIndex]);
            sb.append(amountPart);
            sb.append(amountEdit.getText().toString());
            sb.append(bankPart);
            sb.append(bankNames[selectedIndex]);
            sb.append(checkPart);
            sb.append(jeshCheckBox.isChecked() ? "1" : "0");
        } else if (mode == queryMode) {
            sb.append(queryHeader);
            sb.append(bankCodes[selectedIndex]);
        }

        return sb.toString();
    }

    /**
     * onClick calls this with submitMode only after its checks pass, so the page resolves to
     * 20210.
     */
    private void sendRequest(int mode) {
        String msg = makeRequestMsg(submitMode);
        MiddlewareProxy.request(frameId, getPageId(mode), getInstanceId(), msg);
    }

    /**
     * Submit maps to 20210, cancel to 20211 and query to 20209. Any other value falls back to
     * pageId, 20208.
     */
    private int getPageId(int mode) {
        int queryPageId = pageId;
        if (mode == submitMode) {
            queryPageId = 20210;
        } else if (mode == cancelMode) {
            queryPageId = 20211;
        } else if (mode == queryMode) {
            queryPageId = 20209;
        }
        return queryPageId;
    }

    /**
     * After a table refresh, applies the index passed in by parseRuntimeParam once the rows exist,
     * but only when it is below rowCount. An empty result then replaces the label with the "no
     * redeemable product" tip and drops the name array.
     */
    @Override
    public void onDataRefreshed() {
        if (hasPendingSelection) {
            if (pendingSelectIndex != -1 && pendingSelectIndex < model.rowCount) {
                selectProduct(pendingSelectIndex);
            }
        }
        if (model.rowCount == 0 || model.totalCount == 0) {
            clearBankList(emptyBankTip);
        }
    }

    /**
     * Builds a new popup on each tap, as wide as the product row and anchored under it. With no
     * names loaded, for example after clearBankList, the tap does nothing.
     */
    private void showBankDropdown() {
        if (bankNames != null && bankNames.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            spinnerView = (HexinSpinnerExpandViewWeiTuo) inflater.inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), bankNames, 1, this);
            dropdownPopup = new PopupWindow(bankRow);
            dropdownPopup.setWidth(bankRow.getWidth());
            dropdownPopup.setHeight(LayoutParams.WRAP_CONTENT);
            dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
            dropdownPopup.setOutsideTouchable(true);
            dropdownPopup.setFocusable(true);
            dropdownPopup.setContentView(spinnerView);
            dropdownPopup.showAsDropDown(bankRow, 0, 0);
            dropdownPopup.setOnDismissListener(this);
        }
    }

    /**
     * A dropdown pick updates the index and label, and setDetailData also sends the query for the
     * new product before the popup closes.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout currentView, int pos, long id, int screenPos) {
        selectedIndex = pos;
        showBankName(pos);
        setDetailData(pos);
        dropdownPopup.dismiss();
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Also marks a product as chosen, which onClick requires before it will submit.
     */
    private void selectProduct(int index) {
        setDetailData(index);
        selectedIndex = index;
        hasSelectedProduct = true;
    }

    /**
     * Shows column 2616 in the second status field and the row's name in the label. It then
     * requests the query-mode details for bankCodes[index], which handleNoticeMessage later
     * displays.
     */
    private void setDetailData(int index) {
        if (model != null && model.rowCount > index && index >= -1) {
            TextView textView = (TextView) findViewById(statusValueIds[1]);
            String bankName = model.getValueById(index, 2616);
            textView.setText(bankName);
            bankNameText.setText(model.getValueById(index, 2607));
            selectedIndex = index;
            if (model != null && model.rowCount > 0) {
                String msg = makeRequestMsg(queryMode);
                MiddlewareProxy.request(frameId, getPageId(queryMode), getInstanceId(), msg);
            }
        }
    }

    /**
     * Used for local validation messages. A null or empty text shows nothing, and the dialog's
     * handlers only close it.
     */
    private void showMessage(String msgBoxTip) {
        if (msgBoxTip != null && !"".equals(msgBoxTip)) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(msgBoxTip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Type-8 messages carry a row index from the previous page. A negative index cancels the
     * pending pick. Otherwise the index waits until onDataRefreshed has rows to check it against.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMsg) {
        if (bridgeMsg != null && bridgeMsg.getType() == 8) {
            int index = (Integer) bridgeMsg.getData();
            if (index < 0) {
                hasPendingSelection = false;
            } else {
                hasPendingSelection = true;
                pendingSelectIndex = index;
            }
        }
    }

    @Override
    public void handleTipsMessage(ResultMessage resultMsg) {
        showStructMessage(resultMsg);
    }

    @Override
    public void request() {
        // Queues an empty-body request for the product table. The 3004 dialog path follows this
        // with requestFlush so the queued request is sent.
        MiddlewareProxy.addRequestToBuffer(frameId, requestPageId, getInstanceId(), "");
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        String title = getResources().getString(R.string.jhlc_shuhui);
        if (title == null || "".equals(title)) {
            return null;
        } else {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitleView(ViewFactory.createTitleView(getContext(), title));
            return titleStruct;
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int txtDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int globalBgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int txtColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        int editTextBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int maiColorId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
        int methodBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
        setBackgroundColor(globalBgColor);
        bankRow.setBackgroundResource(methodBgId);
        //申购金额
        amountEdit.setTextColor(txtDarkColor);
        amountEdit.setHintTextColor(txtColor);
        amountEdit.setBackgroundResource(editTextBgId);
        //提交按钮
        optionButton.setBackgroundResource(maiColorId);
        //赎回方式
        bankNameText.setTextColor(txtDarkColor);
        ImageView arrowIm = (ImageView) findViewById(R.id.arrow_image);
        int arrowId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down);
        arrowIm.setImageResource(arrowId);

        TextView productCode = (TextView) findViewById(R.id.product_code);
        productCode.setTextColor(txtDarkColor);
        TextView subscriptionMoneyTV = (TextView) findViewById(R.id.subscription_money);
        subscriptionMoneyTV.setTextColor(txtDarkColor);

        TextView status_key1 = (TextView) findViewById(R.id.status_key_1);
        status_key1.setTextColor(txtColor);

        TextView status_key3 = (TextView) findViewById(R.id.status_key_3);
        status_key3.setTextColor(txtColor);
        TextView status_key2 = (TextView) findViewById(R.id.status_key_2);
        status_key2.setTextColor(txtColor);

        TextView status_value1 = (TextView) findViewById(R.id.status_value_1);
        status_value1.setTextColor(txtDarkColor);
        TextView status_value3 = (TextView) findViewById(R.id.status_value_3);
        status_value3.setTextColor(txtDarkColor);
        TextView status_value2 = (TextView) findViewById(R.id.status_value_2);
        status_value2.setTextColor(txtDarkColor);


    }

    @Override
    public void onBackground() {
        // 关闭软键盘
        HexinUtils.hideSystemSoftInput();
    }

    /**
     * Shows server results, with a default caption when none is given. Results without message
     * text are dropped.
     */
    private void showStructMessage(ResponseData data) {
        if (data == null) {
            return;
        }
        if (data instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) data;
            String title = result.getCaption();
            String msg = result.getMessage();
            if (msg == null) {
                return;
            }
            if (title == null) {
                title = "提示:";
            }
            final int code = result.getCode();
            Dialog dialog;
            // Result code 3016 gets a two-button dialog. OK sends an empty cancel-mode request
            // (page 20211) and clears the amount, and cancel only closes the dialog.
            if (code == 3016) {
                dialog = DialogFactory.createConfirmDialog(getContext(), title, msg, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
                final Dialog dialog2 = dialog;
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (dialog2 != null) {
                            MiddlewareProxy.request(frameId, getPageId(cancelMode), getInstanceId(), "");
                            amountEdit.setText("");
                            dialog2.dismiss();
                        }
                    }

                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                    }
                });
            } else {
                dialog = DialogFactory.createMessageDialog(getContext(), title, msg, getResources().getString(R.string.label_ok_key));
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                final Dialog dialog2 = dialog;
                okBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // After code 3004, closing the dialog resets the form, queues the table
                        // request again and flushes the buffer, so the product list reloads.
                        if (code == 3004) {
                            clearData();
                            request();
                            MiddlewareProxy.requestFlush(false);
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Marks a product as chosen whenever the names array exists, even for index 0.
     */
    private void showBankName(int pos) {
        if (bankNames != null && !"".equals(bankNames)) {
            bankNameText.setText(bankNames[pos]);
            hasSelectedProduct = true;
        }
    }

    /**
     * Nulls the names, so the dropdown stays closed and selection indices are void until
     * isDataIntercepted refills the arrays.
     */
    private void clearBankList(String[] tip) {
        if (tip != null && tip.length > 0) {
            selectedIndex = -1;
            bankNameText.setText(tip[0]);
            bankNames = null;
        }
    }

    /**
     * Installs a list and preselects its first entry.
     */
    private void setBankList(String[] tip) {
        if (tip != null && tip.length > 0) {
            selectedIndex = 0;
            bankNameText.setText(tip[0]);
            bankNames = tip;
        }
    }

    /**
     * Empties the three status values and the amount, forgets any index passed from the previous
     * page, restores the "select a product" prompt and unticks the box.
     */
    private void clearData() {
        for (int i = 0; i < statusValueIds.length; i++) {
            TextView temp = (TextView) findViewById(statusValueIds[i]);
            temp.setText("");
        }
        amountEdit.setText("");
        hasPendingSelection = false;
        clearBankList(selectBankTip);
        showBankName(0);
        selectedIndex = -1;
        if (jeshCheckBox != null && jeshCheckBox.isChecked()) {
            jeshCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The amount is checked before the selection, so an empty form reports the missing amount
        // first.
        if (view.getId() == R.id.button_option) {
            if (amountEdit.getText().toString() == null || "".equals(amountEdit.getText().toString())) {
                showMessage("请输入赎回份额!");
                return;
            }
            if (selectedIndex < 0 || !hasSelectedProduct) {
                showMessage("请选择产品代码!");
                return;
            }
            sendRequest(submitMode);
        } else if (view.getId() == R.id.bank_row) {
            showBankDropdown();
        }
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        setDetailData(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectProduct(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Reads fields 36681 and 36680 here and updates the views inside a Runnable posted to
     * uiHandler.
     */
    @Override
    public void handleNoticeMessage(CtrlStruct ctrlData) {
        final String statusValue3 = ctrlData.getValue(36681);
        final String statusValue1 = ctrlData.getValue(36680);
        uiHandler.post(new Runnable() {
            public void run() {
                TextView temp = (TextView) findViewById(statusValueIds[2]);
                String statusV3 = statusValue3;
                // 取第二行作为显示值，第一个控件未取到时沿用到第二个控件
                String line = null;
                if (statusV3 != null) {
                    String[] value = statusV3.split("\n");
                    if (value.length > 1) {
                        // Reads the second line; a value without a newline splits into one element
                        // and leaves line unset.
                        line = value[1];
                    }
                    if (line != null) {
                        temp.setText(line);
                    }
                }
                temp = (TextView) findViewById(statusValueIds[0]);
                String statusV1 = statusValue1;
                if (statusV1 != null) {
                    String[] value = statusV1.split("\n");
                    // When statusValue1 has no second line, line still holds the value from
                    // statusValue3. For example, "a\nb" and "c" show "b" in both fields.
                    if (value.length > 1) {
                        line = value[1];
                    }
                    if (line != null) {
                        temp.setText(line);
                    }
                }
            }
        });

    }

    @Override
    public boolean isDataIntercepted(StuffTableStruct table) {
        // Caches the name and code columns from every table response. Returning false leaves the
        // table itself to the base class.
        bankNames = table.getData(2607);
        bankCodes = table.getData(2606);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift over the product spinner, with nothing selected and spinnerEnabled set,
        // this selects the first loaded name. Returning false lets other handlers still receive
        // the touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (selectedIndex < 0 && spinnerEnabled && v.getId() == R.id.product_code_spinner) {
                if (bankNames != null) {
                    hasSelectedProduct = true;
                    setBankList(bankNames);
                }
            }
        }
        return false;
    }

}
