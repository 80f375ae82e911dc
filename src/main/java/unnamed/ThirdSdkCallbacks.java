package unnamed;

import android.content.Intent;

/**
 * The callbacks of a third-party SDK request (a social sign-in) that the login pages make: its
 * activity result, then a success, failure or cancel with the request's response code.
 */
public class ThirdSdkCallbacks {

    public interface ThirdSdkListener {
        void onActivityResult(int requestCode, int resultCode, Intent intent);

        void onThirdSDKRequestFail(int responseCode, String errorMessage);

        void onThirdSDKRequestSuccess(int responseCode, Object result);

        void onThirdSDKRequestCancel(int responseCode);
    }
}
