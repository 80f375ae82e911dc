/*
 * Shows a form for setting a reserved cash amount and a reserve date on a planned-wealth product,
 * using a product table from the middleware. After parseRuntimeParam sets the page and function
 * ids, request or requestProducts asks for the list. isDataIntercepted turns the reply's code and
 * name columns into spinner labels, and onDataRefreshed turns each model row into a ProductInfo
 * kept in products. Picking a spinner entry fills the amount, date and status from the matching
 * ProductInfo, and the option button validates the fields, asks for confirmation, then sends the
 * order from buildRequest under function 20259. Result notices arrive through handleTipsMessage,
 * and on OK a notice with id 3004 clears the form and reloads the list.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * 计划理财：现金同等级设置
 */
public class JhlcCashLimitSet extends WeiTuoColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, HexinSpinnerExpandView.SpinnerSelectListener {
    /**
     * Eight control id/value pairs joined by CRLF make up the order request. requestHead opens it
     * with the pair count and control 0, and each requestSepCtrlN ends the previous value and
     * starts control N, so buildRequest only has to append a value after each piece.
     */
    private static String requestHead = "ctrlcount=8\r\nctrlid_0=36801\r\nctrlvalue_0=";
    private static String requestSepCtrl1 = "\r\nctrlid_1=36814\r\nctrlvalue_1=";
    private static String requestSepCtrl2 = "\r\nctrlid_2=36817\r\nctrlvalue_2=";
    private static String requestSepCtrl3 = "\r\nctrlid_3=36818\r\nctrlvalue_3=";
    private static String requestSepCtrl4 = "\r\nctrlid_4=36819\r\nctrlvalue_4=";
    private static String requestSepCtrl5 = "\r\nctrlid_5=36820\r\nctrlvalue_5=";
    private static String requestSepCtrl6 = "\r\nctrlid_6=36823\r\nctrlvalue_6=";
    private static String requestSepCtrl7 = "\r\nctrlid_7=36809\r\nctrlvalue_7=";
    private Button optionButton;
    private HexinSpinnerView productSpinner;
    private EditText moneyInput;
    private EditText dateInput;
    /**
     * 产品列表
     */
    private List<ProductInfo> products = new ArrayList<>();
    private ArrayAdapter<String> optionAdapter;

    /**
     * 产品列表的名称
     */
    private String productNames[];

    /**
     * 显示产品框的内容
     */
    private String productOptions[];
    /**
     * 产品状态的取值
     */
    private String optionValues[];
    /**
     * 显示产品状态的内容
     */
    private String optionLabels[];
    /**
     * 产品状态的标签
     */
    private TextView statusView;
    /**
     * Receives the first status label parsed by setSpinner when a product is filled in.
     */
    private TextView statusText;

