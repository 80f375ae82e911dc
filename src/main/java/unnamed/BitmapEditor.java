/*
 * Wraps one source bitmap, makes a scaled copy through a DefaultBitmapScaler and keeps the latest
 * result, which saveAsPng writes to a file. applyFilter must run before saveAsPng, because
 * processedBitmap stays null until then.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapEditor {

    private final Bitmap originalBitmap;
    private Bitmap processedBitmap;
    private final BitmapScaler processor;
    public static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Static pool with one thread per available processor, shared by every instance.
     */
    public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(PROCESSOR_COUNT);
    private volatile static boolean enabled = true;

    public BitmapEditor(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        this.processor = new DefaultBitmapScaler();
    }

    /*返回原图*/
    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /*处理原图并保存处理结果*/
    public Bitmap applyFilter(int pixel) {
        return processedBitmap = (processor.scale(originalBitmap, pixel));
    }
    public Bitmap getProcessedBitmap() {
        return processedBitmap;
    }
    public void saveAsPng(String path) {
        try (FileOutputStream filOS  = new FileOutputStream(path)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value here. Any exception
            // from opening or writing the file is printed, not thrown.
            processedBitmap.compress(Bitmap.CompressFormat.PNG, 90, filOS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
