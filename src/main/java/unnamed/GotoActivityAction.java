package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;

/**
 * This action opens an activity instead of a frame (action id 7502): type 0 or 4 the login
 * activity (with the address to come back to), type 1 or 2 the page at the address it carries.
 * A request code other than 0 asks for a result.
 */
public class GotoActivityAction extends GotoFrameAction {

    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_WEB_PAGE = 1;
    public static final int TYPE_VIP_PAGE = 2;
    public static final int TYPE_WELCOME_LOGIN = 4;

    /** Which activity: one of the TYPE_ values. */
    private final int activityType;

    /** The address the activity shows or returns to, or null. */
    private final String url;

    private final int requestCode;

    public GotoActivityAction(int actionId, int activityType, boolean isNeedRequest) {
        this(actionId, activityType, isNeedRequest, null);
    }

    public GotoActivityAction(int actionId, int activityType, boolean isNeedRequest, String url) {
        super(actionId, activityType, isNeedRequest);
        this.activityType = activityType;
        this.url = url;
        this.requestCode = 0;
    }

    public GotoActivityAction(int actionId, int activityType, int requestCode, String url) {
        super(actionId, activityType, false);
        this.activityType = activityType;
        this.url = url;
        this.requestCode = requestCode;
    }

    @Override
    public int getActionId() {
        return 7502;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getUrl() {
        return url;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** The intent that opens the activity, or null when there is nothing to open. */
    public Intent createIntent() {
        switch (activityType) {
            case TYPE_LOGIN:
            case TYPE_WELCOME_LOGIN: {
                Intent intent = new Intent(HexinApplication.getInstance(), LoginAndRegisterActivity.class);
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                }
                return intent;
            }
            case TYPE_WEB_PAGE:
            case TYPE_VIP_PAGE:
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            default:
                return null;
        }
    }
}
