package com.evtanix.android.weituo.microloan;

import com.evtanix.plat.android.R;

import java.math.BigDecimal;

/**
 *
 * 汇总数据Runnable
 */
public class LoanSummaryRunnable implements Runnable {

    public final OkClickListener okListener;

    public LoanSummaryRunnable(OkClickListener okClickListener) {
        this.okListener = okClickListener;
    }

    /**
     * 算tongji数据
     */
    @Override
    public void run() {
        // Sums only rows whose checked flag is set; with no checked rows every total shows 0.00.
        Double totalAmount = 0.0;
        for (int i = 0; i < okListener.amountListener.rowListener.loan.loanAmountMap.size(); i++) {
            if (okListener.amountListener.rowListener.loan.checkedMap.get(i).booleanValue()) {
                totalAmount += okListener.amountListener.rowListener.loan.loanAmountMap.get(i);
            }
        }
        okListener.amountListener.rowListener.loan.totalLoanText.setText(""
                + BigDecimal.valueOf(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP));
        // Repayment is principal plus interest, where interest = total × rate × term / dayBase.
        // The rate text's last character ("%") is dropped before parsing, so "5.0%" is 5.0 / 100;
        // with total 1000, term 7 and dayBase 360 this shows 1000.97.
        okListener.amountListener.rowListener.loan.repayAmountText.setText(okListener.amountListener.rowListener.loan
                .getContext().getString(R.string.micro_loan_hkje_colon)
                + BigDecimal.valueOf(
                totalAmount + (totalAmount * Double.parseDouble(okListener.amountListener.rowListener.loan
                        .rateArray[okListener.amountListener.rowListener.loan.selectedTermIndex]
                        .substring(0, okListener.amountListener.rowListener.loan.rateArray[
                        okListener.amountListener.rowListener.loan.selectedTermIndex].length() - 1)) / 100
                        * Integer.parseInt(okListener.amountListener.rowListener.loan.termDaysArray[
                        okListener.amountListener.rowListener.loan.selectedTermIndex])
                        / okListener.amountListener.rowListener.loan.daysPerYear)).setScale(2, BigDecimal.ROUND_HALF_UP));
        // Same interest formula as the repayment line, but the rate string is read from
        // okListener.rateTexts, while its length comes from loan.rateArray. Both arrays must line
        // up at selectedIndex.
        okListener.amountListener.rowListener.loan.interestText.setText("预计利息:"
                + BigDecimal.valueOf(
                totalAmount * Double.parseDouble(okListener.rateTexts[okListener.amountListener.rowListener.loan
                        .selectedTermIndex]
                        .substring(0, okListener.amountListener.rowListener.loan
                                .rateArray[okListener.amountListener.rowListener.loan.selectedTermIndex].length() - 1)) / 100
                        * Integer.parseInt(okListener.amountListener.rowListener.loan
                        .termDaysArray[okListener.amountListener.rowListener.loan.selectedTermIndex])
                        / okListener.amountListener.rowListener.loan.daysPerYear)
                .setScale(2, BigDecimal.ROUND_HALF_UP));
    }
}
