package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The phone number the trade login verified (kept in preferences): the login sends it with the
 * account when the broker asks for a verified phone.
 */
public class AuthCodeManager {
    private static final String SP_NAME = "_sp_weituo_verify_phone";
    private static final String KEY_PHONE = "phone";
    private static final int PHONE_LENGTH = 11;

    private final Context context;

    public AuthCodeManager(Context context) {
        this.context = context;
    }

    /** The verified phone, null for none. */
    public String getPhoneNum() {
        return PreferenceUtil.getString(context, SP_NAME, KEY_PHONE);
    }

    public boolean isVerified() {
        return !TextUtils.isEmpty(getPhoneNum());
    }

    /** Whether the verified phone is a mobile number (11 digits). */
    public boolean isValid() {
        String phone = getPhoneNum();
        return phone != null && phone.length() == PHONE_LENGTH && TextUtils.isDigitsOnly(phone);
    }

    public void resetPhone() {
        PreferenceUtil.putString(context, SP_NAME, KEY_PHONE, "");
    }
}
