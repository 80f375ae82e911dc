/*
 * Keeps the filelist SQLite table of downloaded update files and decides what to do with each
 * download. saveFileInfo inserts a row in state 1. onFileDownloaded sets that row to 0 and, for
 * exe rows, copies the file into a subdirectory of the external cache and calls the download
 * listener. checkPendingFile later finds state-0 rows, and openFirstExeFile opens the cached
 * package through openFile. openFile checks an APK's signing digest before handing it to the
 * system and deletes it on mismatch. Every database method takes the shared db field from dbHelper
 * and closes it in its finally block.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * 管理自动更新的数据库操作类。
 * 实际就是apk更新用的文件记录数据库表filelist，也负责下载完成安装包的签名验证。
 */
public class ApkUpdateDbController {
    /**
     * getMimeType returns this for .apk names, and only files of this type go through the
     * signature check in deleteIfInvalidApk.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Taken from the current activity in the constructor, and later used for the error dialog, the
     * FileProvider URI and startActivity.
     */
    private Context context = null;
    private FileListDbHelper dbHelper = null;
    private SQLiteDatabase db = null;
    /**
     * Set only by checkPendingFile, and stays null until a state-0 row has been found.
     */
    private String pendingFileName;

    public ApkUpdateDbController() {
        // Needs the UI manager to hold an activity when the controller is built, because dialogs
        // and startActivity use this context.
        context = MiddlewareProxy.getUiManager().getActivity();
        dbHelper = new FileListDbHelper(context);
    }

    /**
     * 读取文件签名SHA1并进行签名验证
     *
     * @param file 下载好的apk文件
     * @return true, 验证成功，可以安装，false，验证失败，不可安装
     */
    @SuppressWarnings("deprecation")
    private boolean isApkSignatureValid(File file) {
        // These are the downloaded archive's signing digest and the running app's digest; an empty
        // result from either means reading failed, and the check rejects the file.
        String apk_Sha1 = ApkSignatureUtil.getSha1Digest(file);
        String packageSha1 = ApkSignatureUtil.getAppSignatureSha1(context);

        // 读取文件签名sha1或当前版本的签名发生异常
        if (TextUtils.isEmpty(apk_Sha1) || TextUtils.isEmpty(packageSha1)) {
            return false;
        }

        boolean result = true;

        // The parsed package info only feeds the log text, but a null result still rejects the
        // file, because it means the archive could not be parsed.
        PackageInfo package_info = ApkSignatureUtil.getApkPackageInfo(context, file);
        if (package_info == null) {
            return false;
        }

        // Log日志
        StringBuilder message = new StringBuilder();
        // There are two ways to fail: the two digests differ, or they match but the running app's
        // digest is not the fixed constant. A matching pair passes only when it equals that
        // constant.
        if (!apk_Sha1.equalsIgnoreCase(packageSha1)) {
            message.append("AutoUpdate_checkApkAvaliable():Package is error, running package sha1 is not equal with apk sha1! apk packageName=");
            message.append(package_info.packageName);
            message.append(",versionCode=" + package_info.versionCode);
            message.append(",APK_Sha1=" + apk_Sha1);
            message.append(", package sha1=" + packageSha1);
        } else if (!"77F14AEABB5620A3B98BC0008DC4E4650EC61F35".equalsIgnoreCase(packageSha1))//和标准 sha1值不一致
        {
            message.append("AutoUpdate_checkApkAvaliable():current running package sha1 and apk sha1 are the same, but is not equal with standard APP SHA1,package sha1=");
            message.append(packageSha1);
            message.append(", standard sha1=");
            message.append("77F14AEABB5620A3B98BC0008DC4E4650EC61F35");
        }

        // A non-empty message is the only failure signal here; it is logged and also reported
        // through CrashHandler before false is returned.
        if (message.length() > 0) {
            Logger.logError("AutoUpdateDBController", message.toString());
            CrashHandler.report(message.toString());
            result = false;
        }
        return result;
    }

    /**
     * 检查下载的文件及签名，如果不合法，删除文件，显示签名错误
     *
     * @param file
     * @param mimeType
     * @return 验证签名失败，返回false
     */
    private boolean deleteIfInvalidApk(File file, String mimeType) {
        // Non-APK files pass straight through. An APK that fails is deleted, so openFirstExeFile's
        // exists() check will not find it again.
        if (APK_MIME_TYPE.equals(mimeType) && !isApkSignatureValid(file)) {
            file.delete();
            showParseErrorDialog();
            return false;
        }
        return true;
    }

    /**
     * 显示安装包解析错误的弹框
     */
    private void showParseErrorDialog() {
        if (MiddlewareProxy.getCurrentPage() instanceof DialogHolder) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
        final Dialog dialog = DialogFactory.createOneButtonDialog(context, context.getString(R.string.revise_notice), context.getString(R.string.package_parse_error), context.getString(R.string.button_ok));
        // The OK button is looked up by id in the factory's layout and only dismisses the dialog;
        // no retry is offered.
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 根据下载好的文件得到打开文件的类型并返回
     *
     * @param file 下载好的文件
     * @return 文件对应的类型
     */
    private String getMimeType(File file) {
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased, so "Update.APK" gives "apk".
        // A name with no dot gives the whole name, because lastIndexOf returns -1 and substring
        // then starts at 0.
        String end = name.substring(name.lastIndexOf(".") + 1, name.length())
                .toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            return "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            return "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            return "image/*";
        } else if (end.equals("apk")) {
            return APK_MIME_TYPE;
        }
        // Unknown extensions get a wildcard type and skip the APK check in openFile.
        return "*/*";
    }

