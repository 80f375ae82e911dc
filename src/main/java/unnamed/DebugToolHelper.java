package unnamed;

import android.content.Context;

/**
 * The debug tool of the hidden function menu: shows the log folders the debug button of the page
 * layouts shows (HexinBaseLayout).
 */
public class DebugToolHelper {

    public static final DebugToolHelper INSTANCE = new DebugToolHelper();

    private DebugToolHelper() {
    }

    public void open(Context context) {
        LogManager logger = LogManager.getInstance();
        logger.reset();
        logger.addDirectory("");
        logger.addDirectory("CommunicationManager");
        logger.addDirectory("HttpConnPool");
        logger.addDirectory("ServerManager");
        logger.addDirectory("SimplePackageDeliverer");
        logger.addDirectory("pack");
        logger.show();
    }
}
