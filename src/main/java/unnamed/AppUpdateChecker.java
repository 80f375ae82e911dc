/*
 * Asks a remote service whether a newer app version exists and hands any offer to the update
 * listener on the main thread. execute sends the request, and the callback routes the reply
 * through parseResponse into handleUpdateInfo. When the reply's flag is positive, handleUpdateInfo
 * builds a prompt, a dated .apk path under savePath and a force flag, then posts them to
 * onNewVersion. JSON errors are logged under the class tag, and no listener call follows.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateChecker implements OffCodeTask {

    private static final String TAG = "gl1";

    private static final String DOWNLOAD_DIR_NAME = "downloadApk";
    private static final String UPDATE_MESSAGE_FORMAT = "发现新版本%s, 更新?";

    private String savePath = null;
    private String url = null;
    private String channel = null;

    public AppUpdateChecker(String url, String channel) {
        this.url = url;
        this.channel = channel;
        // Fallback folder under the shared external storage root; the trailing separator lets a
        // file name be appended directly.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOWNLOAD_DIR_NAME + File.separator;
        // From KitKat on, the app-specific external files folder is preferred, and a null result
        // keeps the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File dir = UmsAgent.getInstance().getContext().getExternalFilesDir(null);
            if (dir != null) {
                savePath = dir.getAbsolutePath() + File.separator + DOWNLOAD_DIR_NAME + File.separator;
            }
        }
    }

    @Override
    public void execute() {
        boolean isForce = UmsAgent.getInstance().getUpdateConfig().isForceRequest();
        // The callback's flag is ignored: whatever value arrives is parsed, and a null value ends
        // in handleUpdateInfo.
        OffCodeRequester.request(url, channel, isForce, new OffCodeCallback() {
            @Override
            public void onResult(boolean flag, String value) {
                try {
                    parseResponse(AppUpdateChecker.this, value);
                } catch (JSONException e) {
                    LogUtil.error(getTag(), e.getMessage());
                }
            }
        });
    }

    private static final String FLAG_YES = "1";

    private boolean isYesFlag(String flag) {
        return FLAG_YES.equals(flag);
    }

    private void handleUpdateInfo(String value) throws JSONException {
        if (value == null) {
            return;
        }
        final String description;
        JSONObject root = new JSONObject(value);

        // getInt throws JSONException when flag is absent or not numeric, and the callback logs
        // it; zero or negative means no update.
        int flag = root.getInt("flag");
        if (flag > 0) {
            description = root.optString("description");
            final String version = root.optString("version");

            StringBuffer stringBuffer = new StringBuffer();

            final String fileUrl = root.optString("fileurl");

            final String message = String.format(UPDATE_MESSAGE_FORMAT, version) + "\n" + description;
            // optString gives an empty string for an absent key, so a missing field means not
            // forced.
            final String forceFlag = root.optString("forceupString");

            // the apk file is named after the current date
            final String filePath = stringBuffer.append(savePath)
                    .append(UmsAgent.getInstance().getDateFormatter().formatNow("yyyy-MM-dd"))
                    .append(".apk")
                    .toString();
            // The listener call is always posted to the main looper, whatever thread delivered the
            // reply.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    UmsAgent.getInstance().getUpdateConfig().getUpdateListener().onNewVersion(message, fileUrl, isForceUpdate(AppUpdateChecker.this, forceFlag), filePath);

                }
            });
        }
    }

    public static boolean isForceUpdate(AppUpdateChecker mAppUpdateChecker, String forceFlag) {
        return mAppUpdateChecker.isYesFlag(forceFlag);
    }

    public static void parseResponse(AppUpdateChecker mAppUpdateChecker, String value) throws JSONException {
        mAppUpdateChecker.handleUpdateInfo(value);
    }

    public static String getTag() {
        return TAG;
    }
}
