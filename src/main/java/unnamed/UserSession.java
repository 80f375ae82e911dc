/*
 * Reads this build's on/off switches and a few strings from a properties asset and holds them in
 * one shared session. init builds a fresh session, fills it through load, and only then makes it
 * the shared instance. Until init runs, getInstance returns a default session with every switch
 * off and every string empty. flag turns each property text into a switch.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The switches of this build's session, read once at start (init) from asset
 * appconfig.properties: hq_fenshi_jhjj_support, znkf_open_shake, msg_center_show_intor,
 * ggt_hq_flash_trade, plus the keys named after the fields below (logged_in, push_enabled...).
 * A missing key leaves a switch off.
 */
public class UserSession {

    private static final String CONFIG_FILE = "appconfig.properties";

    private static UserSession instance = new UserSession();

    public boolean loggedIn;
    public boolean supportJhjj;
    public boolean shakeDisabled;
    public boolean introEnabled;
    public boolean hkTradeEnabled;
    public boolean newStockMode;
    public boolean volumeUnitMode;
    public boolean pushEnabled;
    public boolean queryHoldingsEnabled;
    public boolean queryViewEnabled;
    public boolean showXiadan;
    public String qsId = "";
    public String branchName = "";
    public String appletVersion = "";

    /**
     * The new session is fully loaded before it replaces the shared one, so a caller of
     * getInstance never sees a half-filled session.
     */
    public static synchronized void init(HexinApplication app) {
        UserSession session = new UserSession();
        session.load(app);
        instance = session;
    }

    public static synchronized UserSession getInstance() {
        return instance;
    }

    public static UserSession getCurrent() {
        return getInstance();
    }

    public static UserSession getDefault() {
        return getInstance();
    }

    /** The runtime data of the current controller, or null before one exists. */
    public RuntimeDataManager getNavigator() {
        SessionController controller = SessionController.getInstance();
        // Callers must handle null: it comes back whenever SessionController has no instance yet.
        return controller != null ? controller.getRuntimeDataManager() : null;
    }

    private void load(Context context) {
        Properties p = new Properties();
        // A null context skips the file, so p stays empty and every switch below comes out off.
        if (context != null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                p.load(in);
            } catch (IOException e) {
                // Returning here skips every assignment below, so a missing or unreadable file
                // leaves all switches off and all strings empty.
                return;
            }
        }
        supportJhjj = flag(p, "hq_fenshi_jhjj_support");
        // This is the one switch read inverted: an absent key gives false, while "false" or "0"
        // gives true.
        shakeDisabled = p.containsKey("znkf_open_shake") && !flag(p, "znkf_open_shake");
        introEnabled = flag(p, "msg_center_show_intor");
        hkTradeEnabled = flag(p, "ggt_hq_flash_trade");
        loggedIn = flag(p, "logged_in");
        newStockMode = flag(p, "new_stock_mode");
        volumeUnitMode = flag(p, "volume_unit_mode");
        pushEnabled = flag(p, "push_enabled");
        queryHoldingsEnabled = flag(p, "query_holdings_enabled");
        queryViewEnabled = flag(p, "query_view_enabled");
        showXiadan = flag(p, "show_xiadan");
        qsId = p.getProperty("qs_id", "").trim();
        branchName = p.getProperty("branch_name", "").trim();
        appletVersion = p.getProperty("applet_version", "").trim();
    }

    private static boolean flag(Properties p, String key) {
        String value = p.getProperty(key);
        // Only "true" in any case or the exact text "10000" count, after trimming: " TRUE " gives
        // true, while "1" or "yes" gives false.
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "10000".equals(value.trim()));
    }
}
