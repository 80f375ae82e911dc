package com.evtanix.android.component.firstpage.data;

/**
 * One entry of a home page node's content list: its title and jump address.
 */
public class FirstPageContentData {
    private String title;
    private String jumpurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}
