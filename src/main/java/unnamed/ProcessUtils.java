/*
 * Finds the current process name by matching this process's pid against the ActivityManager's
 * running process list. It then derives a short label: main when the name equals the package name,
 * otherwise the part after the last colon.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 进程处理工具
 */

public class ProcessUtils {
    /**
     * 进程分隔符
     */
    private static final String PROCESS_SEPARATOR = ":";

    /**
     * 获取进程名称
     * <p>
     * main : 主进程
     * 其他进程为后半部分
     */
    public static String getProcessName(Context context) {
        // unknown is returned for a null context or when no running process matches the pid.
        String processName = "unknown";
        if (context != null) {
            String currentPName = getCurrentProcessName(context);
            if (ProcessUtils.isSameName(context.getPackageName(), currentPName)) {
                return "main";
            }
            if (!TextUtils.isEmpty(currentPName)) {
                if (currentPName.contains(PROCESS_SEPARATOR)) {
                    // For a name like app:push this yields push; a name with no colon that differs
                    // from the package name is returned whole.
                    processName = currentPName.substring(currentPName.lastIndexOf(PROCESS_SEPARATOR) + 1);
                } else {
                    processName = currentPName;
                }
            }
        }
        return processName;
    }

    /**
     * 是否为同一进程
     *
     * @param packageName      应用程序包名
     * @param currentPROCESSId 当前进程名称
     * @return boolean
     */
    public static boolean isSameName(String packageName, String currentPROCESSId) {
        return TextUtils.equals(packageName, currentPROCESSId);
    }

    /**
     * 是否为主进程
     *
     * @param context context对象
     * @return boolean
     */
    public static boolean isMainProcess(Context context) {
        // An unresolved process name compares unequal to the package name, so it yields false.
        if (context == null) return false;
        String packageName = context.getPackageName();
        return isSameName(packageName, getCurrentProcessName(context));
    }

    /**
     * 获取当前进程名称
     *
     * @param context context对象
     * @return String
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) return null;
        return findProcessName(context, Process.myPid());
    }

    /**
     * 根据Pid查找当前进程的名称
     *
     * @param context context对象
     * @param pid     当前进程id
     * @return String
     */
    private static String findProcessName(Context context, int pid) {
        // Returns null when the service is unavailable, when the list is null or empty, or when no
        // entry has the pid. Null entries are skipped, and the first match wins.
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess != null) {
                        if (appProcess.pid == pid) {
                            processName = appProcess.processName;
                            break;
                        }
                    }
                }
            }
        }
        return processName;
    }
}
