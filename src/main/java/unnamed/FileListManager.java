/*
 * Reads a one-entry update list from filelist.xml in the app's files directory and compares that
 * entry's version with the installed build. It then routes to a friendly prompt, a forced upgrade
 * or a choice made by a weekday time window, each posted as a GotoFrameAction through
 * MiddlewareProxy. It also queues the listed files with DownloadManager, taking progress, stop,
 * error and finish callbacks as a DownloadProgressListener and result messages through a
 * main-looper Handler, and passes finished files to an ApkUpdateDbController. The methods share
 * fileItems, currentItem, quiet and the downloading and checking flags. The constructor must run
 * while a UI manager exists, so that init sets the directories and the helper before checkUpdate
 * or any download call.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.evtanix.android.component.UpdateInstall;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileListManager
        implements DownloadProgressListener {

    public static final String TYPE_EXE = "exe";

    public static final String TYPE_TXT = "txt";

    public static final String TYPE_IMG = "img";

    public static final String TYPE_SQL = "sql";

    /**
     * Values of an entry's option element; the download methods match them ignoring case, and only
     * add and modify start a download.
     */
    public static final String ACTION_ADD = "add";

    public static final String ACTION_MODIFY = "modify";

    public static final String ACTION_DEL = "del";

    /**
     * Values of an entry's type element, matched exactly by dispatchUpgrade; needsForceUpgrade
     * checks only the forced one.
     */
    public static final String UPGRADE_FORCE = "upgrade_f";

    public static final String UPGRADE_NORMAL = "upgrade";

    public static final String UPGRADE_UNTRACKED = "upgrade_untra";
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE = "1";
    public static final String VENDOR_ID = "vendorapp";
    public static final String TAG_MSG = "msg";
    public static final String FLAG_ON = "1";
    /**
     * Entries parsed from the list; parseFileList clears it at document start and adds at most
     * one, and the download methods replace it with what updateHelper.saveFileInfo returns.
     */
    public Vector<UpdateFileInfo> fileItems;
    public UpdateDownloadListener progressListener;
    public String protocol;
    /**
     * Version name of the entry at currentIndex, copied in checkUpdate; starts as "0".
     */
    public String remoteVersion;
    /**
     * Version code of that entry; 0, which a non-numeric versioncode also gives, makes checkUpdate
     * compare version names instead.
     */
    public int requiredVersion;
    /**
     * Set only here, so index 0 is the entry that checkUpdate and dispatchUpgrade read.
     */
    private int currentIndex;
    /**
     * Installed version name, or "0" when the package lookup fails.
     */
    public String localVersion;
    public int runtimeVersion;
    // 文件下载与更新handler
    private Handler handler;

    /**
     * Set while progress is reported, cleared on stop or on a handler result; checkUpdate's
     * default branch skips dispatch while it is set.
     */
    private boolean downloading;

    /**
     * Set by checkUpdate and cleared when parsing shows a message, which stops the default branch
     * of checkUpdate from dispatching.
     */
    private boolean checking;

    private String cacheDir;

    private String updateId;
    private String unusedText;


    /**
     * Directory searched for filelist.xml; set by init.
     */
    private String filesDir;
    /**
     * Entry chosen by dispatchUpgrade; the prompt methods read its tip and URL, and
     * needsForceUpgrade answers false while it is null.
     */
    private UpdateFileInfo currentItem;

    /**
     * Starts true; while set, missing storage, msg elements and an empty list show no dialog.
     */
    private boolean quiet;

    /**
     * Window bounds for isInUpdateWindow: hours startHour to endHour, and at endHour only minutes
     * below endMinute.
     */
    private int startHour = 9;
    private int endHour = 15;
    private int endMinute = 30;


    /**
     * Created only in init when a UI manager exists; startTask, cleanup, the download methods and
     * the handler all call it.
     */
    private ApkUpdateDbController updateHelper;

    public FileListManager() {
        this.currentIndex = 0;
        this.remoteVersion = "0";
        this.fileItems = new Vector();
        this.protocol = "1";
        this.updateId = "";
        this.unusedText = "";
        this.quiet = true;
        this.requiredVersion = 0;
        // Needs HexinApplication's instance, whose package manager supplies the version name.
        this.localVersion = readLocalVersionName();
        this.runtimeVersion = MiddlewareProxy.getmRuntimeDataManager().getAppVersionCode();

        // Runs on the main looper, so results handled here reach dialogs and the helper on the UI
        // thread. A what of -1 carries an error code in arg1, 0 carries a bundle with path and
        // filename, and other values are ignored.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case -1:
                        FileListManager.this.downloading = false;

                        int num = message.arg1;
                        // Error code 5 shows nothing; any other code is turned into text by
                        // ErrorInfo.
                        if (num != 5) {

                            showMessage(DownloadProgressListener.ErrorInfo.getMessage(num));
                        }

                        break;
                    case 0:
                        Bundle data = message.getData();
                        String path = (String) data.get("path");
                        String fileName = (String) data.get("filename");
                        FileListManager.this.downloading = false;
                        FileListManager.this.updateHelper.onFileDownloaded(path, fileName, FileListManager.this.progressListener, FileListManager.this.fileItems);

                        break;
                }

            }
        };

        // Runs last, once the handler exists, to set the directories and helper from the UI
        // activity.
        init();
    }


    /**
     * Forced path: zeroes both stored sync timestamps, so the 24-hour test in checkFriendlyUpgrade
     * passes on its next run, then posts frame 2050 carrying the current entry's tip. currentItem
     * must be set, which dispatchUpgrade ensures.
     */
    private void resetSyncAndRequest() {


        if (HexinApplication.getInstance() != null)
            PreferenceUtil.putLong(HexinApplication.getInstance(),
                    "_sp_syn_time_after_auth_success", "syn_auto_update", 0L);
        if (HexinApplication.getInstance() != null)
            PreferenceUtil.putLong(HexinApplication.getInstance(),
                    "_sp_syn_time_after_auth_success",
                    "syn_auto_update_friendly", 0L);

        GotoFrameAction action = new GotoFrameAction(0, 2050);

        BridgeMessage message = new BridgeMessage(26, currentItem.getTip());
        action.setRunningInUiThread(false);
        action.setParam(message);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Prompts when the stored version differs from remoteVersion or the last prompt is at least
     * 86400000 ms (24 hours) old. Example: same version, last prompt at 10:00 yesterday, now
     * 09:59, so t is one minute short and nothing is posted. Time and version are stored before
     * the frame 2052 action is posted with the tip and URL.
     */
    private void checkFriendlyUpgrade(String type) {


        long currentTimeMillis = System.currentTimeMillis();
        long n = PreferenceUtil.getLong(HexinApplication.getInstance(),
                "_sp_syn_time_after_auth_success", "syn_auto_update_friendly");
        long s = 86400000;
        long t = currentTimeMillis - n;

        boolean command = (t >= s);

        String versionStr = PreferenceUtil.getString(
                HexinApplication.getInstance(), "_sp_syn_time_after_auth_success",
                "syn_auto_update_friendly_version");
        if (!remoteVersion.equals(versionStr) || command) {

            if (HexinApplication.getInstance() != null) {
                PreferenceUtil.putLong(HexinApplication.getInstance(),
                        "_sp_syn_time_after_auth_success",
                        "syn_auto_update_friendly", System.currentTimeMillis());
            }
            if (HexinApplication.getInstance() != null)
                PreferenceUtil.putString(HexinApplication.getInstance(),
                        "_sp_syn_time_after_auth_success", "syn_auto_update_friendly_version",
                        remoteVersion);

            GotoFrameAction yq = new GotoFrameAction(0, 2052);

            BridgeMessage er = new BridgeMessage(35, new String[]{currentItem.getTip(), currentItem.getUrl()});
            yq.setRunningInUiThread(false);
            yq.setParam(er);
            MiddlewareProxy.executorAction(yq);
        }

        // For the untracked type the normal sync timestamp is zeroed whether or not the prompt was
        // shown.
        if (type.equals("upgrade_untra")) {
            if (HexinApplication.getInstance() != null)
                PreferenceUtil.putLong(HexinApplication.getInstance(),
                        "_sp_syn_time_after_auth_success", "syn_auto_update", 0L);
        }

    }

    /**
     * Titles the dialog with a fixed label and refreshes the UI; does nothing without a UI
     * manager.
     */
    public void showMessage(String message) {
        AbstractUIManager ins = MiddlewareProxy.getUiManager();
        if (ins != null) {
            ins.showTipDialog("提示", message);
            ins.notifyChanged();

        }
    }

    /**
     * Built on the UI manager's activity with an OK button that has no listener; does nothing
     * without a UI manager.
     */
    private void showSdcardError() {
        AbstractUIManager ins = MiddlewareProxy.getUiManager();
        if (ins != null) {
            Activity activity = ins.getActivity();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(activity.getResources().getString(R.string.needSdcard))
                    .setTitle(activity.getResources().getString(R.string.notice))
                    .setNeutralButton(R.string.label_ok_key, null)
                    .create().show();

        }
    }

    /**
     * Routes the entry at currentIndex by type: upgrade to the friendly prompt, upgrade_f to the
     * forced path, and upgrade_untra to the friendly prompt inside the weekday window or the
     * forced path outside it. An empty list, a null entry or any other type does nothing.
     */
    private void dispatchUpgrade() {


        if ((this.fileItems != null) && (!this.fileItems.isEmpty())) {
            this.currentItem = this.fileItems.get(this.currentIndex);
            if (this.currentItem == null) {
                return;
            }

            // getType must not be null, because equals is called on the result.
            String type = this.currentItem.getType();

            if (type.equals("upgrade")) {
                checkFriendlyUpgrade(type);
            } else if (type.equals("upgrade_f")) {
                resetSyncAndRequest();
            } else if (type.equals("upgrade_untra")) {
                if (isInUpdateWindow())// 判断当前时间是否在交易时间内
                {
                    checkFriendlyUpgrade(type);
                } else {
                    resetSyncAndRequest();
                }

            }

        }
    }

    public boolean isQuiet() {
        return this.quiet;
    }

    // 判断当前是否在交易时间内（工作日 9:00 至 15:29）
    public boolean isInUpdateWindow() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // flag marks a weekend day, and weekends are never inside the window.
        boolean flag = (dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY);

        if ((!flag) && (hour >= this.startHour) && (hour <= this.endHour)) {
            // At endHour only minutes up to endMinute - 1 pass: 15:29 gives true and 15:30 false,
            // while 14:59 passes because its hour differs from endHour.
            return (hour != this.endHour) || (minute <= this.endMinute - 1);
        }
        return false;
    }

    /**
     * True only for a pending update whose entry is forced. Pending means a set version code that
     * differs from runtimeVersion, or a non-empty version name that differs from localVersion.
     * Example: code 0, remote "5.1", local "5.0", type upgrade_f: the first test fails on the
     * names, so the type check returns true.
     */
    public boolean needsForceUpgrade() {

        if ((((this.requiredVersion == 0) || (this.runtimeVersion == this.requiredVersion)) &&
                ((TextUtils.isEmpty(this.remoteVersion)) || (this.localVersion.equals(this.remoteVersion)))) ||
                (this.currentItem == null)) {
            return false;
        }


        String upgradeType = this.currentItem.getType();
        if ("upgrade_f".equals(upgradeType)) {
            return true;
        }


        return false;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    /**
     * Does nothing unless filelist.xml exists in filesDir. It parses the file, copies the entry's
     * version name and code, and dispatches when they show another build: a non-zero code is
     * compared with runtimeVersion, otherwise the names are compared. Example: a code of 320 equal
     * to runtimeVersion means no dispatch even if the names differ.
     */
    public void checkUpdate() {

        this.checking = true;

        if (filelistExists()) {
            parseFileListFromFile("filelist.xml");
            // The is_qs_web_upgrade value picks the branch: at 10000 the version test alone
            // decides; otherwise checking must still be set, no download may be running and
            // luanch_check_update (default 1) must equal 1.
            int currentBoolSystem = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_qs_web_upgrade", 0);

            // 非10000时的处理
            if (currentBoolSystem != 10000) {
                if (!((this.fileItems == null) || (this.fileItems.size() <= 0))) {

                    // checking is false here if parseFileList stopped at a msg element and showed
                    // it.
                    if ((this.checking) && (!this.downloading)) {

                        this.remoteVersion = this.fileItems.get(this.currentIndex).getAppVersion();

                        this.requiredVersion = this.fileItems.get(this.currentIndex).getVersionCode();
                        boolean flag = false;
                        if (requiredVersion != 0) {


                            if (this.runtimeVersion != this.requiredVersion) {
                                flag = true;
                            }
                        } else if (!localVersion.equals(this.remoteVersion)) {
                            flag = true;
                        }


                        if (flag) {

                            FunctionConfig luanchManager = MiddlewareProxy.getFunctionManager();

                            if ((luanchManager != null) && (luanchManager.getIntOrDefault("luanch_check_update", 1) == 1)) {
                                dispatchUpgrade();

                            }

                        }
                    }
                }
            } else if (!((this.fileItems == null) || (this.fileItems.size() <= 0))) {
                this.remoteVersion = this.fileItems.get(this.currentIndex).getAppVersion();

                this.requiredVersion = this.fileItems.get(this.currentIndex).getVersionCode();

                if (this.requiredVersion != 0) {

                    if (this.runtimeVersion != this.requiredVersion) {
                        dispatchUpgrade();

                    }
                } else if (!this.localVersion.equals(this.remoteVersion)) {

                    // 找需要升级
                    dispatchUpgrade();
                }
            }
        }


    }


    public String getUpdateId() {
        return this.updateId;
    }

    private boolean filelistExists() {

        File localFile = new File(this.filesDir + File.separator + "filelist.xml");


        if (!localFile.exists()) {
            return false;
        }


        return true;
    }

    public void startTask() {
        this.updateHelper.openFirstExeFile();
    }

    /**
     * Needs an external cache directory and mounted external storage, else shows the SD card
     * dialog unless quiet. The helper's stored list is cleared and rebuilt from fileItems with
     * cacheDir, its result replaces fileItems, and every entry is queued with this object as
     * listener, so callbacks land in the onNotify methods.
     */
    public void downloadAllIfMounted() {

        if (HexinUtils.getExternalCacheDir() != null
                && Environment.getExternalStorageState().equals("mounted")) {// external mount
            if ((fileItems != null) && (fileItems.size() > 0)) {
                DownloadManager.getInstance().setStopped(false);

                this.updateHelper.clearFileList();


                this.fileItems = this.updateHelper.saveFileInfo(this.fileItems, this.cacheDir);


                downloadItems(this.fileItems, this);
            }
        } else if (!this.quiet) {// external not mount
            showSdcardError();
        }

    }

    /**
     * Prepares the list like downloadAllIfMounted but downloads only entry 0, only for add or
     * modify, and only with a UI manager. A DownloadProgressTask holding the handler and the UI
     * activity becomes progressListener and starts only if DownloadManager.addTask accepts it.
     */
    public void downloadFirstItem() {
        if (HexinUtils.getExternalCacheDir() != null
                && Environment.getExternalStorageState().equals("mounted")) {
            if ((this.fileItems != null) && (this.fileItems.size() > 0)) {
                DownloadManager.getInstance().setStopped(false);
                this.updateHelper.clearFileList();
                this.fileItems = this.updateHelper.saveFileInfo(this.fileItems, this.cacheDir);

                AbstractUIManager ins = MiddlewareProxy.getUiManager();
                UpdateFileInfo item = this.fileItems.get(0);
                if (ins != null) {

                    if (item != null) {

                        String action = item.getOption();
                        if ("add".equalsIgnoreCase(action) || "modify".equalsIgnoreCase(action)) {//add file modify file
                            EQSiteInfoBean bean = HexinUtils.buildEQSiteInfoBean(this.fileItems
                                    .get(0).getUrl(), this.cacheDir, this.fileItems.get(0).getFileName(), null);
                            if (bean != null) {
                                bean.setFilePath(this.cacheDir);
                                DownloadProgressTask task = new DownloadProgressTask(this.handler, ins.getActivity(), bean);
                                this.progressListener = task;
                                if (DownloadManager.getInstance().addTask(bean, task)) {
                                    task.start();
                                }
                            }
                        }
                    }
                }
            }
        } else if (!this.quiet) {
            showSdcardError();
        }
    }

    // 下载单个
    public void downloadFile(EQSiteInfoBean bean, DownloadProgressListener listener) {
        // A null bean is ignored.
        if (bean != null) {
            DownloadManager.getInstance().download(bean, listener);
        }
    }

    //获取出所有需要的下载的文件
    public void downloadItems(Vector<UpdateFileInfo> items, DownloadProgressListener listener) {

        // Each item becomes a site bean with its path, URL and name; only add and modify options,
        // ignoring case, are downloaded, and any other option, del included, starts nothing.
        for (int i = 0; i < items.size(); i++) {
            UpdateFileInfo item = items.elementAt(i);
            EQSiteInfoBean bean = new EQSiteInfoBean();

            bean.setFilePath(item.getFilePath());
            bean.setSiteURL(item.getUrl());
            bean.setFileName(item.getFileName());
            String action = item.getOption();

            if (("add".equalsIgnoreCase(action)) || ("modify".equalsIgnoreCase(action))) {
                DownloadManager.getInstance().download(bean, listener);
            } else if ("del".equalsIgnoreCase(action)) {
            }
        }
    }

    public String getLocalVersion() {
        return this.localVersion;
    }

    public int getRuntimeVersion() {
        return this.runtimeVersion;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public void setProgressListener(UpdateDownloadListener listener) {
        this.progressListener = listener;
    }

    public void init() {
        AbstractUIManager ins = MiddlewareProxy.getUiManager();

        // Directories and helper are set only when a UI manager exists; without one they stay
        // null.
        if (ins != null) {
            Context context = ins.getActivity();

            this.filesDir = context.getFilesDir().getPath();
            this.cacheDir = context.getCacheDir().getPath();
            this.updateHelper = new ApkUpdateDbController();
        }


    }

    public void parseFileList(InputStream stream) {

        // Pull-parses the list and stops at the first closing file tag, so at most one entry is
        // added. A msg element ends parsing at once, showing its text and clearing checking unless
        // quiet. Any exception empties fileItems, and the finally block closes the stream on every
        // exit, returns included.
        if (stream == null) {
            return;
        }

        try {


            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(stream, "UTF-8");
            UpdateFileInfo fileInfo = null;
            for (int j = pullParser.getEventType(); j != XmlPullParser.END_DOCUMENT; j = pullParser
                    .next()) {
                String tag = pullParser.getName();

                // XmlPullParser event codes: 0 is start of document, 2 a start tag, 3 an end tag;
                // other events are ignored.
                switch (j) {
                    case 0:
                        this.fileItems.removeAllElements();

                        break;
                    case 2:

                        if ("filelist".equals(tag)) {
                            this.protocol = pullParser.getAttributeValue(
                                    null, "protocol");
                        } else {

                            if (TAG_MSG.equals(tag)) {
                                // 遇到提示信息即结束解析
                                if (isQuiet()) {
                                    return;
                                } else {
                                    String nextText = pullParser.nextText();
                                    this.checking = false;
                                    showMessage(nextText);
                                    return;
                                }

                            } else if ("file".equals(tag)) {
                                fileInfo = new UpdateFileInfo();
                            } else if ("type".equals(tag)) {

                                String text = pullParser.nextText();
                                // Elements before a file start tag find fileInfo null, so their
                                // text is read and dropped.
                                if (fileInfo != null) {
                                    fileInfo.setType(text);
                                }
                            } else if ("updateid".equals(tag)) {
                                String text = pullParser.nextText();
                                if (fileInfo != null) {
                                    // The id is kept on the manager, not on the entry, and only
                                    // once a file element has begun.
                                    this.updateId = text;
                                }
                            } else if ("appletversion".equals(tag)) {

                                String text = pullParser.nextText();
                                if (fileInfo != null) {
                                    fileInfo.setAppVersion(text);
                                }
                            } else if ("versioncode".equals(tag)) {
                                if (fileInfo != null) {
                                    String text = pullParser.nextText();

                                    // A non-numeric code becomes 0, which sends checkUpdate to the
                                    // version-name comparison.
                                    if (HexinUtils.isNumerical(text)) {
                                        fileInfo.setVersionCode(Integer.valueOf(text));
                                    } else {
                                        fileInfo.setVersionCode(Integer.valueOf(0));
                                    }
                                }
                            } else if ("option".equals(tag)) {

                                String text = pullParser.nextText();
                                if (fileInfo != null) {
                                    fileInfo.setOption(text);
                                }
                            } else if ("purpose".equals(tag)) {

                                String text = pullParser.nextText();
                                if (fileInfo != null) {
                                    fileInfo.setPurpose(text);
                                }
                            } else if ("filename".equals(tag)) {

                                String text = pullParser.nextText();

                                if (fileInfo != null) {
                                    fileInfo.setFileName(text);
                                }
                            } else if ("url".equals(tag)) {

                                String text = pullParser.nextText();
                                if (fileInfo != null) {
                                    fileInfo.setUrl(text);
                                }
                            } else if ("tip".equals(tag)) {
                                String text = pullParser.nextText();
                                if (fileInfo != null) {
                                    fileInfo.setTip(text);
                                }
                            }

                        }
                        break;
                    case 3:
                        if ("file".equals(tag)) {
                            // 读完第一个文件即结束解析
                            this.fileItems.add(fileInfo);
                            // Returning here skips the no-new-version check below.
                            return;
                        }
                        break;
                }
            }

            // Reached only when the document ends with no closed file element and no msg, so the
            // list is empty; when not quiet, a no-new-version message is shown and checking is
            // cleared.
            if (!isQuiet()) {
                if ((this.fileItems == null) || (this.fileItems.size() == 0)) {

                    AbstractUIManager ins = MiddlewareProxy.getUiManager();

                    if (ins != null) {

                        String str = ins.getActivity()
                                .getString(R.string.str_check_nonewversion);

                        this.checking = false;
                        showMessage(str);
                    }
                }
            }

        } catch (XmlPullParserException xmlEx) {

            xmlEx.printStackTrace();
            this.fileItems.removeAllElements();

        } catch (IOException ioEx) {


            ioEx.printStackTrace();
            this.fileItems.removeAllElements();


        } catch (Exception e) {

            e.printStackTrace();
            this.fileItems.removeAllElements();

        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private String readLocalVersionName() {

        String pkgName = HexinApplication.getInstance().getPackageName();

        String versionName = "0";

        try {
            // The package lookup's flag value is passed as is; a NameNotFoundException leaves "0".
            versionName = HexinApplication.getInstance()
                    .getPackageManager().getPackageInfo(pkgName, 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return versionName;
    }

    public void cleanup() {
        this.updateHelper.clearFileList();
    }

    // 解析本地文件
    public void parseFileListFromFile(String fileName) {

        // Opens the named file through CacheFileHelper with the UI activity, so a UI manager must
        // exist; a null stream makes parseFileList return without touching the list.
        this.parseFileList(CacheFileHelper.openInternalOrAssetInput(MiddlewareProxy.getUiManager().getActivity(), fileName));
    }

    public void release() {
        // Releases the DownloadManager instance, cancels the task downloadFirstItem may have set
        // as progressListener, then closes the helper if init created it.
        DownloadManager.releaseInstance();
        if ((this.progressListener != null) && ((this.progressListener instanceof DownloadProgressTask))) {
            ((DownloadProgressTask) this.progressListener).cancel();
            this.progressListener = null;
        }
        if (this.updateHelper != null) {
            this.updateHelper.close();
        }
    }

    @Override
    public void onNotifyDownLoadError(int errorCode, EQSiteInfoBean bean) {
        // Unlike the handler, shows text for every error code, 5 included.
        showMessage(DownloadProgressListener.ErrorInfo.getMessage(errorCode));
    }

    @Override
    public void onNotifyProgress(String fileName, boolean finished, long current, long total) {
        // Any report marks a download as running; a finished report with bytes received posts
        // frame 2053 instead of forwarding, and the others go to progressListener when it is set.
        this.downloading = true;

        if ((finished) && (current > 0L)) {
            GotoFrameAction action = new GotoFrameAction(0, 2053);

            action.setRunningInUiThread(false);
            MiddlewareProxy.executorAction(action);
        } else if (this.progressListener != null) {
            this.progressListener.onDownloadProgress(fileName, current, total);
        }

    }

    @Override
    public void onNotifyStoped(boolean stopped) {
        // Clearing the flag lets checkUpdate's default branch dispatch again.
        this.downloading = false;
    }

    // 文件下载完成后的处理
    @Override
    public void onNotifyfinish(EQSiteInfoBean bean) {
        // Hands the finished file and the current list to the helper before the pending check
        // below.
        this.updateHelper.onFileDownloaded(bean.getFilePath(), bean.getFileName(), this.progressListener, this.fileItems);
        // A package downloaded in the background, with no progress listener told, waits in the list: its install is offered.
        if (this.progressListener == null && this.updateHelper.checkPendingFile()) {
            GotoFrameAction action = new GotoFrameAction(0, UpdateInstall.DIALOGID);
            action.setRunningInUiThread(false);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Receiver set as progressListener; onNotifyProgress forwards unfinished reports to
     * onDownloadProgress.
     */
    public static interface UpdateDownloadListener {
        public abstract void onDownloadProgress(String fileName, long current, long total);

        public abstract void onDownloadfinish(String path, String fileName);
    }

    public static String getDefaultFlag() {
        // Same value as FLAG_ON and VALUE_ONE.
        return "1";
    }
}
