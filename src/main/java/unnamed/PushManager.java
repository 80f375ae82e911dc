/*
 * Singleton that talks to a server whose address comes from a string resource. It makes two
 * reports: the bound phone number and the acceptance of the privacy agreement. Each report is
 * gated by a boolean resource and by a flag in the "sp_name_privacy_policy" preferences. The flag
 * is written only when the server answers error_no "0", so a successful report is not repeated.
 * Every request parameter is Blowfish-encrypted with the default key. The class also builds a
 * semicolon-separated device description once, caches it statically, and returns it RSA-encrypted
 * for H5 pages.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    private static PushManager instance;

    /**
     * Built on the first getH5PubKey call and reused afterwards, so device values read later are
     * not reflected.
     */
    private static String deviceInfo;

    private PushManager() {
    }

    private String encrypt(String str) {

        // Every outgoing parameter value goes through this.
        return BlowfishCipher.getInstance().encryptWithDefaultKey(str);
    }

    public static PushManager getInstance() {
        if (instance == null) {
            // Lazily created without synchronization.
            instance = new PushManager();
        }
        return instance;
    }

    private String getPrivacyString(String key) {
        return SharedPrefsUtil.getString(HexinApplication.getInstance(), "sp_name_privacy_policy", key);
    }

    private String getStringRes(int id) {
        return HexinApplication.getInstance().getResources().getString(id);
    }

    private boolean getBoolRes(int id) {
        return HexinApplication.getInstance().getResources().getBoolean(id);
    }

    private boolean getPrivacyBoolean(String key) {
        return SharedPrefsUtil.getBoolean(HexinApplication.getInstance(), "sp_name_privacy_policy", key, false);
    }

    public String getH5PubKey() {
        String ret = "";
        // An empty cache means a rebuild, so a prior empty build is retried on the next call.
        if (TextUtils.isEmpty(deviceInfo)) {
            StringBuilder builder = new StringBuilder();
            String mac = DeviceInfoHelper.getInstance().getMac(true);
            String imei = DeviceInfoHelper.getInstance().getImei(true);
            String imsi = DeviceInfoHelper.getInstance().getImsi(true);
            String iccid = DeviceInfoHelper.getInstance().getIccid();
            String localIp = DeviceInfoHelper.getInstance().getLocalIp();

            String osV = Build.VERSION.RELEASE;
            if (osV == null) {
                osV = "";
            }

            String app_buildinfo = MiddlewareProxy.getmRuntimeDataManager().getBuildInfo();
            // "NA" is sent when no user is logged in.
            String userPhone = MiddlewareProxy.getUserInfo() == null ? "NA" : MiddlewareProxy.getUserInfo().getPhoneNumber();
            // Colons are stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; null identifiers
            // become empty strings.
            mac = mac != null ? mac.replaceAll(":", "") : "";
            if (mac != null && mac.length() > 32) {
                mac = mac.substring(0, 32);
            }
            imei = imei != null ? imei : "";
            // Each identifier is capped at 32 characters.
            if (imei.length() > 32) {
                imei = imei.substring(0, 32);
            }
            imsi = imsi != null ? imsi : "";
            if (imsi.length() > 32) {
                imsi = imsi.substring(0, 32);
            }
            iccid = iccid != null ? iccid : "";
            if (iccid.length() > 32) {
                iccid = iccid.substring(0, 32);
            }
            // Fixed field order, with "NA" placeholders for the unknown IIP, IPORT and UMPN
            // fields; the build info is appended last after a semicolon.
            builder.append("MA").append(";").append("IIP=").append("NA").append(";")
                    .append("IPORT").append("=").append("NA").append(";")
                    .append("LIP=").append(localIp).append(";").append("MAC=").append(mac)
                    .append(";").append("IMEI=").append(imei).append(";").append("RMPN=").append(userPhone)
                    .append(";").append("UMPN=").append("NA").append(";").append("ICCID=").append(iccid)
                    .append(";").append("OSV=").append("Android").append(osV).append(";").append("IMSI=").append(imsi).append("@xdths-app")
                    .append(";").append(app_buildinfo);
            deviceInfo = builder.toString();
        }
        // Encryption runs on every call even when the text is cached; the line breaks in the
        // result are removed, and an empty result yields "".
        String encryRet = RsaEncoder.encryptText(deviceInfo, "h5_pubkey.dat");
        if (!TextUtils.isEmpty(encryRet)) {
            ret = encryRet.replaceAll("\n", "");
        }
        return ret;
    }

    public void reportPhoneNumber(final String number) {
        if (getBoolRes(R.bool.phone_num_save_2_qszt)) {
            // The number must be non-null. It is sent only when it differs from the last number
            // the server accepted.
            if (!number.equals(getPrivacyString("sp_key_phone_number_lh"))) {
                AppHttpRequest httpRequest = HttpRequestBuilder.create(getStringRes(R.string.make_left_address)).addParam("funcNo", "9050003").addParam("device_id", encrypt(HexinUtils.getDeviceId(HexinApplication.getInstance()))).addParam("cur_time", encrypt(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"))).addParam("tel_num", encrypt(number))
                        .addParam("remark", encrypt("ths_android have binded phonenum"));
                httpRequest.execute(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, HttpResponse<String> httpResponse) {
                        try {
                            if ("0".equals(new JSONObject(httpResponse.get()).optString("error_no"))) {
                                // Storing the number only after success means a failed request is
                                // retried on the next call with the same number.
                                SharedPrefsUtil.putString(HexinApplication.getInstance(), "sp_name_privacy_policy", "sp_key_phone_number_lh", number);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void reportPrivacyAgreement() {
        if (getBoolRes(R.bool.privacy_save_2_qszt)) {
            // Runs only when acceptance has not yet been reported and the user has confirmed the
            // policy.
            if (!getPrivacyBoolean("sp_key_privacy_policy_lh")) {
                if (getPrivacyBoolean("sp_key_privacy_policy_confirm")) {
                    // The request is started from a new thread rather than the caller's.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String version = "1";
                            AppHttpRequest httpRequest = HttpRequestBuilder.create(getStringRes(R.string.make_left_address))
                                    .addParam("funcNo", "9050002").addParam("device_id", encrypt(HexinUtils.getDeviceId(HexinApplication.getInstance())))
                                    .addParam("sign_time", encrypt(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"))).addParam("mac_addr", encrypt(HexinUtils.getLocalMacAddress(HexinApplication.getInstance())))
                                    .addParam("vercode", encrypt(version)).addParam("wm", encrypt("ths_anzhuo"))
                                    .addParam("remark", encrypt("have signed agreement"));
                            httpRequest.execute(new HttpCallback<String>() {
                                @Override
                                public void onSuccess(int statusCode, HttpResponse<String> httpResponse) {
                                    try {
                                        if ("0".equals(new JSONObject(httpResponse.get()).optString("error_no"))) {
                                            // Marks the report as done so later calls skip it.
                                            SharedPrefsUtil.putBoolean(HexinApplication.getInstance(), "sp_name_privacy_policy", "sp_key_privacy_policy_lh", true);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }
    }
}
