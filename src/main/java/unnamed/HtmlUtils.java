package unnamed;

/** HTML text as a message's content carries it escaped (&lt;br /&gt;): decode gives the markup back. */
public class HtmlUtils {

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
