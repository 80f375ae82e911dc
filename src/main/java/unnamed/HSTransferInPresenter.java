package unnamed;

import android.content.res.Resources;

import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The Shanghai/Shenzhen bank to securities transfer (HSTransferInView): the banks of the page's data (control 116,
 * one a line) fill the bank row, the bank's balance (104, its amount on the second line) the balance row.
 */
public class HSTransferInPresenter extends TransferPresenter {

    public HSTransferInPresenter(TradeView view, Resources resources) {
        super(view, resources);
    }

    @Override
    public TransferService createTransferService() {
        return new TransferService();
    }

    /** True until the account has once opened the page (TransferPresenter.onForeground clears it). */
    @Override
    public boolean isFirstHelpShown() {
        AccountInfo accountInfo = TradeManager.getAccount(TradeManager.ACCOUNT_COMMON);
        return accountInfo != null && SharedPrefsUtil.getBoolean(HexinApplication.getInstance(), "sp_weituo_transfer",
                "weituo_transfer_in_tip_" + accountInfo.getDisplayAccount(), true);
    }

    /** The notice after a transfer: the page's data again, for the banks and balances it changed. */
    @Override
    public void onExtraAction() {
        request();
    }

    @Override
    public void onDataMessage(CtrlStruct ctrlStruct) {
        final Map<Integer, String> data = new HashMap<Integer, String>();
        String banks = ctrlStruct.getValue(116);
        if (banks != null && !banks.isEmpty()) {
            bankNames = banks.split("\n");
            data.put(1, getSelectedBankName());
        }
        String balance = ctrlStruct.getValue(104);
        if (balance != null) {
            String[] lines = balance.split("\n");
            if (lines.length > 1) {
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
