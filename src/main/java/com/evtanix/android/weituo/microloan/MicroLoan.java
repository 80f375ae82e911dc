/*
 * Loan page for stock-pledge micro loans. request asks for the pledgeable securities, and
 * handleTableDataReply rebuilds the rows and the collections that keep each row's state by row
 * index. Checking a row either asks for its price, whose reply arrives in handleCtrlDataReply, or
 * recomputes its pledged shares from its amount. Each change refreshes the maximum loan and the
 * footer totals, which use the term picked in the spinner, and the submit button joins the checked
 * rows that have amounts into one apply request.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.GridItemViewHolder;
import unnamed.ItemAdapter;
import unnamed.ResultMessage;

/**
 * 股票质押微贷的借款页面：请求可质押的证券列表，每行可勾选并输入借款金额，底部汇总借款金额、还款金额和预计利息，
 * 按所选期限提交借款申请。
 */
public class MicroLoan extends MLinearLayout implements View.OnClickListener {

    /** 可质押证券列表、价格、费用和借款申请的请求页面 */
    public static final int PAGE_PRODUCTS = 21510;
    public static final int PAGE_PRICE = 21520;
    public static final int PAGE_FEE = 21511;
    public static final int PAGE_APPLY = 21530;

    /**
     * A single control entry under id 34566 carrying the product type, with CRLF between fields;
     * createPriceReqText sends the type under the same id.
     */
    private static final String CTRL_PARAM_FORMAT = "ctrlcount=1\r\nctrlid_0=34566\r\nctrlvalue_0=%s";

    /** 产品类型，价格请求带上它 */
    public String productType = "erb_rzky";
    /** 券商id；"55"时可质押金额不足5000的证券不可选 */
    public String brokerId = "";
    /** 10000：价格和折算率取自列表数据，费用本地计算；0：费用向主站请求 */
    public int tradeMode = 10000;
    /**
     * Appended as is after the product type in each price request, so any separator it needs must
     * be part of the string.
     */
    public String priceReqParam = "";

    /**
     * The collections below address rows by list position. handleTableDataReply fills the list,
     * codes, amounts, checked flags, shares and values for each row, so index i means the same row
     * in all of them; price, rate and fee entries appear later.
     */
    public List<LoanItem> dataList = new ArrayList<LoanItem>();
    public List<String> stockCodeList = new ArrayList<String>();
    public Map<Integer, Double> loanAmountMap = new HashMap<Integer, Double>();
    public Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    public Map<Integer, Double> priceMap = new HashMap<Integer, Double>();
    public Map<Integer, Double> discountRateMap = new HashMap<Integer, Double>();
    public Map<Integer, Double> pledgeSharesMap = new HashMap<Integer, Double>();
    public Map<Integer, Double> feeMap = new HashMap<Integer, Double>();
    /**
     * A list rather than a map, so set(position) works only because handleTableDataReply first
     * adds a zero for each row.
     */
    public List<Double> pledgeValueList = new ArrayList<Double>();

    /** 各期限的年利率（如"8.0%"）和天数，下标为所选期限 */
    public String[] rateArray;
    public String[] termDaysArray;
    /**
     * Index into both rateArray and termDaysArray; it starts at 0 and is updated by the term
     * spinner.
     */
    public int selectedTermIndex;
    public int daysPerYear = 360;

    public ListView listView;
    public Spinner stockAccountSpinner;
    public Spinner termSpinner;
    public TextView totalLoanText;
    public TextView repayAmountText;
    public TextView interestText;
    public TextView maxLoanText;
    public ItemAdapter adapter;
    public FeeRequester feeRequester = new FeeRequester();

    public MicroLoan(Context context) {
        super(context, null);
    }

