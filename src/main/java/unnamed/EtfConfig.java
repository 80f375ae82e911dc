package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * ETF trade settings read from resources.
 */
public class EtfConfig {

    /**
     * Whether a row picked in the ETF redemption list fills the form from the row itself instead
     * of querying the code again.
     */
    public static boolean fillSelectedRowDirectly() {
        return HexinApplication.getInstance().getResources().getBoolean(R.bool.etf_sh_fill_selected_row);
    }
}
