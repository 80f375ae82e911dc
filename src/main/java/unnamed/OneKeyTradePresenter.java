/*
 * Drives a one-key batch apply or inquiry trade screen. reloadItems asks the model for a table,
 * turns each row into an InquiryPriceItemBean and stores the list in stockItems. Every
 * position-based handler reads and changes stockItems, and refreshSelection turns the
 * isEnable/isChecked flags into button states. Submission runs preSubmit, a confirm dialog,
 * confirmSubmit and then the result page; pendingItems holds the first-stage rows until the second
 * stage takes them. attach must run first because it sets view, model and tradeType, and auth
 * events set needRefresh so that the next onForeground reloads.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class OneKeyTradePresenter implements InquiryPriceService.Presenter, AuthListener {
    private InquiryPriceService.Operations model;
    private InquiryPriceService.View2 view;
    /**
     * Rows currently shown. It is null before the first load and while a reload is pending, which
     * is why every position-based method checks for null and for range.
     */
    private List<InquiryPriceItemBean> stockItems;
    /**
     * Set once in attach. The value 3362 selects the apply strings, state handling and grouping;
     * any other value takes the inquiry branches.
     */
    private int tradeType;
    /**
     * Starts true so that the first onForeground loads data. It is cleared after that reload and
     * set again by onAuthResult.
     */
    private boolean needRefresh = true;
    /**
     * Rows parsed from the preSubmit response that wait for the user's confirmation. submitPending
     * reads this field and clears it before sending.
     */
    private List<InquiryPriceItemBean> pendingItems;

    /**
     * The list is cleared and the controls are disabled before the query runs, so stale rows
     * cannot be selected or submitted while the new load is pending.
     */
    private void reloadItems() {
        stockItems = null;
        view.updateSubmitState(false);
        view.updateStockList(null);
        view.updateNoDataViewState(false);
        view.updateAllSelectedBtnState(false, false);

        // onNext rebuilds the whole list for each emission. onError only shows the empty view, so
        // the list stays cleared.
        model.queryItems().subscribe(new Observer<ResponseData>() {
            @Override
            public void onSubscribe(Disposable s) {

            }

            @Override
            public void onNext(ResponseData result) {
                // The labels and detail title are chosen once per response and shared by every
                // bean built from it.
                Resources resource = view.getContext().getResources();
                String priceLabel;
                String numLabel;
                String detailTitle;
                // 3362 为申购类型，其余按询价处理
                if (tradeType == 3362) {
                    priceLabel = resource.getString(R.string.zxqygz_one_key_apply_price_label);
                    numLabel = resource.getString(R.string.zxqygz_one_key_apply_number_label);
                    detailTitle = resource.getString(R.string.zxqygz_one_key_trade_detail_page_title_apply);
                } else {
                    priceLabel = resource.getString(R.string.zxqygz_one_key_inquiry_price_label);
                    numLabel = resource.getString(R.string.zxqygz_one_key_inquiry_number_label);
                    detailTitle = resource.getString(R.string.zxqygz_one_key_trade_detail_page_title_inquiry);
                }
                List<InquiryPriceItemBean> beans = new LinkedList<>();
                // Any response that is not a table gives an empty list, and the no-data view is
                // shown.
                if (result instanceof StuffTableStruct) {
                    StuffTableStruct table = (StuffTableStruct) result;
                    // Each column is fetched by its numeric id. All arrays are read at the same
                    // row index i, and stockNames.length sets the row count.
                    String[] stockNames = table.getData(2103);
                    String[] stockCodes = table.getData(2102);
                    String[] mainStockCodes = table.getData(2247);
                    String[] priceSecMinS = table.getData(2935);
                    String[] priceSecMaxS = table.getData(2934);
                    String[] scalePriceMins = table.getData(2224);
                    String[] scalePriceMaxes = table.getData(2223);
                    String[] stateTypes = table.getData(2105);
                    String[] priceUnits = table.getData(2628);
                    String[] numUnits = table.getData(2222);
                    String[] tradeMarkets = table.getData(2108);
                    String[] fxfss = table.getData(3990);
                    // These six columns are required. The unit, market, state, main-code and
                    // issue-method columns are copied only when they are present.
                    if (stockNames != null && stockCodes != null && priceSecMinS != null && priceSecMaxS != null &&
                            scalePriceMins != null && scalePriceMaxes != null) {
                        for (int i = 0; i < stockNames.length; i++) {
                            InquiryPriceItemBean bean = new InquiryPriceItemBean();
                            bean.isChecked = false;
                            bean.stockName = stockNames[i];
                            bean.stockCode = stockCodes[i];

                            if (priceUnits != null) {
                                bean.priceUnit = priceUnits[i];
                            }

                            // The decimal count derived from the price unit is raised to at least
                            // 2. For example, a derived count of 1 becomes 2, and a derived count
                            // of 3 stays 3.
                            bean.priceDecimalCount = Math.max(2, PriceFormatter.getDecimalCount(bean.priceUnit));
                            bean.decimalFormat = PriceFormatter.createFormat(bean.priceDecimalCount);

                            // formatPrice returns the raw string when it does not parse, so a
                            // malformed bound still shows as received.
                            bean.priceMinStr = formatPrice(priceSecMinS[i], bean.decimalFormat);
                            bean.priceMaxStr = formatPrice(priceSecMaxS[i], bean.decimalFormat);
                            // Quantity bounds keep only their integer part. For example, "500.00"
                            // becomes "500".
                            bean.numberMinStr = trimDecimal(scalePriceMins[i]);
                            bean.numberMaxStr = trimDecimal(scalePriceMaxes[i]);
                            bean.priceLabel = priceLabel;
                            bean.numberLabel = numLabel;
                            if (priceUnits != null) {
                                bean.priceUnit = priceUnits[i];
                            }
                            if (numUnits != null) {
                                bean.numberUnit = numUnits[i];
                            }
                            if (tradeMarkets != null){
                                bean.tradeMarket = tradeMarkets[i];
                            }

                            if (tradeType == 3362) {
                                if (stateTypes != null) {
                                    bean.stateType = stateTypes[i];
                                }
                                // In apply mode a fixed price is prefilled. If min and max are
                                // both "10.50", priceInputStr becomes "10.50"; a real range leaves
                                // it blank for the user to fill.
                                if (!TextUtils.isEmpty(bean.priceMinStr) && TextUtils.equals(bean.priceMinStr, bean.priceMaxStr)) {
                                    bean.priceInputStr = bean.priceMinStr;
                                } else {
                                    bean.priceInputStr = "";
                                }
                            } else {
                                bean.priceInputStr = "";
                            }

                            bean.numberInputStr = "";

                            if (mainStockCodes != null) {
                                bean.zgStockCode = mainStockCodes[i];
                            }

                            if(fxfss != null){
                                bean.fxfsStr = fxfss[i];
                            }

                            bean.beanType = tradeType;
                            bean.detailPageTitle = detailTitle;

                            beans.add(bean);
                        }
                    }
                }

                List<InquiryPriceItemBean> convertedBeans;
                // Only apply mode goes through sortItems, which also sets isChecked and isEnable
                // from the state column. Inquiry rows keep whatever isEnable the bean starts with.
                if (tradeType == 3362) {
                    convertedBeans = sortItems(beans);
                } else {
                    convertedBeans = beans;
                }
                stockItems = convertedBeans;
                view.updateNoDataViewState(stockItems == null || stockItems.isEmpty());
                view.updateStockList(stockItems);
                // This runs after the list is set so that rows preselected by sortItems are
                // reflected in the submit and select-all buttons.
                refreshSelection();
            }

            @Override
            public void onError(Throwable e) {
                view.updateNoDataViewState(true);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only enabled rows are counted. Select-all shows as checked only when every enabled row is
     * checked and at least one exists. For example, 3 enabled and 3 checked gives true, while 0
     * enabled disables it.
     */
    private void refreshSelection() {
        int totalSelectCount = 0;
        int totalEnableCount = 0;
        if (stockItems != null) {
            for (InquiryPriceItemBean b : stockItems) {
                if (b.isEnable) {
                    totalEnableCount++;
                    if (b.isChecked) {
                        totalSelectCount++;
                    }
                }
            }
        }

        view.updateSubmitState(totalSelectCount > 0);
        view.updateAllSelectedBtnState(totalEnableCount > 0, totalSelectCount == totalEnableCount && totalSelectCount > 0);
    }

    /**
     * Only rows that are both enabled and checked are tested. Each needs a positive numeric price
     * and a positive integer quantity, and a null or empty list passes. The format checks come
     * first, so the parse calls only see well-formed strings. Min/max range is reflected only in
     * the per-row hint flags.
     */
    private boolean isInputValid(List<InquiryPriceItemBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            for (InquiryPriceItemBean b : beans) {
                if (b.isEnable && b.isChecked) {
                    if (!HexinUtils.isNumerical(b.priceInputStr) ||
                            Double.parseDouble(b.priceInputStr) <= 0 ||
                            !HexinUtils.isInteger(b.numberInputStr) ||
                            Long.parseLong(b.numberInputStr) <= 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Collects the enabled, checked rows. When there are none, a tip dialog is shown and
     * submitAfterConfirm runs once it emits; otherwise the rows go straight to submitItems.
     */
    private void submitChecked() {
        List<InquiryPriceItemBean> checkedBeans = new LinkedList<>();
        for (InquiryPriceItemBean b : stockItems) {
            if (b.isEnable && b.isChecked) {
                checkedBeans.add(b);
            }
        }
        if (checkedBeans.isEmpty()) {
            Resources resource = view.getContext().getResources();
            String tip;
            if (tradeType == 3362) {
                tip = resource.getString(R.string.zxqygz_one_key_apply_select_empty_tip);
            } else {
                tip = resource.getString(R.string.zxqygz_one_key_inquiry_select_empty_tip);
            }

            Observable<Integer> o = view.showMsgDialog(resource.getString(R.string.dialog_alert_title), tip,
                    null, resource.getString(R.string.zxqygz_one_key_xjwt_confirm_ok_btn));
            // Whatever value the tip dialog emits, the same collected list is forwarded.
            o.subscribe(result -> submitAfterConfirm(checkedBeans, result));
        } else {
            submitItems(checkedBeans);
        }
    }

    private void submitAfterConfirm(List<InquiryPriceItemBean> checkedBeans, Integer aBoolean) throws Exception {
        submitItems(checkedBeans);
    }

    /**
     * Each flatMap feeds the next stage. The preSubmit response goes to the confirm dialog, the
     * dialog choice goes to submitPending (which sends confirmSubmit), and that response goes to
     * handleResult. onNext reloads the list after the final dialog emits.
     */
    private void submitItems(@NonNull List<InquiryPriceItemBean> beans) {
        model.preSubmit(beans)
                .flatMap(v -> showConfirmResult(v))
                .flatMap(v -> submitPending(v))
                .flatMap(v -> handleResult(v))
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable s) {

                    }

                    @Override
                    public void onNext(Integer result) {
                        reloadItems();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A type-5 binary body is decoded to a JSON list of results; the list is reloaded and the
     * result page opened. A ResultMessage is shown in an OK dialog whose emission reaches the
     * observer in submitItems.
     */
    private Observable<Integer> handleResult(@NonNull ResponseData v) throws Exception {
        if (v instanceof BinaryResponse) {
            BinaryResponse response = (BinaryResponse) v;
            if (response.getDataType() == 5) {
                String json = decodeBody(response.getData());
                List<InquiryPriceItemBean> resultBeans = parseItems(json);
                reloadItems();
                view.gotoResultPage(resultBeans);
            }
            return null;
        } else if (v instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) v;
            Resources resource = view.getContext().getResources();
            return view.showMsgDialog(message.getCaption(), message.getMessage(), null, resource.getString(R.string.ok_str));
        }
        return null;
    }

    /**
     * A type-5 binary body is parsed into pendingItems, and a confirm dialog is shown only when
     * that list is non-empty. A ResultMessage is shown as a plain OK dialog instead.
     */
    private Observable<Integer> showConfirmResult(@NonNull ResponseData v) throws Exception {
        if (v instanceof BinaryResponse) {
            BinaryResponse response = (BinaryResponse) v;
            if (response.getDataType() == 5) {
                String json = decodeBody(response.getData());
                pendingItems = parseItems(json);
                if (pendingItems != null && !pendingItems.isEmpty()) {
                    return view.showConfirmDialog(pendingItems);
                }
            }
            return null;
        } else if (v instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) v;
            Resources resource = view.getContext().getResources();
            return view.showMsgDialog(message.getCaption(), message.getMessage(), null, resource.getString(R.string.ok_str));
        }
        return null;
    }

    /**
     * Only the value 1 from the submit dialog starts collecting and sending rows; any other
     * emitted value does nothing.
     */
    private void onSubmitConfirmed(Integer result) throws Exception {
        if (result == 1) {
            submitChecked();
        }
    }

    /**
     * The rows are sent only when the confirm dialog emits 2. The field is cleared before
     * confirmSubmit, so a repeated emission finds it null and sends nothing more.
     */
    private Observable<ResponseData> submitPending(Integer v) throws Exception {
        if (v == 2) {
            if (pendingItems != null && !pendingItems.isEmpty()) {
                List<InquiryPriceItemBean> pending = pendingItems;
                pendingItems = null;
                return model.confirmSubmit(pending);
            }
        }
        return null;
    }

    /**
     * A null or empty string returns null instead of calling the parser.
     */
    private List<InquiryPriceItemBean> parseItems(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonParser.fromExposedJsonToList(json, InquiryPriceItemBean.class);
        }
    }

    /**
     * The body is decoded as GB2312 and cut after the last ']' to drop trailing bytes. For
     * example, "[{..}]" followed by padding becomes "[{..}]". With no ']', lastIndexOf gives -1
     * and the result is "". A null array or a decoding failure is caught, and null is returned.
     */
    private String decodeBody(byte[] data) {
        String json = null;
        try {
            json = new String(data, "gb2312");
            json = json.substring(0, json.lastIndexOf("]") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void decreasePrice(int position) {
        // stepPrice already stores the new value. Passing it through setPriceInput recomputes the
        // hint and checked state and redraws the row.
        InquiryPriceItemBean b = stepPrice(false, stockItems, position);
        if (b != null) {
            setPriceInput(position, b.priceInputStr);
        }
    }

    @Override
    public void openDetail(int position) {
        // A position outside the list is ignored.
        if (stockItems != null && !stockItems.isEmpty() && position >= 0 && position < stockItems.size()) {
            InquiryPriceItemBean b = stockItems.get(position);
            view.gotoDetailPage(b);
        }
    }

    @Override
    public void decreaseNumber(int position) {
        // Same pattern as decreasePrice: setNumberInput recomputes the hint and checked state for
        // the stepped quantity.
        InquiryPriceItemBean b = stepNumber(false, stockItems, position);
        if (b != null) {
            setNumberInput(position, b.numberInputStr);
        }
    }

    @Override
    public void increaseNumber(int position) {
        InquiryPriceItemBean b = stepNumber(true, stockItems, position);
        if (b != null) {
            setNumberInput(position, b.numberInputStr);
        }
    }

    @Override
    public void increasePrice(int position) {
        InquiryPriceItemBean b = stepPrice(true, stockItems, position);
        if (b != null) {
            setPriceInput(position, b.priceInputStr);
        }
    }

    @Override
    public void setPriceInput(int position, String input) {
        // The hint is shown only for non-empty input outside min..max. The row becomes checked as
        // soon as either price or quantity has a value, and unchecked when both are empty or zero;
        // for example, price "0" with quantity "" unchecks it.
        if (stockItems != null && !stockItems.isEmpty() && position >= 0 && position < stockItems.size()) {
            InquiryPriceItemBean b = stockItems.get(position);
            b.priceInputStr = input;
            b.showPriceHint = !TextUtils.isEmpty(input) && !isPriceValid(b);
            if (isPriceEmpty(input) && isNumberEmpty(b.numberInputStr)) {
                setItemChecked(position, false);
            } else {
                setItemChecked(position, true);
            }
        }
    }

    @Override
    public void setNumberInput(int position, String input) {
        // Mirrors setPriceInput. Typing any non-zero quantity checks the row, and clearing both
        // fields unchecks it.
        if (stockItems != null && !stockItems.isEmpty() && position >= 0 && position < stockItems.size()) {
            InquiryPriceItemBean b = stockItems.get(position);
            b.numberInputStr = input;
            b.showNumberHint = !TextUtils.isEmpty(input) && !isNumberValid(b);
            if (isNumberEmpty(input) && isPriceEmpty(b.priceInputStr)) {
                setItemChecked(position, false);
            } else {
                setItemChecked(position, true);
            }
        }
    }

    /**
     * Empty input and zero both count as valid, so no hint appears. All three values are truncated
     * to int, so "150.7" is compared as 150. Any parse failure, such as a missing bound, counts as
     * invalid.
     */
    private boolean isNumberValid(InquiryPriceItemBean item) {
        if (TextUtils.isEmpty(item.numberInputStr)) {
            return true;
        }
        try {
            int max = (int) Double.parseDouble(item.numberMaxStr);
            int min = (int) Double.parseDouble(item.numberMinStr);
            int num = (int) Double.parseDouble(item.numberInputStr);
            // 输入值为0，代表没有输入，按照有效处理。
            if (num == 0) {
                return true;
            }
            return num >= min && num <= max;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Non-integers and zero count as empty, so "", "abc" and "0" all return true. parseLong runs
     * only after the integer check passes.
     */
    public boolean isNumberEmpty(String numberStr) {
        return TextUtils.isEmpty(numberStr) || !HexinUtils.isInteger(numberStr) || Long.parseLong(numberStr) == 0;
    }

    /**
     * Non-numeric text and zero count as empty. The || order keeps parseDouble from seeing
     * malformed input.
     */
    public boolean isPriceEmpty(String priceStr) {
        return TextUtils.isEmpty(priceStr) || !HexinUtils.isNumerical(priceStr) || Double.parseDouble(priceStr) == 0;
    }

    /**
     * Uses BigDecimal, so "10.5" and "10.50" compare as equal, and both bounds are inclusive.
     * Empty input and zero are valid, and an unparsable bound or input gives false.
     */
    private boolean isPriceValid(InquiryPriceItemBean item) {
        if (TextUtils.isEmpty(item.priceInputStr)) {
            return true;
        }
        try {
            BigDecimal max = new BigDecimal(item.priceMaxStr);
            BigDecimal min = new BigDecimal(item.priceMinStr);
            BigDecimal price = new BigDecimal(item.priceInputStr);
            // 输入值为0，代表没有输入，按照有效处理。
            if (price.compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
            return price.compareTo(max) <=0 && price.compareTo(min) >=0;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void setItemChecked(int position, boolean isChecked) {
        // Recounts the selection and redraws only the affected row.
        if (stockItems != null && !stockItems.isEmpty() && position >= 0 && position < stockItems.size()) {
            InquiryPriceItemBean b = stockItems.get(position);
            b.isChecked = isChecked;
            refreshSelection();
            view.updateStockList(position);
        }
    }

    @Override
    public void attach(@NonNull InquiryPriceService.View2 view, int tradeType) {
        this.view = view;
        this.model = new InquiryPriceRequest();
        this.model.configure(tradeType);
        this.tradeType = tradeType;
        MiddlewareProxy.addAuthProcessListener(this);
    }

    @Override
    public void submit() {
        // A rapid repeat tap returns at once, so no second confirm dialog opens.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        // Valid input opens a confirm dialog with a cancel button, and onSubmitConfirmed proceeds
        // only on the value 1. Invalid input shows a toast matching the trade type.
        if (isInputValid(stockItems)) {
            Resources resource = view.getContext().getResources();
            String tip;
            String btnText;
            if (tradeType == 3362) {
                tip = resource.getString(R.string.zxqygz_sgwt_confirm_tip);
                btnText = resource.getString(R.string.zxqygz_one_key_apply_confirm_ok_btn);
            } else {
                tip = resource.getString(R.string.zxqygz_xjwt_confirm_tip);
                btnText = resource.getString(R.string.zxqygz_one_key_xjwt_confirm_ok_btn);
            }

            Observable<Integer> p = view.showMsgDialog(resource.getString(R.string.dialog_alert_title), tip,
                    resource.getString(R.string.cacel), btnText);
            p.subscribe(result -> onSubmitConfirmed(result));
        } else {
            if (tradeType == 3362) {
                view.showToast(view.getContext().getResources().getString(R.string.zxqygz_one_key_apply_input_empty_tip));
            } else {
                view.showToast(view.getContext().getResources().getString(R.string.zxqygz_one_key_inquiry_input_empty_tip));
            }
        }
    }

    @Override
    public void showSimpleConfirm() {
        Resources resource = view.getContext().getResources();
        String content;
        if (tradeType == 3362) {
            content = resource.getString(R.string.zxqygz_sgwt_confirm_tip_simple);
        } else {
            content = resource.getString(R.string.zxqygz_xjwt_confirm_tip_simple);
        }

        // The dialog's result is subscribed to but ignored.
        view.showMsgDialog(resource.getString(R.string.dialog_alert_title), content, null,
                resource.getString(R.string.ok_str)).subscribe(result -> { });
    }

    @Override
    public void checkAll(boolean isChecked) {
        if (stockItems != null && !stockItems.isEmpty()) {
            for (InquiryPriceItemBean b : stockItems) {
                b.isChecked = isChecked;
            }
            view.updateSubmitState(isChecked);
            view.updateStockList();
        }
    }

    @Override
    public void onAuthResult(boolean refresh) {
        needRefresh = true;
    }

    @Override
    public void onForeground() {
        if (needRefresh) {
            reloadItems();
            needRefresh = false;
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        MiddlewareProxy.removeAuthProcessListener(this);
    }

    /**
     * Groups rows by issue method, in the order of the three names in the guzhuan_fxfs array. A
     * row with an empty method gets a default label and joins the first group. A row whose method
     * is non-empty but matches none of the three is left out of the returned list.
     */
    private List<InquiryPriceItemBean> sortItems(List<InquiryPriceItemBean> items) {
        if (items != null && !items.isEmpty()) {
            // 按发行方式分组
            LinkedList<InquiryPriceItemBean> keMgList = new LinkedList<InquiryPriceItemBean>();
            LinkedList<InquiryPriceItemBean> keZqList = new LinkedList<InquiryPriceItemBean>();
            LinkedList<InquiryPriceItemBean> keZQSgList = new LinkedList<InquiryPriceItemBean>();

            String[] namArray = HexinApplication.getInstance().getResources().getStringArray(R.array.guzhuan_fxfs);

            for (InquiryPriceItemBean item : items) {
                if (namArray[0].equals(item.fxfsStr)) {
                    keMgList.add(item);
                } else if (namArray[1].equals(item.fxfsStr)) {
                    keZqList.add(item);
                } else if (namArray[2].equals(item.fxfsStr)) {
                    keZQSgList.add(item);
                } else if (TextUtils.isEmpty(item.fxfsStr)) {
                    item.fxfsStr = HexinApplication.getInstance().getString(R.string.zxqygz_gzfx_xjfx);
                    keMgList.add(item);
                }
                // State "1" is checked and enabled, and state "2" is disabled with its inputs
                // cleared. Any other state is enabled and unchecked.
                if ("1".equals(item.stateType)) {
                    item.isChecked = true;
                    item.isEnable = true;
                } else if ("2".equals(item.stateType)) {
                    item.isChecked = false;
                    item.isEnable = false;
                    item.numberInputStr = "";
                    item.priceInputStr = "";
                } else {
                    item.isChecked = false;
                    item.isEnable = true;
                }
            }
            // 第一组按状态排序：1 在前，2 在后，其余居中
            LinkedList<InquiryPriceItemBean> keSgList = new LinkedList<InquiryPriceItemBean>();
            LinkedList<InquiryPriceItemBean> keZxList = new LinkedList<InquiryPriceItemBean>();
            LinkedList<InquiryPriceItemBean> keJzList = new LinkedList<InquiryPriceItemBean>();
            // Only the first group shows state labels and is reordered: state 1, then others, then
            // state 2. For example, states [2,0,1] become [1,0,2], and rows keep their relative
            // order within each bucket.
            for (InquiryPriceItemBean item : keMgList) {
                item.isShowSGState = true;
                if ("1".equals(item.stateType)) {
                    item.sgStateName = HexinApplication.getInstance().getResources().getString(R.string.zxqygz_one_key_apply_state_haveto);
                } else if ("2".equals(item.stateType)) {
                    item.sgStateName = HexinApplication.getInstance().getResources().getString(R.string.zxqygz_one_key_apply_state_banned);
                } else if ("0".equals(item.stateType)) {
                    item.sgStateName = HexinApplication.getInstance().getResources().getString(R.string.zxqygz_one_key_apply_state_optional);
                }
                if ("1".equals(item.stateType)) {
                    keSgList.add(item);
                } else if ("2".equals(item.stateType)) {
                    keJzList.add(item);
                } else {
                    keZxList.add(item);
                }
            }
            keMgList.clear();
            keMgList.addAll(keSgList);
            keMgList.addAll(keZxList);
            keMgList.addAll(keJzList);
            // The first row of each non-empty group is flagged to draw that group's header.
            if (!keMgList.isEmpty()) {
                keMgList.get(0).isShowFxfsHeader = true;
            }
            if (!keZqList.isEmpty()) {
                keZqList.get(0).isShowFxfsHeader = true;
            }
            if (!keZQSgList.isEmpty()) {
                keZQSgList.get(0).isShowFxfsHeader = true;
            }
            keMgList.addAll(keZqList);
            keMgList.addAll(keZQSgList);
            return keMgList;
        } else {
            return items;
        }
    }

    /**
     * Formats with the row's DecimalFormat. Unparsable or null input is returned unchanged.
     */
    private String formatPrice(String srcPrice, DecimalFormat decimalFormat) {
        String price = srcPrice;
        try {
            price = decimalFormat.format(Double.parseDouble(srcPrice));
        } catch (Exception ignored) {

        }
        return price;
    }

    /**
     * Keeps the part before the first dot, so "1000.00" becomes "1000". Input without a dot is
     * returned unchanged.
     */
    private String trimDecimal(String number) {
        if (!TextUtils.isEmpty(number) && number.contains(".")) {
            String[] parts = number.split("\\.");
            if (parts.length > 1) {
                number = parts[0];
            }
        }
        return number;
    }

    /**
     * Falls back to a step of 0.01 when the unit is missing, not a decimal, or zero.
     */
    private double parsePriceUnit(InquiryPriceItemBean item) {
        String priceUnitStr = item.priceUnit;
        double unit = 0.01;
        if (!TextUtils.isEmpty(priceUnitStr) && HexinUtils.isNumberDecimal(priceUnitStr)) {
            BigDecimal bigPriceUnit = new BigDecimal(item.priceUnit);
            if (bigPriceUnit.compareTo(BigDecimal.ZERO) != 0) {
                unit = bigPriceUnit.doubleValue();
            }
        }
        return unit;
    }

    /**
     * Falls back to 100 when the unit is not numerical or parses to zero. A fractional unit is
     * truncated, so "100.0" gives 100.
     */
    private int parseNumberUnit(InquiryPriceItemBean item) {
        String numberUnitStr = item.numberUnit;
        if (HexinUtils.isNumerical(numberUnitStr)) {
            int number;
            if (HexinUtils.isDigital(numberUnitStr)) {
                number = Integer.parseInt(numberUnitStr);
            } else {
                number = (int) Double.parseDouble(numberUnitStr);
            }
            return number == 0 ? 100 : number;
        } else {
            return 100;
        }
    }

    /**
     * Returns null for a missing list or bad position, which callers treat as "do nothing".
     */
    private InquiryPriceItemBean stepPrice(boolean isAdd, List<InquiryPriceItemBean> stockItems, int position) {
        if (null == stockItems || stockItems.isEmpty() || position < 0 || position >= stockItems.size()) {
            return null;
        }

        InquiryPriceItemBean b = stockItems.get(position);

        // Steps from the current input by the price unit, with the price minimum as the lower
        // bound and a maximum length of 8.
        String result = new PriceStepper.Builder()
                .setInput(b.priceInputStr)
                .setMaxLength(8)
                .setMinValue(HexinUtils.parseDoubleDefault(b.priceMinStr, 0))
                .setOperation(isAdd ? "add" : "sub")
                .setStep(parsePriceUnit(b))
                .setDecimalFormat(b.decimalFormat)
                .build().calculate();
        // A result of 0 is stored as empty, so the row counts as not entered. An unparsable result
        // maps to -1 and is stored as returned.
        double resultDouble = HexinUtils.parseDoubleDefault(result, -1);
        if(resultDouble == 0){
            b.priceInputStr = "";
        }else {
            b.priceInputStr = result;
        }
        return b;
    }

    private InquiryPriceItemBean stepNumber(boolean isAdd, List<InquiryPriceItemBean> stockItems, int position) {
        if (null == stockItems || stockItems.isEmpty() || position < 0 || position >= stockItems.size()) {
            return null;
        }

        InquiryPriceItemBean b = stockItems.get(position);
        // The minimum falls back to 100 when numberMinStr does not parse. The step comes from
        // parseNumberUnit, and the maximum length is 9.
        int result = new NumberStepper.Builder()
                .setInput(b.numberInputStr)
                .setMaxLength(9)
                .setMinValue(HexinUtils.parseIntegerDefault(b.numberMinStr, 100))
                .setOperation(isAdd ? "add" : "sub")
                .setStep(parseNumberUnit(b))
                .build().calculate();
        // Zero is stored as an empty string so that isNumberEmpty and the checked logic treat the
        // row as blank.
        if(result == 0) {
            b.numberInputStr = "";
        } else {
            b.numberInputStr = "" + result;
        }

        return b;
    }
}
