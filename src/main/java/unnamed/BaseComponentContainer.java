package unnamed;

import android.view.MenuItem;

/**
 * A page that holds components: gives its title bar and bottom bar and hears of the page's
 * foreground, background and removal.
 */
public interface BaseComponentContainer {
    TitleStruct getTitleStruct();
    boolean getBottomVisiable();
    boolean onMenuItemSelected(MenuItem item);
    void onComponentContainerForeground();
    void onComponentContainerBackground();
    void onComponentContainerRemove();
}