    /**
     * 返回文件在Cache目录的全路径
     */
    private File getCacheFile(String fileName) {
        // Builds the same cache subdirectory path that copyFileToCache writes to. It returns null
        // when there is no external cache dir or the storage state is "removed".
        File file = HexinUtils.getExternalCacheDir();
        if (file != null && !Environment.getExternalStorageState().equals("removed")) {
            file = new File(file.getPath() + File.separator + "10jqka" + File.separator + fileName);
            return file;
        }
        return null;
    }

    /**
     * After this, dbHelper is null, so later database methods throw inside their try blocks and
     * return their default results.
     */
    public void close() {
        if (db != null) {
            db.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        db = null;
        dbHelper = null;
    }

    /**
     * 把下载好的文件从source文件夹复制到Cache文件夹
     *
     * @param source   source路径
     * @param fileName 复制文件的名称
     * @return 复制成功返回true
     */
    public boolean copyFileToCache(String source, String fileName) {
        // The copy keeps the source file's name inside the cache subdirectory, so
        // getCacheFile(fileName) can find it later.
        File file = new File(source + File.separator + fileName);
        File cacheDir = HexinUtils.getExternalCacheDir();
        boolean success = false;
        if (cacheDir != null && !Environment.getExternalStorageState().equals("removed")) {
            File dir = new File(cacheDir.getPath() + File.separator + "10jqka");
            // The parent directory has to exist first, because FileOutputStream does not create
            // missing directories.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File outFile = new File(cacheDir.getPath() + File.separator + "10jqka" + File.separator
                    + file.getName());
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(file);
                os = new FileOutputStream(outFile);
                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read reports end of stream.
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                os.flush();
                os.close();
                is.close();
                // success is set only after both streams have closed without an exception. On any
                // failure it stays false, and onFileDownloaded then keeps the source file.
                success = true;
            } catch (Exception e) {
            } finally {
                // Closing again here covers the path where an exception skipped the closes above;
                // a second close of an already closed stream has no effect.
                closeQuietly(os);
                closeQuietly(is);
            }
        }

