/*
 * Carries an error code and a Bundle of extras on top of RuntimeParam, and supports cloning.
 */
package unnamed;

import android.os.Bundle;

public class BundledRequest extends RuntimeParam implements Cloneable {
    public static final String UNKNOWN_TYPE = "UNKNOWN";
    public static final String JS_PARAM_KEY = "JS_PARAM";
    public int errorCode;
    public int callbackId;
    public Bundle extras2;

    public BundledRequest(int errorCode, Bundle bundle) {
        super(errorCode, "");
        this.errorCode = errorCode;
        this.extras2 = bundle;
    }

    @Override
    public BundledRequest clone() throws CloneNotSupportedException {
        BundledRequest copy = (BundledRequest) super.clone();
        // The Bundle is cloned too, so the copy and the original hold separate Bundle objects; a
        // null Bundle stays null.
        if (this.extras2 != null) {
            copy.extras2 = (Bundle) this.extras2.clone();
        }

        return copy;
    }
}
