/*
 * Mutable holder for four text fields and an image URL, filled through setters or by numeric
 * component code through setFieldByCode.
 */
package unnamed;

public class ContentInfo {
    private String content;
    private String extra;
    public String imageUrl;
    private String subtitle;
    private String title;

    /**
     * Each accessor pair reads and writes one backing field, though not always the one of the same
     * name: content/title and extra/subtitle are crossed, so setContent followed by getContent
     * still round-trips.
     */
    public String getContent() {
        return this.title;
    }

    public String getExtra() {
        return this.subtitle;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getSubtitle() {
        return this.extra;
    }

    public String getTitle() {
        return this.content;
    }

    public void setContent(String content) {
        this.title = content;
    }

    public void setExtra(String extra) {
        this.subtitle = extra;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.extra = subtitle;
    }

    public void setTitle(String title) {
        this.content = title;
    }

    /**
     * Dispatches by code: 2102 sets subtitle, 2103 sets title, 2108 and 2171 set the image URL,
     * and 2167 sets extra; any other code is ignored.
     */
    public void setFieldByCode(int componentId, String value) {
        if (componentId != 2102) {
            if (componentId == 2103) {
                setTitle(value);
                return;
            }
            if (componentId != 2108) {
                if (componentId == 2167) {
                    setExtra(value);
                    return;
                } else if (componentId != 2171) {
                    return;
                }
            }
            setImageUrl(value);
            return;
        }
        setSubtitle(value);
    }

    public ContentInfo() {
    }

    /**
     * Ends with each field equal to the source's same-named field, because every getter reads the
     * field its matching setter writes.
     */
    public ContentInfo(ContentInfo info) {
        this.content = info.getTitle();
        this.extra = info.getSubtitle();
        this.title = info.getContent();
        this.imageUrl = info.getImageUrl();
        this.subtitle = info.getExtra();
    }
}
