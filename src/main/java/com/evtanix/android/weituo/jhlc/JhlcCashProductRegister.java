/*
 * Shows a cash product registration form on top of a column table: a refresh loads rows whose
 * columns feed a product spinner, a company spinner, a subscription amount field and a risk level
 * line. Picking a product in the pop-up list shows that row's company (when found), amount and
 * risk level. The option button validates the form, finds the chosen row with getSelectPosition,
 * and shows its code, name, company code and amount for confirmation. On OK it sends a four-field
 * control string built by getRequestText. Server replies arrive through handleTipsMessage and
 * showResultDialog, which may ask for a second confirmation, jump to another frame or reload the
 * list.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DialogFactory;
import unnamed.ConfirmDialog;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 现金产品登记
 */
public class JhlcCashProductRegister extends WeiTuoColumnDragableTable implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, View.OnTouchListener, HexinSpinnerExpandView.OnSpinnerItemClickListener {

    /**
     * Keys passed with a pop-up list and read back in the five-argument onItemClick to tell which
     * spinner a click came from; the product spinner opens its list with PRODUCT_LIST_TEXT.
     */
    public static final int COMPANY_LIST_TEXT = 1;
    public static final int PRODUCT_LIST_TEXT = 0;

    // 查询功能号
    private int queryFunctionId = 3022;
    /**
     * queryFunctionId is the first id of every request here; submitFunctionId goes with list
     * queries, while register and confirm requests use getConfirmFunctionId instead.
     */
    private int submitFunctionId = 20224;

    /**
     * Pieces of the control string in getRequestText, appended in this order with a value after
     * each; ctrlcount=4 declares the four id/value pairs, so adding or dropping a field means
     * changing the count too. Example: code A1, amount 100, company C9 give ctrlid_0=36801 with
     * value A1, ctrlid_1=36803 with 100, ctrlid_2=36804 with 0 and ctrlid_3=36802 with C9, each on
     * its own line.
     */
    private static String productCodeKeyPrefix = "ctrlcount=4\nctrlid_0=36801\nctrlvalue_0=";
    private static String subscriptionMoneyKeyPrefix = "\nctrlid_1=36803\nctrlvalue_1=";
    private static String flagKeyPrefix = "\nctrlid_2=36804\nctrlvalue_2=";
    private static String companyCodeKeyPrefix = "\nctrlid_3=36802\nctrlvalue_3=";

    /**
     * Passed to sendRequest and getConfirmFunctionId as positions; getConfirmFunctionId returns
     * the same id whatever it is given.
     */
    private static int pendingCompanyIndex = 0;
    private static int pendingIndex = 1;

    /**
     * 输入产品代码
     */
    private HexinSpinnerView productCodeSpinner;

    //产品公司
    private HexinSpinnerView companySpinner;

    /**
     * Row holding the risk level, hidden whenever the selected row has no risk level text.
     */
    private LinearLayout riskLevelLayout;
    private TextView riskLevelText;

    //产品名称
    private String[] productNames;
    //产品公司名称
    private String[] companyNames;
    //产品风险等级
    private String[] riskLevels;
    // 产品公司
    private String[] companyKeys;
    // 产品名称
    private String[] productKeys;

    /**
     * Copies of the arrays last shown in each spinner; selectCompanyIndex and the product pop-up
     * index into these, so positions refer to them rather than to the model directly.
     */
    private String[] companyItems;
    private String[] productNameItems;

    private EditText subscriptionMoneyEdit;
    private Button optionButton;
    /**
     * Positions in productNameItems and companyItems; company index 0 is the placeholder entry,
     * which the option button rejects.
     */
    private int selectedProductIndex = 0;
    private int selectedCompanyIndex = 0;

    /**
     * Single-entry placeholder lists; setProductItems and setCompanyItems show entry 0.
     */
    private String[] defaultProductNames = {"请选择产品名称"};
    private String[] defaultCompanyNames = {"请选择产品公司"};
    private String[] noProductNames = {"没有可登记产品"};

    /**
     * Both maps are keyed by company name: the first holds the column 2607 values of that
     * company's rows, the second their row indexes, in row order. groupCompaniesByProduct fills
     * them and onRemove sets both to null.
     */
    private HashMap<String, ArrayList<String>> companyNamesByProduct = new HashMap<String, ArrayList<String>>();
    private HashMap<String, ArrayList<Integer>> companyIndexesByProduct = new HashMap<String, ArrayList<Integer>>();

    public JhlcCashProductRegister(Context context) {
        super(context);
    }

