package unnamed;

import java.util.Map;

/**
 * The securities to bank transfer page as its presenter (BankTransferPresenter) drives it: the keyboard, the
 * values and rows shown by key, the transfer button, the bank list and the dialogs.
 */
public interface TradeKeyboardView {
    void initSoftKeyboard();

    void hideSoftKeyboard();

    /** Each key picks a row (9 help, 12 over the limit); true shows it. */
    void setViewVisibility(Map<Integer, Boolean> visibilityMap);

    /** Each key picks a view (1 bank, 2 bank password, 3 fund password, 6 cash that can go, 8 amount) and its text. */
    void setViewData(Map<Integer, String> viewDataMap);

    void setTransferButtonClickable(boolean clickable);

    void showKeFuHelpDialog();

    void setBanksPopwindowData(String[] banks);

    /** A dialog; its positive answer is handed back to the presenter as the given id. */
    void setAlertDialogData(String title, String content, String positiveText, String negativeText, int id);
}
