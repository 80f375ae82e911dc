package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Holds a web page's file chooser callback until the activity result (request 1002 or 1003)
 * comes back to Hexin, then answers the page with the chosen files, or with null when the pick
 * was cancelled.
 */
public class ActivityResultCallback {

    private ValueCallback<Uri[]> fileCallback;
    private ValueCallback<Uri> fileCallbackSingle;

    public void setFileCallback(ValueCallback<Uri[]> fileCallback) {
        this.fileCallback = fileCallback;
    }

    public void setFileCallbackSingle(ValueCallback<Uri> fileCallbackSingle) {
        this.fileCallbackSingle = fileCallbackSingle;
    }

    public void onResult(Intent data, int requestCode, Activity activity, int resultCode) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
        if (fileCallbackSingle != null) {
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            fileCallbackSingle.onReceiveValue(uri);
            fileCallbackSingle = null;
        }
    }
}