    public JhlcCashProductRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Groups model rows by company after buildCompanyList has put the placeholder in front of
     * companyNames. A row is added once for each entry of companyNames equal to its company name,
     * so with two rows for company C1 the list [placeholder, C1, C1] matches twice and each of
     * those rows is appended twice.
     */
    private void groupCompaniesByProduct(String[] names) {
        // 构建产品公司名字数组
        buildCompanyList(names);
        int length = model.rowCount;
        for (int i = 0; i < length; i++) {
            String companyName = model.getValueById(i, 2623);
            String productCode = model.getValueById(i, 2607);
            for (int j = 0; j < companyNames.length; j++) {
                if (companyNames[j].equals(companyName)) {
                    ArrayList<String> products = null;
                    ArrayList<Integer> productIndexes = null;
                    if (companyNamesByProduct.containsKey(companyName)) {
                        products = companyNamesByProduct.get(companyName);
                        products.add(productCode);
                        companyIndexesByProduct.get(companyName).add(i);
                    } else {
                        products = new ArrayList<String>();
                        products.add(productCode);
                        companyNamesByProduct.put(companyName, products);

                        productIndexes = new ArrayList<Integer>();
                        productIndexes.add(i);
                        companyIndexesByProduct.put(companyName, productIndexes);
                    }
                }
            }
        }
    }

    /**
     * Replaces companyNames with a copy led by the placeholder, so entry i + 1 holds input name i.
     * Example: [C1, C2] becomes [placeholder, C1, C2]. With null or empty input companyNames is
     * left as it was.
     */
    private void buildCompanyList(String[] name) {
        if (name == null || name.length < 1) {
            return;
        }

        ArrayList<String> list = new ArrayList<String>();
        list.add(defaultCompanyNames[0]);
        for (String companyName : name) {
            list.add(companyName);
        }

        String[] companyName = new String[list.size()];
        list.toArray(companyName);
        companyNames = companyName;
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        companyNamesByProduct = null;
        companyIndexesByProduct = null;
    }

    @Override
    public void onDataRefreshed() {

        // 产品名称数组
        productNames = model.getValuesById(2607);
        // 产品公司数组
        companyNames = model.getValuesById(2623);
        riskLevels = model.getValuesById(2634);

        // The keys keep the per-row arrays; groupCompaniesByProduct then swaps companyNames for a
        // copy with the placeholder in front, so afterwards companyKeys[i] is row i's company and
        // companyNames[i + 1] holds the same name.
        companyKeys = companyNames;
        productKeys = productNames;

        groupCompaniesByProduct(companyKeys);
        setProductItems(productNames);

        // More than one entry means at least one company besides the placeholder, so the first
        // real company at position 1 is shown and selected; it belongs to row 0, matching the
        // product that setProductItems just selected. Example: companies [C1, C2] give
        // [placeholder, C1, C2] and the spinner shows C1.
        if (companyNames != null && companyNames.length > 1) {
            setCompanyItems(companyNames, 1);
        } else {
            setCompanyItems(companyNames, 0);
        }

        // 后台查询没有查询到数据时显示
        if ((model.getTotalSize() == 0) || (model.getRowCount() == 0)) {
            setCompanyItems(noProductNames, 0);
            setProductItems(noProductNames);
        }
    }

    @Override
    public void request() {

        MiddlewareProxy.addRequestToBuffer(queryFunctionId, submitFunctionId, getInstanceId(), "");
    }

    @Override
    public String getNoDataTipStr() {
        return getContext().getResources().getString(R.string.no_record_return);
    }

    @Override
    public void handleTipsMessage(final ResultMessage message) {
        // Every tip message goes to showResultDialog, which picks a dialog or an action by the
        // message's function id.
        showResultDialog(message);
    }

