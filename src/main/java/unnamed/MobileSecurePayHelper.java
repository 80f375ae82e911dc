/*
 * Makes sure a payment plugin app is present before paying. If no installed package with the
 * expected name and a version code of at least 30 exists, it copies a bundled APK from assets into
 * the cache folder, records that copy's package name and signatures, and on a worker thread asks a
 * remote endpoint whether an update URL is offered. A main-looper Handler drives the UI: message 7
 * builds a progress dialog, 5 shows a download percent, and 6 checks an APK against the recorded
 * package and signers before asking the user to install it. The static apkFetched flag and
 * bundledArchiveInfo are shared by all instances, so a later installPlugin call can install an
 * already fetched file at once.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;

import androidx.core.content.FileProvider;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayHelper {

    private static final String TAG = "MobileSecurePayHelper";
    /**
     * checkDialog is shown during the update check and downloadDialog during the download; each is
     * set to null once dismissed, so a second dismiss does nothing.
     */
    private ProgressDialog checkDialog = null;
    private ProgressDialog downloadDialog = null;
    private Context context = null;
    /**
     * Set true once the cache file is the asset copy or a finished download, and cleared when
     * verification fails; installPlugin needs it before installing the cached file directly.
     */
    private static boolean apkFetched = false;
    /**
     * Package name and signatures read from the asset copy right after it is written;
     * hasBundledSigner measures every later APK against it.
     */
    private static PackageInfo bundledArchiveInfo = null;
    /**
     * Bound to the main looper so that dialogs can be built and shown from messages the worker
     * thread sends.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 7:
                    // Sent before the download starts; it only builds the dialog, which becomes
                    // visible when the first progress message arrives.
                    createDownloadDialog(context);
                    break;
                case 5:
                    if (downloadDialog != null) {
                        // Values outside 0..100 are ignored: arg1 = 42 shows "42%", while arg1 =
                        // -1 changes nothing.
                        if ((msg.arg1 >= 0) && (msg.arg1 <= 100)) {
                            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                            //检查uimanager的状态
                            if (uiManager != null && uiManager.getActivity() != null) {
                                // If the dialog was built on a context other than the UI manager's
                                // current activity, it is rebuilt on that activity. A dialog's
                                // context may be a themed wrapper, so its base context is what
                                // gets compared.
                                Context dialogContext = downloadDialog.getContext();
                                if (dialogContext instanceof ContextThemeWrapper) {
                                    if (((ContextThemeWrapper) dialogContext).getBaseContext() != uiManager.getActivity()) {
                                        createDownloadDialog(uiManager.getActivity());
                                        AmLog.logDebug(TAG, "context与程序的上下文不是同一个");
                                    }
                                } else if (dialogContext != null && dialogContext != uiManager.getActivity()) {
                                    createDownloadDialog(uiManager.getActivity());
                                    AmLog.logDebug(TAG, "context与程序的上下文不是同一个");
                                }
                            }

                            // createDownloadDialog replaces the field, so the message and show
                            // apply to the rebuilt dialog.
                            downloadDialog.setMessage("当前下载进度" + msg.arg1 + "%");
                            downloadDialog.show();
                        }
                    }
                    break;
                case 6:
                    Object objParam = msg.obj;
                    // The payload must be the APK path as a String; any other object is ignored.
                    if ((objParam instanceof String)) {
                        dismissCheckDialog();
                        dismissDownloadDialog();
                        String apkPath = objParam.toString();
                        // Installing is offered only when the file matches the recorded package
                        // and signers. Otherwise the flag is cleared and the file deleted, so the
                        // next installPlugin call copies the asset again.
                        if (hasBundledSigner(context, apkPath)) {
                            promptInstall(context, apkPath);
                        } else {
                            apkFetched = false;
                            new File(apkPath).delete();
                            AmLog.logError("AM_CHARGE", "MobileSecurePayHelper_handleMessage:apk package or signature does not match the bundled plugin");
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Reads package info with signatures from an APK file that is not installed;
     * getPackageArchiveInfo gives null when the file cannot be parsed.
     */
    private static PackageInfo getSignedArchiveInfo(Context context, String filePath) {
        return context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
    }

    /**
     * False when nothing was recorded, the record lacks a package name or signatures, or the file
     * cannot be read; Arrays.equals needs the same signatures in the same order.
     */
    private static boolean hasBundledSigner(Context context, String filePath) {
        PackageInfo expected = bundledArchiveInfo;
        if (expected == null || expected.packageName == null
                || expected.signatures == null || expected.signatures.length == 0) {
            return false;
        }
        PackageInfo actual = getSignedArchiveInfo(context, filePath);
        if (actual == null || actual.signatures == null) {
            return false;
        }
        return expected.packageName.equals(actual.packageName)
                && Arrays.equals(expected.signatures, actual.signatures);
    }

    /**
     * Any exception from dismiss is printed and swallowed, and the field then keeps its old
     * dialog.
     */
    private void dismissDownloadDialog() {
        try {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This context supplies assets, the package manager, the cache folder and the dialogs;
     * promptInstall shows nothing unless it is an Activity.
     */
    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    /**
     * the identifier of packages if installed
     */
    private static final String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";
    private static final String ALIPAY_PLUGIN_APK = "alipay_plugin.apk";

    /**
     * the state indicate we're doing something
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;

    /**
     * The check dialog stays up until message 6 or a failed download closes it; the version lookup
     * and network work run on a thread-pool thread.
     */
    private void startUpdateCheck(final String fileInAssets) {
        if (fileInAssets != null) {
            checkDialog = UrlParser.showProgressDialog(context, null, context.getString(R.string.check_version), false, true);

            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The asset copy's versionName is sent to the server as the current version.
                    PackageInfo info = getArchiveInfo(context, fileInAssets);
                    String newApkdlUrl = parseUpdateUrl(info);
                    // An update URL means message 7 prepares the progress dialog first; the
                    // download then writes over the same cache file and gets this handler.
                    if (newApkdlUrl != null) {
                        Message message = Message.obtain();
                        message.what = 7;
                        handler.sendMessage(message);
                        if (retrieveApkFromNet(context, newApkdlUrl, fileInAssets, handler)) {
                            AmLog.logInfo("AM_CHARGE", "MobileSecurePayHelper_doInBackground:Apk from assets is not latest, so download from newApkdlUrl");
                            apkFetched = true;
                        } else {
                            AmLog.logError("AM_CHARGE", "MobileSecurePayHelper_doInBackground:failed to download from newApkdlUrl");
                            // Dialogs must be closed on the main thread, so the cleanup is posted;
                            // apkFetched keeps its value.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissCheckDialog();
                                    dismissDownloadDialog();
                                }
                            });
                        }
                    } else {
                        // No update offered: the asset copy itself goes to the handler as message
                        // 6 for verification and install.
                        apkFetched = true;
                        Message msg = Message.obtain();
                        msg.what = 6;
                        msg.obj = fileInAssets;      //传递本地路径
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Reads with GET_META_DATA only; startUpdateCheck uses just the version name from the result.
     */
    public static PackageInfo getArchiveInfo(Context context, String filePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
        return info;
    }

    /**
     * Any earlier download dialog is dismissed first; the new one cannot be cancelled, so the user
     * can't close it mid-download.
     */
    private void createDownloadDialog(Context context) {
        dismissDownloadDialog();
        downloadDialog = new ProgressDialog(context);
        downloadDialog.setMax(100);
        downloadDialog.setCancelable(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Returns "updateUrl" only when "needUpdate" equals "true" in any case. A null info, a null
     * response or a missing key throws inside the try and gives null, which startUpdateCheck
     * treats as no update.
     */
    public String parseUpdateUrl(PackageInfo info) {
        String newApkdlUrl = null;

        try {
            JSONObject responseJson = requestUpdateCheck(info.versionName);
            if (responseJson.getString("needUpdate").equalsIgnoreCase("true")) {
                newApkdlUrl = responseJson.getString("updateUrl");
            }
        } catch (Exception e) {
            AmLog.logError("AM_CHARGE", "MobileSecurePayHelpercheckNewUpdate:Error occur when checkNewUpdate_" + e.getMessage());
        }
        return newApkdlUrl;
    }

    public void dismissCheckDialog() {
        try {
            if (checkDialog != null) {
                checkDialog.dismiss();
                checkDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and does nothing more when the app is installed. Otherwise it returns false at
     * once, while an install prompt or the copy and update check carries on.
     */
    public boolean installPlugin() {
        boolean isAlipayInstalled = isAlipayInstalled(context);
        if (!isAlipayInstalled) {
            // One fixed cache path is shared by the asset copy and the download.
            String fileInAssets = context.getCacheDir().getAbsolutePath() + "/" + "alipay_temp.apk";
            // On a first call bundledArchiveInfo is still null, so hasBundledSigner fails and the
            // asset route runs.
            if (new File(fileInAssets).exists() && apkFetched && hasBundledSigner(context, fileInAssets)) {
                promptInstall(context, fileInAssets);   //发现本地已经下载了远程版本，直接安装
            } else {
                copyAssetToFile(context, ALIPAY_PLUGIN_APK, fileInAssets);
                // Recorded before any download overwrites the file, so a download is accepted only
                // when signed like the bundled APK.
                bundledArchiveInfo = getSignedArchiveInfo(context, fileInAssets);
                startUpdateCheck(fileInAssets);       //检查服务器更新
            }
        }

        return isAlipayInstalled;
    }

    /**
     * Scans every installed package, matching the name case-insensitively with a version code of
     * at least 30; the first match returns true.
     */
    public boolean isAlipayInstalled(Context context) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> installList = manager.getInstalledPackages(0); // 获取当前Android系统已安装的程序

        int len = installList.size();
        for (int i = 0; i < len; i++) {
            PackageInfo info = installList.get(i);
            if (info.packageName.equalsIgnoreCase(ALIPAY_PACKAGE_NAME) && info.versionCode >= 30) {
                AmLog.logInfo("MobileSecurePayHelper", "The device has installed the Alix,version=" + info.versionCode);

                return true;
            }
        }

        AmLog.logInfo("MobileSecurePayHelper", "The device has not installed the Alix.");

        return false;
    }

    /**
     * Copies in 1 KB chunks; FileOutputStream truncates an existing target. Returns false on any
     * IOException, such as a missing asset, and closes both streams either way.
     */
    public boolean copyAssetToFile(Context context, String fileNameInAssets, String targetFileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean result = false;

        try {
            is = context.getAssets().open(fileNameInAssets);
            File ff = new File(targetFileName);

            ff.createNewFile();
            fos = new FileOutputStream(ff);

            byte[] temp = new byte[1024];
            int i = 0;

            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.flush();
            result = true;
        } catch (IOException e) {
            AmLog.logError("AM_CHARGE", "MobileSecurePayHelper_retrieveApkFromAssets:" + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                AmLog.logError("AM_CHARGE", "MobileSecurePayHelper_retrieveApkFromAssets:" + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Delegates to OrderDataFetcher.downloadFile and turns any exception into false; the fetcher
     * gets the helper's context, while downloadFile gets the passed one.
     */
    public boolean retrieveApkFromNet(Context context, String serverPath, String localFile, Handler handler) {
        boolean ret = false;
        try {
            OrderDataFetcher fetcher = new OrderDataFetcher(this.context);
            ret = fetcher.downloadFile(context, serverPath, localFile, handler);
        } catch (Exception e) {
            AmLog.logError("AM_CHARGE", "MobileSecurePayHelper_retrieveApkFromNet: Exception_" + e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Posts {"action":"update","data":{"platform":"android","version":version,"partner":""}}; a
     * JSON error or failed request gives null.
     */
    public JSONObject requestUpdateCheck(String version) {
        JSONObject response = null;
        try {
            JSONObject json = new JSONObject();
            json.put("action", "update");
            JSONObject data = new JSONObject();
            data.put("platform", "android");
            data.put("version", version);       //当前本地版本号停留版本
            data.put("partner", "");
            json.put("data", data);
            response = sendRequest(json.toString());
        } catch (JSONException e) {
            AmLog.logError("AM_CHARGE", "MobileSecurePayHelper_sendCheckNewUpdate: JSONException_" + e.getMessage());
        }
        return response;
    }

    /**
     * Parses the reply as a JSON object; any failure, including a null or non-JSON reply, gives
     * null.
     */
    public JSONObject sendRequest(String content) {
        JSONObject jsonObject = null;
        OrderDataFetcher fetcher = new OrderDataFetcher(this.context);
        try {
            String response = null;

            synchronized (fetcher) {
                response = fetcher.postData(content, "https://msp.alipay.com/x.htm");
            }

            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            AmLog.logError("AM_CHARGE", "MobileSecurePayHelper_sendRequest: Exception_" + e.getMessage());
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Nothing is shown when the context is not an Activity or the activity is finishing. OK
     * records click 0, reports "777" with the path and starts the installer; Cancel records click
     * 1.
     */
    public void promptInstall(final Context context, final String localFilePath) {

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // 使用局部变量参数时 需要final
            final UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();

            builder.setTitle(activity.getResources().getString(R.string.confirm_install_hint));
            builder.setMessage(activity.getResources().getString(R.string.confirm_install));
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (userBehavior != null) {
                        userBehavior.recordClick(0);
                    }
                    UrlParser.report("777", localFilePath);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android 7 the installer gets a content uri of the app's file provider
                    // (the cache folder is among its paths) with leave to read it.
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(activity, "com.evtanix.plat.android.TianfengSZSecurity.fileprovider", new File(localFilePath));
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.parse("file://" + localFilePath);
                    }
                    // This MIME type marks the data as an APK, so the system installer handles the
                    // intent.
                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(i);
                }
            });

            builder.setNegativeButton(activity.getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (userBehavior != null) {
                        userBehavior.recordClick(1);
                    }
                }
            });

            builder.show();
        }
    }

}
