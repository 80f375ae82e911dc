/*
 * Declares the callbacks a file download reports to (progress, stop, finish and error) and maps
 * error type codes to the Chinese failure text shown to the user.
 */
package unnamed;

import com.evtanix.android.service.update.EQSiteInfoBean;

/**
 * 文件下载回调 (SiteFileFetcher): progress, stop, finish and the error types it reports.
 */
public interface DownloadProgressListener {

    /**
     * DownloadProgressTask turns downloadedSize and totalSize into a percentage and skips reports
     * whose total is not positive.
     */
    void onNotifyProgress(String fileName, boolean firstNotify, long downloadedSize, long totalSize);

    void onNotifyStoped(boolean fileChanged);

    void onNotifyfinish(EQSiteInfoBean siteInfo);

    void onNotifyDownLoadError(int errorType, EQSiteInfoBean siteInfo);

    /** 下载错误类型的提示文字 */
    class ErrorInfo {
        public static final int ERROR_IO = 4;
        public static final int ERROR_TIMEOUT = 5;
        public static final int ERROR_RESPONSE = 6;
        public static final int ERROR_OTHER = 7;
        public static final int ERROR_FORMAT = 8;

        public static String getMessage(int errorType) {
            switch (errorType) {
                case ERROR_IO:
                    return "网络异常，下载失败";
                case ERROR_TIMEOUT:
                    return "网络连接超时，下载失败";
                case ERROR_RESPONSE:
                    return "服务器响应错误，下载失败";
                case ERROR_FORMAT:
                    return "数据格式错误，下载失败";
                // ERROR_OTHER and any unknown code fall back to the generic failure message.
                default:
                    return "下载失败";
            }
        }
    }
}
