/*
 * String keys for Intent extras covering toasts, tip, progress and push dialogs, tab switching,
 * screen orientation and notifications. The class defines only the constants, so the literal
 * values are what senders and readers of an Intent must agree on. Renaming a constant changes
 * nothing at runtime, but changing a string breaks any code that still uses the old literal.
 */
package unnamed;

public class IntentExtraKeys {
    public static final String KEY_TOAST_BODY = "toastBody";
    public static final String KEY_TOAST_IN_CENTER = "toastInCenter";
    public static final String KEY_TOAST_LENGTH_SHORT = "toastLengthShort";
    public static final String KEY_CHANGE_TAB_TO = "changeTabTo";
    public static final String KEY_TIP_DIALOG_BODY = "tipDialogBody";
    public static final String KEY_TIP_DIALOG_TITLE = "tipDialogTitle";
    public static final String KEY_ZIXUN_COOKIE_URL = "zixunCookieUrl";
    public static final String KEY_PROGRESS_DIALOG_BODY = "progressDialigBody";
    public static final String KEY_PROGRESS_DIALOG_TITLE = "progressDialigTitle";
    public static final String KEY_RESET_TAB_INDEX = "resetTabIndex";
    public static final String KEY_PUSH_DIALOG_BODY = "pushDialogBody";
    public static final String KEY_PUSH_DIALOG_TITLE = "pushDialogTitle";
    public static final String KEY_PUSH_DB_ID = "push_db_id";
    public static final String KEY_PUSH_TYPE = "pushType";
    public static final String KEY_NOTIFICATION_ID = "notifacation_id";
    public static final String KEY_DIALOG = "DIALOG_KEY";
    public static final String KEY_XGTS_BTN_NAME = "xgts_btn_name";
    public static final String KEY_SCREEN_ORIENTATION = "screenOrientation";
    public static final String KEY_IS_GO_BACK = "isGoBack";
    public static final String KEY_TO_TAB_INDEX = "toTabIndex";
}
