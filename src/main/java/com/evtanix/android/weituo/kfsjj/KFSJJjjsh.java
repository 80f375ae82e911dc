/*
 * Runs a form that lists funds from the inherited table model, lets the user pick one, and submits
 * an amount for it to the middleware under frame 2634, page 2027. request() loads the list, and
 * onDataRefreshed() rebuilds items, fundNames and fundCodes from the model rows, using the same
 * row index for all three. A pick from the list dialog, a row tap, or a fund handed in through
 * parseRuntimeParam() sets selectedItem and sends a per-fund code request. Replies come back in
 * handleNoticeMessage(), which fills the detail fields, and in handleTipsMessage(), which opens
 * dialogs that can confirm, reload or jump to another frame. The submit button checks the amount
 * text and joins the fund code, amount, checkbox state, name and flag into one control request.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.PageRequestListener;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.TableModel;

public class KFSJJjjsh extends WeiTuoColumnDragableTable implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, PageRequestListener {
    /**
     * onClick() joins the five BUTTON_REQUEST pieces in order, putting the fund code, amount,
     * checkedState, fund name and flag after each ctrlvalue_ key in turn, which gives the five
     * id/value pairs that ctrlcount=5 declares.
     */
    public static final String BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=5\nctrlid_0=36676\nctrlvalue_0=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";
    public static final String BUTTON_REQUEST_3 = "\nctrlid_2=36687\nctrlvalue_2=";
    public static final String BUTTON_REQUEST_4 = "\nctrlid_3=36686\nctrlvalue_3=";
    public static final String BUTTON_REQUEST_5 = "\nctrlid_4=36688\nctrlvalue_4=";
    /**
     * The fund code is appended straight after this text; it is used when the chosen fund has no
     * sub-code.
     */
    public static final String CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
    /**
     * Format string for a fund that has a sub-code: %1$s takes the fund code and %2$s the
     * sub-code, giving two id/value pairs.
     */
    public static final String ITEM_ONCLICK_CODE_REQUEST = "reqtype=262144\nctrlcount=2\nctrlid_0=36676\nctrlvalue_0=%1$s\nctrlid_1=36684\nctrlvalue_1=%2$s";
    /**
     * Return codes for which the OK button of the one-button result dialog leaves pendingCode
     * alone and does not reload the list; see showRetMsgDialog().
     */
    private static final int EXCLUDED_CODE_1 = 3050;
    private static final int EXCLUDED_CODE_2 = 3073;
    private static final int EXCLUDED_CODE_3 = 3100;
    /**
     * Passed as retCode to showRetMsgDialog() to get the yes/no dialog whose yes button sends an
     * empty request to page SHUHUI_CONFIRM_ID.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;
    public static final int SHUHUI_CONFIRM_ID = 20457;
    public static final int SHUHUI_FRAME_ID = 2634;
    public static final int SHUHUI_PAGE_ID = 2027;
    private Button shuhuiButton;
    private EditText amountEdit;
    private Button fundNameButton;
    private TextView fundCodeText;
    private TextView fundValueText;
    private TextView availableAmountText;
    private TextView fundStateText;
    private CheckBox putOffCheckBox;
    private TextView checkboxLabel;
    /**
     * Custom keyboard bound to amountEdit in initDataManager(); onRemove() sets it to null, and
     * onBackground() and onClick() call it without a check.
     */
    private HexinKeyboard dataManager;
    /**
     * Filled by onDataRefreshed() with one FundItem per model row; it stays null until the first
     * refresh.
     */
    private List<FundItem> items = null;
    /**
     * Row-aligned with items; the list dialog shows these names, with the entry at selectedIndex
     * checked.
     */
    private String[] fundNames;
    private String[] fundCodes;
    /**
     * 1 while putOffCheckBox is checked and 0 otherwise; onClick() sends it as the value for
     * control id 36687.
     */
    private int checkedState = 0;
    private FundChoiceListener choiceListener;
    /**
     * Fund code handed in through parseRuntimeParam(); each onDataRefreshed() requests it and
     * preselects the matching row, and showRetMsgDialog() clears it before it reloads the list.
     */
    private String pendingCode = null;
    private String pendingSubCode;
    /**
     * Index into items and fundNames for the current choice; it is 0 when nothing has been chosen,
     * so the list dialog then opens with the first entry checked.
     */
    private int selectedIndex = 0;
    /**
     * Null until a fund is chosen; onClick() refuses to submit while it is null, and clearData()
     * sets it back to null.
     */
    private FundItem selectedItem;
    /**
     * Holds the trimmed text of control id 36713 from the last notice message that had one.
     */
    private String retMessage = null;

    /**
     * Handles both the single-choice list and its negative button in showFundNameDialog(): a tap
     * on the list passes an item index of 0 or more, and the negative button passes
     * DialogInterface.BUTTON_NEGATIVE, which is -2.
     */
    public class FundChoiceListener implements DialogInterface.OnClickListener {
        private int selectedChoice;

        public FundChoiceListener(int choice) {
            this.selectedChoice = choice;
        }

        @Override
        public void onClick(DialogInterface dialog, int item) {
            // The tapped index is used for fundNames and items alike, which holds because
            // onDataRefreshed() fills both per row.
            if (item >= 0) {
                this.selectedChoice = item;
                if (KFSJJjjsh.this.fundCodes != null) {
                    KFSJJjjsh.this.clearInputFields();
                    KFSJJjjsh.this.selectedIndex = this.selectedChoice;
                    KFSJJjjsh.this.fundNameButton.setText(KFSJJjjsh.this.fundNames[KFSJJjjsh.this.selectedIndex]);
                    KFSJJjjsh.this.selectedItem = KFSJJjjsh.this.items.get(KFSJJjjsh.this.selectedIndex);
                    // A fund with no sub-code gets the one-pair CODE_REQUEST; a fund with a
                    // sub-code gets both values through the format string.
                    if (TextUtils.isEmpty(KFSJJjjsh.this.selectedItem.getFundSubCode())) {
                        MiddlewareProxy.request(KFSJJjjsh.SHUHUI_FRAME_ID, KFSJJjjsh.SHUHUI_PAGE_ID, KFSJJjjsh.this.getInstanceId(), KFSJJjjsh.CODE_REQUEST + KFSJJjjsh.this.selectedItem.getFundCode());
                    } else {
                        MiddlewareProxy.request(KFSJJjjsh.SHUHUI_FRAME_ID, KFSJJjjsh.SHUHUI_PAGE_ID, KFSJJjjsh.this.getInstanceId(), String.format(KFSJJjjsh.ITEM_ONCLICK_CODE_REQUEST, new Object[]{KFSJJjjsh.this.selectedItem.getFundCode(), KFSJJjjsh.this.selectedItem.getFundSubCode()}));
                    }
                }
                // This runs even while fundCodes is still null, so a tap before the list has
                // loaded closes the dialog and leaves the selection as it was.
                dialog.dismiss();
            } else if (item == -2) {
                // Negative button: the remembered choice goes back to the current selection and a
                // toast is shown.
                this.selectedChoice = KFSJJjjsh.this.selectedIndex;
                Toast.makeText(KFSJJjjsh.this.getContext(), "\u4f60\u6ca1\u6709\u9009\u62e9\u4efb\u4f55\u4e1c\u897f", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Blanks the amount and detail fields and unchecks the box, which also resets checkedState to
     * 0 through onCheckedChanged(); unlike clearData() it keeps the fund name text, selectedItem
     * and selectedIndex.
     */
    private void clearInputFields() {
        this.amountEdit.setText("");
        this.fundCodeText.setText("");
        this.fundValueText.setText("");
        this.availableAmountText.setText("");
        this.fundStateText.setText("");
        this.putOffCheckBox.setChecked(false);
    }

    /**
     * One fund row as read from the table model; every field holds a raw cell string and stays
     * null when the model has no column for it.
     */
    public class FundItem {
        private String availableAmount;
        private String flag;
        private String fundCategory;
        private String fundCode;
        private String fundName;
        private String fundNote;
        private String fundState;
        private String fundSubCode;
        private String fundUnit;
        private String fundValue;

        public FundItem() {
        }

        /**
         * Sets every field except flag and fundSubCode, which stay null.
         */
        public FundItem(String fundName, String fundCode, String fundState, String fundNote, String availableAmount, String fundCategory, String fundUnit, String fundValue) {
            this.fundName = fundName;
            this.fundCode = fundCode;
            this.fundState = fundState;
            this.fundNote = fundNote;
            this.availableAmount = availableAmount;
            this.fundCategory = fundCategory;
            this.fundUnit = fundUnit;
            this.fundValue = fundValue;
        }

        /**
         * These static accessors return the same fields as the getters and are the ones onClick()
         * and onDataRefreshed() use; they read from the item directly, so a null item fails here.
         */
        public static String fundFlagOf(FundItem item) {
            return item.flag;
        }

        public static String fundNameOf(FundItem item) {
            return item.fundName;
        }

        public static String fundCodeOf(FundItem item) {
            return item.fundCode;
        }

        public static String fundSubCodeOf(FundItem item) {
            return item.fundSubCode;
        }

        public String getFundNote() {
            return this.fundNote;
        }

        public String getFundCategory() {
            return this.fundCategory;
        }

        public String getFundUnit() {
            return this.fundUnit;
        }

        public String getFundValue() {
            return this.fundValue;
        }

        public String getFundState() {
            return this.fundState;
        }

        public String getFundCode() {
            return this.fundCode;
        }

        public String getFundName() {
            return this.fundName;
        }

        public String getAvailableAmount() {
            return this.availableAmount;
        }

        public String getFlag() {
            return this.flag;
        }

        public String getFundSubCode() {
            return this.fundSubCode;
        }

        public void setFundNote(String fundNote) {
            this.fundNote = fundNote;
        }

        public void setFundCategory(String fundCategory) {
            this.fundCategory = fundCategory;
        }

        public void setFundUnit(String fundUnit) {
            this.fundUnit = fundUnit;
        }

        public void setFundValue(String fundValue) {
            this.fundValue = fundValue;
        }

        public void setFundState(String fundState) {
            this.fundState = fundState;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setFundSubCode(String fundSubCode) {
            this.fundSubCode = fundSubCode;
        }
    }

    public KFSJJjjsh(Context context) {
        super(context);
    }

    public KFSJJjjsh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after init() has looked up amountEdit, which is why init() calls it last.
     */
    private void initDataManager() {
        this.dataManager = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField manager2 = new HexinKeyboard.KeyboardEditField(this.amountEdit, 2);
        this.dataManager.bindEditField(manager2);
    }

    /**
     * Full reset after return code 3004: unlike clearInputFields() it also drops selectedItem,
     * sets selectedIndex back to 0 and puts back the same prompt text that onDataRefreshed() uses
     * when nothing is selected.
     */
    private void clearData() {
        this.amountEdit.setText("");
        this.fundNameButton.setText("\u8bf7\u9009\u62e9\u57fa\u91d1");
        this.selectedIndex = 0;
        this.selectedItem = null;
        this.fundCodeText.setText("");
        this.fundValueText.setText("");
        this.availableAmountText.setText("");
        this.fundStateText.setText("");
        this.putOffCheckBox.setChecked(false);
    }

    private void init() {
        // Each cast assumes the inflated layout holds a view of that type under the id.
        this.shuhuiButton = (Button) findViewById(R.id.btn_shuhui);
        this.shuhuiButton.setOnClickListener(this);
        this.putOffCheckBox = (CheckBox) findViewById(R.id.put_off);
        this.putOffCheckBox.setOnCheckedChangeListener(this);
        this.amountEdit = (EditText) findViewById(R.id.shuhui_fene_content_et);
        this.fundNameButton = (Button) findViewById(R.id.fund_name_content_tv);
        this.fundNameButton.setOnClickListener(this);
        this.fundCodeText = (TextView) findViewById(R.id.fund_code_value);
        this.fundValueText = (TextView) findViewById(R.id.fund_value_value);
        this.availableAmountText = (TextView) findViewById(R.id.available_amount_value);
        this.fundStateText = (TextView) findViewById(R.id.fund_state_value);
        this.checkboxLabel = (TextView) findViewById(R.id.checkbox_textview);
        this.checkboxLabel.setOnClickListener(this);
        // The form keeps this one listener and hands it to every list dialog, so its
        // selectedChoice carries over from one opening to the next.
        this.choiceListener = new FundChoiceListener(1);
        initDataManager();
    }

    @Override
    public void initTheme() {
        // Colors and drawables are looked up through ThemeManager on each call, and every view
        // field used here must already have been set by init().
        super.initTheme();
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int drableId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        this.amountEdit.setTextColor(textDarkColor);
        this.amountEdit.setHintTextColor(textLightColor);
        this.amountEdit.setBackgroundResource(drableId);
        this.fundNameButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        this.fundNameButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
        this.shuhuiButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        this.fundCodeText.setTextColor(textDarkColor);
        this.fundValueText.setTextColor(textDarkColor);
        this.availableAmountText.setTextColor(textDarkColor);
        this.fundStateText.setTextColor(textDarkColor);
        this.checkboxLabel.setTextColor(textLightColor);
        ((TextView) findViewById(R.id.fund_name_title_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.shuhui_fene_title_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.fund_code_title)).setTextColor(textLightColor);
        ((TextView) findViewById(R.id.fund_value_title)).setTextColor(textLightColor);
        ((TextView) findViewById(R.id.available_amount_title)).setTextColor(textLightColor);
        ((TextView) findViewById(R.id.fund_state_title)).setTextColor(textLightColor);
    }

    @Override
    public void notifySelectColumn(int position) {
        // Selects the row at position and sends the one-pair code request; unlike onItemClick() it
        // does not use any sub-code, leaves selectedIndex and the detail fields as they are, and
        // shows the fund code on the name button.
        FundItem item = this.items.get(position);
        this.selectedItem = item;
        String code = item.getFundCode();
        MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), CODE_REQUEST + code);
        this.fundNameButton.setText(this.selectedItem.getFundCode());
    }

    @Override
    public void onBackground() {
        // dataManager is null after onRemove(), so this call needs the keyboard to still exist.
        super.onBackground();
        this.dataManager.onBackground();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The label tap in onClick() reads this value to decide which way to toggle the box.
        if (isChecked) {
            this.checkedState = 1;
        } else {
            this.checkedState = 0;
        }
    }

    @Override
    public void onClick(View paramView) {
        // A rapid repeat tap, as judged by HexinUtils.isDoubleClick(), is ignored for every
        // clickable view here.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (paramView.getId() == R.id.btn_shuhui) {
            // Hides the custom keyboard before any toast or request.
            this.dataManager.hide();
            if (this.selectedItem != null) {
                String amount = this.amountEdit.getText().toString();
                // Empty text and the exact string "0" are refused; text such as "0.0" or "00" gets
                // past this check.
                if (amount == null || amount.equals("") || amount.equals("0")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_shuhui_money), Toast.LENGTH_LONG).show();
                    return;
                }
                // Reject a leading decimal point or more than one decimal point
                StringBuffer amountNotice = new StringBuffer();
                int len = amount.length();
                int decimal = 0;
                boolean amountValid = true;
                // Only dots are examined. For "1.5.2" the count reaches 2 at index 3 and the
                // second notice is used; ".5" stops at index 0 with the first notice; "12.50"
                // passes.
                for (int i = 0; i < len; i++) {
                    if (amount.charAt(i) == '.') {
                        if (i == 0) {
                            amountNotice.append(getResources().getString(R.string.shuhui_price_notice1));
                            amountValid = false;
                            break;
                        }
                        decimal++;
                    }
                    if (decimal > 1) {
                        amountNotice.append(getResources().getString(R.string.shuhui_price_notice2));
                        amountValid = false;
                        break;
                    }
                }
                if (amountValid) {
                    // Example: code 000001, amount 100, box checked, name N and flag F give
                    // ctrlvalue_0=000001, ctrlvalue_1=100, ctrlvalue_2=1, ctrlvalue_3=N and
                    // ctrlvalue_4=F in that order.
                    StringBuffer sb = new StringBuffer(BUTTON_REQUEST_1);
                    sb.append(FundItem.fundCodeOf(this.selectedItem) + BUTTON_REQUEST_2);
                    sb.append(amount + BUTTON_REQUEST_3);
                    sb.append(this.checkedState + BUTTON_REQUEST_4);
                    sb.append(FundItem.fundNameOf(this.selectedItem) + BUTTON_REQUEST_5);
                    sb.append(FundItem.fundFlagOf(this.selectedItem));
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), sb.toString());
                    return;
                }
                Toast.makeText(getContext(), amountNotice.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            // Reached only when no fund has been selected yet.
            Toast.makeText(getContext(), "\u8bf7\u9009\u62e9\u57fa\u91d1", Toast.LENGTH_LONG).show();
        } else if (paramView.getId() == R.id.fund_name_content_tv) {
            showFundNameDialog();
        } else if (paramView.getId() == R.id.checkbox_textview) {
            // Tapping the label flips the box, and onCheckedChanged() then updates checkedState to
            // match.
            if (this.checkedState == 0) {
                this.putOffCheckBox.setChecked(true);
            } else if (this.checkedState == 1) {
                this.putOffCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // init() runs before the superclass method so the view fields are already set when it
        // runs.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i;
        // Only taps on rows inside the window the model holds are handled: after the header rows
        // are taken off, the position must lie from startIndex up to startIndex + rowCount - 1.
        if (this.model != null) {
            int header = this.model.getHeaderCount();
            if (position - header >= this.model.startIndex && position - header < this.model.startIndex + this.model.rowCount) {
                // Both branches give the position less the header count. Example: 1 header row and
                // position 3 give i = 2.
                if (header > 0) {
                    i = position - header;
                } else {
                    i = position;
                }
                this.selectedItem = this.items.get(i);
                // Same choice as in FundChoiceListener: the sub-code decides between the one-pair
                // and the two-pair code request.
                if (TextUtils.isEmpty(this.selectedItem.getFundSubCode())) {
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), CODE_REQUEST + this.selectedItem.getFundCode());
                } else {
                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), String.format(ITEM_ONCLICK_CODE_REQUEST, new Object[]{this.selectedItem.getFundCode(), this.selectedItem.getFundSubCode()}));
                }
                // The detail fields are blanked right away, and handleNoticeMessage() fills them
                // again when the reply arrives.
                clearInputFields();
                this.fundNameButton.setText(this.selectedItem.getFundCode());
                this.selectedIndex = i;
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // After this the keyboard field is null, so onBackground() or a submit tap must not come
        // later.
        this.dataManager.onRemove();
        this.dataManager = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        // Only a StockItem payload is kept. Its code and tag become pendingCode and
        // pendingSubCode, which take effect at the next onDataRefreshed().
        if (paramBridgeMessage.getData() instanceof StockItem) {
            StockItem item = (StockItem) paramBridgeMessage.getData();
            this.pendingCode = item.code;
            this.pendingSubCode = item.getTag();
        }
    }

    @Override
    public void notifyDialogClick(boolean isOK, int id) {
    }

    @Override
    public void requestNextPage(int paramInt) {
    }

    @Override
    public void onDataRefreshed() {
        TableModel cm = this.model;
        int[] colids = cm.columnIds;
        int columnCount = colids.length;
        int rowCount = cm.rowCount;
        // items is reused and cleared. The name and code arrays are reallocated only when the row
        // count changes, so if the model lacks the name or code column, a reused slot keeps its
        // old value.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.clear();
        if (this.fundNames == null || this.fundNames.length != rowCount) {
            this.fundNames = new String[rowCount];
        }
        if (this.fundCodes == null || this.fundCodes.length != rowCount) {
            this.fundCodes = new String[rowCount];
        }
        int neq = 0;
        // Each row becomes one FundItem: each column id is compared with the fixed ids below, its
        // cell goes into the matching field, and ids not listed are skipped.
        for (int i = 0; i < rowCount; i++) {
            FundItem item = new FundItem();
            int j = 0;
            while (j < columnCount) {
                if (2607 == colids[j]) {
                    item.setFundName(this.model.getCellValue(i, colids[j]));
                    this.fundNames[i] = this.model.getCellValue(i, colids[j]);
                } else if (2606 == colids[j]) {
                    item.setFundCode(this.model.getCellValue(i, colids[j]));
                    this.fundCodes[i] = this.model.getCellValue(i, colids[j]);
                } else if (2616 == colids[j]) {
                    item.setFundState(this.model.getCellValue(i, colids[j]));
                } else if (2626 == colids[j]) {
                    item.setFundNote(this.model.getCellValue(i, colids[j]));
                } else if (2618 == colids[j]) {
                    item.setAvailableAmount(this.model.getCellValue(i, colids[j]));
                } else if (2634 == colids[j]) {
                    item.setFundCategory(this.model.getCellValue(i, colids[j]));
                } else if (2125 == colids[j]) {
                    item.setFundUnit(this.model.getCellValue(i, colids[j]));
                } else if (2147 == colids[j]) {
                    item.setFundValue(this.model.getCellValue(i, colids[j]));
                } else if (2106 == colids[j]) {
                    item.setFlag(this.model.getCellValue(i, colids[j]));
                } else if (2632 == colids[j]) {
                    item.setFundSubCode(this.model.getCellValue(i, colids[j]));
                }
                j++;
            }
            this.items.add(item);
        }
        // An existing selection keeps its fund name on the button. Otherwise the button shows one
        // text when no rows came back and the prompt text when there are rows.
        if (this.selectedItem != null) {
            this.fundNameButton.setText(FundItem.fundNameOf(this.selectedItem));
        } else {
            if (this.fundNames == null || this.fundNames.length == 0) {
                if (this.items.size() == 0) {
                    this.fundNameButton.setText("\u6ca1\u6709\u53ef\u8d4e\u56de\u57fa\u91d1");
                }
            } else {
                this.fundNameButton.setText("\u8bf7\u9009\u62e9\u57fa\u91d1");
            }
        }
        // A fund passed in at page start is requested and preselected once the list is loaded
        if (this.pendingCode != null) {
            // The pending fund's details are requested on every refresh, using the sub-code form
            // when a tag was handed in.
            if (TextUtils.isEmpty(this.pendingSubCode)) {
                MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), CODE_REQUEST + this.pendingCode);
            } else {
                MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), String.format(ITEM_ONCLICK_CODE_REQUEST, new Object[]{this.pendingCode, this.pendingSubCode}));
            }
            // The scan stops at the first row whose code equals pendingCode and whose sub-code
            // also matches, where any sub-code counts if pendingSubCode is empty. pendingCode is
            // not cleared here, so the request and the scan repeat on each refresh.
            while (neq < rowCount) {
                FundItem item2 = this.items.get(neq);
                if (this.pendingCode.equals(FundItem.fundCodeOf(item2)) && (TextUtils.isEmpty(this.pendingSubCode) || this.pendingSubCode.equals(FundItem.fundSubCodeOf(item2)))) {
                    this.selectedItem = item2;
                    this.selectedIndex = neq;
                    return;
                }
                neq++;
            }
        }
    }

    @Override
    public void request() {
        // When the current account is logged in, the empty-body list request is queued with
        // addRequestToBuffer; otherwise a login check is sent instead.
        if (SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
            MiddlewareProxy.addRequestToBuffer(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), "");
        } else {
            sendLoginCheckRequest();
        }
    }

    private void onDialogConfirm(Dialog dialog, View view) {
        // OK on the dialog from showDialog() sends an empty request to page 2028 of the same frame
        // and then closes the dialog.
        MiddlewareProxy.request(SHUHUI_FRAME_ID, 2028, getInstanceId(), "");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onDialogCancel(Dialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog(String title, String content, Context context) {
        // The dialog is built later on the view's message queue through post(), not in the
        // caller's frame.
        post(() -> createAndShowDialog(title, content));
    }

    private void createAndShowDialog(String title, String content) {
        String sure = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        // The buttons are looked up by id in the created dialog, so the dialog from DialogFactory
        // has to contain ok_btn and cancel_btn.
        Dialog dialog = DialogFactory.createDialog(getContext(), title, content, cancel, sure);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(view -> onDialogConfirm(dialog, view));
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(view -> onDialogCancel(dialog, view));
        dialog.show();
    }

    public void showFundNameDialog() {
        String[] strArr = this.fundNames;
        // With no names, before the first refresh or after one with no rows, a toast is shown in
        // place of the dialog.
        if (strArr == null || strArr.length == 0) {
            Toast.makeText(getContext(), "\u65e0\u6301\u4ed3\u57fa\u91d1", Toast.LENGTH_LONG).show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KFSJJjjsh.this.getContext());
                    builder.setTitle("\u8bf7\u9009\u62e9\u57fa\u91d1");
                    // The entry at selectedIndex starts checked, and both list taps and the
                    // negative button go to the shared choiceListener.
                    builder.setSingleChoiceItems(KFSJJjjsh.this.fundNames, KFSJJjjsh.this.selectedIndex, KFSJJjjsh.this.choiceListener);
                    builder.setNegativeButton("\u53d6\u6d88", KFSJJjjsh.this.choiceListener);
                    builder.show();
                }
            });
        }
    }

    public void showRetMsgDialog(int retCode, String retMessage2) {
        AlertDialog msgDialog;
        // SHOWSECONDCONFIRMDIALOG gives a yes/no dialog whose yes button sends an empty request to
        // page SHUHUI_CONFIRM_ID; any other code gives a one-button dialog.
        if (SHOWSECONDCONFIRMDIALOG == retCode) {
            msgDialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(retMessage2).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    MiddlewareProxy.request(KFSJJjjsh.SHUHUI_FRAME_ID, KFSJJjjsh.SHUHUI_CONFIRM_ID, KFSJJjjsh.this.getInstanceId(), "");
                    dialog.dismiss();
                }
            }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            }).create();
        } else {
            msgDialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(retMessage2).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // On OK, code 3093 jumps to frame 3008 through GotoFrameAction, code 0 does
                    // nothing more, and any other code goes to the queued check below.
                    if (retCode == 3093) {
                        dialog.dismiss();
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, 3008));
                    } else if (retCode != 0) {
                        KFSJJjjsh.this.post(new Runnable() {
                            @Override
                            public void run() {
                                int i = retCode;
                                // Example: code 3050 leaves pendingCode as it is, while code 3051
                                // clears the pending fund and sends the empty list request again,
                                // so the next refresh does not preselect it.
                                if (i != KFSJJjjsh.EXCLUDED_CODE_1 && i != KFSJJjjsh.EXCLUDED_CODE_2 && i != KFSJJjjsh.EXCLUDED_CODE_3) {
                                    KFSJJjjsh.this.pendingCode = null;
                                    KFSJJjjsh.this.pendingSubCode = null;
                                    MiddlewareProxy.request(KFSJJjjsh.SHUHUI_FRAME_ID, KFSJJjjsh.SHUHUI_PAGE_ID, KFSJJjjsh.this.getInstanceId(), "");
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                }
            }).create();
        }
        msgDialog.show();
    }

    @Override
    public void requestHelp(ResponseData rd) {
    }

    @Override
    public void handleNoticeMessage(CtrlStruct entity) {
        // Trimmed reply values go into the detail fields by control id: 36676 into the code text,
        // 36679 into the available amount, 36680 into the value, 36681 into the state and 36686
        // onto the fund name button. A missing id leaves its field as it was.
        if (entity != null) {
            String yasj = entity.getValue(36676);
            if (yasj != null) {
                this.fundCodeText.setText(yasj.trim());
            }
            String extend1 = entity.getValue(36677);
            if (extend1 == null || extend1.equals("") || "null".equals(extend1.trim())) {
            }
            String extend2 = entity.getValue(36679);
            if (extend2 != null) {
                this.availableAmountText.setText(extend2.trim());
            }
            String extend3 = entity.getValue(36680);
            if (extend3 != null) {
                this.fundValueText.setText(extend3.trim());
            }
            String extend4 = entity.getValue(36681);
            if (extend4 != null) {
                this.fundStateText.setText(extend4.trim());
            }
            String wtph2 = entity.getValue(36687);
            String fundName = entity.getValue(36686);
            if (fundName != null) {
                this.fundNameButton.setText(fundName.trim());
            }
            String retCode = entity.getValue(36711);
            if (retCode == null || retCode.equals("")) {
            }
            String message = entity.getValue(36712);
            if (message != null && !message.equals("")) {
                message.trim();
            }
            // Any non-empty text under 36713 is stored trimmed and shown in the yes/no dialog,
            // whose yes button sends the SHUHUI_CONFIRM_ID request.
            String message2 = entity.getValue(36713);
            this.retMessage = message2;
            if (message2 != null && !message2.equals("")) {
                this.retMessage = this.retMessage.trim();
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, this.retMessage);
            }
        }
    }

    @Override
    public void handleTipsMessage(ResultMessage msg) {
        String tips = msg.getMessage();
        String title = msg.getCaption();
        int retCode = msg.getCode();
        // Code 3016 uses the custom dialog from showDialog(). Other codes open showRetMsgDialog()
        // only when the caption is non-empty, so a tip without a caption shows nothing.
        if (3016 == msg.getCode()) {
            showDialog(title, tips, getContext());
        } else if (!(title == null || "".equals(title))) {
            showRetMsgDialog(retCode, tips);
        }
        // Code 3004 also resets the whole form through clearData(), in addition to any dialog
        // opened above.
        if (3004 == msg.getCode()) {
            clearData();
        }
    }

    /**
     * These static helpers let code outside the class reach private state; each setter returns the
     * value it stored.
     */
    public static void resetInputs(KFSJJjjsh x0) {
        x0.clearInputFields();
    }

    public static Button getFundNameButton(KFSJJjjsh x0) {
        return x0.fundNameButton;
    }

    public static FundItem getSelectedItem(KFSJJjjsh x0) {
        return x0.selectedItem;
    }

    public static FundItem setSelectedItem(KFSJJjjsh x0, FundItem x1) {
        x0.selectedItem = x1;
        return x1;
    }

    public static List getItems(KFSJJjjsh x0) {
        return x0.items;
    }

    public static String[] getFundNames(KFSJJjjsh x0) {
        return x0.fundNames;
    }

    public static int getSelectedIndex(KFSJJjjsh x0) {
        return x0.selectedIndex;
    }

    public static int setSelectedIndex(KFSJJjjsh x0, int x1) {
        x0.selectedIndex = x1;
        return x1;
    }

    public static FundChoiceListener getChoiceListener(KFSJJjjsh x0) {
        return x0.choiceListener;
    }

    public static String setPendingCode(KFSJJjjsh x0, String x1) {
        x0.pendingCode = x1;
        return x1;
    }

    public static String setPendingSubCode(KFSJJjjsh x0, String x1) {
        x0.pendingSubCode = x1;
        return x1;
    }

    public static String[] getFundCodes(KFSJJjjsh x0) {
        return x0.fundCodes;
    }
}
