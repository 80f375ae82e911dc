package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Window;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * What the stock forum (lgt) pages share: preference keys of the logged-in user, the user's web
 * cookie for the forum requests and the urls that carry it, avatar and ad images loaded in the
 * background, the bind-mobile prompt and the texts kept from the last edit. clear() (or
 * invalidate()) forgets what was kept for the user when its login data changes.
 */
public final class HqCache {

    private static final String LAST_CONTENT_PREFS = "lgt_save_last_content";
    private static final String NODATA_INFO_KEY = "lgt_nodata_info";
    /** A prompt the user closed comes back after a day. */
    private static final long SHOW_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Set<String> LOADING = new HashSet<String>();

    private static String cookie;
    private static boolean pageForeground;

    private HqCache() {
    }

    /** Forgets the cookie and images kept for the user. */
    public static synchronized void clear() {
        cookie = null;
        BITMAPS.evictAll();
    }

    public static void invalidate() {
        clear();
    }

    private static String userId() {
        UserInfo user = MiddlewareProxy.getUserInfo();
        String id = user != null ? user.getUserId() : null;
        return id != null ? id : "";
    }

    /** A preference key of the logged-in user. */
    public static String getUserKey(String key) {
        return key + "_" + userId();
    }

    public static String getKey(String key) {
        return getUserKey(key);
    }

    /** A preference key of the day: the same tag gives a new key the next day. */
    public static String buildPrefKey(String key) {
        return key + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Whether a prompt last shown (or closed) at the given time may show again. */
    public static boolean isTimeToShow(long lastShowTime) {
        return lastShowTime <= 0 || System.currentTimeMillis() - lastShowTime >= SHOW_INTERVAL_MS;
    }

    public static void setPageForeground(boolean foreground) {
        pageForeground = foreground;
    }

    /** The text the user typed last time (post, comment or nick), kept when the page closed. */
    public static String getSavedContent(String key) {
        return HexinApplication.getInstance().getSharedPreferences(LAST_CONTENT_PREFS, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /** A notice shown instead of the post list, null when there is none. */
    public static String getNoDataInfo() {
        return HexinApplication.getInstance().getSharedPreferences(LAST_CONTENT_PREFS, Context.MODE_PRIVATE)
                .getString(NODATA_INFO_KEY, null);
    }

    /** The user's web cookie of the app's sites, null before the cookie page has been loaded. */
    public static synchronized String getCookie() {
        if (cookie == null) {
            String url = HexinApplication.getInstance().getString(R.string.request_cookie_base_url);
            if (!TextUtils.isEmpty(url)) {
                cookie = android.webkit.CookieManager.getInstance().getCookie(url);
            }
        }
        return cookie;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The request that posts a comment (or a reply), null without a cookie or text. */
    public static String buildCommentUrl(String pageId, int postId, int replyId, int authorId, int toId,
                                         String content, String cookie) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(content)) {
            return null;
        }
        return HexinApplication.getInstance().getString(R.string.lgt_send_comment_url)
                + "?pageid=" + pageId + "&pid=" + postId + "&rid=" + replyId
                + "&author=" + authorId + "&to=" + toId
                + "&content=" + encode(content) + "&cookie=" + encode(cookie);
    }

    /** The request that changes the user's nick, null without a cookie or nick. */
    public static String buildNickChangeUrl(String nickName, String userId, String cookie) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(nickName)) {
            return null;
        }
        return HexinApplication.getInstance().getString(R.string.lgt_change_nick_url)
                + "?uid=" + encode(userId) + "&nick=" + encode(nickName) + "&cookie=" + encode(cookie);
    }

    /**
     * The image of a url when it is loaded; otherwise (or when reload is asked) it is loaded in
     * the background and the handler gets the message what once it is there.
     */
    public static Bitmap getBitmap(final Handler handler, final int what, final String url, final String key,
                                   boolean reload) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = reload ? null : BITMAPS.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        synchronized (LOADING) {
            if (!LOADING.add(key)) {
                return null;
            }
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = HttpRequestBuilder.get(url).toBytes();
                    Bitmap loaded = data.length > 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
                    if (loaded != null) {
                        BITMAPS.put(key, loaded);
                        if (handler != null) {
                            handler.sendEmptyMessage(what);
                        }
                    }
                } finally {
                    synchronized (LOADING) {
                        LOADING.remove(key);
                    }
                }
            }
        });
        return null;
    }

    /** The prompt asking the user to bind a mobile number; its buttons are wired by the caller. */
    public static Dialog createBindMobileDialog(Context context, String message) {
        if (context == null) {
            return null;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lgt_bind_mobile);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        if (content != null && message != null) {
            content.setText(message);
        }
        return dialog;
    }
}
