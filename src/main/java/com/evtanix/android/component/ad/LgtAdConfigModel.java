package com.evtanix.android.component.ad;

import android.text.TextUtils;

/**
 * 论股堂广告位配置: one ad of the "lungutang" ad list (its key there is the ad id), with the
 * markets it shows for and the time window it is live in (milliseconds).
 */
public class LgtAdConfigModel {
    private static final String MARKET_ID_SPLIT = ",";

    private final String title;
    private final String content;
    private final String iconUrl;
    private final String jumpUrl;
    private final int display;
    private final int position;
    private final String condition;
    private final String[] marketIds;
    private final long startTime;
    private final long endTime;
    private final int type;
    private final String adId;
    private final String imgUrl;

    public LgtAdConfigModel(String title, String content, String iconUrl, String jumpUrl, int display, int position,
            String condition, String marketIds, long startTime, long endTime, int type, String adId, String imgUrl) {
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.jumpUrl = jumpUrl;
        this.display = display;
        this.position = position;
        this.condition = condition;
        this.marketIds = TextUtils.isEmpty(marketIds) ? null : marketIds.split(MARKET_ID_SPLIT);
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.adId = adId;
        this.imgUrl = imgUrl;
    }

    /** An ad needs a title, somewhere to jump to, the markets it is for and a time window. */
    public boolean isValidConfig() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(jumpUrl) && marketIds != null
                && startTime > 0 && endTime >= startTime;
    }

    public boolean isInShowTimeRange(long time) {
        return time >= startTime && time <= endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The ad's picture. */
    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /** 1 shows the ad as a post, 2 as a picture. */
    public int getDisplay() {
        return display;
    }

    public String getContent() {
        return content;
    }

    /** The row of the community list the ad takes. */
    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public String getAdId() {
        return adId;
    }

    public String[] getMarketIds() {
        return marketIds;
    }
}
