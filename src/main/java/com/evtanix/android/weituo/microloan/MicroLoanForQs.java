/*
 * Shows loan product rows with an editable loan amount and a selection checkbox, and keeps the row
 * views in step with per-position maps inherited from MicroLoan. bindItem restores a row from
 * those maps, attaches the amount and checkbox listeners, and then lets updateItemView fill in
 * price, pledgeable amount and enablement. Entering an amount in the dialog, or toggling a
 * checkbox, updates the maps for that position. Either path can trigger a fee calculation, and
 * then posts a recalculation of the footer's total loan, repayment and interest from every checked
 * row. All this state is keyed by the adapter position, so each map entry belongs to one row
 * index.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.math.BigDecimal;

import unnamed.DialogFactory;
import unnamed.GridItemViewHolder;
import unnamed.ItemAdapter;

public class MicroLoanForQs extends MicroLoan {

    public MicroLoanForQs(Context context) {
        super(context);
    }

    public MicroLoanForQs(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Pattern used for loan amounts shown on the amount field.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.##");
    /**
     * Pattern used for the pledged share count shown after the pledge label.
     */
    public DecimalFormat quantityFormat = new DecimalFormat("0");
    /**
     * Labels are resolved once, when the view is constructed, and then used as prefixes for the
     * numbers placed after them.
     */
    private String kzygsLabel = getResources().getString(R.string.micro_loan_kzygs);
    private String zygsLabel = getResources().getString(R.string.micro_loan_zygs);
    private String yjlxLabel = getResources().getString(R.string.micro_loan_yjlx);

    @Override
    public int getLayoutId() {
        return R.layout.microloan_product_list_item_qs;
    }

    @Override
    public ItemAdapter createAdapter() {
        // The adapter only handles row inflation and recycling; each row is bound by calling back
        // into this view's bindItem, so the per-position maps stay in one place.
        return new ItemAdapter<LoanItem>(getContext(), getLayoutId(), dataList) {

            @Override
            public void bindItem(GridItemViewHolder viewHolder, LoanItem item, int position) {
                MicroLoanForQs.this.bindItem(viewHolder, item, position);
            }
        };
    }

    @Override
    public void bindItem(final GridItemViewHolder viewHolder, final LoanItem item, final int position) {
        // 借款金额显示为可点击的蓝色样式
        viewHolder.setPaintFlags(R.id.loan_title_jkje, 8);
        // The amount field always starts clickable here; updateItemView may disable it again for
        // rows below the pledge threshold.
        viewHolder.setTextColor(R.id.loan_title_jkje, getContext().getResources().getColor(R.color.xn_blue));
        viewHolder.setClickable(R.id.loan_title_jkje, true);
        // A stored amount of 0 counts as no amount, so the input prompt is shown instead of "0".
        if (loanAmountMap.get(position) != null && loanAmountMap.get(position) != 0) {
            viewHolder.setText(R.id.loan_title_jkje, priceFormat.format(loanAmountMap.get(position)));
        } else {
            viewHolder.setText(R.id.loan_title_jkje, getResources().getString(R.string.micro_loan_input_jkje));
        }
        viewHolder.setOnClickListener(R.id.loan_title_jkje, new AmountClickListener(viewHolder, position));
        // The old listener is detached before the recycled checkbox is restored from checkedMap,
        // so setting its state does not fire a listener tied to another position.
        viewHolder.setOnCheckedChangeListener(R.id.check, null);
        viewHolder.setChecked(R.id.check, checkedMap.get(position));
        // The tag carries the position that CheckChangeListener reads back from the button.
        viewHolder.setTag(R.id.check, position);
        // The listener is attached before updateItemView runs, so if updateItemView unchecks a
        // disabled row, this listener fires and clears that row's amount.
        viewHolder.setOnCheckedChangeListener(R.id.check, new CheckChangeListener(viewHolder, item, position));
        updateItemView(viewHolder, item, position);
    }

    /**
     * Opens a numeric-entry dialog for one row and, on confirm, stores the amount for that row's
     * position and refreshes the row and the footer.
     */
    public class AmountClickListener implements View.OnClickListener {

        public GridItemViewHolder viewHolder;
        public int position;

        public AmountClickListener(GridItemViewHolder holder, int position) {
            this.viewHolder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final String[] arr = rateArray;
            final EditText et = new EditText(getContext());
            et.setTextColor(getResources().getColor(R.color.black));
            et.setBackgroundResource(R.drawable.set_param_edit_nomal);
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            final Dialog dialog = DialogFactory.createCustomViewDialog(getContext(), "借款金额", et, "取消", "确定", true);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                private String inputText;

                @Override
                public void onClick(View v) {
                    inputText = et.getText().toString();
                    if (inputText != null) {
                        // 更改文本显示
                        viewHolder.setText(R.id.loan_title_jkje, "".equals(inputText) ? getResources().getString(R.string.micro_loan_input_jkje) : formatLongValue(inputText.trim()));
                        // 验证输入合法性
                        if (!isInputOk(inputText)) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    // 提示信息
                                    showRetMsgDialog("借款金额输入有误", null);
                                    // 恢复默认提示文字
                                    viewHolder.setText(R.id.loan_title_jkje, getResources().getString(R.string.micro_loan_input_jkje));
                                }
                            });
                            // Returning here skips the dismiss at the end, so the dialog stays
                            // open after invalid input.
                            return;
                        } else {
                            try {
                                // Text that passes isInputOk but still fails to parse is stored as
                                // 0.0, which the row then treats as no amount.
                                loanAmountMap.put(position, Double.valueOf(inputText.trim()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                loanAmountMap.put(position, 0.0d);
                            }
                            CheckBox cb = (CheckBox) viewHolder.getView(R.id.check);
                            // Derived values are only computed when the row is already checked or
                            // its price is known; otherwise the unchecked-to-checked change below
                            // drives the price request through CheckChangeListener.
                            if (cb.isChecked() || priceMap.get(position) != null) {
                                setLoanAmount(position);
                                // Mode 0 asks feeRequester for the fee; any other mode computes it
                                // locally.
                                if (tradeMode == 0) {
                                    feeRequester.requestFee(position);
                                } else {
                                    setFeeNative(position);
                                }
                                if (loanAmountMap.get(position) != null && !loanAmountMap.get(position).equals(0.0)) {
                                    try {
                                        viewHolder.setTextAndVisibility(R.id.loan_title_zygs, zygsLabel + quantityFormat.format(pledgeSharesMap.get(position)) + "股", View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 设置checkbox被选中
                            cb.setChecked(true);
                            checkedMap.put(position, true);

                            // 刷新底部金额信息
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    Double totalAmount = 0.00d;
                                    // The loop reads keys 0 to size-1, so it needs loanAmountMap
                                    // to hold every position in that range and checkedMap to hold
                                    // an entry for each of them.
                                    for (int j = 0; j < loanAmountMap.size(); j++) {
                                        // 只计算被勾选的项
                                        if (checkedMap.get(j)) {
                                            totalAmount += loanAmountMap.get(j);
                                        }
                                    }
                                    // Example: checked rows of 3000 and 2000.005 give a sum of
                                    // 5000.005; once the double is rounded half up to two places,
                                    // it shows as 5000.01.
                                    totalLoanText.setText("" + BigDecimal.valueOf(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP));
                                    // Repayment is total plus total × rate × term days /
                                    // daysPerYear, where the rate is the selected term's string
                                    // with its last character removed. Example: a total of 10000,
                                    // a rate that parses to 0.05, 30 days and 360 days per year
                                    // gives 10041.67.
                                    repayAmountText.setText(getContext().getString(R.string.micro_loan_hkje_colon) + BigDecimal.valueOf(totalAmount + totalAmount * Double.parseDouble(rateArray[selectedTermIndex].substring(0, rateArray[selectedTermIndex].length() - 1))
                                            * Integer.parseInt(termDaysArray[selectedTermIndex]) / daysPerYear).setScale(2, BigDecimal.ROUND_HALF_UP));
                                    // Interest is the same product without the principal; in the
                                    // example above it is 41.67.
                                    interestText.setText(yjlxLabel + BigDecimal.valueOf((totalAmount) * Double.parseDouble(arr[selectedTermIndex].substring(0, rateArray[selectedTermIndex].length() - 1)) * Integer.parseInt(termDaysArray[selectedTermIndex])
                                            / daysPerYear).setScale(2, BigDecimal.ROUND_HALF_UP));
                                }
                            });
                        }
                    }
                    Dialog tempDialog = dialog;
                    if (tempDialog != null) {
                        tempDialog.dismiss();
                    }
                }
            });
            /*
             * 给"取消按钮"设置事件监听器
             */
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Fills in a row's price, security code and name, and pledgeable amount, then decides whether
     * the row can be selected and shows the pledged shares when an amount exists.
     */
    public void updateItemView(GridItemViewHolder viewHolder, LoanItem item, int position) {
        if (item != null) {
            // Item prices and discount rates are only read into the maps in mode 10000. The price
            // is stored before the rate is parsed, so if parsing the rate fails, the price is kept
            // and the rate is left unset.
            if (item.getValue(2124) != null && tradeMode == 10000) {
                try {
                    priceMap.put(position, Double.parseDouble(item.getValue(2124)));
                    discountRateMap.put(position, Double.parseDouble(item.getValue(2718)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (priceMap.get(position) != null) {
                viewHolder.setText(R.id.loan_agreement_price_tv, String.valueOf(priceMap.get(position)) + "元");
            }
            String code = item.getValue(2103) == null ? "" : item.getValue(2103);
            String name = item.getValue(2102) == null ? "" : item.getValue(2102);
            if (viewHolder.getView(R.id.loan_title_zyzq) != null) {
                viewHolder.setText(R.id.loan_title_zyzq, code + "\t" + name);
            }
            boolean isZygsUsed = false;
            String kzyje = "0";
            // The pledgeable amount is only shown when both a price and a discount rate are known;
            // otherwise it stays "0" and isZygsUsed stays false, so the row is never disabled.
            if (priceMap.get(position) != null && discountRateMap.get(position) != null) {
                isZygsUsed = true;
                viewHolder.setViewsVisibility(View.VISIBLE, R.id.loan_title_kzyje_unit, R.id.loan_title_kzyje);
                if (item.getValue(2306) == null) {
                    // Without a value for key 2306, the amount is value 2121 × discount rate ×
                    // price. Example: 1000 × 0.5 × 12.0 = 6000, which is not below the threshold.
                    kzyje = formatLongValue(Double.valueOf(Double.parseDouble(item.getValue(2121)) * discountRateMap.get(position) * priceMap.get(position)));
                } else {
                    kzyje = formatLongValue(Double.valueOf(Double.parseDouble(item.getValue(2306))));
                }
            }

            CheckBox cb = (CheckBox) viewHolder.getView(R.id.check);
            TextView loanTitleJkje = (TextView) viewHolder.getView(R.id.loan_title_jkje);
            TextView labelKzyje = (TextView) viewHolder.getView(R.id.loan_title_kzyje_prompt);
            // 可质押金额不足5000时该项不可选
            if (Double.parseDouble(kzyje) < 5000 && Double.parseDouble(kzyje) >= 0 && isZygsUsed && "55".equals(brokerId)) {
                viewHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color.weituo_hkustrade_churujin_bg));
                loanTitleJkje.setClickable(false);
                loanTitleJkje.setTextColor(getResources().getColor(R.color.gray));
                // Unchecking here fires the listener attached in bindItem, which resets this row's
                // amount and refreshes the footer.
                cb.setChecked(false);
                viewHolder.setText(R.id.loan_title_kzyje, kzyje);
                cb.setClickable(false);
                labelKzyje.setVisibility(View.VISIBLE);
            } else {
                viewHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                labelKzyje.setVisibility(View.GONE);
                cb.setClickable(true);
                viewHolder.setText(R.id.loan_title_kzyje, kzyje);
            }
            viewHolder.setTextAndVisibility(R.id.loan_title_kzygs, kzygsLabel
                    + (item.getValue(2121) == null ? "" : item.getValue(2121)), View.VISIBLE);
            // The value for key 2718 is only shown for checked rows; it is hidden again when the
            // row is rebound unchecked.
            if (cb.isChecked()) {
                viewHolder.setTextAndVisibility(R.id.micro_loan_zsl_tv, item.getValue(2718) != null ? item.getValue(2718) : "", View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.micro_loan_zsl_tv, View.GONE);
            }
            // setLoanAmount is re-run on every bind for rows with a non-zero amount, so the
            // pledged share count shown matches the current amount.
            if (loanAmountMap.get(position) != null && !loanAmountMap.get(position).equals(0.0)) {
                setLoanAmount(position);
                try {
                    viewHolder.setTextAndVisibility(R.id.loan_title_zygs, zygsLabel + quantityFormat.format(pledgeSharesMap.get(position)) + "股", View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Keeps checkedMap in line with the checkbox. Unchecking clears the row's amounts, while
     * checking either requests a price or recomputes the amount. Both cases end by adjusting the
     * maximum loan and refreshing the footer.
     */
    public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        public GridItemViewHolder viewHolder;
        public int index;
        public LoanItem data;

        public CheckChangeListener(GridItemViewHolder viewHolder, LoanItem data, int position) {
            this.viewHolder = viewHolder;
            this.index = position;
            this.data = data;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // This runs before anything else, so the footer total posted below already sees the
            // new state.
            checkedMap.put(index, isChecked);

            View v = (View) buttonView.getParent();
            // The position comes from the tag set in bindItem; it matches index for the row that
            // bound this listener.
            int position = (Integer) buttonView.getTag();
            TextView tv = (TextView) v.findViewById(R.id.loan_title_jkje);
            if (!isChecked) {
                if (v != null) {
                    tv.setText(getResources().getString(R.string.micro_loan_input_jkje));
                    // All three derived values for the position are zeroed together, so the row,
                    // the pledge list and the footer agree that it has no loan.
                    loanAmountMap.put(position, 0.0);
                    pledgeSharesMap.put(position, 0.0);
                    pledgeValueList.set(position, 0.0);
                    viewHolder.setVisibility(R.id.loan_title_zygs, View.GONE);
                }
                setMiddleView();
            } else {
                // Without a known price, nothing can be computed yet; a price request is sent for
                // this row's stock code, the selected account and the product type, and the amount
                // is worked out once the reply arrives.
                if (priceMap.get(position) == null) {
                    String stockCode = stockCodeList.get(position);
                    Object selectedAccount = stockAccountSpinner.getSelectedItem();
                    String requestStr = createPriceReqText(stockCode, selectedAccount, priceReqParam, productType);
                    MiddlewareProxy.request(2601, 21520, getInstanceId(), requestStr);
                } else {
                    setLoanAmount(position);

                    if (loanAmountMap.get(position) != null && !loanAmountMap.get(position).equals(0.0)) {
                        try {
                            viewHolder.setTextAndVisibility(R.id.loan_title_zygs, zygsLabel + quantityFormat.format(pledgeSharesMap.get(position)) + "股", View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // In mode 10000 the fee is always recomputed locally on checking, whether or not a
                // price was known.
                if (tradeMode == 10000) {
                    setFeeNative(position);
                }
            }
            adjustMaxLoanMoney(buttonView, isChecked);
            // 刷新底部金额信息
            post(new Runnable() {

                @Override
                public void run() {
                    Double totalAmount = 0.00d;
                    for (int j = 0; j < loanAmountMap.size(); j++) {
                        // 只计算被勾选的项
                        if (checkedMap.get(j)) {
                            totalAmount += loanAmountMap.get(j);
                        }
                    }
                    totalLoanText.setText("" + BigDecimal.valueOf(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP));
                    repayAmountText.setText(getContext().getString(R.string.micro_loan_hkje_colon) + BigDecimal.valueOf(totalAmount + totalAmount * Double.parseDouble(rateArray[selectedTermIndex].substring(0, rateArray[selectedTermIndex].length() - 1))
                            * Integer.parseInt(termDaysArray[selectedTermIndex]) / daysPerYear).setScale(2, BigDecimal.ROUND_HALF_UP));
                    interestText.setText(yjlxLabel + BigDecimal.valueOf((totalAmount) * Double.parseDouble(rateArray[selectedTermIndex].substring(0, rateArray[selectedTermIndex].length() - 1)) * Integer.parseInt(termDaysArray[selectedTermIndex])
                            / daysPerYear).setScale(2, BigDecimal.ROUND_HALF_UP));
                }
            });
        }
    }
}
