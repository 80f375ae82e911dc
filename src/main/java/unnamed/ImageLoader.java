package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloaded pictures (entry icons, ads, menu icons): kept on disk in the app's cache folder under
 * the MD5 of their URL and in a memory cache. A lookup returns what is cached; a download runs on
 * the shared thread pool and tells its listener on the main thread.
 */
public class ImageLoader {

    private static final String CACHE_FOLDER = "images";
    private static final int DEFAULT_TIMEOUT = 30000;
    private static final int MEMORY_CACHE_SIZE = 4 * 1024 * 1024;

    private static volatile ImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** URLs being downloaded, so one URL is fetched once at a time. */
    private final Set<String> pending = new HashSet<>();
    /** Listeners waiting for each pending URL; guarded by pending. */
    private final Map<String, List<ImageLoadListener>> waiting = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told on the main thread when a picture asked for has been downloaded. */
    public interface ImageLoadListener {
        void onBitmapDownloadComplete();
    }

    /** Told on the main thread when a load finishes: the picture, or null when it failed. */
    public interface ChangeNotifier {
        void onImageChanged(Object tag, Bitmap bitmap);
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Shows the picture at url in view: the cached one at once, else once it is downloaded. */
    public static void load(final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        final Context context = view.getContext();
        view.setTag(R.id.image_loader_url, url);
        Bitmap bitmap = getInstance().getBitmap(context, url, new ImageLoadListener() {
            @Override
            public void onBitmapDownloadComplete() {
                // The view may have been given another address meanwhile.
                if (url.equals(view.getTag(R.id.image_loader_url))) {
                    view.setImageBitmap(getInstance().getBitmap(context, url, null, false));
                }
            }
        }, true);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * The cached picture for url (memory, then disk), or null. On a miss with download set, the
     * picture is fetched and listener (if any) is told when it is there.
     */
    public Bitmap getBitmap(Context context, String url, ImageLoadListener listener, boolean download) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = readCached(context, url, null);
        if (bitmap == null && download) {
            downloadImage(context, url, listener, true);
        }
        return bitmap;
    }

    public Bitmap loadBitmap(Context context, String url, ImageLoadListener listener, boolean download) {
        return getBitmap(context, url, listener, download);
    }

    /** Whether the picture for url is in memory or on disk. */
    public boolean isCached(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return memoryCache.get(url) != null || cacheFile(context, url, null).exists();
    }

    public boolean isBitmapCached(Context context, String url) {
        return isCached(context, url);
    }

    public boolean isDownloaded(Context context, String url) {
        return isCached(context, url);
    }

    public boolean hasLocalBitmap(Context context, String url) {
        return isCached(context, url);
    }

    /**
     * Fetches url on the thread pool into the disk cache (and, with keepInMemory, the memory
     * cache), then tells listener on the main thread if the download succeeded.
     */
    public void downloadImage(final Context context, final String url, final ImageLoadListener listener,
                              final boolean keepInMemory) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (pending) {
            if (listener != null) {
                List<ImageLoadListener> list = waiting.get(url);
                if (list == null) {
                    list = new ArrayList<>();
                    waiting.put(url, list);
                }
                list.add(listener);
            }
            if (!pending.add(url)) {
                return;
            }
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(context, url, null);
                boolean done = fetch(url, file, DEFAULT_TIMEOUT);
                final List<ImageLoadListener> told;
                synchronized (pending) {
                    pending.remove(url);
                    told = waiting.remove(url);
                }
                if (done && keepInMemory) {
                    readCached(context, url, null);
                }
                if (done && told != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ImageLoadListener each : told) {
                                each.onBitmapDownloadComplete();
                            }
                        }
                    });
                }
            }
        });
    }

    /** Starts the downloads of the entries' icons and hot marks that are not cached yet. */
    public void setItems(List<EntryListQs.Item> items) {
        if (items == null) {
            return;
        }
        Context context = HexinApplication.getInstance();
        for (EntryListQs.Item item : items) {
            if (!TextUtils.isEmpty(item.imgUrl) && !isCached(context, item.imgUrl)) {
                downloadImage(context, item.imgUrl, null, false);
            }
            if (!TextUtils.isEmpty(item.picUrl) && !isCached(context, item.picUrl)) {
                downloadImage(context, item.picUrl, null, false);
            }
        }
    }

    public void preloadEntryImages(List<EntryListQs.Item> items) {
        setItems(items);
    }

    /**
     * Downloads the entries' icons and hot marks on the calling thread (not the main thread).
     * With skipCached, pictures already on disk are kept; without, every one is fetched again.
     * Returns whether it fetched at least one picture and every fetch succeeded: an entry without
     * an address, or a picture kept from disk, fetches nothing.
     */
    public boolean applyItems(List<EntryListQs.Item> items, boolean skipCached) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        Context context = HexinApplication.getInstance();
        boolean fetched = false;
        boolean all = true;
        for (EntryListQs.Item item : items) {
            for (String url : new String[] {item.imgUrl, item.picUrl}) {
                if (!TextUtils.isEmpty(url) && !(skipCached && isCached(context, url))) {
                    fetched = true;
                    memoryCache.remove(url);
                    all &= fetch(url, cacheFile(context, url, null), DEFAULT_TIMEOUT);
                }
            }
        }
        return fetched && all;
    }

    public boolean downloadEntryImages(List<EntryListQs.Item> items, boolean skipCached) {
        return applyItems(items, skipCached);
    }

    /**
     * Loads url on the thread pool (into cachePath when given, else the loader's own folder) and
     * tells listener on the main thread; with shouldCache the picture also stays in memory.
     */
    public void load(String url, ChangeNotifier listener, boolean shouldCache, Object tag, int timeoutMs) {
        load(url, listener, null, shouldCache, tag, timeoutMs);
    }

    public void load(final String url, final ChangeNotifier listener, final String cachePath,
                     final boolean shouldCache, final Object tag, final int timeoutMs) {
        final Context context = HexinApplication.getInstance();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = shouldCache ? readCached(context, url, cachePath) : null;
                if (bitmap == null) {
                    File file = cacheFile(context, url, cachePath);
                    if (fetch(url, file, timeoutMs)) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null && shouldCache) {
                            memoryCache.put(url, bitmap);
                        }
                    }
                }
                if (listener != null) {
                    final Bitmap result = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageChanged(tag, result);
                        }
                    });
                }
            }
        });
    }

    private Bitmap readCached(Context context, String url, String cachePath) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        File file = cacheFile(context, url, cachePath);
        if (!file.exists()) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    private static File cacheFile(Context context, String url, String cachePath) {
        File folder = TextUtils.isEmpty(cachePath) ? new File(context.getCacheDir(), CACHE_FOLDER) : new File(cachePath);
        return new File(folder, Md5Util.md5OfBytes(url.getBytes(StandardCharsets.UTF_8)));
    }

    /** Downloads url into file (through a temporary file); true when a picture was saved. */
    private static boolean fetch(String url, File file, int timeoutMs) {
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // Only a file that decodes as a picture replaces the cached one.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(temp.getAbsolutePath(), options);
            if (options.outWidth <= 0) {
                temp.delete();
                return false;
            }
            return temp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            AmLog.logStackTrace(e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
