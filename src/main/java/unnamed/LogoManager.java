/*
 * Keeps branding logos up to date by reading an XML list of logo entries, keeping the new ones,
 * downloading them and storing each decoded image as a PNG blob in a "logos" SQLite table.
 * refreshLogos drives the flow: loadLogoFile parses filelist.xml into logos, filterLogosByVersion
 * keeps entries newer than the local maximum version and not yet expired, and downloadLogos starts
 * one download per entry. LogoDownloadListener.onNotifyfinish then decodes each file and calls
 * insertLogo. Shared state is logos and logoMap, which maps each pending download file name to its
 * entry; checkDownloadFinished reports true once that map is empty. readCurrentLogo returns the
 * image of the highest version whose date range covers today.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Xml;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.database.EQLogosProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LogoManager {

	/**
	 * One logoupdate element from the list file; every value stays the raw string read from the
	 * XML.
	 */
	public class LogoInfo {
		private String type;

		/**
		 * 版本号
		 */
		private String version;

		/**
		 * An option of "0" makes filterLogosByVersion skip the entry; any other value, including
		 * null, keeps it.
		 */
		private String option;

		/**
		 * logo文件名
		 */
		private String fileName;

		/**
		 * URL
		 */
		private String url;

		/**
		 * 开始时间
		 */
		private String startDate;

		/**
		 * 结束时间
		 */
		private String endDate;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getOption() {
			return option;
		}

		public void setOption(String option) {
			this.option = option;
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

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}
	}

	/**
	 * Created lazily by getInstance on first use.
	 */
	private static LogoManager instance;

	/**
	 * Null until the first logoupdate element is parsed; filterLogosByVersion later replaces it
	 * with the filtered list or sets it back to null.
	 */
	public ArrayList<LogoInfo> logos = null;

	/**
	 * Pending downloads keyed by the local file name handed to the downloader; entries are removed
	 * in onNotifyfinish, and null or empty means nothing is pending.
	 */
	public ConcurrentHashMap<String, LogoInfo> logoMap = null;

	private LogoManager() {
	}

	public static LogoManager getInstance() {
		if (instance == null) {
			instance = new LogoManager();
		}
		return instance;
	}

	public void reset(ContextWrapper context) {

	}

	/**
	 * 加载logo文件
	 */
	private InputStream openLogoStream(ContextWrapper context, String fileName) {
		// A leading slash is dropped because openFileInput takes a bare name; a name that still
		// holds a separator makes it throw IllegalArgumentException, which falls back to the
		// assets below.
		if (fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}

		InputStream inputStream = null;

		if (context != null) {
			try {
				// The app's private files are tried first, so a downloaded copy wins over the
				// bundled asset; null is returned if both fail or the context is null.
				inputStream = context.openFileInput(fileName);
			} catch (FileNotFoundException e) {
				try {
					inputStream = context.getAssets().open(fileName);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (IllegalArgumentException e) {
				try {
					inputStream = context.getAssets().open(fileName);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return inputStream;
	}

	public void loadLogoFile(ContextWrapper context, String fileName) {
		// A null stream is tolerated: parseLogoList returns at once.
		parseLogoList(openLogoStream(context, fileName));
	}

	/**
	 * 解析 logo xml文件
	 * 
	 * @param inputStream
	 */
	public void parseLogoList(InputStream inputStream) {
		if (inputStream == null) {
			return;
		}

		// The entry currently open; child tags outside a logoupdate element are ignored while this
		// is null.
		LogoInfo logoInfo = null;

		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");

			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The root element needs no action.
					if ("filelist".equals(nodeName)) {

					} else if ("logoupdate".equals(nodeName)) {

						// The list is reused rather than recreated, so repeated loads add entries
						// until filterLogosByVersion replaces the list.
						if (logos == null) {
							logos = new ArrayList<LogoInfo>(5);
						}

						logoInfo = new LogoInfo();
					} else if ("type".equals(nodeName)) {
						if (logoInfo != null) {
							// nextText consumes the text and stops on the child's END_TAG, so the
							// END_TAG branch below never mistakes it for the end of logoupdate.
							logoInfo.setType((xmlPullParser.nextText()));
						}
					} else if ("version".equals(nodeName)) {
						if (logoInfo != null) {
							logoInfo.setVersion(xmlPullParser.nextText());
						}
					} else if ("option".equals(nodeName)) {
						if (logoInfo != null) {
							logoInfo.setOption(xmlPullParser.nextText());
						}
					} else if ("filename".equals(nodeName)) {
						if (logoInfo != null) {
							logoInfo.setFileName(xmlPullParser.nextText());
						}
					} else if ("url".equals(nodeName)) {
						if (logoInfo != null) {
							logoInfo.setUrl(xmlPullParser.nextText());
						}
					} else if ("startDate".equals(nodeName)) {
						if (logoInfo != null) {
							logoInfo.setStartDate(xmlPullParser.nextText());
						}
					} else if ("endDate".equals(nodeName)) {
						if (logoInfo != null) {
							logoInfo.setEndDate(xmlPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("logoupdate".equals(nodeName)) {
						// An entry joins the list only at its closing tag; one left open when
						// parsing fails is dropped.
						logos.add(logoInfo);
						logoInfo = null;
					}
					break;
				default:
					break;
				}

				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// All errors are swallowed; entries completed before the failure stay in logos.
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here in every case, so callers must not use it afterwards.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前最新且合法的Logo图片
	 * 
	 * @param context
	 * @return
	 */
	public byte[] readCurrentLogo(ContextWrapper context) {
		byte[] logoBytes = null;

		String[] columns = { "logoname", "logoversion", "begindate",
				"enddate", "logocontext" };

		// java.sql.Date.toString gives a yyyy-mm-dd string that SQLite's date() accepts, so the
		// filter keeps rows whose begindate and enddate days include today, both ends inclusive.
		String selection = "date('";

		java.sql.Date now = new java.sql.Date(System.currentTimeMillis());

		selection += (now.toString() + "') ");

		selection += "between date(begindate) AND date(enddate)";

		LogoDbHelper helper = new LogoDbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		// The orderBy text carries "limit 1", so at most the single highest-version row comes
		// back.
		Cursor cursor = db.query("logos", columns, selection, null,
				null, null, "logoversion desc limit 1");

		ByteArrayOutputStream bos = null;
		if (cursor != null) {
			// No matching row means null is returned.
			if (cursor.getCount() <= 0) {
				cursor.close();
				if (db != null) {
					db.close();
				}
				return logoBytes;
			}

			if (cursor.moveToFirst()) {
				logoBytes = cursor.getBlob(cursor
						.getColumnIndex("logocontext"));

				// Writing the blob into a fresh stream and reading it back returns a separate copy
				// of the bytes.
				bos = new ByteArrayOutputStream();

				try {
					bos.write(logoBytes);
					logoBytes = bos.toByteArray();
				} catch (IOException e) {
					logoBytes = null;
				} finally {
					cursor.close();

					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (db != null) {
						db.close();
					}
				}
			}
		}

		return logoBytes;
	}

	/**
	 * 获取logo列表中版本号最大的
	 * 
	 * @return
	 */
	public String getLatestVersion() {
		// "1" is the fallback when there is no UI manager, no cursor, no row or a null maximum.
		String latestVersion = "1";

		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager == null) {
			return latestVersion;
		}

		// The context comes from the UI manager's activity, since this method takes none.
		ContextWrapper context = uiManager.getActivity();
		Cursor cursor = null;

		String[] columns = { "max(logoversion) as maxversion" };

		cursor = context.getContentResolver().query(EQLogosProvider.CONTENT_URI, columns, null,
				null, null);

		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				cursor.close();
				return latestVersion;
			}

			cursor.moveToFirst();
			try {
				latestVersion = cursor.getString(cursor
						.getColumnIndex("maxversion"));
			} catch (Exception e) {
				latestVersion = "1";
				e.printStackTrace();
			} finally {
				cursor.close();
			}

			// max() over an empty table still returns one row, holding NULL, so this check covers
			// the empty case and the count check does not.
			if (latestVersion == null) {
				latestVersion = "1";
			}
		}

		return latestVersion;
	}

	/**
	 * Same provider query and "1" fallback as getLatestVersion, but using the caller's context.
	 */
	private String queryLocalMaxVersion(ContextWrapper context) {
		String maxVersion = "1";
		Cursor cursor = null;

		String[] columns = { "max(logoversion) as maxversion" };

		cursor = context.getContentResolver().query(EQLogosProvider.CONTENT_URI, columns, null,
				null, null);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				cursor.close();
				return maxVersion;
			}

			cursor.moveToFirst();
			try {
				maxVersion = cursor.getString(cursor
						.getColumnIndex("maxversion"));
			} catch (Exception e) {
				maxVersion = "1";
				e.printStackTrace();
			} finally {
				cursor.close();
			}

			if (maxVersion == null) {
				maxVersion = "1";
			}
		}

		return maxVersion;
	}

	private void insertLogo(ContextWrapper context, LogoImage logoImage) {
		LogoDbHelper helper = new LogoDbHelper(context);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();

			values.put("logoname", logoImage.getName());
			values.put("logoversion", logoImage.getVersion());
			values.put("begindate", logoImage.getBeginDate());
			values.put("enddate", logoImage.getEndDate());

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The bitmap is re-encoded as PNG; PNG is lossless, so the quality argument has no
			// effect.
			logoImage.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);

			byte[] imageInByte = bos.toByteArray();
			values.put("logocontext", imageInByte);

			db.beginTransaction();

			long result = db.insert("logos", null, values);

			db.setTransactionSuccessful();

			// insert returns -1 on failure and row ids start at 1, so only a real row triggers the
			// change notification on the provider URI.
			if (result > 0) { // 插入成功
				Uri uri = ContentUris.withAppendedId(EQLogosProvider.CONTENT_URI, result);
				context.getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// endTransaction runs only if beginTransaction was reached, since an exception
				// while building the values skips it.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Only the downloaded copy in the files directory counts; a list bundled in assets does not
	 * trigger a refresh.
	 */
	private boolean hasLocalFileList(ContextWrapper context) {
		String path = context.getFilesDir().getAbsolutePath() + File.separator
				+ "filelist.xml";
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * 根据logo版本过滤掉本地已存在的文件
	 * 
	 * @param context
	 * @return
	 */
	private boolean filterLogosByVersion(ContextWrapper context) {
		if (this.logos == null || this.logos.isEmpty()) {
			return false;
		}
		// A version string that is not an integer leaves the local maximum at 0, so every numeric
		// entry counts as newer.
		String localMaxVersionStr = queryLocalMaxVersion(context);
		int localMaxVersion = 0;
		if (localMaxVersionStr != null) {
			try {
				localMaxVersion = Integer.parseInt(localMaxVersionStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Today is formatted and parsed again to drop the time of day, so an entry whose endDate
		// is today is still kept (compareTo gives 0). Example: with local maximum 3, an entry with
		// version "4", option "1" and endDate today is kept, while version "3" is dropped.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		ArrayList<LogoInfo> logoInfos = null;
		for (int i = 0, length = logos.size(); i < length; i++) {
			LogoInfo logoInfo = logos.get(i);
			if (!"0".equals(logoInfo.getOption())) {
				String version = logoInfo.getVersion();
				if (version != null) {
					try {
						int curLogoVersion = Integer
								.parseInt(version.trim());
						// Entries without an endDate are dropped; startDate is not checked here.
						if (curLogoVersion > localMaxVersion
								&& logoInfo.getEndDate() != null) {
							Date endDate = format.parse(logoInfo.getEndDate());
							Date currentDate = format.parse(format
									.format(new Date()));
							if (currentDate.compareTo(endDate) <= 0) {
								if (logoInfos == null) {
									logoInfos = new ArrayList<LogoInfo>();
								}
								logoInfos.add(logoInfo);
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// logos ends up as the filtered list or null, never as the unfiltered parse.
		if (logoInfos == null || logoInfos.isEmpty()) {
			this.logos = null;
			return false;
		}
		this.logos = logoInfos;
		return true;
	}

	/**
	 * Each entry is registered in logoMap before its download starts, so the listener can find it
	 * when the download finishes.
	 */
	public void downloadLogos(ContextWrapper context,
			ArrayList<LogoInfo> logoInfos, DownloadProgressListener logoDownload2) {
		for (int i = 0; i < logoInfos.size(); i++) {
			LogoInfo logoInfo = logoInfos.get(i);
			EQSiteInfoBean siteInfo = new EQSiteInfoBean();
			siteInfo.setFilePath(context.getFilesDir().getAbsolutePath());
			String url = logoInfo.getUrl();
			siteInfo.setSiteURL(url);
			String fileName = logoInfo.getFileName();
			String sdFileName = extractFileName(url);
			// The local name joins the URL's last path segment, without extension, to the listed
			// file name. Example: URL ".../img/banner.png" with filename "logo.png" gives
			// "banner-logo.png"; if the segment equals the filename, or the URL has no slash, the
			// filename is used unchanged.
			if (sdFileName != null && !sdFileName.equals(fileName)) {
				int index = sdFileName.lastIndexOf(".");
				if (index != -1) {
					fileName = sdFileName.substring(0, index) + "-"
							+ fileName;
				} else {
					fileName = sdFileName + "-" + fileName;
				}
			}

			if (logoMap == null) {
				logoMap = new ConcurrentHashMap<String, LogoManager.LogoInfo>();
			}
			// Two entries that map to the same name share one key, so the later one replaces the
			// earlier.
			logoMap.put(fileName, logoInfo);

			siteInfo.setFileName(fileName);
			DownloadManager.getInstance().startDownload(siteInfo, logoDownload2);
		}
	}

	/**
	 * 没有待处理的下载时清空映射并返回true
	 */
	public boolean checkDownloadFinished() {
		// The map is nulled only when it is already empty, so pending entries are never discarded
		// here.
		if (logoMap != null && logoMap.size() != 0) {
			return false;
		}
		logoMap = null;
		return true;
	}

	public void refreshLogos(ContextWrapper context) {
		boolean hasLocalFileList = hasLocalFileList(context);
		// Without a local list, any pending map is dropped so checkDownloadFinished returns true.
		if (!hasLocalFileList) { // 没有本地缓存文件
			if (logoMap != null) {
				logoMap.clear();
				logoMap = null;
			}
			return;
		}
		// loadLogoFile finds the files-directory copy whose existence was just checked.
		this.loadLogoFile(context, "filelist.xml");
		boolean hasValidLogos = filterLogosByVersion(context);
		if (hasValidLogos) {
			downloadLogos(context, this.logos, new LogoDownloadListener(
					context));
		} else {
			if (this.logos != null) {
				this.logos = null;
			}
			if (logoMap != null) {
				logoMap.clear();
				logoMap = null;
			}
		}
	}

	/**
	 * Only the finish callback does any work; after a progress, stop or error callback the entry
	 * stays in logoMap, so checkDownloadFinished keeps returning false.
	 */
	public class LogoDownloadListener implements DownloadProgressListener {

		private ContextWrapper context;

		public LogoDownloadListener(ContextWrapper context) {
			this.context = context;
		}

		@Override
		public void onNotifyProgress(String siteID, boolean isDisplay,
				long total, long curProgress) {

		}

		@Override
		public void onNotifyStoped(boolean success) {

		}

		@Override
		public void onNotifyDownLoadError(int errorCode, EQSiteInfoBean siteInfo) {

		}

		@Override
		public void onNotifyfinish(EQSiteInfoBean siteInfo) {
			String fileName = siteInfo.getFileName();
			// With no context the map is cleared, so the lookup below fails and nothing is stored.
			if (context == null && logoMap != null) {
				logoMap.clear();
			}
			// The field is copied to a local so the null check and get use the same map even if
			// the field is set to null in between.
			ConcurrentHashMap<String, LogoInfo> map = logoMap;
			LogoInfo logoInfo = map != null ? map.get(fileName) : null;
			if (logoInfo == null) {
				return;
			}

			if (context == null) {
				return;
			}

			FileInputStream fis = null;
			try {
				// The file is read by the local name that downloadLogos gave the downloader.
				fis = context.openFileInput(fileName);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);

				// The stored logo name is the listed filename, not the prefixed local download
				// name.
				LogoImage logoImage = new LogoImage(bitmap,
						logoInfo.getFileName(), logoInfo.getVersion(),
						logoInfo.getStartDate(), logoInfo.getEndDate());
				LogoManager.this.insertLogo(context, logoImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The entry is removed whether or not storing succeeded, so a missing file still
				// counts as finished.
				if (logoMap != null) {
					logoMap.remove(fileName);
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the text after the last "/", which is empty for a URL ending in a slash, or null if
	 * there is no slash.
	 */
	private String extractFileName(String url) {
		String fileName = null;
		int index = url.lastIndexOf("/");
		if (index != -1) {
			fileName = url.substring(index + 1);
		}
		return fileName;
	}

}
