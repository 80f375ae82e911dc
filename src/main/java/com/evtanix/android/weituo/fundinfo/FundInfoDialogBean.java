package com.evtanix.android.weituo.fundinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the fund information dialog shows: its title, the message, and the text under it whose
 * named parts link to documents; hitgLigtIndex holds the start and end of each link in that text.
 */
public class FundInfoDialogBean {

    public TopContent topContent = new TopContent();
    public String message;
    public SuperLink superLink;
    public ArrayList<Integer> hitgLigtIndex;

    public static class TopContent {
        public String title;
    }

    public static class SuperLink {
        public String fullText;
        public List<ItemBean> itemBeanList;

        /** One link: its text in fullText, the document's address or the address that names it. */
        public static class ItemBean {
            public String text;
            public String url;
            public String jsonUrl;
            public boolean forceRead;

            /** A document the user must open before agreeing. */
            public boolean isForceRead() {
                return forceRead;
            }
        }
    }
}