    /**
     * 选择Spinner框的序号
     */
    private int spinnerIndex = 0;
    /**
     * 选中的产品在列表中的序号
     */
    private int selectedIndex = 0;
    /**
     * Labels the product spinner popup currently offers. Entry 0 is also the text shown in the
     * closed spinner, and the five-argument onItemClick indexes into this array by the tapped row.
     */
    private String currentOptions[];
    /**
     * One-entry list for the no-products case; updateSpinnerOptions reads element 0, so this array
     * and emptyOption must never be empty.
     */
    private String noProductOption[] = {"没有可设置产品"};
    private ColumnDragableTable.SimpleListAdapter dragCallback;
    /**
     * Installed by resetInputs so the popup offers only a blank entry until the next product reply
     * replaces it.
     */
    private String emptyOption[] = {""};
    /**
     * Both stay 0 until parseRuntimeParam receives a menu item for page 3044, which sets them to
     * 3044 and 20258; the list requests and sendOrder all use these values.
     */
    private int requestPage, requestFunc;
    /**
     * Holds the code column (2606) from the latest reply, paired by index with productNames.
     */
    private String[] productCodes = {""};
    private boolean inBackground = false;
    /**
     * Set once a spinner entry has been picked. validateInput refuses to submit while it is false,
     * and resetInputs clears it.
     */
    private boolean hasSelection = false;
    public static final int PRODUCT_NAME_TEXT = 0x0000;
    /**
     * Receives the picker's choice and writes it to the date field as yyyyMMdd through formatDate.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String showDate = formatDate(year, month, day);
            setDate(showDate);
        }
    };

    public JhlcCashLimitSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks run in order and stop at the first failure, which shows its message: products loaded,
     * a real product picked (spinnerIndex 0 is the 请选择产品 placeholder), the amount a decimal
     * number, the date not empty, and the amount's integer part under ten digits.
     */
    private boolean validateInput() {
        try {
            if (products.size() == 0) {
                showMessage("没有获取到产品列表!");
                return false;
            }
            if (!hasSelection || spinnerIndex == 0) {
                showMessage("请选择产品!");
                return false;
            }

            if (!HexinUtils.isNumberDecimal(moneyInput.getText().toString())) {
                showMessage("保留额度有误!");
                return false;
            }
            if (dateInput.getText().length() == 0) {
                showMessage("请输入保留日期!");
                return false;
            }
            String money = moneyInput.getText().toString();
            // Only the digits before the decimal point count toward the limit. 999999999.99 has a
            // nine-digit integer part and passes, while 1000000000 has ten digits and is rejected.
            int ct = money.indexOf('.');
            String tempMoney = (ct < 0) ? money : money.substring(0, ct);
            if (tempMoney.length() >= 10) {
                showMessage("保留额度超过上限(上限10亿),请重新输入!");
                return false;
            }
            return true;
        } catch (Exception e) {
            System.out.print(e);
        }
        return true;
    }

    /**
     * Returns the form to its unselected state. The products list itself stays as it is until
     * requestProducts brings a new one.
     */
    private void resetInputs() {
        hasSelection = false;
        updateSpinnerOptions(emptyOption);
        moneyInput.setText("");
        dateInput.setText("");
    }

    /**
     * Fills the eight controls in order with code, id, name, the typed amount, the typed date,
     * cash limit, status string and extra value. A ProductInfo field the reply did not supply
     * still holds its D_ placeholder and is sent as that text. The date goes out exactly as typed,
     * with or without hyphens.
     */
    private String buildRequest(final ProductInfo productInfo) {
        StringBuffer sb = new StringBuffer();
        sb.append(requestHead).append(productInfo.getProductCode());
        sb.append(requestSepCtrl1).append(productInfo.getProductId());
        sb.append(requestSepCtrl2).append(productInfo.getProductName());
        sb.append(requestSepCtrl3).append(moneyInput.getText().toString());
        sb.append(requestSepCtrl4).append(dateInput.getText().toString());
        sb.append(requestSepCtrl5).append(productInfo.getCashLimit());
        sb.append(requestSepCtrl6).append(productInfo.getStatusKey());
        sb.append(requestSepCtrl7).append(productInfo.getExtraValue());
        return sb.toString();
    }

    /**
     * Pads to two digits with a leading zero: 7 gives 07, and 12 stays 12.
     */
    private static String padTwo(int num) {
        return (num >= 10) ? String.valueOf(num) : "0" + String.valueOf(num);
    }

    /**
     * DatePicker months are zero-based, hence the increment. Year Y, month 0 and day 5 give Y
     * followed by 0105.
     */
    private String formatDate(int y, int m, int d) {
        m++;
        return y + padTwo(m) + padTwo(d);
    }

    /**
     * Sends the list request at once with an empty parameter, unlike request, which puts the same
     * request into the middleware buffer.
     */
    private void requestProducts() {
        MiddlewareProxy.request(requestPage, requestFunc, getInstanceId(), "");
    }

    /**
     * Submits the built order under function 20259 on the page chosen in parseRuntimeParam.
     */
    private void sendOrder(final String param) {
        MiddlewareProxy.request(requestPage, 20259, getInstanceId(), param);
    }

