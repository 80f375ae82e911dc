package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * The moves of the browser's deposit/withdraw menu: each opens the browser page (frame 2804) on
 * its address with the in/out menu as title, its own button selected, in place of the page shown.
 */
public class ActionHelper {

    private static final int BROWSER_FRAME_ID = 2804;

    /** The move to the deposit page, or null when no deposit address is set. */
    public static ActionRequest2 createDepositAction() {
        return createMenuAction(R.string.mgkh_deposit_url, CommonBrowserLayout.CUNRU_SELECTED);
    }

    /** The move to the withdraw page, or null when no withdraw address is set. */
    public static ActionRequest2 createWithdrawAction() {
        return createMenuAction(R.string.mgkh_withdraw_url, CommonBrowserLayout.QUCHU_SELECTED);
    }

    private static ActionRequest2 createMenuAction(int urlRes, int selectedTab) {
        String url = HexinApplication.getInstance().getString(urlRes);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        GotoFrameAction action = new GotoFrameAction(1, BROWSER_FRAME_ID);
        action.setReplaceOld(true);
        action.setParam(new BridgeMessage(19, CommonBrowserLayout.createCommonBrowserEnity(url,
                R.layout.view_mgkh_crj_menu, selectedTab)));
        return action;
    }
}
