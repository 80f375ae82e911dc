package unnamed;

/**
 * One story of a news or notice list: its id (seq), title, source, publish time as the list's reply
 * writes it, address (url, or link in the XML news feeds), type ("0" an outside link), copyright,
 * whether the user has read it, and the recommendation's id, description and introduction.
 */
public class NewsItem {

    private String seq;
    private String title;
    private String source;
    private String time;
    private String url;
    private String link;
    private String type;
    private String copyright;
    private boolean read;
    private String id;
    private String desc;
    private String introduction;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** The story's address; a feed item gives it as its link. */
    public String getUrl() {
        return url != null ? url : link;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
