/*
 * Collects crash reports for the app. register fills the shared CrashInfo fields with the files
 * directory, device model, Android release, a configured version value and the user id, then
 * installs an UncaughtCrashHandler on a background thread and scans for leftover reports. Reports
 * are files ending in .stacktrace; readReport parses one as XML into a CrashReport, sendAndDelete
 * removes a file once sending succeeds, and the static count tracks how many files remain.
 * register has to run first, because every file path here is built from CrashInfo.logDir.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;

public class CrashHandler {

    public static final int MAX_FILES = 100;

    /**
     * Number of stack trace files counted on disk; checkPendingReports resets it and each
     * successful delete lowers it.
     */
    private static int count = 0;

    static {
        // Assigned in a static block placed before the declaration; because TAG has no initializer
        // of its own, this value stands.
        TAG = "ExceptionsHandler";
    }

    public static String TAG;

    public static void incrementCount() {
        ++count;
    }

    public static int decrementCount() {
        // Post-decrement returns the value before lowering it, so with count at 3 it returns 3 and
        // leaves 2.
        return count--;
    }

    public static int getCount() {
        return count;
    }


    /**
     * 注册默认异常处理器
     */
    public static void register(Context ctx) {
        String path = ctx.getFilesDir().getAbsolutePath();
        CrashInfo.logDir = path;
        CrashInfo.phoneModel = Build.MODEL;
        CrashInfo.androidVersion = Build.VERSION.RELEASE;
        ConfigReader reader = new ConfigReader(ctx);
        CrashInfo.svnVersion = reader.getValue("svnver");

        // The user id is overwritten only when both the user info and its id exist, so any earlier
        // value is kept otherwise.
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            String uid = info.getUserId();
            if (uid != null) {
                CrashInfo.userId = uid;
            }
        }

        final Context context = ctx;
        (new Thread("ExceptionHandler") {
            public void run() {
                Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
                AmLog.logDebug(TAG, "register");
                // Skips installation when the default handler is already this type, so repeated
                // register calls don't wrap the handler around itself; the previous handler is
                // handed to the new one.
                if (!(currentHandler instanceof UncaughtCrashHandler)) {
                    AmLog.logDebug(TAG, "register DefaultExceptionHandler");
                    Thread.setDefaultUncaughtExceptionHandler(new UncaughtCrashHandler(context, currentHandler));
                    // Pending reports are scanned only on the call that actually installed the
                    // handler.
                    checkPendingReports(context);
                }

            }
        }).start();
    }


    /**
     * 查找当前目录下的堆栈文件
     */
    private static String[] listStacktraces() {
        File f = new File(CrashInfo.logDir + "/");
        // Creating the directory first keeps list from returning null just because it is missing;
        // list can still return null on an I/O error.
        f.mkdir();
        String[] stacktraces = f.list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".stacktrace");
            }
        });

        return stacktraces;
    }

    /**
     * 一进去的时候 去加载所有的堆栈
     */
    public static void checkPendingReports(Context ctx) {
        try {
            String[] stacktraces = listStacktraces();
            if (stacktraces != null && stacktraces.length > 0) {
                // Sets count to the number of files found, replacing any earlier increments.
                count = stacktraces.length;
                AmLog.logDebug(TAG, "Found " + stacktraces.length + " stacktrace(s)");
                // Files are sent only for a logged-in user; otherwise they stay on disk for a
                // later scan.
                if (LoginUtil.isLoggedIn()) {
                    for (int i = 0; i < stacktraces.length; i++) {
                        sendAndDelete(ctx, stacktraces[i]);
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure, including one thrown by sendAndDelete, stops the loop over the
            // remaining files and is logged as the full stack trace text.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            AmLog.logDebug(TAG, errors.toString());
        }
    }

    /**
     * 发送堆栈内容 如果上传成功 则删除堆栈文件
     */
    public static boolean sendAndDelete(Context context, String fileName) throws Throwable {
        File f = new File(CrashInfo.logDir, fileName);
        if (!f.exists()) {
            AmLog.logDebug(TAG, fileName + "  不存在");
            return false;
        }
        boolean error = sendReportFile(context, fileName);
        // The file is deleted only when sendReportFile returns true; otherwise it stays for the
        // next scan.
        if (error) {
            deleteStacktrace(fileName);
        }
        return error;
    }

    public static boolean sendReportFile(Context context, String fileName) throws Throwable {
        CrashReport report = readReport(context, fileName);
        if (report == null) {
        }
        return false;
    }

    public static void deleteStacktrace(String fileName) {
        String basePath = CrashInfo.logDir + "/";
        File f = new File(basePath + fileName);
        if (f.exists()) {
            if (f.delete()) {
                // count drops only when the file was really removed.
                decrementCount();
            }
            AmLog.logInfo(TAG, fileName + "   已经成功删除。。。。");
        }
    }

    public static void uploadReport(String className) {
        // The argument is handed to uploadInBackground as the report content, exactly as report
        // does with its error text.
        UncaughtCrashHandler.uploadInBackground(className, HexinApplication.getInstance());

    }

    /** Saves the error text as a report and uploads it in the background. */
    public static void report(String errorInfo) {
        UncaughtCrashHandler.uploadInBackground(errorInfo, HexinApplication.getInstance());
    }

    public static CrashReport readReport(Context ctx, String stackFilePath) throws Throwable {
        File f = new File(CrashInfo.logDir, stackFilePath);

        if (!f.exists()) {
            AmLog.logDebug(TAG, stackFilePath + "  不存在。。。。。。。。。。。。");
            return null;
        }

        // openFileInput opens a plain name from the app's files directory, the same directory
        // register stored in CrashInfo.logDir, so the existence check above and this open refer to
        // the same file.
        FileInputStream fIn = ctx.openFileInput(stackFilePath);
        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(fIn, "UTF-8");
        int eventType = parser.getEventType();
        CrashReport report = null;
        String key = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // There is no break, so START_DOCUMENT falls through to the tag handling,
                    // where getName is null and no field matches; only the CrashReport is created
                    // here.
                    report = new CrashReport();
                case XmlPullParser.START_TAG:
                    // Each known element name fills the matching field with its text, and nextText
                    // leaves the parser at that element's END_TAG; for example <TIME>x</TIME> sets
                    // time to x. Unknown elements are skipped.
                    key = parser.getName();
                    if ("USERNAME".equals(key)) {
                        report.userName = parser.nextText();
                    } else if ("APP_VERSION".equals(key)) {
                        report.appVersion = parser.nextText();
                    } else if ("SVN_VERSION".equals(key)) {
                        report.svnVersion = parser.nextText();
                    } else if ("PHONE".equals(key)) {
                        report.phone = parser.nextText();
                    } else if ("ANDROID_VERSION".equals(key)) {
                        report.androidVersion = parser.nextText();
                    } else if ("EXCEPTION_TYPE".equals(key)) {
                        report.exceptionType = parser.nextText();
                    } else if ("EXCEPTION_INFO".equals(key)) {
                        report.exceptionInfo = parser.nextText();
                    } else if ("TIME".equals(key)) {
                        report.time = parser.nextText();
                    } else if ("APP_PHASE".equals(key)) {
                        report.appPhase = parser.nextText();
                    } else if ("SOURCEID".equals(key)) {
                        report.sourceId = parser.nextText();
                    } else if ("EXTENDED_INFO".equals(key)) {
                        report.extendedInfo = parser.nextText();
                    }
                case XmlPullParser.END_TAG:
                case XmlPullParser.TEXT:
            }

            eventType = parser.next();
        }


        return report;
        } finally {
            // Runs on parse errors too, so the stream is closed whether or not a report is
            // returned.
            fIn.close();
        }
    }
}
