package com.evtanix.android.weituo.fundinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund information dialog shown before a fund trade: its title, message and the agreement text whose links open
 * the fund's documents (hitgLigtIndex holds each link's start and end in that text, two entries a link).
 */
public class FundInfoDialogBean {

    public TopContent topContent;

    public String message;

    public SuperLink superLink;

    public ArrayList<Integer> hitgLigtIndex;

    public static class TopContent {
        public String title;
    }

    public static class SuperLink {

        public String fullText;

        public List<ItemBean> itemBeanList;

        /** One document link: its text in fullText, its address (or jsonUrl, which answers the address) and whether it must be read. */
        public static class ItemBean {

            public String text;

            public String url;

            public String jsonUrl;

            public String forceRead;

            public boolean isForceRead() {
                return "1".equals(forceRead);
            }
        }
    }
}
