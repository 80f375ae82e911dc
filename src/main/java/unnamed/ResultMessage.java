package unnamed;

/**
 * A text reply: a result id (the server's message or error code) with a caption and a content.
 * The text arrives as one string, caption and content split by the first line break; parse()
 * (or prepare(), or the first getter) splits it.
 */
public class ResultMessage extends StuffBaseStruct {

    private static final long serialVersionUID = 5L;

    private int id;
    private int type;
    private String text;
    private String caption;
    private String content;
    private boolean parsed;

    public ResultMessage(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public ResultMessage(int id, int type, String text) {
        this(id, text);
        this.type = type;
    }

    /** Splits the text into caption and content; a text without a line break is all content. */
    public void parse() {
        if (parsed) {
            return;
        }
        parsed = true;
        if (text == null) {
            caption = "";
            content = "";
            return;
        }
        int lineBreak = text.indexOf('\n');
        if (lineBreak < 0) {
            caption = "";
            content = text;
        } else {
            caption = text.substring(0, lineBreak);
            content = text.substring(lineBreak + 1);
        }
    }

    public void prepare() {
        parse();
    }

    public int getId() {
        return id;
    }

    public int getCode() {
        return id;
    }

    public int getResultId() {
        return id;
    }

    public int getResultCode() {
        return id;
    }

    public int getStatusCode() {
        return id;
    }

    public int getStatus() {
        return id;
    }

    public int getMsgId() {
        return id;
    }

    public int getContentType() {
        return id;
    }

    /** The kind of message as the server marks it (0 plain notice). */
    public int getType() {
        return type;
    }

    public String getCaption() {
        parse();
        return caption;
    }

    public String getContent() {
        parse();
        return content;
    }

    public String getMessage() {
        return getContent();
    }

    public String getMsg() {
        return getContent();
    }

    public String getPayload() {
        return getContent();
    }

    /** The whole text as it came, caption included. */
    public String getText() {
        return text;
    }

    public String getData() {
        return text;
    }

    @Override
    public String toString() {
        return "ResultMessage{id=" + id + ", type=" + type + ", text=" + text + "}";
    }
}
