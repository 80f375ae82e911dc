package com.evtanix.android.component.function.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The function entries offered on the intraday and K-line pages, as configured on the server.
 */
public class FenshiKlineEntrance {

    /**
     * One function entry: its id, icon and text, whether it opens a web page (type 0) with its
     * url, resource id and statistics id, where it goes in the list, and the markets it is
     * limited to when is_need_market is 1.
     */
    public static class FuncEntity {
        private int id;
        private int drawableId;
        private String text;
        private int type;
        private String tjid;
        private String jumpurl;
        private String webrsid;
        private int position = -1;
        private int is_need_market;
        private List<String> market_list = new ArrayList<>();

        public FuncEntity(int id, int drawableId, String text) {
            this.id = id;
            this.drawableId = drawableId;
            this.text = text;
        }

        public int getId() {
            return id;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTjid() {
            return tjid;
        }

        public void setTjid(String tjid) {
            this.tjid = tjid;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public void setJumpurl(String jumpurl) {
            this.jumpurl = jumpurl;
        }

        public String getWebrsid() {
            return webrsid;
        }

        public void setWebrsid(String webrsid) {
            this.webrsid = webrsid;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getIs_need_market() {
            return is_need_market;
        }

        public void setIs_need_market(int is_need_market) {
            this.is_need_market = is_need_market;
        }

        public List<String> getMarket_list() {
            return market_list;
        }

        public void setMarket_list(List<String> market_list) {
            this.market_list = market_list != null ? market_list : new ArrayList<>();
        }
    }
}
