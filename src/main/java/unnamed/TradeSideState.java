package unnamed;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade side's state between screens: whether the permissions the trade part asked for were
 * granted, whether an activity it started is still to return, and the trade accounts the user
 * holds (with more than one, a request first lets the user choose an account).
 */
public class TradeSideState {

    /** Told when the user is to choose one of several accounts. */
    public interface AccountChooserListener {
        void onChooseAccount(List<String> accounts);
    }

    private static TradeSideState instance;

    private boolean permissionGranted;
    private boolean waitingForResult;
    private final List<String> accounts = new ArrayList<String>();
    private final List<AccountChooserListener> listeners = new ArrayList<AccountChooserListener>();

    public static synchronized TradeSideState getInstance() {
        if (instance == null) {
            instance = new TradeSideState();
        }
        return instance;
    }

    public boolean hasPermission() {
        return permissionGranted;
    }

    /** Granted when every permission asked for was granted. */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        permissionGranted = granted;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(requestCode, permissions, grantResults);
    }

    /** An activity the trade part started is open; its result is awaited. */
    public void startWaitingForResult() {
        waitingForResult = true;
    }

    public void handleActivityResult() {
        waitingForResult = false;
    }

    public void onResultReturned() {
        handleActivityResult();
    }

    /** Back in front: a result that never came (the activity was left) is no longer awaited. */
    public void resumeTradeManager() {
        waitingForResult = false;
    }

    public boolean isWaitingForResult() {
        return waitingForResult;
    }

    public synchronized void setAccounts(List<String> newAccounts) {
        accounts.clear();
        if (newAccounts != null) {
            accounts.addAll(newAccounts);
        }
    }

    /** Drops the accounts and waits for them to be set again. */
    public synchronized void refreshData() {
        accounts.clear();
        waitingForResult = false;
    }

    /** Forgets all the trade state: accounts and granted permissions. */
    public synchronized void resetData() {
        accounts.clear();
        waitingForResult = false;
        permissionGranted = false;
    }

    public synchronized boolean hasMultipleAccounts() {
        return accounts.size() > 1;
    }

    public void addAccountChooserListener(AccountChooserListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAccountChooserListener(AccountChooserListener listener) {
        listeners.remove(listener);
    }

    public void showAccountChooser() {
        List<String> current;
        synchronized (this) {
            current = new ArrayList<String>(accounts);
        }
        for (AccountChooserListener listener : listeners) {
            listener.onChooseAccount(current);
        }
    }
}
