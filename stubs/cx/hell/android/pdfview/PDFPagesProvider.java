/*
 * Stand-in for APV's cx.hell.android.pdfview.PDFPagesProvider (the library is not served):
 * renders pages of a PDF on a worker thread for the pages view, keeps the last few in a cache and
 * hands each finished page to the view on the UI thread.
 */
package cx.hell.android.pdfview;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cx.hell.android.lib.pagesview.AMPagesView;
import cx.hell.android.lib.pagesview.RenderingException;
import cx.hell.android.lib.pagesview.Tile;
import cx.hell.android.lib.pdf.PDF;

public class PDFPagesProvider {

    private static final int CACHED_PAGES = 4;

    private final Activity activity;
    private final PDF pdf;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Set<Tile> queued = Collections.synchronizedSet(new HashSet<Tile>());
    private final Map<Tile, Bitmap> cache = new LinkedHashMap<Tile, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Tile, Bitmap> eldest) {
            return size() > CACHED_PAGES + extraCache;
        }
    };
    private volatile boolean omitImages;
    private volatile boolean renderAhead;
    private volatile boolean stopped;
    private int extraCache;
    private AMPagesView view;

    public PDFPagesProvider(Activity activity, PDF pdf, boolean omitImages, boolean renderAhead) {
        this.activity = activity;
        this.pdf = pdf;
        this.omitImages = omitImages;
        this.renderAhead = renderAhead;
    }

    /** Stops all rendering for good (before the document is freed). */
    public void setRenderPageStop(boolean stop) {
        stopped = stop;
        if (stop) {
            worker.shutdownNow();
        }
    }

    /** Pages kept in the cache beyond the few the view needs. */
    public synchronized void setExtraCache(int extraPages) {
        extraCache = Math.max(0, extraPages);
    }

    public void setOmitImages(boolean omitImages) {
        this.omitImages = omitImages;
    }

    /** Whether the page after the one asked for is rendered too. */
    public void setRenderAhead(boolean renderAhead) {
        this.renderAhead = renderAhead;
    }

    public int getPageCount() {
        return pdf.getPageCount();
    }

    public void setView(AMPagesView view) {
        this.view = view;
    }

    /** Page size in points. */
    public PDF.Size getPageSize(int page) {
        PDF.Size size = new PDF.Size();
        pdf.getPageSize(page, size);
        return size;
    }

    /** The rendered page if there is one; else null, and it is rendered and handed to the view. */
    public Bitmap getPageBitmap(Tile tile) {
        synchronized (this) {
            Bitmap bitmap = cache.get(tile);
            if (bitmap != null) {
                return bitmap;
            }
        }
        queue(tile);
        if (renderAhead && tile.getPage() + 1 < getPageCount()) {
            queue(new Tile(tile.getPage() + 1, tile.getZoom()));
        }
        return null;
    }

    private void queue(final Tile tile) {
        if (stopped || !queued.add(tile)) {
            return;
        }
        worker.execute(() -> {
            try {
                if (stopped) {
                    return;
                }
                PDF.Size size = getPageSize(tile.getPage());
                size.width = size.width * tile.getZoom() / 1000;
                size.height = size.height * tile.getZoom() / 1000;
                int[] pixels = pdf.renderPage(tile.getPage(), tile.getZoom(), 0, 0, 0, false, omitImages, size);
                Bitmap bitmap = Bitmap.createBitmap(pixels, Math.max(1, size.width), Math.max(1, size.height), Bitmap.Config.ARGB_8888);
                synchronized (PDFPagesProvider.this) {
                    cache.put(tile, bitmap);
                }
                final Map<Tile, Bitmap> rendered = Collections.singletonMap(tile, bitmap);
                activity.runOnUiThread(() -> {
                    if (view != null) {
                        view.onImagesRendered(rendered);
                    }
                });
            } catch (RuntimeException e) {
                final RenderingException failure = new RenderingException("cannot render page " + tile.getPage(), e);
                activity.runOnUiThread(() -> {
                    if (view != null) {
                        view.onRenderingException(failure);
                    }
                });
            } finally {
                queued.remove(tile);
            }
        });
    }
}
