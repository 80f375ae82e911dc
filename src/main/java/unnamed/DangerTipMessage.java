package unnamed;

/**
 * A risk notice of the trade server (id 3049 on the buy page): its caption, its content as plain
 * text (content type 0) or HTML (1), and the captions of its two buttons; a caption left null
 * takes the page's default.
 */
public class DangerTipMessage extends ResponseData {
    private final int id;
    private final int contentType;
    private final String caption;
    private final String content;
    private final String okCaption;
    private final String cancelCaption;

    public DangerTipMessage(int id, int contentType, String caption, String content, String okCaption,
            String cancelCaption) {
        this.id = id;
        this.contentType = contentType;
        this.caption = caption;
        this.content = content;
        this.okCaption = okCaption;
        this.cancelCaption = cancelCaption;
    }

    public int getId() {
        return id;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCaption() {
        return caption;
    }

    public String getContent() {
        return content;
    }

    public String getOkCaption() {
        return okCaption;
    }

    public String getCancelCaption() {
        return cancelCaption;
    }
}