    /**
     * With setnum true, copies the product's stored amount and date into the inputs. The status
     * string is parsed either way, and when parsing succeeds the first status label is shown.
     */
    private void fillFromProduct(final ProductInfo productInfo, final boolean setnum) {
        if (setnum) {
            moneyInput.setText(productInfo.getReserveAmount());

            // A reserve date still equal to its D_2192 placeholder means no date was read for this
            // row, so today's date in yyyy-MM-dd is filled in instead.
            if ("D_2192".equals(productInfo.getReserveDate())) {
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String dateStr = sdf.format(date);
                dateInput.setText(dateStr);
            } else {
                dateInput.setText(productInfo.getReserveDate());
            }
        }
        if (setSpinner(productInfo.getStatusKey())) {
            statusText.setText(optionLabels[0]);
        }
    }

    /**
     * Shows a simple alert with one OK button; a null or empty message shows nothing.
     */
    private void showMessage(final String msg) {
        if (msg == null || "".equals(msg))
            return;
        AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog dialog = b.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Opens the picker on the date currently in the field when it parses as yyyy-MM-dd or
     * yyyyMMdd. If the text does not parse, the picker opens on today's date.
     */
    private void showDatePicker() {
        int y = 0, m = 0, d = 0;
        boolean success = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date dt = sdf.parse(dateInput.getText().toString().replace("-", ""));
            // Date's deprecated fields count years from 1900 and months from zero, which matches
            // what DatePickerDialog expects.
            y = dt.getYear() + 1900;
            m = dt.getMonth();
            d = dt.getDate();
            success = true;
        } catch (IllegalArgumentException ex) {
        } catch (ParseException ex) {
        }
        if (!success) {
            Calendar now = Calendar.getInstance();
            y = now.get(Calendar.YEAR);
            m = now.get(Calendar.MONTH);
            d = now.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog wtm = new DatePickerDialog(getContext(), getDatePickerTheme(), dateSetListener, y, m, d);
        // The title comes from the tag that init sets on the date field, so init must have run
        // first.
        wtm.setTitle(dateInput.getTag().toString());
        wtm.show();
    }

    /**
     * Does nothing when there is no model or the index is past its last row. Name and code come
     * from model row index, columns 2607 and 2606. These line up with products.get(index) because
     * onDataRefreshed adds one ProductInfo per row in row order. The date is shown without
     * hyphens.
     */
    private void showConfirmPrompt(final int index) {
        if (model == null || model.rowCount <= index || index < -1)
            return;
        String productName = model.getValueById(index, 2607);
        String productCode = model.getValueById(index, 2606);
        String BaoLiu_E = moneyInput.getText().toString();
        String BaoLiu_date = dateInput.getText().toString().replace("-", "");
        if (model.rowCount > 0) {
            showConfirmDialog("提示",
                    new StringBuffer().append(getResources().getString((R.string.jhlc_xianjintongdengji)))
                            .append(getResources().getString((R.string.product_code))).append(productCode).append(getResources().getString((R.string.product_name))).append(productName)
                            .append("\n保留额度：").append(BaoLiu_E).append("\n保留期限：").append(BaoLiu_date).toString());
        }
    }

    /**
     * The response is cast to ResultMessage, so only that type may be passed in. Missing content
     * means no dialog is shown, and a missing caption falls back to 提示:.
     */
    private void showNotice(ResponseData msg) {
        if (msg == null) {
            return;
        }
        ResultMessage resultMessage = (ResultMessage) msg;
        String caption = resultMessage.getCaption();
        String content = resultMessage.getContent();
        int flag = resultMessage.getId();
        if (content == null) {
            return;
        }
        String title = caption;
        if (caption == null) {
            title = "提示:";
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(content).setNegativeButton(getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Id 3004 clears the form and fetches the product list again once the user
                // confirms.
                if (flag == 3004) {
                    resetInputs();
                    requestProducts();
                }
            }
        });
        AlertDialog diag = b.create();
        diag.show();
    }

