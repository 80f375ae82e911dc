package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the page name of a jump link (pagename=...) to the page id that shows it: a page is
 * named by its layout's resource name in PageLayoutMap. Island pages (island=1) are the pages
 * whose layout name carries "island"; they are looked up apart, so a plain name never opens one.
 */
public class PageNameResolver {

    private static final String ISLAND_MARK = "island";

    private static volatile PageNameResolver instance;

    private Map<String, String> pageIds;
    private Map<String, String> islandPageIds;

    private PageNameResolver() {
    }

    public static PageNameResolver getInstance() {
        if (instance == null) {
            synchronized (PageNameResolver.class) {
                if (instance == null) {
                    instance = new PageNameResolver();
                }
            }
        }
        return instance;
    }

    /** The page id (as text) for a page name, or null when no page has that name. */
    public String resolvePageId(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        buildTables();
        return pageIds.get(pageName.toLowerCase());
    }

    /** The page id (as text) for an island page name, or null when no island page has that name. */
    public String resolveIslandPageId(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        buildTables();
        return islandPageIds.get(pageName.toLowerCase());
    }

    /** Both tables from PageLayoutMap; where several ids share a layout, the first row wins. */
    private synchronized void buildTables() {
        if (pageIds != null) {
            return;
        }
        Map<String, String> pages = new HashMap<>();
        Map<String, String> islands = new HashMap<>();
        Resources res = HexinApplication.getInstance().getResources();
        for (int[] row : PageLayoutMap.pageLayouts) {
            String name;
            try {
                name = res.getResourceEntryName(row[1]).toLowerCase();
            } catch (Resources.NotFoundException e) {
                continue;
            }
            Map<String, String> table = name.contains(ISLAND_MARK) ? islands : pages;
            if (!table.containsKey(name)) {
                table.put(name, String.valueOf(row[0]));
            }
        }
        islandPageIds = islands;
        pageIds = pages;
    }
}
