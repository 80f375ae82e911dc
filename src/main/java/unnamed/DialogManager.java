package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the trade account before a trade page opens: buy (0), sell (1), new stock (3) or
 * withdraw (9). With no account the login page opens first and then the trade page; with
 * accounts the user picks one in a list (the current one checked), and the page opens for it.
 * One such dialog shows at a time. DialogAction is what dialogs waiting in the dialog queue give.
 */
public class DialogManager {

    public static final int TYPE_BUY = 0;
    public static final int TYPE_SELL = 1;
    public static final int TYPE_NEW_STOCK = 3;
    public static final int TYPE_WITHDRAW = 9;

    /** A dialog that waits its turn: it shows itself, and says its kind, page and id (-1: none). */
    public interface DialogAction {
        void show();

        int getDialogType();

        default int getPageId() {
            return -1;
        }

        default int getDialogId() {
            return -1;
        }
    }

    private static DialogManager instance;

    private Dialog dialog;

    private int dialogType = -1;

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /** The trade page of a kind: buy 2682, sell 2604, new stock 3848 (withdraw callers give theirs). */
    private static int getTradePageId(int tradeType) {
        switch (tradeType) {
            case TYPE_SELL:
                return 2604;
            case TYPE_NEW_STOCK:
                return 3848;
            default:
                return 2682;
        }
    }

    private static List<AccountInfo> getAccounts() {
        List<AccountInfo> accounts = WeituoAccountManager.getInstance().getAccounts();
        return accounts == null ? new ArrayList<AccountInfo>() : accounts;
    }

    /** Where the current trade account stands in the account list, -1 when there is none. */
    public int getAccountIndex(StockItem stock) {
        AccountInfo current = WeituoAccountManager.getInstance().getCurrentAccount();
        return current == null ? -1 : getAccounts().indexOf(current);
    }

    /** Several accounts to choose from. */
    public boolean isActive() {
        return getAccounts().size() > 1;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Whether a dialog of this kind is showing. */
    public boolean hasDialog(int tradeType) {
        return isShowing() && dialogType == tradeType;
    }

    /** Opens the trade page of a kind (or the page given), with the stock when there is one. */
    public void gotoTradePage(Context context, int tradeType, String code, String name, int pageId) {
        final GotoFrameAction action = createTradeAction(tradeType, code, name, pageId);
        // after the caller's handler (it closes its own dialog next); the page change closes the caller's panel
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    private static GotoFrameAction createTradeAction(int tradeType, String code, String name, int pageId) {
        GotoFrameAction action = new GotoFrameAction(1, pageId > 0 ? pageId : getTradePageId(tradeType));
        if (!TextUtils.isEmpty(code)) {
            action.setParam(new SubStateMessage(1, new StockItem(name, code)));
        }
        return action;
    }

    public void showDialog(Context context, int tradeType, String code, String name, int accountIndex) {
        show(context, tradeType, code, name, accountIndex, getTradePageId(tradeType));
    }

    /** The new stock subscription on the page given (the account's trade page). */
    public void showXgsgDialog(Context context, int tradeType, String code, String name, int pageId) {
        show(context, tradeType, code, name, getAccountIndex(null), pageId);
    }

    /** Shows the account choice for the trade tab when there are several accounts; true when it did. */
    public boolean tryShow(Activity activity, int tradeType, String code, String name) {
        if (!isActive() || isShowing()) {
            return false;
        }
        return show(activity, tradeType, code, name, getAccountIndex(null), getTradePageId(tradeType));
    }

    private boolean show(Context context, final int tradeType, final String code, final String name,
                         int accountIndex, final int pageId) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return false;
        }
        release(context);
        final List<AccountInfo> accounts = getAccounts();
        final ConfirmDialog shown;
        if (accounts.isEmpty()) {
            shown = DialogFactory.createTwoButtonDialog(context,
                    context.getString(R.string.trade_account_login_title),
                    context.getString(R.string.trade_account_login_message),
                    context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
            shown.setConfirmClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    shown.dismiss();
                    MiddlewareProxy.gotoWeituoLogin(createTradeAction(tradeType, code, name, pageId));
                }
            });
        } else {
            String[] names = new String[accounts.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = accounts.get(i).getAccount();
            }
            shown = DialogFactory.createSingleChoiceDialog(context,
                    context.getString(R.string.trade_account_choose_title), names,
                    context.getString(R.string.button_cancel), accountIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            AccountInfo chosen = accounts.get(which);
                            WeituoAccountManager manager = WeituoAccountManager.getInstance();
                            GotoFrameAction action = createTradeAction(tradeType, code, name, pageId);
                            if (chosen == manager.getCurrentAccount()) {
                                MiddlewareProxy.executorAction(action);
                            } else {
                                manager.setCurrentAccountByType(chosen);
                                MiddlewareProxy.gotoWeituoLogin(action);
                            }
                        }
                    });
        }
        dialogType = tradeType;
        dialog = shown;
        shown.show();
        return true;
    }

    /** Closes the dialog if one is up. */
    public void release(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialogType = -1;
    }
}
