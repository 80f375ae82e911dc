/*
 * Keeps a folder of opening-ad pictures in the app's files, matched to the cached ad list, and
 * picks one ad for the launch screen. requestAdListPic downloads each listed picture not yet
 * stored and deletes stored files no longer listed. getOpeningPic later picks the first listed ad
 * whose stored picture decodes. Both read the same list through HxAdManager and name files by
 * picName, so a picture is found only if it was stored under the name its current url gives.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.AmLog;

/**
 * The opening (kaiping) ad: its pictures are downloaded from the cached ad list (adlist -> kaiping
 * -> ad, one entry per ad id) into the app's files, and the launch screen shows the first ad whose
 * picture is there.
 */
public class OpeningAdvertising {
    private static final String TAG = "OpeningAdvertising";
    /**
     * A folder under getFilesDir, shared by the download and the lookup.
     */
    private static final String PIC_DIR = "kaiping_pic";

    private final Context context;

    /** What the launch screen shows of one opening ad. showAdTime is -1 when the ad gives none. */
    public static class ShowOpenAdDataModel {
        public Bitmap showAdPic;
        public String statisticUrl;
        public String imgName;
        public String jumpUrl;
        public String title;
        public String adId;
        public int showAdTime = -1;
        public String extInfo;
    }

    public OpeningAdvertising(Context context) {
        this.context = context;
    }

    private File picDir() {
        return new File(context.getFilesDir(), PIC_DIR);
    }

    /** The picture's file name: the last part of its url. */
    private static String picName(String imgUrl) {
        // A url ending in /img/open.jpg?v=2 gives open.jpg: the text after the last slash, cut at
        // the first question mark. Two urls with the same ending share one file.
        int slash = imgUrl.lastIndexOf('/');
        String name = slash >= 0 ? imgUrl.substring(slash + 1) : imgUrl;
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    /** The first opening ad whose picture is downloaded; an empty model (no picture) when none is. */
    public ShowOpenAdDataModel getOpeningPic() {
        ShowOpenAdDataModel model = new ShowOpenAdDataModel();
        JSONObject ads = HxAdManager.parseAdListData(context, HxAdManager.AD_POSITION_KAIPING);
        // With no cached list, the caller gets the empty model, with a null picture and a
        // showAdTime of -1.
        if (ads == null) {
            return model;
        }
        Iterator<String> ids = ads.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            JSONObject ad = ads.optJSONObject(id);
            String imgUrl = ad != null ? ad.optString(HxAdManager.IMG_URL) : "";
            if (TextUtils.isEmpty(imgUrl)) {
                continue;
            }
            File pic = new File(picDir(), picName(imgUrl));
            // A missing or undecodable file skips to the next ad rather than failing.
            Bitmap bitmap = pic.isFile() ? BitmapFactory.decodeFile(pic.getPath()) : null;
            if (bitmap == null) {
                continue;
            }
            model.showAdPic = bitmap;
            model.imgName = pic.getName();
            model.adId = id;
            model.jumpUrl = ad.optString(HxAdManager.JUMP_URL);
            model.statisticUrl = ad.optString(HxAdManager.SHOW_URL);
            // The ad's own show time if it has one, otherwise -1.
            model.showAdTime = ad.optInt(HxAdManager.AD_CONTENT_TYPE_SHOWTIME, -1);
            break;
        }
        return model;
    }

    /** Downloads the pictures of the listed opening ads and deletes those no longer listed. */
    public void requestAdListPic() {
        // Does network I/O on the calling thread, so on Android it has to be called off the main
        // thread.
        JSONObject ads = HxAdManager.parseAdListData(context, HxAdManager.AD_POSITION_KAIPING);
        File dir = picDir();
        // Without the folder, nothing is downloaded or deleted.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Set<String> listed = new HashSet<>();
        if (ads != null) {
            Iterator<String> ids = ads.keys();
            while (ids.hasNext()) {
                JSONObject ad = ads.optJSONObject(ids.next());
                String imgUrl = ad != null ? ad.optString(HxAdManager.IMG_URL) : "";
                if (TextUtils.isEmpty(imgUrl)) {
                    continue;
                }
                File pic = new File(dir, picName(imgUrl));
                // Recorded whether or not the file is stored yet, so the files of listed ads
                // survive the cleanup below.
                listed.add(pic.getName());
                if (!pic.isFile()) {
                    download(imgUrl, pic);
                }
            }
        }
        // Every file not named by the list is deleted, including leftover .part files; with no
        // cached list, all stored pictures go.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!listed.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    private static void download(String imgUrl, File target) {
        // The picture is written to a .part file and renamed only when complete, so getOpeningPic
        // never decodes a half-written file under the real name.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imgUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-200 reply returns before any file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            // If the rename fails, the partial copy is removed and no picture is left; the next
            // requestAdListPic tries again because the target is still missing.
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (Exception e) {
            AmLog.logError(TAG, "picture download failed: " + e.getMessage());
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
