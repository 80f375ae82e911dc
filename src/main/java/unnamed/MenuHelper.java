package unnamed;

import android.view.Menu;

/**
 * Remembers for which page and into which menu the options menu was last built, so that it is
 * rebuilt only when the page or the menu has changed.
 */
public class MenuHelper {
    private int pageId = -1;
    private Menu menu;

    public boolean isUpToDate(int pageId, Menu menu) {
        return this.pageId == pageId && this.menu == menu;
    }

    /**
     * Records the menu as built for the page; with no page the next check is never up to date.
     */
    public void refresh(Page page, Menu menu) {
        this.pageId = page != null ? page.getId() : -1;
        this.menu = menu;
    }
}
