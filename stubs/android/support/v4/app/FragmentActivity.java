/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity (not served).
 * Glide 3 checks a context against this type before it falls back to android.app.Activity; the
 * app's activities are androidx or framework ones, so the check is always false.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
