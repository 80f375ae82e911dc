/*
 * Hosts a button bar and a stack of page levels, and shows the current controller of the top level
 * as the host's content view. Each PageEntry groups the controllers of one level and remembers
 * which one is current. Choosing a button routes through switchPage, which finds or creates the
 * controller and lets pushController pop deeper levels, pause the old top, and reuse or add the
 * controller; updateView then swaps the host's last child for the new top view. Pause and resume
 * go to the top controller, onStart goes to every controller, and the theme listener registered in
 * the constructor is removed in onDestroy.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoButtonBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeafPageAlt extends NavEntry implements SelectedChangeListener, ThemeListener
{
    public ArrayList<PageEntry> stack; // 每个PageEntry代表一级展示页面
    private RuntimeParam runtimeParam;
    private SelectorView buttonBar;

    public LeafPageAlt(NodeInfo node, ViewGroup host, int selectedIndex)
    {
        super(node, host);
        // Needs host to be set by the superclass, since it looks up the button bar inside it and
        // opens the initially selected page.
        setupButtonBar(selectedIndex);
        ThemeManager.addThemeChangeListener(this);
    }

    private void setupButtonBar(int selectedIndex)
    {
        // init member variables
        stack = new ArrayList<>(3);
        // init widgets
        buttonBar = (SelectorView) host.findViewById(R.id.navi_buttonbar);
        buttonBar.initSelectedIndex(selectedIndex);
        buttonBar.setSelectedChangeListener(this);
        // open selectedContent page
        int index = buttonBar.getSelectedIndex();
        int pageId = buttonBar.getDataId(index);
        // Opens the page for the bar's selected index; the stack is empty here, so openPage pushes
        // the first level.
        openPage(pageId);
    }

    private void destroyEntry(PageEntry entry)
    {
        List<NavEntry> controllers = entry.getControllers();
        for (NavEntry nh : controllers)
        {
            nh.onDestroy();
        }
    }

    private void updateView(boolean reuse)
    {
        NavEntry topController = getTopController();
        View topContentView = topController.getView();
        if (topContentView != null && host != null)
        {
            // 保持最多两个View，忽略第一个buttonbar
            if (!reuse)
            {
                // When not reusing, the last child is dropped first, so the host keeps the button
                // bar plus a single content view; openPage passes true and only adds.
                host.removeViewAt(host.getChildCount() - 1);
            }
            host.addView(topContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private int pushController(NavEntry newHolder)
    {
        boolean add = false;
        int result = -1;
        // 查找可以添加的位置
        int newCount = newHolder.getLevel();
        int size = stack.size();
        PageEntry entry;
        // Walks from the top level down. Example with levels [1, 2]: a level-3 controller pauses
        // the top and pushes a new level. A level-2 controller pauses the top and reuses or
        // appends in the top entry. A level-1 controller pops and destroys level 2, then reuses or
        // appends in level 1. A level-0 controller pops both and pushes a new level. An empty
        // stack returns -1.
        for (int i = size - 1; i >= 0; i--)
        {
            entry = stack.get(i);
            int count = entry.getPageId();
            if (count > newCount)
            { // 大于当前的，直接移除
                entry = stack.remove(i);
                destroyEntry(entry);
                // Reaching the bottom with every level popped means the new controller starts a
                // fresh level.
                if (i == 0)
                {
                    add = true;
                    break;
                }
            }
            else
            {
                entry.getCurrentController().onPause();
                if (count < newCount)
                { // 小于的，直接在此栈添加
                    add = true;
                    break;
                }
                else if (count == newCount)
                { // 等于的，已存在则复用，否则添加
                    // The returned index lets the caller make an existing controller current
                    // instead of creating a duplicate.
                    result = entry.indexOfController(newHolder.getPageId());
                    if (result == -1)
                    { // 不在其中，则直接添加
                        entry.addController(newHolder);
                        result = entry.getControllerCount() - 1;
                    }
                    break;
                }
            }
        }
        if (add)
        {
            entry = new PageEntry(newHolder.getLevel());
            entry.addController(newHolder);
            stack.add(entry);
            // A fresh level holds only this controller, so its index is 0.
            result = 0;
        }
        return result;
    }

    private NavEntry getTopController()
    {
        NavEntry universal = null;
        if (stack != null && stack.size() > 0)
        {
            PageEntry topPage = stack.get(stack.size() - 1);
            universal = topPage.getCurrentController();
        }
        return universal;
    }

    public void openPage(int pageId)
    {
        NavEntry newController = MiddlewareProxy.createController(pageId, -1);
        if (newController != null)
        {
            PageEntry page;
            page = new PageEntry(newController.getLevel());
            page.addController(newController);
            // Must be set before getCurrentController is called, because the default index -1 is
            // not a valid position.
            page.setSelectedIndex(0);
            stack.add(page);
            updateView(true);
        }
    }

    public void applyTheme()
    {
        if (null != buttonBar)
        {
            buttonBar.initThemeAndView();
        }
    }

    public void selectButton(int pageId)
    {
        if (pageId != -1)
        {
            int index = buttonBar.getSelectedIndex(pageId);
            if (index > -1)
            {
                // The user-action flag is lowered around the focus change; switchPage reads it and
                // skips resuming and swapping views while it is false.
                buttonBar.setIsUserAction(false);
                buttonBar.setButtonFocus(index);
                buttonBar.setIsUserAction(true);
            }
        }
    }

    @Override
    public void setRuntimeParam(RuntimeParam runtimeParam)
    {
        this.runtimeParam = runtimeParam;
        if (buttonBar instanceof ParamAwareButtonBar)
        {
            ((ParamAwareButtonBar) buttonBar).parseRuntimeParam(runtimeParam);
        }
        NavEntry topController = getTopController();
        topController.setRuntimeParam(runtimeParam);
        // 参数不应该传递给其他界面时，置空
        if (buttonBar instanceof WeiTuoButtonBar && !buttonBar.isParamForAll() && ((WeiTuoButtonBar) buttonBar).getContext().getResources().getBoolean(R.bool.pagenavi_param_notforall_set_null))
        {
            // Clearing the stored value keeps switchPage from passing it on to pages opened later.
            this.runtimeParam = null;
        }
    }

    @Override
    public void notifyThemeChanged()
    {
        applyTheme();
    }

    @Override
    public void onIndexChanged(int selectedIndex)
    { // do nothing
    }

    @Override
    public void onSelectedChange(int selectedIndex, int selectedId)
    {
    }

    @Override
    public void onSelectedIdChange(int selectedId)
    {
        switchPage(selectedId);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyTheme();
        Iterator<PageEntry> iter = stack.iterator();
        while (iter.hasNext())
        {
            PageEntry entry =iter.next();
            // Every controller of each level is started, not just the current one.
            if (null != entry.getCurrentController())
            {
                List<NavEntry> controllers = entry.getControllers();
                for (NavEntry n : controllers)
                {
                    n.onStart();
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (buttonBar instanceof ParamAwareButtonBar)
        {
            ((ParamAwareButtonBar) buttonBar).onBackground();
        }
        getTopController().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        getTopController().onResume();
        // Passing false removes the previous content view before the top controller's view is
        // re-added.
        updateView(false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (buttonBar instanceof ParamAwareButtonBar)
        {
            ((ParamAwareButtonBar) buttonBar).onRemove();
        }
        ThemeManager.removeThemeChangeListener(this);
        buttonBar.setSelectedChangeListener(null);
        // Levels are destroyed from the top down; the stack itself is not cleared.
        for (int i = stack.size() - 1; i >= 0; i--)
        {
            PageEntry entry = stack.get(i);
            destroyEntry(entry);
        }
        // 子页面销毁后再次移除监听
        ThemeManager.removeThemeChangeListener(this);
    }

    public void refreshHost()
    {
        Page data = findHost();
        if (data != null)
        {
            data.refresh();
        }
    }

    public void switchPage(int pageId)
    {
        // An existing controller in any level is preferred, so switching back reuses its state;
        // otherwise a new one is created.
        NavEntry ctrl = findController(pageId);
        if (ctrl == null)
        {
            ctrl = MiddlewareProxy.createController(pageId, -1);
        }
        int num = stack.size();
        if (num > 0 && ctrl != null)
        {
            NavEntry top = stack.get(num - 1).getCurrentController();
            // Selecting the page that is already on top does nothing.
            if (top.getPageId() == pageId)
            {
                return;
            }
            int result = pushController(ctrl);
            if (result != -1)
            {
                num = stack.size();
                PageEntry entry = stack.get(num - 1);
                // Makes the placed controller current in the top level, so that getTopController
                // and updateView pick it up.
                entry.setSelectedIndex(result);

                // 公共参数的传递
                if (runtimeParam != null)
                {
                    // Page 2680 never receives the shared parameter; when the resource flag is
                    // off, pages 2682 and 2604 are excluded as well.
                    if (ctrl.getPageId() != 2680)
                    {
                        // 普通交易界面，进行页面间参数传递
                        if (HexinApplication.getInstance().getResources().getBoolean(R.bool.pagenavi_pt_deal_dispatch_param))
                        {
                            ctrl.setRuntimeParam(runtimeParam);
                        }
                        // 这两个界面不接受切换页面时候传递的参数
                        else if (!(ctrl.getPageId() == 2682 || ctrl.getPageId() == 2604))
                        {
                            ctrl.setRuntimeParam(runtimeParam);
                        }
                    }
                    // Unless the bar marks parameters as shared by all pages, the parameter is
                    // dropped after the first switch that reaches this point.
                    if (!buttonBar.isParamForAll())
                    {
                        runtimeParam = null;
                    }
                }
                // Only a user-driven switch resumes the controller and swaps the displayed view;
                // see selectButton.
                if (buttonBar.isUserAction())
                {
                    ctrl.onResume();
                    updateView(false);
                }
            }
        }
    }

    public NavEntry findController(int pageId)
    {
        PageEntry page;
        int pageSize = stack.size() - 1;
        NavEntry result = null;
        // Searches from the top level down and returns the first controller with the page id, or
        // null.
        for (int i = pageSize; i >= 0; i--)
        {
            page = stack.get(i);
            int index = page.indexOfController(pageId);
            if (index != -1)
            {
                result = page.getController(index);
                break;
            }
        }
        return result;
    }

    /**
     * Descends through nested LeafPageAlt tops until a Page is found.
     */
    public Page findHost()
    {
        // A HexinPage ends the descent through its current leaf page; any other kind of top
        // controller yields null.
        NavEntry top = getTopController();
        if (top instanceof Page)
        {
            return (Page) top;
        }
        else if (top instanceof LeafPageAlt)
        {
            return ((LeafPageAlt) top).findHost();
        }
        else if (top instanceof HexinPage)
        {
            return ((HexinPage) top).getCurrentLeafPage();
        }
        return null;
    }

    /**
     * Groups the controllers that share one level; selectedIndex starts at -1, so
     * getCurrentController fails until setSelectedIndex is called with a valid index.
     */
    public class PageEntry
    {
        public int pageId;
        private int selectedIndex = -1;
        private ArrayList<NavEntry> controllers;

        public PageEntry(int id)
        {
            pageId = id;
            controllers = new ArrayList<NavEntry>(3);
        }

        public void addController(NavEntry nh)
        {
            controllers.add(nh);
        }

        public ArrayList<NavEntry> getControllers()
        {
            return controllers;
        }

        public NavEntry getController(int index)
        {
            if (index >= 0 && index < controllers.size())
            {
                return controllers.get(index);
            }
            return null;
        }

        public int getControllerCount()
        {
            return controllers.size();
        }

        public NavEntry getCurrentController()
        {
            return controllers.get(selectedIndex);
        }

        public int getPageId()
        {
            return pageId;
        }

        public int indexOfController(int id)
        {
            int size = controllers.size();
            NavEntry nh;
            int result = -1;
            // Linear search that returns the first controller whose page id matches, or -1.
            for (int i = 0; i < size; i++)
            {
                nh = controllers.get(i);
                if (nh.getPageId() == id)
                {
                    result = i;
                    break;
                }
            }
            return result;
        }

        public void setSelectedIndex(int index)
        {
            // Out-of-range indexes are ignored and keep the previous selection.
            if (index >= 0 && index < controllers.size())
            {
                selectedIndex = index;
            }
        }
    }
}
