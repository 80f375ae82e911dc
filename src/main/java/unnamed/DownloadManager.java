package unnamed;

import android.text.TextUtils;

import com.evtanix.android.service.update.EQSiteInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The file downloads of the app (pdf, update package, logo pictures...): one SiteFileFetcher per
 * file, each on its own thread. A file already downloading is not started twice; a fetcher takes
 * itself off the list when it ends. Downloads can be switched off (network lost) and on again.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final List<SiteFileFetcher> fetchers = new ArrayList<SiteFileFetcher>();
    private boolean enabled = true;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Stops every download and forgets the manager. */
    public static synchronized void release() {
        if (instance != null) {
            instance.cancelAll();
            instance = null;
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStopped(boolean stopped) {
        setEnabled(!stopped);
    }

    public static void releaseInstance() {
        release();
    }

    /**
     * Starts downloading the file, or gives the listener to its running download. False when
     * downloads are off or the file could not be prepared.
     */
    public synchronized boolean startDownload(EQSiteInfoBean siteInfo, DownloadProgressListener listener) {
        if (!enabled || siteInfo == null) {
            return false;
        }
        SiteFileFetcher running = find(siteInfo);
        if (running != null) {
            running.setListener(listener);
            return true;
        }
        SiteFileFetcher fetcher = new SiteFileFetcher(siteInfo, "download_" + siteInfo.getFileName());
        fetcher.setListener(listener);
        fetchers.add(fetcher);
        return fetcher.start2();
    }

    public boolean addDownloadTask(EQSiteInfoBean siteInfo, DownloadProgressListener listener) {
        return startDownload(siteInfo, listener);
    }

    public boolean addTask(EQSiteInfoBean siteInfo, DownloadProgressListener listener) {
        return startDownload(siteInfo, listener);
    }

    public boolean download(EQSiteInfoBean siteInfo, DownloadProgressListener listener) {
        return startDownload(siteInfo, listener);
    }

    /** Stops the file's download and keeps what was loaded; false when it was not downloading. */
    public synchronized boolean stopDownload(EQSiteInfoBean siteInfo) {
        SiteFileFetcher fetcher = find(siteInfo);
        if (fetcher == null) {
            return false;
        }
        fetcher.stop();
        fetchers.remove(fetcher);
        return true;
    }

    /** Stops the file's download and deletes its partly loaded files. */
    public synchronized void cancelDownload(EQSiteInfoBean siteInfo) {
        SiteFileFetcher fetcher = find(siteInfo);
        if (fetcher != null) {
            fetcher.stop();
            fetcher.deleteTempFiles();
            fetchers.remove(fetcher);
        }
    }

    public synchronized void cancelAll() {
        for (SiteFileFetcher fetcher : fetchers) {
            fetcher.stop();
        }
        fetchers.clear();
    }

    public synchronized void removeFetch(SiteFileFetcher fetcher) {
        fetchers.remove(fetcher);
    }

    /** The running download of the same file (same url, folder and name). */
    private SiteFileFetcher find(EQSiteInfoBean siteInfo) {
        if (siteInfo == null) {
            return null;
        }
        for (SiteFileFetcher fetcher : fetchers) {
            EQSiteInfoBean other = fetcher.getSiteInfo();
            if (other == siteInfo || (other != null && TextUtils.equals(other.getSiteURL(), siteInfo.getSiteURL())
                    && TextUtils.equals(other.getFilePath(), siteInfo.getFilePath())
                    && TextUtils.equals(other.getFileName(), siteInfo.getFileName()))) {
                return fetcher;
            }
        }
        return null;
    }
}
