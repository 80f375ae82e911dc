package unnamed;

import android.app.Application;

import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.math.BigDecimal;

/**
 * 制订申购文案相关规则
 */

public class ApplyFormatter {

    private static ApplyFormatter sApplyFormatter;

    private static final DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    private ApplyFormatter() {
    }

    /**
     * Lazily created on first call with no locking, so it is meant for single-thread (UI) use.
     */
    public static ApplyFormatter getInstance() {
        if (sApplyFormatter == null) {
            sApplyFormatter = new ApplyFormatter();
        }
        return sApplyFormatter;
    }


    /**
     * 根据配资规则，计算提示信息
     *
     * @param totalApply  可申购数量
     * @param applyPrice  申购价格
     * @param maxApplyNum 规则比例最大申购数量
     */
    public String formatApplyHint(Application context, int totalApply, double applyPrice, double maxApplyNum) {
        String applyHint = "";
        // A value of -1 is shown as 0 rather than as a negative limit.
        if (maxApplyNum == -1) {
            maxApplyNum = 0;
        }
        // With a positive price under the old rules the hint shows total money, price times
        // quantity to two decimals; e.g. 10.5 * 1000 gives "10500.00".
        if (applyPrice > 0 && !getInstance().isNewRules()) {
            applyHint = String.format(context.getString(R.string.apply_money_take), moneyFormat.format(applyPrice * totalApply));
        } else {
            // BigDecimal of a double prints its exact binary value, e.g. 1000.0 prints as "1000".
            applyHint = String.format(context.getString(R.string.max_apply_num), "" + new BigDecimal(maxApplyNum).toString());
        }

        return applyHint;
    }


    /**
     * Whether the hint of formatApplyHint is a number of shares, to be followed by the unit: under the new rules it
     * shows the most that may be subscribed, under the old ones an amount of money.
     */
    public boolean shouldAppendUnit() {
        return isNewRules();
    }

    public boolean isNewRules() {

        // The function flag value 10000 forces the new rules regardless of the broker config.
        if (MiddlewareProxy.getFunctionManager().getValue("xgsg_is_new_rules", 0) == 10000) {
            return true;
        }


        return QsConfigManager.getInstance().isStockApplyNewRules();
    }
}
