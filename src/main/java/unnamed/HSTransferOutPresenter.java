package unnamed;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The Shanghai/Shenzhen securities to bank transfer (HSTransferOutView): the banks of the page's data (control 118,
 * one a line) fill the bank row, the cash that can go (102, its amount on the second line) the balance row and the
 * limit of the amount.
 */
public class HSTransferOutPresenter extends BankTransferPresenter {

    public HSTransferOutPresenter(TradeKeyboardView view, Resources resources) {
        super(view, resources);
    }

    @Override
    public ItemChangeListener createModel() {
        return new TransferOutService();
    }

    @Override
    public void onRefresh() {
        request();
    }

    @Override
    public void onResultData(CtrlStruct ctrlStruct) {
        final Map<Integer, String> data = new HashMap<Integer, String>();
        String banks = ctrlStruct.getValue(118);
        if (banks != null && !banks.isEmpty()) {
            bankList = banks.split("\n");
            data.put(1, getSelectedBank());
        }
        String cash = ctrlStruct.getValue(102);
        if (cash != null) {
            String[] lines = cash.split("\n");
            if (lines.length > 1) {
                maxTransferMoney = lines[1];
                data.put(6, lines[1]);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setViewData(data);
            }
        });
    }
}
