package com.evtanix.android.component.push.base;

import androidx.databinding.BaseObservable;

import java.util.List;

/**
 * The ads service's answer that the margin home's card reads (RzrqFirstPageTrade2, parsed with GsonUtils): a flag, 0
 * for success, and the ads it carries.
 */
public class AdsData {

    private int flag;
    private List<ContentData> content;

    public int getFlag() {
        return flag;
    }

    public List<ContentData> getContent() {
        return content;
    }

    /** One ad as the card binds it: its title, its icon's address and whether the margin home shows it. */
    public static class ContentData extends BaseObservable {

        private String title;
        private String iconurl;
        private String titleurl;
        private boolean needShowInRzrq;

        public String getTitle() {
            return title;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getTitleurl() {
            return titleurl;
        }

        public boolean isNeedShowInRzrq() {
            return needShowInRzrq;
        }
    }
}
