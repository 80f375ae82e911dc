/*
 * Display contract that lets callers drive a trade screen by passing plain data (strings, flags,
 * colors and maps) without touching views directly.
 */
package unnamed;

import java.util.Map;

public interface TradeView {
    void setQueryBankBalanceDialogData(boolean isShowing, boolean isHaveTged);

    void setBanksPopwindowData(String[] bankAccountDatas);

    void showKeFuHelpDialog(String keFuNumValueContent);

    void initSoftKeyboard();

    void hideSoftKeyboard();

    void setTransferButtonClickable(boolean clickable);

    /**
     * Integer keys map to a shown-or-hidden flag, and setViewData uses the same keying for text.
     */
    void setViewVisibility(Map<Integer, Boolean> visibilityMap);

    void setViewData(Map<Integer, String> viewDataMap);

    void setAlertDialogData(String positiveStr, String negativeStr, String msgStr, String titleStr,
                            int positiveStrColor, int negativeStrColor);
}
