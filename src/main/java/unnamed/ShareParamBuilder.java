package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.evtanix.android.component.share.ShareHXDataModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds what a share carries from the texts a page hands over: the share model for the share
 * window, the stock page's extra (stock and page the share came from) and the parameter of a
 * picture share.
 */
public class ShareParamBuilder {

    private static final String TAG = "ShareParamBuilder";
    private static final String IMAGE_FILE = "share_image.png";

    private static ShareParamBuilder instance;
    private final Context context;

    private ShareParamBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareParamBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new ShareParamBuilder(context);
        }
        return instance;
    }

    /**
     * The model of a share: title, text, the link (link2 if it is a web address, else link1 if it
     * is), the suffix put after the title where only a title shows, and the key the share's
     * results are recorded under (the callers' "gg", "zx", "commonBrowser").
     */
    public ShareHXDataModel buildShareModel(Context context, int shareType, String title, String text, String link1,
            String link2, String suffix, String key) {
        return buildShareModel(context, shareType, title, text, link1, link2, suffix, key, null);
    }

    public ShareHXDataModel buildShareModel(Context context, int shareType, String title, String text, String link1,
            String link2, String suffix, String key, String extra) {
        ShareHXDataModel model = new ShareHXDataModel();
        model.setShareType(shareType);
        model.setTitle(title);
        model.setSummary(text);
        model.setUrl(isWebAddress(link2) ? link2 : isWebAddress(link1) ? link1 : null);
        model.setSuffix(suffix);
        model.setShareSource(key);
        model.setExtra(extra);
        return model;
    }

    private static boolean isWebAddress(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /**
     * The stock page's extra: the stock and the page the share came from, in the form
     * "stockname=..&stockcode=..&pageid=..".
     */
    public static String buildExtra(String stockName, String stockCode, int pageId) {
        return "stockname=" + (stockName == null ? "" : stockName) + "&stockcode="
                + (stockCode == null ? "" : stockCode) + "&pageid=" + pageId;
    }

    /**
     * Saves the picture to the app's cache for the share; returns its path, or with
     * isReturnString the JSON text {"imagepath": .., "url": ..} the share handler takes. Null when
     * the picture cannot be saved.
     */
    public String buildImageShareParam(Bitmap bitmap, boolean isReturnString, String downloadUrl) {
        File file = new File(context.getCacheDir(), IMAGE_FILE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            Logger.e(TAG, "buildImageShareParam: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!isReturnString) {
            return file.getAbsolutePath();
        }
        try {
            JSONObject param = new JSONObject();
            param.put("imagepath", file.getAbsolutePath());
            param.put("url", downloadUrl);
            return param.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
