/*
 * Holds a list of TouTiaoAdModel entries on a ResponseReader subclass; each entry carries desrul,
 * id, imageurl and showTime strings plus isOpenInnerWebView, which starts as true. addModel
 * appends an entry and insertModel puts it at index 0, so inserted entries come before added ones.
 */
package com.evtanix.middleware.data.news;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ResponseReader;

public class StuffTouTiaoAdsStruct extends ResponseReader {

	public static class TouTiaoAdModel implements Serializable {

		private static final long serialVersionUID = 1L;

		public String desrul;

		public String id;

		public String imageurl;

		public String showTime;

		public boolean isOpenInnerWebView = true;

		public String getDesrul() {
			return desrul;
		}

		public String getId() {
			return id;
		}

		public String getImageurl() {
			return imageurl;
		}

		public boolean isOpenInnerWebView() {
			return isOpenInnerWebView;
		}

		public void setDesrul(String desrul) {
			this.desrul = desrul;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}
	}

	private ArrayList<TouTiaoAdModel> models = new ArrayList<TouTiaoAdModel>();

	public boolean addModel(TouTiaoAdModel model) {
		return models.add(model);
	}

	public void insertModel(TouTiaoAdModel model) {
		models.add(0, model);
	}

	/**
	 * Returns the backing list itself rather than a copy, so a caller's changes show up here.
	 */
	public ArrayList<TouTiaoAdModel> getModels() {
		return models;
	}
}
