package unnamed;

import android.content.Context;

import com.evtanix.android.component.share.ShareHXDataModel;

/**
 * Opens the share panel for a client share (quote pages, fromType 1) or a web page share
 * (fromType 2).
 */
public class ShareLauncher {
    public static final int FROM_CLIENT = 1;
    public static final int FROM_WEB = 2;

    public static SharePopWindow createClientShare(ShareHXDataModel data, Context context) {
        return new SharePopWindow(data, FROM_CLIENT, context);
    }

    public static SharePopWindow createWebShare(ShareHXDataModel data, Context context) {
        return new SharePopWindow(data, FROM_WEB, context);
    }
}
