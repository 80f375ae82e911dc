package unnamed;

import com.evtanix.android.service.update.EQSiteInfoBean;

/**
 * Told when a file download (an update package of a site) has ended, whatever its outcome.
 */
public interface DownloadListener {
    void onDownloadEnd(EQSiteInfoBean siteInfoBean);
}
