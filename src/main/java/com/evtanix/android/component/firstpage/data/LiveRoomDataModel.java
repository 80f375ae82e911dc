package com.evtanix.android.component.firstpage.data;

import androidx.databinding.BaseObservable;

import java.util.List;

/**
 * The live room node's data (read from the address in its config): the rooms shown in its row.
 */
public class LiveRoomDataModel {
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LiveRoomDataModel{data=" + data + "}";
    }

    /**
     * One live room: title, introduction, the team's head picture, the room type's picture and
     * the address of the room.
     */
    public static class DataBeanX extends BaseObservable {
        private String title;
        private String introduction;
        private String teamHeadImg;
        private int typeImage;
        private String path;

        public String getTitle() {
            return title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getTeamHeadImg() {
            return teamHeadImg;
        }

        public int getTypeImage() {
            return typeImage;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            return "DataBeanX{title=" + title + ", path=" + path + "}";
        }
    }
}
