/*
 * Static helpers for reading a device identifier and for moving whole text files in and out as
 * UTF-8 strings. getDeviceId picks a source by SDK level. readFile and readAsset size one buffer
 * from available() and decode it after a single read. writeFile creates any missing parent
 * directories and the file, then overwrites its content. The methods share no state. Every shown
 * I/O failure is printed and reported as a null or false return rather than thrown.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class DeviceFileUtils {

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        if(context == null){
            return null;
        }
        // Levels above 28 read the ANDROID_ID key through the application's content resolver.
        // Levels 28 and below ask TelephonyManager for its device ID instead.
        if (Build.VERSION.SDK_INT > 28) {
            return Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            String deviceId = null;
            // Any exception from the service lookup or from getDeviceId is printed, and deviceId
            // stays null, so the caller gets null.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager == null){
                    return null;
                }
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return deviceId;
        }
    }
    
    /**
     * 读文件。
     *
     * @param fileName 文件路径名
     */
    public static String readFile(File fileName) {
        if (fileName == null || !fileName.exists()) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            // available() stands in for the file size, so an empty file returns null rather than
            // an empty string. The count that read returns bounds the decoded text. For example, a
            // 12-byte file gives a 12-byte buffer, read returns 12, and bytes 0 to 11 are decoded.
            int length = inputStream.available();
            if (length <= 0) {
                return null;
            }
            byte[] buffer = new byte[length];
            length = inputStream.read(buffer);
            return new String(buffer, 0, length, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whether the read returned early, succeeded or threw. The
            // result string is already built before this runs.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 从assets中读取文件
     *
     * @param assets   AssetManager对象
     * @param fileName 文件名 例如：demo.txt
     */
    public static String readAsset(AssetManager assets, String fileName) {
        // A null manager, a null name or an empty name returns null before any asset is opened.
        if (assets == null || fileName == null || "".equals(fileName)) {
            return null;
        }
        InputStream is = null;
        try {
            is = assets.open(fileName);
            // The sizing works as in readFile: the asset stream's available() sets the buffer
            // length, and zero yields null.
            int length = is.available();
            if (length <= 0) {
                return null;
            }
            byte[] buffer = new byte[length];
            length = is.read(buffer);
            return new String(buffer, 0, length, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 把个字符串写入到文本文件中
     *
     * @param fileName  文件路径名
     * @param doc       要写内容的文本
     */
    public static boolean writeFile(File fileName, String doc) {
        if(fileName == null || doc == null){
            return false;
        }
        boolean ret = false;
        BufferedWriter writer = null;
        try {
            // getParentFile() is null for a bare name such as "a.txt", and then no directories are
            // made. The results of mkdirs and createNewFile are not checked, so a failure shows up
            // as an IOException when FileWriter opens the file.
            if(fileName.getParentFile() != null && !fileName.getParentFile().exists()){
                fileName.getParentFile().mkdirs();
            }
            if(!fileName.exists()){
                fileName.createNewFile();
            }
            // With append set to false, any existing content is replaced. ret turns true only
            // after both write and flush complete.
            writer = new BufferedWriter(new FileWriter(fileName, false));
            writer.write(doc);
            writer.flush();
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer is closed even when writing threw. A failure on close is printed but
            // leaves ret as it was.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