    public MicroLoan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 2601;
        PAGE_ID = PAGE_PRODUCTS;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both arrays are read in parallel by index, so rateArray must have at least as many
        // entries as termDaysArray, and neither may be empty because setMiddleView reads index 0
        // below.
        rateArray = getResources().getStringArray(R.array.micro_loan_rates);
        termDaysArray = getResources().getStringArray(R.array.micro_loan_terms);
        listView = (ListView) findViewById(R.id.listview);
        stockAccountSpinner = (Spinner) findViewById(R.id.microloan_account_spinner);
        termSpinner = (Spinner) findViewById(R.id.microloan_term_spinner);
        totalLoanText = (TextView) findViewById(R.id.microloan_total_jkje);
        repayAmountText = (TextView) findViewById(R.id.microloan_hkje);
        interestText = (TextView) findViewById(R.id.microloan_yjlx);
        maxLoanText = (TextView) findViewById(R.id.microloan_max_jkje);
        findViewById(R.id.microloan_submit).setOnClickListener(this);
        List<String> terms = new ArrayList<String>();
        for (int i = 0; i < termDaysArray.length; i++) {
            // Each label pairs term i with rate i, e.g. "30" and "8.0%" give "30天 8.0%"; the
            // spinner position therefore indexes both arrays.
            terms.add(termDaysArray[i] + "天 " + rateArray[i]);
        }
        termSpinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, terms));
        termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the term refreshes only the footer totals; per-row shares do not depend
                // on the term.
                selectedTermIndex = position;
                setMiddleView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter = createAdapter();
        listView.setAdapter(adapter);
        setMiddleView();
    }

    @Override
    public void request() {
        MiddlewareProxy.request(FRAME_ID, PAGE_PRODUCTS, getInstanceId(), String.format(CTRL_PARAM_FORMAT, productType));
    }

    /** 清空列表和各行的借款数据，切换产品类型时调用 */
    public void resetPage() {
        dataList.clear();
        stockCodeList.clear();
        loanAmountMap.clear();
        checkedMap.clear();
        priceMap.clear();
        discountRateMap.clear();
        pledgeSharesMap.clear();
        feeMap.clear();
        pledgeValueList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setMiddleView();
    }

    @Override
    public void handleTableDataReply(StuffTableStruct table) {
        // Clearing first keeps rows from an earlier reply out of the new list and zeroes the
        // totals.
        resetPage();
        int[] ids = table.getTableDataIds();
        List<String> accounts = new ArrayList<String>();
        for (int row = 0; row < table.getRow(); row++) {
            Map<Integer, String> values = new HashMap<Integer, String>();
            for (int id : ids) {
                String[] column = table.getData(id);
                // A column shorter than the row count leaves that id out of the row, so getValue
                // returns null for it.
                if (column != null && row < column.length) {
                    values.put(id, column[row]);
                }
            }
            LoanItem item = new LoanItem(values);
            dataList.add(item);
            stockCodeList.add(item.getValue(2102));
            // Each new row starts unchecked with zero amount, shares and value; price and rate are
            // filled later, from the list data in bindItem or from a price reply.
            loanAmountMap.put(row, 0.0);
            checkedMap.put(row, false);
            pledgeSharesMap.put(row, 0.0);
            pledgeValueList.add(0.0);
            String account = item.getValue(2106);
            // Data id 2106 is the account that createPriceReqText sends; duplicates are dropped,
            // and the spinner keeps the order in which accounts were first seen.
            if (account != null && !accounts.contains(account)) {
                accounts.add(account);
            }
        }
        stockAccountSpinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, accounts));
        adapter.notifyDataSetChanged();
        setMiddleView();
    }

    @Override
    public void handleCtrlDataReply(unnamed.CtrlStruct ctrl) {
        // 价格请求的应答：证券代码、价格和折算率
        String code = ctrl.getCtrlContent(2102);
        // indexOf returns the first row with this code, so a code listed twice updates only its
        // first row; an unknown code is ignored.
        int position = stockCodeList.indexOf(code);
        if (position < 0) {
            return;
        }
        // If either value fails to parse, the reply is logged and dropped; if only the rate fails,
        // the price stays stored.
        try {
            priceMap.put(position, Double.parseDouble(ctrl.getCtrlContent(2124)));
            discountRateMap.put(position, Double.parseDouble(ctrl.getCtrlContent(2718)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // With the price now known, the row's shares and pledged value are recomputed from its
        // amount, then the maximum loan is refreshed.
        setLoanAmount(position);
        adjustMaxLoanMoney(null, Boolean.TRUE.equals(checkedMap.get(position)));
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleTextDataReply(ResultMessage rm) {
        showRetMsgDialog(rm.getContent(), null);
        return true;
    }

    public int getLayoutId() {
        return R.layout.microloan_product_list_item;
    }

    public ItemAdapter createAdapter() {
        // The anonymous adapter forwards to this class's bindItem, so a subclass override of
        // bindItem is what draws each row.
        return new ItemAdapter<LoanItem>(getContext(), getLayoutId(), dataList) {

            @Override
            public void bindItem(GridItemViewHolder holder, LoanItem item, int position) {
                MicroLoan.this.bindItem(holder, item, position);
            }
        };
    }

    /** 绑定一行：证券、可质押股数、价格，借款金额点击输入，勾选框 */
    public void bindItem(GridItemViewHolder viewHolder, LoanItem item, int position) {
        LoanItemHolder holder = new LoanItemHolder(viewHolder);
        String code = item.getValue(2102) == null ? "" : item.getValue(2102);
        String name = item.getValue(2103) == null ? "" : item.getValue(2103);
        viewHolder.setText(R.id.loan_title_zyzq, code + "\t" + name);
        viewHolder.setText(R.id.loan_title_kzygs, getResources().getString(R.string.micro_loan_kzygs)
                + (item.getValue(2121) == null ? "" : item.getValue(2121)));
        // In list-data mode, price and rate are read from the row again on every bind, overwriting
        // any value that came from a price reply.
        if (tradeMode == 10000 && item.getValue(2124) != null) {
            try {
                priceMap.put(position, Double.parseDouble(item.getValue(2124)));
                discountRateMap.put(position, Double.parseDouble(item.getValue(2718)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (priceMap.get(position) != null) {
            viewHolder.setText(R.id.loan_agreement_price_tv, priceMap.get(position) + "元");
        }
        Double amount = loanAmountMap.get(position);
        // A zero or missing amount shows the input prompt instead; 1500.0 is shown as "1500.00".
        holder.amountText.setText(amount != null && amount != 0 ? formatLongValue(amount)
                : getResources().getString(R.string.micro_loan_input_jkje));
        LoanRowListener rowListener = new LoanRowListener(this, holder, position);
        holder.amountText.setOnClickListener(new LoanAmountClickListener(rowListener, holder, position));
        // Detaching the listener first stops setChecked from firing the listener left by the row
        // this view last showed, which would write that state into another position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(Boolean.TRUE.equals(checkedMap.get(position)));
        holder.checkBox.setOnCheckedChangeListener(rowListener);
        if (amount != null && amount != 0 && pledgeSharesMap.get(position) != null) {
            holder.stockCountText.setVisibility(View.VISIBLE);
            holder.stockCountText.setText(getResources().getString(R.string.micro_loan_zygs)
                    + formatShares(pledgeSharesMap.get(position)));
        } else {
            holder.stockCountText.setVisibility(View.GONE);
        }
    }

    /** 一行的视图 */
    public static class LoanItemHolder {
        public final TextView amountText;
        public final CheckBox checkBox;
        public final TextView stockCountText;

        public LoanItemHolder(GridItemViewHolder viewHolder) {
            amountText = (TextView) viewHolder.getView(R.id.loan_title_jkje);
            checkBox = (CheckBox) viewHolder.getView(R.id.check);
            stockCountText = (TextView) viewHolder.getView(R.id.loan_title_zygs);
        }
    }

    /** 一行的勾选：取消勾选时清掉该行的借款金额和质押股数，再重算合计 */
    public static class LoanRowListener implements CompoundButton.OnCheckedChangeListener {
        public final MicroLoan loan;
        public final LoanItemHolder holder;
        public final int position;

        public LoanRowListener(MicroLoan loan, LoanItemHolder holder, int position) {
            this.loan = loan;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            loan.checkedMap.put(position, isChecked);
            // Unchecking returns the row to its starting values, which takes it out of every
            // total.
            if (!isChecked) {
                holder.amountText.setText(loan.getResources().getString(R.string.micro_loan_input_jkje));
                holder.stockCountText.setVisibility(View.GONE);
                loan.loanAmountMap.put(position, 0.0);
                loan.pledgeSharesMap.put(position, 0.0);
                loan.pledgeValueList.set(position, 0.0);
            } else if (loan.priceMap.get(position) == null) {
                Object account = loan.stockAccountSpinner.getSelectedItem();
                MiddlewareProxy.request(2601, PAGE_PRICE, loan.getInstanceId(), loan.createPriceReqText(
                        loan.stockCodeList.get(position), account, loan.priceReqParam, loan.productType));
            } else {
                loan.setLoanAmount(position);
            }
            loan.adjustMaxLoanMoney(buttonView, isChecked);
            loan.setMiddleView();
        }
    }

    /** 向主站请求一行借款的费用 */
    public class FeeRequester {

        public void requestFee(int position) {
            // A missing amount is sent as 0; the amount goes under 3662 and the selected term's
            // days under 1009, alongside the stock code.
            Double amount = loanAmountMap.get(position);
            String request = "ctrlcount=3\r\nctrlid_0=2102\r\nctrlvalue_0=" + stockCodeList.get(position)
                    + "\r\nctrlid_1=3662\r\nctrlvalue_1=" + (amount == null ? 0 : amount)
                    + "\r\nctrlid_2=1009\r\nctrlvalue_2=" + termDaysArray[selectedTermIndex];
            MiddlewareProxy.request(2601, PAGE_FEE, getInstanceId(), request);
        }
    }

    /** 价格请求：证券代码、股东账号、产品类型，再接上额外参数 */
    public String createPriceReqText(String stockCode, Object account, String param, String type) {
        // A null account is sent as an empty value and a null param as nothing; param is joined
        // straight onto the type value.
        return "ctrlcount=3\r\nctrlid_0=2102\r\nctrlvalue_0=" + stockCode + "\r\nctrlid_1=2106\r\nctrlvalue_1="
                + (account == null ? "" : account.toString()) + "\r\nctrlid_2=34566\r\nctrlvalue_2=" + type
                + (param == null ? "" : param);
    }

    /** 按借款金额算质押股数（整百股）和质押市值：金额 / (价格 × 折算率) */
    public void setLoanAmount(int position) {
        Double amount = loanAmountMap.get(position);
        Double price = priceMap.get(position);
        Double rate = discountRateMap.get(position);
        // Missing inputs or a nonpositive price × rate leave the row's shares untouched, which
        // also avoids dividing by zero.
        if (amount == null || price == null || rate == null || price * rate <= 0) {
            return;
        }
        // Rounds up to whole lots of 100: amount 10001, price 10 and rate 0.5 give 10001 / 5 =
        // 2000.2, then /100 = 20.002, ceil 21, so 2100 shares.
        double shares = Math.ceil(amount / (price * rate) / 100) * 100;
        pledgeSharesMap.put(position, shares);
        // Pledged value is shares at full, undiscounted price: 2100 × 10 = 21000.
        pledgeValueList.set(position, shares * price);
    }

    /** 本地计算一行的利息费用：金额 × 年利率 × 天数 / 年天数 */
    public void setFeeNative(int position) {
        Double amount = loanAmountMap.get(position);
        // Example: 10000 at "8.0%" for 30 days gives 10000 × 0.08 × 30 / 360 ≈ 66.67; a missing
        // amount counts as 0.
        feeMap.put(position, (amount == null ? 0 : amount) * rate() * Integer.parseInt(termDaysArray[selectedTermIndex])
                / daysPerYear);
    }

    /** 最大可借：勾选各行的可质押股数 × 价格 × 折算率之和 */
    public void adjustMaxLoanMoney(CompoundButton button, boolean isChecked) {
        double max = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (Boolean.TRUE.equals(checkedMap.get(i)) && priceMap.get(i) != null && discountRateMap.get(i) != null) {
                String shares = dataList.get(i).getValue(2121);
                // Example: 1000 pledgeable shares at price 10 and rate 0.5 add 5000; rows whose
                // price or rate is still unknown add nothing.
                max += (shares == null ? 0 : Double.parseDouble(shares)) * priceMap.get(i) * discountRateMap.get(i);
            }
        }
        // Both sums are rebuilt from all rows rather than adjusted by the changed row alone.
        maxLoanText.setText(formatLongValue(max));
    }

    /** 底部合计：勾选行的借款金额，还款金额（本金加利息），预计利息 */
    public void setMiddleView() {
        double total = 0;
        // Iterating up to the map's size works because handleTableDataReply keys it from 0 to row
        // count − 1; unboxing each amount relies on that too.
        for (int i = 0; i < loanAmountMap.size(); i++) {
            if (Boolean.TRUE.equals(checkedMap.get(i))) {
                total += loanAmountMap.get(i);
            }
        }
        // Same formula as setFeeNative, applied to the summed amount: 10000 × 0.08 × 30 / 360 =
        // 66.666…, shown as 66.67, with a repayment of 10066.67.
        double interest = total * rate() * Integer.parseInt(termDaysArray[selectedTermIndex]) / daysPerYear;
        // Rounding happens only for display, so repayment is rounded from the unrounded total plus
        // interest.
        totalLoanText.setText("" + BigDecimal.valueOf(total).setScale(2, BigDecimal.ROUND_HALF_UP));
        repayAmountText.setText(getContext().getString(R.string.micro_loan_hkje_colon)
                + BigDecimal.valueOf(total + interest).setScale(2, BigDecimal.ROUND_HALF_UP));
        interestText.setText(getContext().getString(R.string.micro_loan_yjlx)
                + BigDecimal.valueOf(interest).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /** 所选期限的利率，去掉末尾的"%"后按百分数折成小数 */
    private double rate() {
        String rate = rateArray[selectedTermIndex];
        // Drops the last character, which must be "%": "8.0%" gives 8.0 / 100 = 0.08.
        return Double.parseDouble(rate.substring(0, rate.length() - 1)) / 100;
    }

    /** 借款金额须为正数，最多两位小数 */
    public boolean isInputOk(String input) {
        // Trimmed input must be digits with an optional one or two decimals: " 12.5 " passes,
        // "12.345", ".5" and "-1" fail, and "0" matches but fails the positive check below.
        if (input == null || !input.trim().matches("\\d+(\\.\\d{1,2})?")) {
            return false;
        }
        return Double.parseDouble(input.trim()) > 0;
    }

    public String formatLongValue(String value) {
        try {
            // Non-numeric text is returned unchanged, e.g. "abc" stays "abc", while "12.5" becomes
            // "12.50".
            return formatLongValue(Double.valueOf(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public String formatLongValue(Double value) {
        // Rounds half up to two places in plain notation: 1234.565 becomes "1234.57".
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String formatShares(Double shares) {
        return String.valueOf(shares.longValue());
    }

    /** 提交借款申请：勾选且有借款金额的各行，证券代码、金额和所选期限 */
    @Override
    public void onClick(View v) {
        StringBuilder codes = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            Double amount = loanAmountMap.get(i);
            // Only checked rows with a positive amount are sent; a checked row still at zero is
            // skipped.
            if (Boolean.TRUE.equals(checkedMap.get(i)) && amount != null && amount > 0) {
                // Codes and amounts are joined with "|" in the same row order, e.g. amounts
                // "1000.00|2000.50" for two rows.
                codes.append(codes.length() > 0 ? "|" : "").append(stockCodeList.get(i));
                amounts.append(amounts.length() > 0 ? "|" : "").append(formatLongValue(amount));
            }
        }
        // With no qualifying row, the input prompt is shown and nothing is sent.
        if (codes.length() == 0) {
            showRetMsgDialog(getResources().getString(R.string.micro_loan_input_jkje), null);
            return;
        }
        String request = "ctrlcount=3\r\nctrlid_0=2102\r\nctrlvalue_0=" + codes + "\r\nctrlid_1=3662\r\nctrlvalue_1="
                + amounts + "\r\nctrlid_2=1009\r\nctrlvalue_2=" + termDaysArray[selectedTermIndex];
        MiddlewareProxy.request(FRAME_ID, PAGE_APPLY, getInstanceId(), request);
    }

    public void showRetMsgDialog(String message, DialogInterface.OnClickListener onOk) {
        // A null onOk gives an OK button that only dismisses the dialog.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(message).setPositiveButton(getResources().getString(R.string.ok_str), onOk).create().show();
    }
}
