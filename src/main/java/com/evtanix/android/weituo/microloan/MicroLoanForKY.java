/*
 * Variant of the loan page whose rows take either a loan amount or a pledged share count and
 * derive the other. bindItem draws the parent's row, then shows the share field and puts input
 * listeners on both fields; the listeners share one handler that points back to this page. Two
 * ValueHelper instances, one per direction, recompute the other value and the row fee once an
 * input is confirmed, and setModified records which field was edited last and refreshes the
 * totals.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.GridItemViewHolder;

/**
 * 融资可用的借款列表：每行可输入借款金额或质押股数，输入一项后按价格和折算率算出另一项。
 */
public class MicroLoanForKY extends MicroLoan {

    /** 最近一次输入的是质押股数（true）还是借款金额（false） */
    private boolean pledgeModified;
    private final ParamRowHandler rowHandler = new ParamRowHandler(this);
    /**
     * Amount-to-shares helper; the next one goes from shares to amount. Both are reached through
     * the static getters.
     */
    private final ValueHelper loanAmountHelper = new ValueHelper(false);
    private final ValueHelper pledgeCountHelper = new ValueHelper(true);

    public MicroLoanForKY(Context context) {
        super(context);
    }

    public MicroLoanForKY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ValueHelper getLoanAmountHelper(MicroLoanForKY owner) {
        return owner.loanAmountHelper;
    }

    public static ValueHelper getPledgeCountHelper(MicroLoanForKY owner) {
        return owner.pledgeCountHelper;
    }

    public static void setModified(MicroLoanForKY owner, boolean pledge) {
        owner.pledgeModified = pledge;
        owner.setMiddleView();
    }

    public boolean isPledgeModified() {
        return pledgeModified;
    }

    @Override
    public void bindItem(GridItemViewHolder viewHolder, LoanItem item, int position) {
        super.bindItem(viewHolder, item, position);
        ParamRowHolder row = new ParamRowHolder(viewHolder);
        Double shares = pledgeSharesMap.get(position);
        // This is the same view the parent hides when the amount is zero, so here it is forced
        // visible and its text replaced, e.g. 2100.0 shares show as "2100".
        row.pledgeText.setVisibility(VISIBLE);
        row.pledgeText.setText(shares != null && shares != 0 ? String.valueOf(shares.longValue()) : "请输入质押股数");
        // setOnClickListener replaces the click listener that the parent's bindItem set on the
        // amount field.
        row.amountText.setOnClickListener(new LoanAmountInputListener(rowHandler, row, position));
        row.pledgeText.setOnClickListener(new PledgeCountInputListener(rowHandler, row, position));
    }

    /** 输入框确认后，由一项算出另一项：借款金额算质押股数，或质押股数算借款金额（股数 × 价格 × 折算率） */
    public class ValueHelper {
        private final boolean fromPledge;

        ValueHelper(boolean fromPledge) {
            this.fromPledge = fromPledge;
        }

        public void onValueConfirmed(int position) {
            if (fromPledge) {
                Double shares = pledgeSharesMap.get(position);
                Double price = priceMap.get(position);
                Double rate = discountRateMap.get(position);
                if (shares == null || price == null || rate == null) {
                    return;
                }
                // Rounds down to whole cents: 2000 shares at price 10 and rate 0.5 give 10000.00,
                // and a product such as 1234.567 becomes 1234.56.
                loanAmountMap.put(position, Math.floor(shares * price * rate * 100) / 100);
                pledgeValueList.set(position, shares * price);
            } else {
                // Amount-to-shares reuses the parent's lot-of-100 rounding, so the shares may come
                // out above the exact need.
                setLoanAmount(position);
            }
            // The fee is recomputed locally for the selected term in both directions.
            setFeeNative(position);
            adapter.notifyDataSetChanged();
        }
    }

    /** 各行输入框的持有者 */
    public static class ParamRowHandler {
        public final MicroLoanForKY owner;

        public ParamRowHandler(MicroLoanForKY owner) {
            this.owner = owner;
        }
    }

    /** 一行：借款金额、质押股数和勾选框 */
    public static class ParamRowHolder {
        public final TextView amountText;
        public final TextView pledgeText;
        public final CheckBox checkBox;

        public ParamRowHolder(GridItemViewHolder viewHolder) {
            amountText = (TextView) viewHolder.getView(R.id.loan_title_jkje);
            pledgeText = (TextView) viewHolder.getView(R.id.loan_title_zygs);
            checkBox = (CheckBox) viewHolder.getView(R.id.check);
        }
    }
}
