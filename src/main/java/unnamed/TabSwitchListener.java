package unnamed;

import android.view.View;

/**
 * Hears of a tab bar: a tab was clicked, the selected tab changed.
 */
public interface TabSwitchListener {
    void onTabClick(View tabBar, int index);

    void onTabChange(View tabBar, int oldIndex, int newIndex);
}
