package unnamed;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the news list parsers: a reply's body becomes a ResponseReader of the list's items, with
 * publish times written as dateFormat gives them (the form the news lists read back).
 */
public abstract class NewsParser implements StreamParser {

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public abstract ProtocolStruct parseNews(InputStream is);

    /** The reply's encoding and content type as its headers name them; the body is read as parseNews reads it. */
    public ProtocolStruct parseNewsWithEncoding(InputStream is, String encoding, String contentType) {
        return parseNews(is);
    }

    @Override
    public ProtocolStruct parse(InputStream is) {
        return parseNews(is);
    }
}
