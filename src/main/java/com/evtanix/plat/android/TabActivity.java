package com.evtanix.plat.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evtanix.android.component.AndroidSlidingDrawer;
import com.evtanix.android.component.firstpage.qs.FirstPageKaiPing;
import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AbstractUIManager;
import unnamed.MainUiManager;
import unnamed.PageStackController;

/**
 * The main frame with tabs (layout hexin_main_frame): the title bar, the frame the pages show in
 * and the tab bar, over them the sliding drawer and the splash ad (kaiping), all in the frame the
 * status bar's padding goes on (getFrameLayout); and the side menu of the drawer layout. A tab
 * click goes to the activity's TabItemClickListener, which may refuse it.
 */
public class TabActivity extends ParentActivity implements TabWidget.OnTabClickListener {

    protected DrawerLayout drawerLayout;

    /** The frame the current page's view is put in. */
    protected FrameLayout pageContent;

    protected AndroidSlidingDrawer slidingDrawer;

    /** The splash ad over the frame; null once it was taken away. */
    protected FirstPageKaiPing firstPageKaiPing;

    /** The options menu drawn by the app (menu key on old devices), built from the Menu. */
    protected View optionsMenuView;

    private TitleBar titleBar;

    private TabWidget tabWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hexin_main_frame);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        pageContent = (FrameLayout) findViewById(R.id.page_frame);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabWidget = (TabWidget) findViewById(R.id.tab_widget);
        slidingDrawer = (AndroidSlidingDrawer) findViewById(R.id.sliding_drawer);
        firstPageKaiPing = (FirstPageKaiPing) findViewById(R.id.first_page_kaiping);
        tabWidget.setHXTabClickListener(this);
    }

    public FrameLayout getFrameLayout() {
        return (FrameLayout) drawerLayout.getChildAt(0);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public TabWidget getTabWidget() {
        return tabWidget;
    }

    /** The tab bar, one child per tab. */
    public ViewGroup getTabContainer() {
        return tabWidget;
    }

    public void addTabItem(String title, Drawable icon) {
        tabWidget.addSubtab(title, icon);
    }

    /** Marks a tab as the selected one. */
    public void selectTab(int index) {
        tabWidget.requestTabFocus(index);
    }

    @Override
    public boolean onTabClick(int oldIndex, int newIndex) {
        if (this instanceof MainUiManager.TabItemClickListener) {
            return ((MainUiManager.TabItemClickListener) this).onTabItemClick(oldIndex, newIndex);
        }
        return true;
    }

    /** The page stack of the selected tab, or null before the tabs are built. */
    public PageStackController getCurrentTab() {
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
        return manager instanceof MainUiManager ? ((MainUiManager) manager).getCurrentTabView() : null;
    }

    /** Closes the side menu, as a page change does. */
    public void resetNavigation() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /** Selects the tab whose first page is the page shown. */
    public void onPageShown(int pageId) {
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if (manager instanceof MainUiManager) {
            int index = ((MainUiManager) manager).indexOfTab(pageId);
            if (index >= 0) {
                selectTab(index);
            }
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(findViewById(R.id.menu));
        }
    }

    public void openSlideMenu() {
        openDrawer();
    }

    public void setSlidingDrawerVisibility(int visibility) {
        if (slidingDrawer != null) {
            slidingDrawer.setVisibility(visibility);
        }
    }

    /** Closes the sliding drawer and takes it out of the frame. */
    public void destroySlidingDrawer() {
        if (slidingDrawer == null) {
            return;
        }
        if (slidingDrawer.isOpened()) {
            slidingDrawer.close();
        }
        if (slidingDrawer.getParent() instanceof ViewGroup) {
            ((ViewGroup) slidingDrawer.getParent()).removeView(slidingDrawer);
        }
    }

    public boolean isSplashShowing() {
        return firstPageKaiPing != null && firstPageKaiPing.getVisibility() == View.VISIBLE;
    }

    /** Takes the splash ad away for good. */
    public void removeKaiPing() {
        if (firstPageKaiPing == null) {
            return;
        }
        if (firstPageKaiPing.getParent() instanceof ViewGroup) {
            ((ViewGroup) firstPageKaiPing.getParent()).removeView(firstPageKaiPing);
        }
        firstPageKaiPing = null;
    }

    /** Keeps the menu and builds the app's own menu view from its visible items. */
    public void buildOptionsMenu(Menu menu) {
        setMenu(menu);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView entry = new TextView(this);
            entry.setText(item.getTitle());
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(item);
                }
            });
            list.addView(entry);
        }
        optionsMenuView = list;
    }

    /** The options menu view, null before the menu was first built. */
    public View getOptionsMenu() {
        return optionsMenuView;
    }

    public boolean isMenuShowing() {
        return optionsMenuView != null && optionsMenuView.isShown();
    }
}
