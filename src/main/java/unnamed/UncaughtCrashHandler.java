/*
 * Records crashes as XML report files and may upload them. When a thread dies, uncaughtException
 * gathers device, user, stack trace and service state into static CrashInfo fields, and saveLog
 * serializes those fields into an app-private file whose name comes from createFileName. When
 * LoginUtil.isChildProcess() is true a background thread sends the file and deletes it on success;
 * afterwards the handler passed in at construction runs. uploadInBackground reuses the same save
 * and upload path for CBAS error text, marked as type 1. Because every report shares CrashInfo,
 * createFileName must run before saveLog to set the time, and saveLog clears the exception and
 * extended info once written.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

/**
 * Our own exception handler. It saves exception information to the file.
 */
public class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Name of the subfolder under CrashInfo.logDir that receives copies of crash reports.
     */
    private static final String ERROR_COPY_DIR = "errorcopy";

    /**
     * 应用context
     */
    private Context context;

    /**
     * 默认的异常handler
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static final String TAG = "DefaultExceptionHandler";

    private static final boolean ENABLED = true;



    /**
     * defaultHandler must be non-null: uncaughtException passes each throwable on to it.
     */
    public UncaughtCrashHandler(@NonNull Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        // Keeps the application context rather than the caller's, so the handler holds no
        // Activity.
        this.context = context.getApplicationContext();
        this.defaultHandler = defaultHandler;
    }

    /**
     * 创建发送错误信息的文件名，同时记录异常时间
     */
    public static String createFileName() {

        // Values 0 to 99998 tell apart reports written in the same second; with appVersion 5.1,
        // random 42 and 13:45:01 the name is 5.1-42-134501.stacktrace.
        int rand = new Random().nextInt(99999);
        DateFormat timeFormat = new SimpleDateFormat("HHmmss");
        Date now = new Date();
        String fileName = CrashInfo.appVersion + "-" + Integer.toString(rand) + "-" + timeFormat.format(now) + ".stacktrace";
        // Side effect: CrashInfo.time gets the full timestamp of the same instant, so the file
        // name and the TIME element agree; saveLog writes whatever time is set, which is why this
        // runs first.
        CrashInfo.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(now);
        return fileName;
    }

    /**
     * 把异常信息以xml格式写入文件，type为1时记为CBAS_ERROR
     */
    public static boolean saveLog(Context context, String fileName, int type) throws Throwable {
        // Once CrashHandler's count reaches 100, type 1 reports return false and so never start an
        // upload, while type 0 reports are still written; the count grows on every save of either
        // type.
        if (CrashHandler.getCount() >= 100 && type == 1) {
            /* Skip CBAS errors once the count reaches 100 */
            return false;
        }

        /* Get source id */
        if (CrashInfo.sourceId == null || (CrashInfo.sourceId.trim().length() <= 0)) {
            // Read only when the id is missing or blank. A missing config becomes an empty string,
            // which still counts as blank, so the config is read again on the next save.
            CrashInfo.sourceId = new ConfigReader(context).getConfig("sourceid");
            // 如果读取配置文件为null，则赋值为空字符串
            CrashInfo.sourceId = (CrashInfo.sourceId == null) ? "" : CrashInfo.sourceId;
        }

        /* Write down the valuable information about the error */
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

        // The writer encodes as UTF-8, matching the declaration that startDocument writes.
        OutputStreamWriter byteWriter = new OutputStreamWriter(fos, "UTF-8");

        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(byteWriter);
        // The second argument marks the XML declaration as standalone.
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "Exception");

        // 用户名
        serializer.startTag(null, "USERNAME");
        serializer.text(CrashInfo.userName);
        serializer.endTag(null, "USERNAME");

        // 程序版本号
        serializer.startTag(null, "APP_VERSION");
        serializer.text(CrashInfo.appVersion);
        serializer.endTag(null, "APP_VERSION");

        // svn版本号
        serializer.startTag(null, "SVN_VERSION");
        serializer.text(CrashInfo.svnVersion);
        serializer.endTag(null, "SVN_VERSION");

        // 手机型号
        serializer.startTag(null, "PHONE");
        serializer.text(CrashInfo.phoneModel);
        serializer.endTag(null, "PHONE");

        // Android版本号
        serializer.startTag(null, "ANDROID_VERSION");
        serializer.text(CrashInfo.androidVersion);
        serializer.endTag(null, "ANDROID_VERSION");

        // 异常类型
        serializer.startTag(null, "EXCEPTION_TYPE");
        if (type == 1) {
            serializer.text("CBAS_ERROR");

        } else {
            serializer.text(CrashInfo.exceptionType);
        }
        serializer.endTag(null, "EXCEPTION_TYPE");

        // 异常信息
        serializer.startTag(null, "EXCEPTION_INFO");
        serializer.text(CrashInfo.exceptionInfo);
        serializer.endTag(null, "EXCEPTION_INFO");

        // 日期
        serializer.startTag(null, "TIME");
        serializer.text(CrashInfo.time);
        serializer.endTag(null, "TIME");

        // 交易阶段
        serializer.startTag(null, "APP_PHASE");
        serializer.text(CrashInfo.appPhase);
        serializer.endTag(null, "APP_PHASE");

        // sourceid
        serializer.startTag(null, "SOURCEID");
        serializer.text(CrashInfo.sourceId);
        serializer.endTag(null, "SOURCEID");

        // extended info
        serializer.startTag(null, "EXTENDED_INFO");
        serializer.text(CrashInfo.extendedInfo);
        serializer.endTag(null, "EXTENDED_INFO");

        serializer.endTag(null, "Exception");
        serializer.endDocument();

        // Flushing pushes the serializer's buffered text into the file before closing; closing the
        // writer also closes fos.
        byteWriter.flush();

        byteWriter.close();

        if (fos != null) {
            fos.close();
        }
        // 异常个数增1
        CrashHandler.incrementCount();

        // The stack trace is held for the log line below before exceptionInfo and extendedInfo are
        // cleared, so the next report cannot carry this one's text; the other CrashInfo fields
        // stay set across reports.
        String exceptionInfo = CrashInfo.exceptionInfo;
        CrashInfo.extendedInfo = "";
        CrashInfo.exceptionInfo = "";

        // 如果开启，复制文件到errorcopy文件夹下
        if (AmLog.extraEnabled) {
            // 不复制CBAS_ERROR
            if (type == 0) {
                copyToErrorDir(fileName);
            }
        }

        // Writes one comma-joined summary line at level e under the tag sendlog.
        LogManager.getInstance().log('e', "sendlog", CrashInfo.userName + ","
                + CrashInfo.appVersion + "," + CrashInfo.svnVersion + "," + CrashInfo.phoneModel + ","
                + CrashInfo.androidVersion + "," + exceptionInfo + "," + CrashInfo.time + ","
                + CrashInfo.appPhase);

        // True means the file was written; callers start an upload only then.
        return true;
    }

    /**
     * 保存CBAS错误信息，并在后台线程上传
     */
    public static void uploadInBackground(String cbasErrorInfo, Context context) {
        // Without a context nothing is saved or sent.
        if (context == null) {
            return;
        }
        String fileName = createFileName();
        // The CBAS text travels in extendedInfo, which saveLog clears after writing.
        CrashInfo.extendedInfo = cbasErrorInfo;
        try {
            final boolean saved = saveLog(context, fileName, 1);
            // 是否能直接在本进程联网
            if (LoginUtil.isChildProcess()) {
                // Upload runs only in a child process, on a new thread; elsewhere the file stays
                // saved and nothing is sent from here.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (saved) {
                                AmLog.logInfo("-----------------------------------------"
                                        + TAG, "进入子进程上传文件");
                                // The file is deleted only after sendReportFile returns true; a
                                // failed send leaves it on disk.
                                if (CrashHandler.sendReportFile(context, fileName)) {
                                    AmLog.logInfo("-----------------------------------------"
                                            + TAG, "子进程上传文件成功");
                                    // 上传成功，删除.stacktrace文件
                                    CrashHandler.deleteStacktrace(fileName);
                                }
                            }
                        } catch (Throwable e) {
                            AmLog.logInfo("-----------------------------------------"
                                    + TAG, "子进程上传失败");
                            AmLog.logError("class = " + TAG, e.toString());
                        }
                    }
                }.start();
            }
        } catch (Throwable e) {
            // Save failures are logged and swallowed, so callers never see them.
            AmLog.logError("class = " + TAG, e.toString());
        }
    }

    /**
     * 复制文件到errorcopy文件夹下
     *
     * @param fileName 文件名
     */
    public static void copyToErrorDir(String fileName) throws Throwable {
        // Source and copy locations both derive from CrashInfo.logDir; if the source file is
        // absent, nothing is copied.
        File filePathDir = new File(CrashInfo.logDir + File.separator + ERROR_COPY_DIR + File.separator);
        File file = new File(CrashInfo.logDir + File.separator + fileName);

        if (file.exists()) {
            if (!filePathDir.exists()) {
                // 创建目录
                filePathDir.mkdir();
            }

            File saveFile = new File(filePathDir, fileName);
            if (file.exists()) {
                // An existing copy of the same name is overwritten, since the output stream
                // truncates it.
                saveFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(saveFile);
                FileInputStream fis = new FileInputStream(file);
                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                fis.close();
            }
        }
    }

    /**
     * Static accessor the upload threads use to reach the stored application context.
     */
    public static Context getContext(UncaughtCrashHandler handler) {

        return handler.context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null throwable or stack trace skips the report and goes straight to the default
        // handler.
        if (e == null || e.getStackTrace() == null) {
            defaultHandler.uncaughtException(t, e);
            return;
        }

        // Created first so CrashInfo.time is set before saveLog runs.
        String fileName = createFileName();
        final Context context = UncaughtCrashHandler.getContext(this);

        /* Get device model and the Version of Android */
        // 机型
        CrashInfo.phoneModel = android.os.Build.MODEL;
        // android系统版本
        CrashInfo.androidVersion = android.os.Build.VERSION.RELEASE;
        // svn版本号
        CrashInfo.svnVersion = new ConfigReader(context).getSvnVersion("svnver");
        // sourceid
        CrashInfo.sourceId = new ConfigReader(context).getConfig("sourceid");

        // 获取用户名
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        // The user name is replaced only when one is available; otherwise CrashInfo keeps its
        // current value.
        if (userinfo != null) {
            String userStr = userinfo.getUserName();
            if (userStr != null) {
                CrashInfo.userName = userStr;
            }
        }

        /* Parse the stack trace */
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            StringBuffer stackTrace = new StringBuffer(500);
            stackTrace = stackTrace.append(sw.toString());
            // exceptionType becomes the simple class name, so java.lang.IllegalStateException
            // yields IllegalStateException; a name without a dot leaves the previous type in
            // place.
            final String className = e.getClass().getName();
            int index = className.lastIndexOf(".");
            if (className != null && className.contains(".")) {
                CrashInfo.exceptionType = className.substring(index + 1);
            }
            CrashInfo.exceptionInfo = stackTrace.toString();
            // 当前交易阶段
            CommunicationService instance = CommunicationService.getInstance();
            if (instance != null) {
                // The communication service state is stored as text in appPhase.
                CrashInfo.appPhase = instance.getServiceState() + "";
            }
            // Save the file
            final boolean saved = saveLog(context, fileName, 0);
            // 是否能直接在本进程联网
            if (LoginUtil.isChildProcess()) {
                // Same child-process upload as uploadInBackground, reaching the context through
                // getContext.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (saved) {
                                AmLog.logInfo(TAG, "进入子进程上传文件");
                                if (CrashHandler.sendReportFile(UncaughtCrashHandler.getContext(UncaughtCrashHandler.this), fileName)) {
                                    AmLog.logInfo(TAG, "子进程上传文件成功");
                                    // 上传成功，删除.stacktrace文件
                                    CrashHandler.deleteStacktrace(fileName);
                                }
                            }
                        } catch (Throwable e) {
                            AmLog.logInfo(TAG, "子进程上传失败");
                            AmLog.logError("class = " + TAG, e.toString());
                        }
                    }
                }.start();
            }
        } catch (Throwable ee) {
            // Reached when parsing, saving or starting the upload fails: the secondary failure's
            // stack trace goes into extendedInfo and the report is saved again under the same file
            // name, with whatever CrashInfo fields were already set.
            AmLog.logInfo("-----------------------------------------" + TAG, "发生unknow异常");

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ee.printStackTrace(pw);
            CrashInfo.extendedInfo = sw.toString();

            try {
                // Save the file
                final boolean saved = saveLog(context, fileName, 0);
                // 是否能直接在本进程联网
                if (LoginUtil.isChildProcess()) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Upload and deletion happen only if the retry saved the file and
                                // the send succeeds.
                                if (saved && CrashHandler.sendReportFile(UncaughtCrashHandler.getContext(UncaughtCrashHandler.this),
                                        fileName)) {
                                    // 上传成功，删除.stacktrace文件
                                    CrashHandler.deleteStacktrace(fileName);
                                }
                            } catch (Throwable e) {
                                AmLog.logError("class = " + TAG, e.toString());
                            }
                        }
                    }.start();
                }
            } catch (Throwable eeee) {
                // A second failure is only logged, and reporting gives up here.
                AmLog.logError("class = " + TAG, eeee.toString());
            }
        }
        // The default handler runs after the report attempt on both the normal and the fallback
        // path.
        defaultHandler.uncaughtException(t, e);

    }
}
