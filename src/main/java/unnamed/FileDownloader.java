package unnamed;

import com.evtanix.android.service.update.EQSiteInfoBean;

/**
 * Downloads one file (an EQSiteInfoBean: address, folder, name) through the DownloadManager and
 * tells its listener; the tag names who asked for it in the log.
 */
public class FileDownloader {

    private final EQSiteInfoBean siteInfo;
    private final String tag;
    private DownloadProgressListener listener;

    public FileDownloader(EQSiteInfoBean siteInfo, String tag) {
        this.siteInfo = siteInfo;
        this.tag = tag;
    }

    public void setDownloadListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    public boolean startDownload() {
        AmLog.logDebug(tag, "startDownload");
        return DownloadManager.getInstance().startDownload(siteInfo, listener);
    }

    public boolean stopDownload() {
        return DownloadManager.getInstance().stopDownload(siteInfo);
    }
}
