package unnamed;

import android.graphics.Bitmap;

/**
 * A downloaded logo picture with the list entry's name, version and the dates it is shown between.
 */
public class LogoImage {
    private final Bitmap bitmap;
    private final String name;
    private final String version;
    private final String beginDate;
    private final String endDate;

    public LogoImage(Bitmap bitmap, String name, String version, String beginDate, String endDate) {
        this.bitmap = bitmap;
        this.name = name;
        this.version = version;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
