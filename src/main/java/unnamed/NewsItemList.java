package unnamed;

import java.util.ArrayList;

/**
 * The news items a NewsLoader has parsed, in the order of the XML.
 */
public class NewsItemList extends ArrayList<NewsItem> {
}
