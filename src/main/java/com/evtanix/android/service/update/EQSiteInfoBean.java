/*
 * Serializable so it can travel as an Intent extra, which is how AppUpgradeService receives it.
 * The no-argument constructor leaves every string null and sets only the retry flag.
 */
package com.evtanix.android.service.update;

import java.io.Serializable;

/**
 * One file to download: where it comes from, where it goes, and how the download notification
 * names it.
 */
public class EQSiteInfoBean implements Serializable {

    /**
     * The address the file is fetched from.
     */
    private String siteURL;

    /**
     * Directory of the download; AppUpgradeService creates it with mkdirs before fetching.
     */
    private String filePath;

    /**
     * Name of the file inside filePath.
     */
    private String fileName;

    private String notificationName;

    private String notificationPic;

    /** Whether a failed download is tried again. */
    private boolean mNeedRetry = true;

    public EQSiteInfoBean() {
    }

    /**
     * Leaves the notification name and picture null.
     */
    public EQSiteInfoBean(String siteURL, String filePath, String fileName) {
        this.siteURL = siteURL;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getSiteURL() {
        return siteURL;
    }

    public void setSiteURL(String siteURL) {
        this.siteURL = siteURL;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public String getNotificationPic() {
        return notificationPic;
    }

    public void setNotificationPic(String notificationPic) {
        this.notificationPic = notificationPic;
    }

    public boolean ismNeedRetry() {
        return mNeedRetry;
    }

    public void setmNeedRetry(boolean needRetry) {
        this.mNeedRetry = needRetry;
    }
}
