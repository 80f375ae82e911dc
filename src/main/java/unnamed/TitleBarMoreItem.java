/*
 * Mutable data holder for one menu entry, pairing a bitmap and two text lines with selection,
 * enabled and display settings. isValid is the only method with logic: it checks that the bitmap
 * is usable and that both texts are non-blank. Everything else is a plain getter or setter.
 */
package unnamed;

import android.graphics.Bitmap;

public class TitleBarMoreItem {
    private Bitmap bitmap;
    private String title;
    private String subtitle;
    /**
     * Index, total and titleColor start at -1 and keep that value until their setters are called.
     */
    private int index = -1;
    private int total = -1;
    private boolean selected = false;
    private boolean enabled = false;
    private String label = null;
    private boolean shareItem = false;
    private String actionUrl = null;
    private int titleColor = -1;

    public TitleBarMoreItem() {
    }

    /**
     * Fails when the bitmap is null or recycled, or when title or subtitle is null or only
     * whitespace; e.g. a subtitle of " " trims to length 0 and fails. label, actionUrl and the
     * boolean flags are not checked.
     */
    public boolean isValid() {
        if (null == bitmap || bitmap.isRecycled() || null == title || title.trim().length() <= 0 || null == subtitle || subtitle.trim().length() <= 0)
            return false;
        return true;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Leaves enabled false and index, total and titleColor at -1, so those need their setters
     * afterwards.
     */
    public TitleBarMoreItem(Bitmap bitmap, String title, String subtitle,
                            boolean selected) {
        super();
        this.bitmap = bitmap;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
    }

    public boolean isShareItem() {
        return shareItem;
    }

    public void setShareItem(boolean shareItem) {
        this.shareItem = shareItem;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

}
