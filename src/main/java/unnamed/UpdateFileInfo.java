/*
 * Holds one entry as a plain mutable bean. Each String field stays null and versionCode stays 0
 * until its setter runs, and each getter returns its field unchecked and without copying.
 */
package unnamed;

/**
 * One file entry of the server's update file list (type, option, purpose, file name, url, tip,
 * app version and version code), with where it is saved and its download state.
 */
public class UpdateFileInfo {
    private String type;
    private String option;
    private String purpose;
    private String fileName;
    private String url;
    private String tip;
    private String appVersion;
    /**
     * A primitive int, so an entry whose code was never set reads as 0, not null, and cannot be
     * told apart from an explicit 0.
     */
    private int versionCode;
    private String filePath;
    private String state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Stores the path exactly as given; nothing here checks that the path is valid or that a file
     * exists there.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setState(String state) {
        this.state = state;
    }
}