        return success;
    }

    /**
     * Swallows close errors so that cleanup in a finally block cannot throw.
     */
    private static void closeQuietly(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 清除filelist表的所有数据
     */
    public void clearFileList() {
        try {
            db = dbHelper.getWritableDatabase();
            // The where clause "1" matches every row, so the table is emptied.
            db.delete("filelist", "1", null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 获取filelist表第一条记录的version数据
     *
     * @return 版本号
     */
    public int getVersionCode() {
        // Returns 0 when the table is empty or the query throws.
        int versionCode = 0;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("filelist", new String[]{"versioncode"}, null, null,
                    null, null, null);
            if (cursor != null) {
                // Only the first row is read; saveFileInfo inserts one row per call.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    versionCode = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return versionCode;
    }

    /**
     * 获取filelist表第一条记录的appversion数据
     *
     * @return 版本号
     */
    public String getAppVersion() {
        // Returns null when the table has no rows or the query throws.
        String appVersion = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("filelist", new String[]{"appversion"}, null, null,
                    null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    appVersion = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return appVersion;
    }

    /**
     * Meaningful only after checkPendingFile has returned true; otherwise it holds null or an
     * earlier result.
     */
    public String getPendingFileName() {
        return pendingFileName;
    }

    /**
     * Returns the connection that some method opened last. Each method closes it before returning,
     * so callers get a closed handle or null.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * 获取filelist表第一条记录的filename数据
     *
     * @return 第一个文件的名称
     */
    public String getFirstFileName() {

        // Defaults to an empty string, while getFirstPurpose defaults to null.
        String fileName = "";
        try {
            db = dbHelper.getWritableDatabase();
            Cursor c = db.query("filelist", new String[]{"filename", "purpose"}, null, null, null, null, null);
            if (null != c) {
                if (c.moveToFirst()) {

                    fileName = c.getString(0);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return fileName;
    }


    /**
     * 获取filelist表第一条记录的Purpose数据
     *
     * @return purpose
     */
    public String getFirstPurpose() {

        // Returns null when there are no rows or the query throws.
        String purpose = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor c = db.query("filelist", new String[]{"purpose"}, "", null, null, null, null);
            if (null != c) {
                if (c.moveToFirst()) {

                    purpose = c.getString(0);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return purpose;
    }

    /**
     * 保存文件信息。
     *
     * @param vfileinfo  文件信息
     * @param parentPath 父路径
     */
    public Vector<UpdateFileInfo> saveFileInfo(Vector<UpdateFileInfo> vfileinfo, String parentPath) {
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only element 0 is stored. The same Vector is then cleared and refilled with one copy
            // that carries parentPath and state 1, and that Vector is what gets returned.
            UpdateFileInfo fileinfo = vfileinfo.get(0);
            values.put("filename", fileinfo.getFileName());
            values.put("path", parentPath);
            // An upgrade entry's file is the app package, kept typed exe for onFileDownloaded and openFirstExeFile.
            values.put("type", String.valueOf(fileinfo.getType()).startsWith("upgrade") ? FileListManager.TYPE_EXE : fileinfo.getType());
            values.put("option", fileinfo.getOption());
            values.put("purpose", fileinfo.getPurpose());
            values.put("url", fileinfo.getUrl());
            values.put("tip", fileinfo.getTip());
            // Rows start in state 1. onFileDownloaded later sets them to 0, which is the state
            // checkPendingFile looks for.
            values.put("state", "1");
            values.put("appversion", fileinfo.getAppVersion());
            values.put("versioncode", fileinfo.getVersionCode());

            db.insert("filelist", null, values);

            vfileinfo.removeAllElements();
            UpdateFileInfo savedInfo = new UpdateFileInfo();
            savedInfo.setFileName(fileinfo.getFileName());
            savedInfo.setFilePath(parentPath);
            // The returned copy keeps the original type, even when the row was stored as exe.
            savedInfo.setType(fileinfo.getType());
            savedInfo.setOption(fileinfo.getOption());
            savedInfo.setPurpose(fileinfo.getPurpose());
            savedInfo.setUrl(fileinfo.getUrl());
            savedInfo.setTip(fileinfo.getTip());
            savedInfo.setState("1");
            savedInfo.setAppVersion(fileinfo.getAppVersion());
            savedInfo.setVersionCode(fileinfo.getVersionCode());
            vfileinfo.add(savedInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return vfileinfo;
    }

    /**
     * 查看是否有下载了但没安装的文件
     *
     * @return 有未安装文件返回true
     */
    public boolean checkPendingFile() {
        boolean hasFile = false;
        try {
            db = dbHelper.getWritableDatabase();
            // Finds the first row marked downloaded but not opened and remembers its file name in
            // pendingFileName.
            Cursor c = db.query("filelist", new String[]{"filename", "state"},
                    "state = 0", null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    pendingFileName = c.getString(0);
                    hasFile = true;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return hasFile;
    }

    /**
     * 文件下载完成后处理
     *
     * @param source   下载完成文件的父路径
     * @param fileName 下载完成文件的名称
     */
    public void onFileDownloaded(String source, String fileName, FileListManager.UpdateDownloadListener silentDownloadListener, Vector<UpdateFileInfo> vfileinfo) {
        try {
            db = dbHelper.getWritableDatabase();
            // The lookup matches on the bare file name. When no row matches, fileType stays null
            // and nothing else happens.
            File file = new File(source + File.separator + fileName);
            String fileType = null;
            Cursor c = db.query("filelist", new String[]{"filename", "type",
                            "option", "purpose", "appversion"}, "filename = ?",
                    new String[]{file.getName()}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    fileType = c.getString(1);
                    // Marks the row as state 0, so checkPendingFile will report it as waiting to
                    // be installed.
                    updateFileState(file.getName(), "0");

                }
                c.close();
            }
            // Only exe-typed rows are moved into the cache. The source file is deleted only if the
            // copy succeeded, but the listener is called either way.
            if ("exe".equalsIgnoreCase(fileType)) {
                if (copyFileToCache(source, fileName)) { //把下载好的文件从source复制到cache
                    file.delete();
                }
                // 通知下载完成的监听
                if (silentDownloadListener != null) {
                    silentDownloadListener.onDownloadfinish(source, fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 打开一个文件
     *
     * @param file
     */
    public void openFile(File file) {
        String type = getMimeType(file);
        // A rejected APK has already been deleted and the error dialog shown, so the method just
        // returns.
        if (!deleteIfInvalidApk(file, type)) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.evtanix.plat.android.TianfengSZSecurity.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }

    /**
     * 设置文件的状态 被下载0/被打开1
     *
     * @param fileName 文件名
     * @param state    0/1
     */
    public void updateFileState(String fileName, String state) {
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            // Updates every row with this file name. The state values are "0" (downloaded) and "1"
            // (opened).
            db.update("filelist", values, "filename = ?", new String[]{fileName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 打开第一个exe文件
     */
    public void openFirstExeFile() {
        String exeFileStr = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Only the first exe row's file name is used. The file is looked up in the cache
            // directory, not in the row's path column.
            Cursor c = db.query("filelist", new String[]{"filename", "path",
                    "type", "option", "purpose", "appversion"}, "type = 'exe'", null, null,
                    null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    exeFileStr = c.getString(0);
                }
                c.close();
            }
            if (exeFileStr != null) {
                File exeFile = getCacheFile(exeFileStr);
                // When the cached file is missing, for example after a failed signature check
                // deleted it, nothing is opened and nothing is reported.
                if (exeFile != null && exeFile.exists()) {
                    openFile(exeFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