    // ///////////////////////////UI/////////////////////////////
    private void init() {
        // Looks up the child views that the setters and click handlers use without null checks.
        // Until a refresh selects a real company, the option button cannot get past its company
        // check.
        riskLevelLayout = (LinearLayout)findViewById(R.id.product_risk_level);
        riskLevelText = (TextView) findViewById(R.id.risk_level_value);
        subscriptionMoneyEdit = (EditText) findViewById(R.id.subscription_money_value);
        productCodeSpinner = (HexinSpinnerView) findViewById(R.id.product_code_spinner);
        // Clicks open the product pop-up in onClick; the touch listener returns false, so touches
        // are not consumed.
        productCodeSpinner.setOnClickListener(this);
        productCodeSpinner.setOnTouchListener(this);
        setProductItems(defaultProductNames);

        companySpinner = (HexinSpinnerView) findViewById(R.id.company_code_spinner);
        companySpinner.setEnabled(false);
        setCompanyItems(defaultCompanyNames, 0);
        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);

    }

    /**
     * 设置具体信息
     *
     * @param pos 在列表中的位置
     */

    private void setDetailData(int pos) {
        // Rejects positions past the last row and below -1. It then refills the product list,
        // which resets the selection to 0, and replays a product-list click (key 0) so the
        // spinner, company, amount and risk level follow row pos.
        if (model == null || model.rowCount <= pos || pos < -1) {
            return;
        }
        setProductItems(productNames);
        onItemClick(null, null, pos, 0L, 0);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Without title text no title struct is built and null is returned.
        String titleStr = getResources().getString(R.string.jhlc_cash_product_register_title);
        if (titleStr != null && !"".equals(titleStr)) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setMiddleView(ViewFactory.createTitleView(getContext(), titleStr));
            return titleStruct;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnMore) {
            StockFunctionRequest request = new StockFunctionRequest(1);
            MiddlewareProxy.executorAction(request);
        } else if (v.getId() == R.id.button_option) {
            // Checks run in this order, and the first failure shows its message and stops. Because
            // a company index of at least 1 is required, getSelectPosition below always searches
            // by the spinner text.
            if (subscriptionMoneyEdit.getText().toString() == null || "".equals(subscriptionMoneyEdit.getText().toString())) {
                showMessageDialog("请输入触发金额!");
                return;
            }
            if (selectedProductIndex < 0) {
                showMessageDialog("请选择产品代码!");
                return;
            }

            if (selectedCompanyIndex < 1) {
                showMessageDialog("请选择产品公司!");
                return;
            }

            if (model != null && model.rowCount < 1) {
                showMessageDialog("没有可登记的现金产品!");
                return;
            }

            int pos = getSelectPosition();
            if (pos == -1) {
                showMessageDialog("数据处理异常");
                return;
            }
            // getRequestText later sends columns 2606 and 2631 of the row getSelectPosition finds
            // at send time, so the dialog shows the code and company code that will go out; 2607
            // is shown as the name.
            String productCode = model.getValueById(pos, 2606);
            String productName = model.getValueById(pos, 2607);
            String companyName = model.getValueById(pos, 2631);
            showConfirmDialog("产品登记确认", new StringBuffer().append("产品代码：").append(productCode)
                    .append("\n产品名称：").append(productName).append("\n公司代码：").append(companyName).append("\n触发金额：")
                    .append(subscriptionMoneyEdit.getText().toString()).toString());

        } else {
            // Opens the pop-up on productNameItems tagged PRODUCT_LIST_TEXT; a pick comes back to
            // the five-argument onItemClick.
            if(v == productCodeSpinner){
                productCodeSpinner.updateSpinner(productNameItems, 0, this); //产品代码，选择变化带动产品公司内容改变
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter list clicks go through setDetailData, which refills the product list and replays
        // the pick.
        setDetailData(position);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        return false;
    }

    /**
     * Shows entry 0, keeps a copy for the pop-up and resets the product selection to 0. The amount
     * and risk level come from model row 0 and riskLevels[0] whatever list is shown, so with the
     * placeholder list they still reflect row 0 when data is loaded.
     */
    private void setProductItems(String[] items) {
        if (items == null) {
            return;
        }
        productCodeSpinner.updateSpinnerText(items[0]);
        productNameItems = items.clone();
        selectedProductIndex = 0;
        if (model!=null && !TextUtils.isEmpty(model.getValueById(0, 2611))) {
            subscriptionMoneyEdit.setText(model.getValueById(0, 2611));
        } else {
            subscriptionMoneyEdit.setText("");
        }
        if (riskLevels!=null && riskLevels.length > 0 && !TextUtils.isEmpty(riskLevels[0]))   {
            riskLevelLayout.setVisibility(View.VISIBLE);
            riskLevelText.setText(riskLevels[0]);
        } else {
            riskLevelLayout.setVisibility(View.GONE);
            riskLevelText.setText(null);
        }

    }

    /**
     * Selects defaultPosition, shows that entry and keeps a copy in companyItems for
     * selectCompanyIndex; defaultPosition must lie inside items.
     */
    private void setCompanyItems(String[] items, int defaultPosition) {
        if (items == null) {
            return;
        }
        selectedCompanyIndex = defaultPosition;
        String companyDefaultName = items[defaultPosition];
        companySpinner.updateSpinnerText(companyDefaultName);
        companyItems = items.clone();
    }

    // 选公司
    private void selectCompanyIndex(int position) {
        // position indexes companyItems, which after a refresh is the placeholder-led companyNames
        // copy.
        selectedCompanyIndex = position;
        companySpinner.updateSpinnerText(companyItems[position]);
    }

    /**
     * Returns null after showing an error when no row is found, and sendRequest then sends
     * nothing. The flag value is fixed at 0.
     */
    private String getRequestText() {
        StringBuffer content = new StringBuffer();

        int poc = getSelectPosition();
        if (poc == -1) {
            showMessageDialog("数据处理异常");
            return null;
        }
        content.append(productCodeKeyPrefix).append(model.getValueById(poc, 2606)).append(subscriptionMoneyKeyPrefix).
                append(subscriptionMoneyEdit.getText().toString()).
                append(flagKeyPrefix).append(0).
                append(companyCodeKeyPrefix).append(model.getValueById(poc, 2631));
        return content.toString();
    }

    private int getSelectPosition() {
        int pos = -1;
        // With a company chosen, the row is found by matching the spinner text against
        // productKeys; if several rows share that text, the chosen index wins when it matches,
        // otherwise the last match.
        if (selectedCompanyIndex != 0) {
            String symbol = productCodeSpinner.getSpinnerText();
            // Example: productKeys [A, B, A] with spinner text A. With selectedProductIndex 2, i =
            // 0 sets pos to 0 and i = 2 sets it to 2. With selectedProductIndex 0, pos becomes 0
            // at i = 0 and i = 2 is skipped. No match leaves -1.
            for (int i = 0; i < productKeys.length; i++) {
                if (symbol.equals(productKeys[i]) && pos != selectedProductIndex) {
                    pos = i;
                }
            }
        } else {
            // With the placeholder company selected, the product position is used as the row
            // directly.
            pos = selectedProductIndex;
        }
        return pos;
    }

    private int getConfirmFunctionId(int position) {
        // Returns 20225 for every position; it is the second id for both the register request and
        // the confirm sent from the 3016 dialog.
        return 20225;
    }

    private void showConfirmDialog(String title, String contentMsg) {
        // Nothing is shown when the title or the message is empty.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(contentMsg))return;

        final Dialog confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), title,
                contentMsg,
                getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.button_ok));

        Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OK sends the register request before dismissing; sendRequest rebuilds the
                // content from the current selection.
                sendRequest(pendingCompanyIndex);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
            }
        });

        confirmDialog.show();
    }

    private void showMessageDialog(String messageTip) {
        // Empty or null tips are dropped; all the validation messages use this single-button
        // dialog.
        if (messageTip == null || "".equals(messageTip)) {
            return;
        }

        final Dialog messageDialog = DialogFactory.createSingleButtonDialog(getContext(), "提示",
                messageTip, "确定");

        Button okBtn = (Button) messageDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }
            }
        });

        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
            }
        });

        messageDialog.show();
    }

    private void showResultDialog(final ResponseData data) {
        // Only ResultMessage data with a body is handled, and a missing caption falls back to a
        // default.
        if (data == null) {
            return;
        }
        if (data instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) data;
            String caption = message.getCaption();
            String body = message.getContent();
            if (body == null) {
                return;
            }
            final int functionId = message.getId();
            if (caption == null) {
                caption = "提示:";
            }
            // Function id 3016 asks for a second confirmation whose OK sends the confirm id with
            // an empty body; 3102 jumps to frame 3020 carrying the data; any other id shows a
            // plain message.
            if (functionId == 3016) {
                final ConfirmDialog confirmDialog = DialogFactory.createTwoButtonDialog(getContext(),
                        caption, body, getResources().getString(R.string.button_cancel),
                        getResources().getString(R.string.button_ok));
                final ConfirmDialog dialogRef = confirmDialog;
                Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int functionId = getConfirmFunctionId(pendingIndex);

                        MiddlewareProxy.request(queryFunctionId, functionId, getInstanceId(), "");
                        if (dialogRef != null) {
                            dialogRef.dismiss();
                        }
                    }
                });

                Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dialogRef != null) {
                            dialogRef.dismiss();
                        }
                    }
                });
                confirmDialog.show();
            } else if (functionId == 3102) {
                ActionRequest2 action = new GotoFrameAction(0, 3020);
                action.setParam(new SubStateMessage(5, data));
                MiddlewareProxy.executorAction(action);
            } else {
                final ConfirmDialog messageDialog = DialogFactory.createSingleButtonDialog(getContext(),
                        caption, body, getResources().getString(R.string.label_ok_key));
                final ConfirmDialog currentDialog = messageDialog;
                Button okBtn = (Button) messageDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // OK clears the amount for every id; for 3004 it also reloads the list
                        // with the query ids that request uses.
                        subscriptionMoneyEdit.setText("");
                        if (functionId == 3004) {
                            MiddlewareProxy.request(queryFunctionId, submitFunctionId, getInstanceId(), "");
                        }
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }
                    }
                });

                // The dismiss listener sends the same 3004 reload as the OK button.
                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (functionId == 3004) {
                            MiddlewareProxy.request(queryFunctionId, submitFunctionId, getInstanceId(), "");
                        }
                    }
                });
                messageDialog.show();
            }
        }
    }

    private void sendRequest(int position) {
        String content = this.getRequestText();
        if (content == null) {
            return;
        }
        // position only reaches getConfirmFunctionId, which ignores it, so the id is 20225.
        int id = getConfirmFunctionId(position);
        MiddlewareProxy.request(queryFunctionId, id, getInstanceId(), content);
    }

    /**
     * Maps a product-list position to the first companyNames index whose name equals that row's
     * company. After a refresh companyNames is the placeholder-led list, so with companies [C1,
     * C2, C1] position 2 reads C1 and returns 1, the first C1. Returns -1 before any data or when
     * nothing matches.
     */
    public int getCompanyIndex(int index){
        if(companyNames == null){
            return -1;
        }
        int companyIndex = -1;
        for(int i=0;i<companyNames.length;i++){
            String companyName = companyNames[i];
            if(companyName.equals(companyKeys[index])){
                companyIndex = i;
                break;
            }
        }
        return companyIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int key) {
        // Product pick: the spinner text and selectedProductIndex follow position, then the
        // matching company, the row's amount from column 2611 and its risk level are shown.
        if (key == PRODUCT_LIST_TEXT) {
            productCodeSpinner.dismissPop();
            productCodeSpinner.updateSpinnerText(productNameItems[position]);
            selectedProductIndex = position;
            if (selectedCompanyIndex == -1) {
                showMessageDialog("请先选择产品公司");
            } else  {
                // A company that is not found leaves the company spinner as it was.
                int companyIndex = getCompanyIndex(position);
                if(companyIndex!=-1){
                    selectCompanyIndex(companyIndex);
                }
            }
            if (model!=null && !TextUtils.isEmpty(model.getValueById(position, 2611))) {
                subscriptionMoneyEdit.setText(model.getValueById(position, 2611));
            } else {
                subscriptionMoneyEdit.setText("");
            }
            // As in setProductItems, an empty risk level hides the layout.
            if (riskLevels!=null && position < riskLevels.length && !TextUtils.isEmpty(riskLevels[position]))   {
                riskLevelLayout.setVisibility(View.VISIBLE);
                riskLevelText.setText(riskLevels[position]);
            } else {
                riskLevelLayout.setVisibility(View.GONE);
                riskLevelText.setText(null);
            }
        } else if (key == COMPANY_LIST_TEXT) {
            // Company pick: uses the stored selectedCompanyIndex, not position. The placeholder
            // company restores the product placeholder, while any other company shows the full
            // productKeys list, which also resets the product selection to 0.
            int companyIndex = selectedCompanyIndex;
            if (productNames == null) {
                return;
            }
            if (companyIndex == 0) {
                setProductItems(defaultProductNames);
            } else {
                ArrayList<String> list = companyNamesByProduct.get(companyNames[companyIndex]);
                setProductItems(productKeys);
            }
        }
    }

    @Override
    public void initTheme(){
        // optionButton and subscriptionMoneyEdit are set in init, so this must run after it.
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editTextBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int buttonBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);

        int color = ThemeManager.getColor(getContext(),R.color.global_bg);
        setBackgroundColor(color);
        setBackgroundColor(color);

        optionButton.setBackgroundResource(buttonBgId);
        subscriptionMoneyEdit.setBackgroundResource(editTextBg);
        subscriptionMoneyEdit.setTextColor(textColor);
        subscriptionMoneyEdit.setHintTextColor(textHintColor);

        TextView textView = (TextView) this.findViewById(R.id.product_code);
        textView.setTextColor(textColor);
        textView = (TextView) this.findViewById(R.id.company_code);
        textView.setTextColor(textColor);
        textView = (TextView) this.findViewById(R.id.subscription_money);
        textView.setTextColor(textColor);
        textView = (TextView) this.findViewById(R.id.risk_level_name);
        textView.setTextColor(textColor);
        textView = (TextView) this.findViewById(R.id.risk_level_value);
        textView.setTextColor(textColor);
    }
}
