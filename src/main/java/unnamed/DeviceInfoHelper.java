/*
 * Reads device identifiers and local IP addresses through one shared instance. MAC, IMEI and IMSI
 * are stored in fields. With useCache set, a non-null stored value is returned; otherwise the
 * source is read again and the field overwritten, so a null result is retried on the next call.
 * Those three getters are synchronized on the instance, while ICCID and the IP lookups keep no
 * state. A missing permission or a failing interface list gives null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.evtanix.plat.android.HexinApplication;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the device identifiers sent with the hardware info (MAC, IMEI, IMSI, ICCID, local
 * addresses). Ones the system does not give out (no permission) are null. MAC, IMEI and IMSI are
 * cached when asked to use the cache.
 */
public class DeviceInfoHelper {
    private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();

    private String mac;
    private String imei;
    private String imsi;

    private DeviceInfoHelper() {
    }

    public static DeviceInfoHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getMac(boolean useCache) {
        if (useCache && mac != null) {
            return mac;
        }
        // Cleared first so a failed or empty scan returns null rather than an earlier value.
        mac = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read; every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                if (address == null) {
                    // Without a hardware address the scan ends and mac stays null.
                    break;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : address) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    // Each byte becomes two lowercase hex digits regardless of its sign, so bytes
                    // 10 and -1 give "0a:ff".
                    text.append(String.format("%02x", b));
                }
                mac = text.toString();
            }
        } catch (Exception e) {
            mac = null;
        }
        return mac;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public synchronized String getImei(boolean useCache) {
        if (useCache && imei != null) {
            return imei;
        }
        TelephonyManager manager = telephony();
        try {
            imei = manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public synchronized String getImsi(boolean useCache) {
        if (useCache && imsi != null) {
            return imsi;
        }
        TelephonyManager manager = telephony();
        try {
            imsi = manager == null ? null : manager.getSubscriberId();
        } catch (SecurityException e) {
            imsi = null;
        }
        return imsi;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIccid() {
        TelephonyManager manager = telephony();
        try {
            return manager == null ? null : manager.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getLocalIp() {
        return findAddress(false);
    }

    public String getLocalIpv6() {
        return findAddress(true);
    }

    private static TelephonyManager telephony() {
        // With no application instance there is no TelephonyManager, and each telephony getter
        // returns null.
        Context context = HexinApplication.getInstance();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The first non-loopback address of the wanted family, or null.
     */
    private static String findAddress(boolean ipv6) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    // The first non-loopback address of the wanted family wins, so the order of
                    // the interfaces decides which one is returned.
                    if (ipv6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        String text = address.getHostAddress();
                        // Drops an IPv6 scope suffix, so "fe80::1%wlan0" becomes "fe80::1".
                        int zone = text.indexOf('%');
                        return zone >= 0 ? text.substring(0, zone) : text;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
