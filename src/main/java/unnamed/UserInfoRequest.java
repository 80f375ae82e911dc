/*
 * Builds a user-info URL from string resources, filled in with the configured user name and an
 * extra parameter. It sends the URL through MiddlewareProxy with this handler's request id.
 */
package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class UserInfoRequest extends AbstractDataHandler {

    private Context appContext;
    private String extraParam;
    public UserInfoRequest(Context context) {
        this(context, UserInfoConfig.getDefaultParam());
    }

    @Override
    public void request() {
        String userName = new ConfigReader(HexinApplication.getInstance()).getUserName();
        // The page URL is formatted first and then placed inside the user-center template.
        String pageUrl = appContext.getString(R.string.get_user_info_url, userName, extraParam);
        String url = appContext.getString(R.string.user_center_params, pageUrl);
        MiddlewareProxy.request(2119, 1101, this.requestId, url);
    }

    public UserInfoRequest(Context pContext, String pExtraParam) {
        // Keeps the application context, and falls back to the HexinApplication instance when no
        // context is given.
        if (pContext != null) {
            this.appContext = pContext.getApplicationContext();
        } else {
            this.appContext = HexinApplication.getInstance();
        }
        this.extraParam = pExtraParam;
    }
}
