/*
 * Extends StockItem with extra article text fields. The three short constructors only forward to
 * the matching StockItem constructors, while the copy constructor uses super for the parent state
 * and then copies the strings.
 */
package unnamed;

public class ArticleItem extends StockItem {
    public String subtitle2;

    public String title;
    public String summary2;
    public String url2;
    public String tag2;

    public ArticleItem(String a, String b) {
        super(a, b);
    }

    public ArticleItem(String a, String b, String c) {
        super(a, b, c);
    }

    public ArticleItem(String a, String b, int c) {
        super(a, b, c);
    }

    public ArticleItem(ArticleItem other) {
        super(other);
        this.title = other.title;
        this.subtitle2 = other.subtitle2;
        this.summary2 = other.summary2;
        this.url2 = other.url2;
        // subtitle is declared in StockItem and not here, so the copy constructor copies it
        // alongside subtitle2.
        this.subtitle = other.subtitle;
        this.tag2 = other.tag2;
    }
}