    /**
     * Confirming sends the order for products.get(selectedIndex), the entry the spinner last
     * selected.
     */
    private void showConfirmDialog(String title, String msg) {
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ProductInfo productInfo = products.get(selectedIndex);
                sendOrder(buildRequest(productInfo));
                dialog.dismiss();
            }
        }).setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Shows element 0 in the closed spinner and keeps a copy as currentOptions for the popup, so
     * options needs at least one element.
     */
    private void updateSpinnerOptions(String[] options) {
        productSpinner.updateSpinnerText(options[0]);
        currentOptions = options.clone();
    }

    /**
     * Binds the views and listeners; it must run before initTheme or any handler that touches
     * these fields. The date field's tag later titles the picker, and the spinner starts on the
     * no-products option.
     */
    private void init() {
        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);
        productSpinner = (HexinSpinnerView) findViewById(R.id.spinner_product_code);
        productSpinner.setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.et_money);
        dateInput = (EditText) findViewById(R.id.et_date);
        dateInput.setTag("保留日期");
        statusView = (TextView) findViewById(R.id.product_status);
        statusText = (TextView) findViewById(R.id.product_status_tv);
        dateInput.setOnClickListener(this);
        dateInput.setOnFocusChangeListener(this);
        updateSpinnerOptions(noProductOption);
    }

    private void setDate(String date) {
        dateInput.setText(date);
    }

    /**
     * API level 11 and later get the Holo panel style. Earlier versions pass 0, which leaves the
     * dialog on its default theme.
     */
    public int getDatePickerTheme() {
        if (Build.VERSION.SDK_INT >= 11) {
            return android.R.style.Theme_Holo_Panel;
        }
        return 0;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public void initTheme() {
        // Reads the fields bound in init, so init has to run first.
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int background = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
        int reDrawable = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        optionButton.setBackgroundResource(reDrawable);
        moneyInput.setHintTextColor(hintTextColor);
        moneyInput.setTextColor(textColor);
        moneyInput.setBackgroundResource(background);
        dateInput.setHintTextColor(hintTextColor);
        dateInput.setTextColor(textColor);
        dateInput.setBackgroundResource(background);
        ((TextView) findViewById(R.id.tv_product_name)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_money)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_date)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_available_money_lable)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_available_money)).setTextColor(textColor);
        ((TextView) findViewById(R.id.product_status)).setTextColor(textColor);
        ((TextView) findViewById(R.id.product_status_tv)).setTextColor(textColor);
    }

    /**
     * Builds the spinner labels: entry 0 is the 请选择产品 placeholder and entry i+1 is code-name for
     * product i. For example, codes {A1} and names {X} give {请选择产品, A1-X}. Without codes an entry
     * is the name alone, and with null names productOptions keeps its previous value.
     */
    public void DelArrayRepeat(String[] productNames, String[] productCode) {
        if (productNames == null) {
            return;
        }
        productOptions = new String[productNames.length + 1];
        productOptions[0] = "请选择产品";
        for (int i = 0; i < productNames.length; i++) {
            if (productCode != null && productCode.length >= i) {
                productOptions[i + 1] = productCode[i] + "-" + productNames[i];
            } else {
                productOptions[i + 1] = productNames[i];
            }
        }
    }

    @Override
    public void onBackground() {
        inBackground = true;
    }

    @Override
    public void onClick(View view) {
        // Submission must first pass validateInput, then asks for confirmation before anything is
        // sent.
        if (view == optionButton) {
            if (validateInput())
                showConfirmPrompt(selectedIndex);
        } else if (view == dateInput) {
            showDatePicker();
        } else if (view == productSpinner) {
            // Opens the popup with the options last set by updateSpinnerOptions; this view
            // receives the choice.
            productSpinner.updateSpinner(currentOptions, 0, this);// 更新下拉框
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus also opens the picker, so the tap that first focuses the date field shows
        // it without a separate click.
        if (hasFocus) {
            if (view.getId() == R.id.et_date) {
                showDatePicker();
            }
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        inBackground = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions here have no placeholder, so position+1 is passed to the spinner handler,
        // where index 0 is 请选择产品. The product at position is then filled in and selected.
        if (products != null && !products.isEmpty()) {
            onItemClick(null, null, position + 1, 0, 0);
            fillFromProduct(products.get(position), true);
            selectedIndex = position;
            hasSelection = true;
        }
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void onRemove() {
        // Drops the product list and unregisters this receiver. onDataRefreshed recreates the list
        // if data arrives afterwards.
        if (dragCallback != null) {
            dragCallback = null;
        }
        products = null;
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only a type 5 message carrying a menu item for page 3044 configures requests; any other
        // message leaves the page and function ids as they were.
        if (message == null)
            return;
        int type = message.getType();
        if (type == 5) {
            MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) message.getData();
            if (itemData.pageId == 3044) {
                requestPage = 3044;
                requestFunc = 20258;
            }
        }
    }

    @Override
    public void onDataRefreshed() {
        // Rebuilds products from the model each time, one ProductInfo per row in row order, so
        // products.get(i) matches spinner entry i+1.
        int[] columnIds = model.columnIds;
        int columnNum = columnIds.length;
        int rowCount = model.rowCount;
        if (products == null) {
            products = new ArrayList<ProductInfo>();
        }
        products.clear();
        // An empty model disables the spinner and shows the no-product entry. products stays
        // empty, so validateInput reports that no list was obtained.
        if (model.rowCount == 0 || model.columnCount == 0) {
            productSpinner.setClickable(false);
            updateSpinnerOptions(noProductOption);
            return;
        }
        for (int row = 0; row < model.rowCount; row++) {
            ProductInfo pi = new ProductInfo();
            for (int col = 0; col < columnNum; col++) {

                // Each column is matched by id to a ProductInfo field. Columns with other ids are
                // ignored, and fields with no matching column keep their D_ placeholders.
                if (ProductInfo.PRODUCT_CODE_KEY == columnIds[col]) {
                    pi.setProductCode(model.getValueById(row, columnIds[col]));
                } else if (ProductInfo.PRODUCT_NAME_KEY == columnIds[col]) {
                    pi.setProductName(model.getValueById(row, columnIds[col]));
                } else if (ProductInfo.PRODUCT_ID_KEY == columnIds[col]) {
                    pi.setProductId(model.getValueById(row, columnIds[col]));
                } else if (ProductInfo.RESERVE_AMOUNT_KEY == columnIds[col]) {
                    pi.setReserveAmount(model.getValueById(row, columnIds[col]));
                } else if (ProductInfo.RESERVE_DATE_KEY == columnIds[col]) {
                    pi.setReserveDate(model.getValueById(row, columnIds[col]));
                } else if (pi.statusKeyId == columnIds[col]) {
                    pi.setStatusKey(model.getValueById(row, columnIds[col]));
                } else if (ProductInfo.CASH_LIMIT_KEY == columnIds[col]) {
                    pi.setCashLimit(model.getValueById(row, columnIds[col]));
                } else if (ProductInfo.EXTRA_KEY == columnIds[col]) {
                    pi.setExtraValue(model.getValueById(row, columnIds[col]));
                }
            }
            products.add(pi);
        }
        // The spinner update is posted to uiHandler and shows the labels last built by
        // isDataIntercepted.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                productSpinner.setClickable(true);
                updateSpinnerOptions(productOptions);
            }
        });
    }

    @Override
    public void request() {
        // Buffered variant of requestProducts, with the same page, function and empty parameter.
        MiddlewareProxy.addRequestToBuffer(requestPage, requestFunc, getInstanceId(), "");
    }

    /**
     * 把产品状态串拆成取值和显示内容
     *
     * @param str
     *        序列化产品状态
     */
    public boolean setSpinner(final String str) {
        // Splits the string on | with AppUtils into alternating value and label entries; if the
        // split yields A, x, B, y, the values are {A, B} and the labels {x, y}. Empty input or an
        // odd number of parts returns false and leaves the previous arrays unchanged.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String[] arr = AppUtils.splitString(str, "|");
        if (arr.length % 2 != 0) {
            return false;
        }
        optionValues = new String[arr.length / 2];
        optionLabels = new String[arr.length / 2];
        for (int i = 0; i < arr.length; i++) {
            if (i % 2 == 0) {
                optionValues[i / 2] = arr[i];
            } else {
                optionLabels[i / 2] = arr[i];
            }
        }
        return true;
    }

    /**
     * 处理服务器返回的数据
     */
    @Override
    public boolean isDataIntercepted(StuffTableStruct data) {

        // Keeps the name (2607) and code (2606) columns of the reply and rebuilds the spinner
        // labels from them.
        productNames = data.getData(2607);
        //2606为项目号
        productCodes = data.getData(2606);
        //对产品列表做处理后的名称
        DelArrayRepeat(productNames, productCodes);
        return false;
    }

    @Override
    public void handleTipsMessage(ResultMessage message) {
        showNotice(message);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    public JhlcCashLimitSet(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int whitchSpinner, long id, int whichPopup) {
        // Handles a pick from popup 0, the product dropdown: the closed spinner shows the picked
        // label and the index is stored. Index 0 is the placeholder and clears the amount and
        // date, while index n maps to products.get(n - 1).
        if (whichPopup == 0) {// 下拉框
            switch (whitchSpinner) {
                default:
                    productSpinner.dismissPop();
                    productSpinner.updateSpinnerText(currentOptions[whitchSpinner]);
                    spinnerIndex = whitchSpinner;
                    hasSelection = true;
                    break;
            }
            if (products == null || products.isEmpty() || !hasSelection)
                return;
            if (whitchSpinner >= 1) {
                fillFromProduct(products.get(whitchSpinner - 1), true);// whitchSpinner是从1开始的
                selectedIndex = whitchSpinner - 1;
            } else {
                dateInput.setText("");
                moneyInput.setText("");
                selectedIndex = 0;
            }
        }
    }

    /**
     * Holds one row of the product reply as strings. Each field starts as D_ followed by its
     * column id and is replaced only when onDataRefreshed finds that column, so the reserve
     * amount, for example, reads D_2109 if the reply lacked it.
     */
    public class ProductInfo {
        /**
         * Column ids shared with onDataRefreshed; 2606 and 2607 are also read directly in
         * isDataIntercepted and showConfirmPrompt.
         */
        public static final int PRODUCT_CODE_KEY = 2606;
        public static final int PRODUCT_NAME_KEY = 2607;
        public static final int PRODUCT_ID_KEY = 2122;
        public static final int RESERVE_AMOUNT_KEY = 2109;
        public static final int RESERVE_DATE_KEY = 2192;
        public static final int CASH_LIMIT_KEY = 3619;
        public static final int EXTRA_KEY = 2135;
        /**
         * 题材代码
         */
        private String a = "D_" + PRODUCT_CODE_KEY;
        /**
         * 题材名称
         */
        private String b = "D_" + PRODUCT_NAME_KEY;
        /**
         * 产品ID
         */
        private String c = "D_" + PRODUCT_ID_KEY;
        /**
         * 保留金额
         */
        private String d = "D_" + RESERVE_AMOUNT_KEY;
        /**
         * 保留日期
         */
        private String e = "D_" + RESERVE_DATE_KEY;
        /**
         * 产品状态
         */
        private String f = "D_2194";
        /**
         * 现金流限制
         */
        private String g = "D_" + CASH_LIMIT_KEY;
        /**
         * 预留字段
         */
        private String h = "D_" + EXTRA_KEY;
        /**
         * Unlike the other ids, the status column id is an instance field rather than a constant.
         * onDataRefreshed compares it with each column id, and it matches the D_2194 default of
         * the status field.
         */
        public int statusKeyId = 2194;

        /**
         * Private, yet the enclosing view can still create instances because this is an inner
         * class, and each instance is tied to a view instance.
         */
        private ProductInfo() {
        }

        public String getReserveAmount() {
            return d;
        }

        public String getProductId() {
            return c;
        }

        public String getCashLimit() {
            return g;
        }

        public String getExtraValue() {
            return h;
        }

        public String getStatusKey() {
            return f;
        }

        public String getProductCode() {
            return a;
        }

        public String getProductName() {
            return b;
        }

        public String getReserveDate() {
            return e;
        }

        public void setReserveAmount(final String s) {
            d = s;
        }

        public void setProductId(final String s) {
            c = s;
        }

        public void setCashLimit(final String s) {
            g = s;
        }

        public void setExtraValue(final String s) {
            h = s;
        }

        public void setStatusKey(final String s) {
            f = s;
        }

        public void setProductCode(String str) {
            a = str;
        }

        public void setProductName(String str) {
            b = str;
        }

        public void setReserveDate(String str) {
            e = str;
        }
    }
}
