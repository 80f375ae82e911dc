package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which news pages (by page id) have unread news, so their tabs show a red point.
 */
public class TabNewsManager {
    private static final TabNewsManager INSTANCE = new TabNewsManager();

    private final Set<Integer> pagesWithNews = new HashSet<Integer>();

    private TabNewsManager() {
    }

    public static TabNewsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks or clears unread news for the tab of the given page.
     */
    public synchronized void setTabNews(int pageId, boolean hasNews) {
        if (hasNews) {
            pagesWithNews.add(pageId);
        } else {
            pagesWithNews.remove(pageId);
        }
    }

    public synchronized boolean hasTabNews(int pageId) {
        return pagesWithNews.contains(pageId);
    }
}
