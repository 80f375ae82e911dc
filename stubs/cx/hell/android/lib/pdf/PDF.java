/*
 * Stand-in for APV's cx.hell.android.lib.pdf.PDF (the library is not served; it wrapped a native
 * PDF engine): one PDF file opened with the platform's android.graphics.pdf.PdfRenderer. Sizes
 * are in points; zoom is per mille (1000 = one pixel per point). The platform renderer always
 * draws images, so renderPage's skipImages has no effect.
 */
package cx.hell.android.lib.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PDF {

    /** Width and height of a page or of a rendered region. */
    public static class Size {
        public int width;
        public int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static Context applicationContext;

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private boolean invalidPassword;

    /** The app's context, kept as the library kept it for its engine; the platform renderer needs none. */
    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    /**
     * Opens the file. box names the page box to use (2 the crop box); the platform renderer
     * always uses the crop box.
     */
    public PDF(File file, int box) {
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (SecurityException e) {
            // PdfRenderer refuses password-protected documents this way
            invalidPassword = true;
            close();
        } catch (IOException | RuntimeException | LinkageError e) {
            // a file the renderer can't read, or a renderer the host can't load: no document
            close();
        }
    }

    public boolean isValid() {
        return renderer != null;
    }

    public boolean isInvalidPassword() {
        return invalidPassword;
    }

    public synchronized int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** Fills size with page n's size in points. */
    public synchronized void getPageSize(int n, Size size) {
        try (PdfRenderer.Page page = renderer.openPage(n)) {
            size.width = page.getWidth();
            size.height = page.getHeight();
        }
    }

    /**
     * Renders the size.width x size.height region at (left, top) of page n, at zoom per mille,
     * turned by rotation degrees; returns its ARGB pixels, row by row, grey if asked.
     */
    public synchronized int[] renderPage(int n, int zoom, int left, int top, int rotation, boolean gray,
            boolean skipImages, Size size) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size.width), Math.max(1, size.height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.setScale(zoom / 1000f, zoom / 1000f);
        matrix.postTranslate(-left, -top);
        if (rotation != 0) {
            matrix.postRotate(rotation, size.width / 2f, size.height / 2f);
        }
        try (PdfRenderer.Page page = renderer.openPage(n)) {
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap.recycle();
        if (gray) {
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int y = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                pixels[i] = Color.argb(Color.alpha(p), y, y, y);
            }
        }
        return pixels;
    }

    /** Closes the document; the object is invalid afterwards. */
    public synchronized void freeMemory() {
        close();
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // already closed
            }
            descriptor = null;
        }
    }
}
