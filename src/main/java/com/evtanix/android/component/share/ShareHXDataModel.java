package com.evtanix.android.component.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * What one share carries: its kind (ShareConstants), title, subtitle and text, the link and the
 * picture (a bitmap, or a file path read when asked for), and the key the share's results are
 * recorded under.
 */
public class ShareHXDataModel {

    private int shareType;
    private String title;
    private String subTitle;
    private String summary;
    private String content;
    private String suffix;
    private String url;
    private String appUrl;
    private String imageUrl;
    private String imagePath;
    private Bitmap bitmap;
    private String shareKey;
    private String thirdAppId;
    private String extra;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /** The text shared with the link or picture. */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** The whole text of a text-only share, made up by the share window. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Added after the title where the channel shows only a title (the stock's code and market). */
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Download page of the app, for an app share. */
    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The picture: the bitmap given, else the one in the image file, else null. */
    public Bitmap getBitmap() {
        if (bitmap == null && !TextUtils.isEmpty(imagePath)) {
            bitmap = BitmapFactory.decodeFile(imagePath);
        }
        return bitmap;
    }

    /** Key the share's results are recorded under, e.g. "share_gg". */
    public String getShareKey() {
        return shareKey;
    }

    public void setShareSource(String shareKey) {
        this.shareKey = shareKey;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    /** Stock and page the share came from, for the receiving page. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
