/*
 * Account-picker dialog built on AccountSwitchDialog that reports the user's choice to a
 * SelectListener. showWithSelection turns the accounts into dialog items and preselects either an
 * earlier choice or a default account from WeituoAccountManager, chosen by the select type. It
 * then shows the dialog. switchAccount maps the tapped item back to an AccountInfo, remembers it
 * for the next showing, tells the listener and dismisses the dialog.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class SelectableListPopup extends AccountSwitchDialog {

    public static final int SELECT_TYPE_FIRST = 1;

    public static final int SELECT_TYPE_SECOND = 2;

    private SelectListener listener; //选择回调

    /**
     * Last choice. It takes priority over the default account when the dialog is shown again, and
     * becomes null when a tapped item had no matching account.
     */
    private AccountInfo selectedItem2; //最终选中

    /**
     * Returns false without showing when context is null or the list yields no items.
     */
    public boolean showWithSelection(Context context, ArrayList<AccountInfo> lists, SelectListener listener, int item) {
        if (context == null) {
            return false;
        }
        ArrayList<AccountItem> activitys = buildItems(lists);
        this.accountItems = activitys;
        if (accountItems == null || accountItems.size() == 0) {
            return false;
        }
        this.accounts = lists;
        this.listener = listener;
        AccountInfo account = selectedItem2;
        // Only SELECT_TYPE_FIRST and SELECT_TYPE_SECOND pick a default account; any other value
        // leaves account null.
        if (account == null) {
            if (item == SELECT_TYPE_SECOND) {
                account = WeituoAccountManager.getInstance().getCurrentAccount();
            }
            if (item == SELECT_TYPE_FIRST) {
                account = WeituoAccountManager.getInstance().getLatestFuturesAccount();
            }
        }
        selectedItem = buildItem(account);
        // Falls back to the first item when no account could be turned into an item.
        if (selectedItem == null) {
            selectedItem = accountItems.get(0);
        }
        showDialog(context);
        return true;
    }

    /**
     * 设置已选中的账号
     */
    public void setSelectedItem(AccountInfo accountInfo) {
        this.selectedItem2 = accountInfo;
    }


    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void switchAccount(AccountItem accountItem) {
        if (accountItem == null) {
            return;
        }
        // 选择的账号，在列表中可能不存在
        AccountInfo selectedItem = null;
        if (accounts != null) {
            for (AccountInfo accountInfo : accounts) {
                // Matches on account code, branch, category and binding key; the first match wins.
                if (accountInfo != null && accountInfo.matchesAccountWithYyb(accountItem.accountCode, accountItem.branch,
                        accountItem.accountCategory, accountItem.bindingKey)) {
                    selectedItem = accountInfo;
                    break;
                }
            }

        }
        this.selectedItem2 = selectedItem;
        if (listener != null) {
            listener.onItemChosen(selectedItem);
        }
        dialog.dismiss();
    }

    @Override
    public void addAccount() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 选择回调
     */
    public interface SelectListener {

        /**
         * 取消选择
         */
        void onCancel();

        /**
         * 选中账号，列表中不存在时为null
         */
        void onItemChosen(AccountInfo accountInfo);

    }

}
