/*
 * Hosts a horizontally scrolled queue of child page controllers, keeps the index of the visible
 * one, and passes lifecycle, theme and runtime-parameter events on to them. addPages filters the
 * given controllers by feature flags, adds their views to the scroller, picks the starting index
 * by frame id, and only then builds the navigation bar, so the bar and its listeners are set up
 * after the pages are in place. The scroller calls back into onViewChange and onPageScrolled as
 * views change. Focus changes go to registered PageFocusListeners, which can include the
 * navigation bar itself. Nested HexinPage children are searched and selected recursively.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.HsgtPageQueueNavBar;
import com.evtanix.android.component.MultiPageQueueNaviBar;
import com.evtanix.android.component.SimplePageQueueNaviBar;
import com.evtanix.android.component.ZiXunPageQueueNavBar;
import com.evtanix.android.component.ZiXunPageQueueNavBarHScroll;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 多个页面的分页处理类
 *
 */
public class HexinPage extends PageController implements ViewChangeListener, TabbarAwareListener,
        OnPageChangeByScrollListener, ThemeListener, BarChangeVisibleListener {

    /**
     * Child controllers in display order; list indices match the scroller's child views because
     * addPages appends both together.
     */
    public ArrayList<PageController> pages;

    /**
     * Receivers of bar visibility changes relayed by onBarVisible; initNaviBar adds an
     * HsgtPageQueueNavBar here.
     */
    private ArrayList<BarVisibleListener> barVisibleListeners;
    
    // 当前页面
    private int currentIndex = 0;
    /**
     * Holds one child view per page and reports view changes and scrolls back to this object.
     */
    private ViewScroller scroller;
    /**
     * Set by initNaviBar; onBackground, onForeground, onRemove and handleRuntimeParam use it
     * without a null check, so addPages must have run first.
     */
    private PageComponent naviBar;
    
    /**
     * Listeners told of focus changes through notifyPageFocusChange.
     */
    private ArrayList<PageFocusListener> pageChangeListeners;
    
    /**
     * The content view must contain a ViewScroller with the queue_scroller id; the theme
     * registration made here is undone in onRemove.
     */
    public HexinPage(NodeInfo nodeInfo, ViewGroup contentView) {
        super(nodeInfo, contentView);
        scroller = (ViewScroller) contentView.findViewById(R.id.queue_scroller);
        scroller.setViewChangeListener(this);
        scroller.setOnPageChangeByScroll(this);
        pages = new ArrayList<PageController>();

        barVisibleListeners = new ArrayList<BarVisibleListener>(3);

        pageChangeListeners = new ArrayList<PageFocusListener>(3);

        ThemeManager.addThemeChangeListener(this);
    }

    /**
     * Finds the bar in the layout, or falls back to a DefaultNaviBar, then configures it by
     * concrete type, using the inherited tabs list for titles and the pages list for icons.
     */
    private void initNaviBar() {
        // 初始化导航栏
        naviBar = (PageComponent) contentView.findViewById(R.id.navi_bar);
        if(naviBar == null) {
            // The fallback bar is not registered as a focus listener.
            naviBar = new DefaultNaviBar();
        } else if(naviBar instanceof SimplePageQueueNaviBar) {
            SimplePageQueueNaviBar tabbar = (SimplePageQueueNaviBar) naviBar;
            String[] titles = new String[tabs.size()];
            for(int i = 0; i < titles.length; i++) {
                titles[i] = tabs.get(i).getTitle();
            }
            tabbar.setTitles(titles, currentIndex);
            addPageChangeListener(tabbar);
        } else if(naviBar instanceof MultiPageQueueNaviBar) {
            int cnt = tabs.size();
            // 图标数与实际页面数不一致时不处理
            if(cnt != pages.size())
                return;

            MultiPageQueueNaviBar t = (MultiPageQueueNaviBar) naviBar;
            int[] resIds = new int[tabs.size()];
            int i=0;
            for(PageController p : pages){
                resIds[i++] = PageLayoutMap.getLayoutId(p.getPageKey());
            }
            t.setResIds(resIds, currentIndex);
            addPageChangeListener(t);
        }else if(naviBar instanceof ZiXunPageQueueNavBar){
            int cnt = tabs.size();

            String[] titles = new String[cnt];
            String[] subtitles = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                PacketItem p = tabs.get(i);
                titles[i] = p.getTitle();
                subtitles[i] = p.getSubTitle();
            }

            ZiXunPageQueueNavBar b = (ZiXunPageQueueNavBar) naviBar;
            // Hsgt bars also receive bar visibility changes.
            if(b instanceof HsgtPageQueueNavBar){
                addBarVisibleListener((HsgtPageQueueNavBar)b);
            }
            // Titles come from filterTitles over the pages' node info rather than from tabs, while
            // subtitles still come from tabs.
            b.initToolBarModel(filterTitles(titles), subtitles);
            b.setViewScroller(scroller);
            addPageChangeListener(b);
            // Routes the scroller's bar visibility changes to onBarVisible.
            scroller.setBarChangeVisibleListener(this);
        }else if(naviBar instanceof ZiXunPageQueueNavBarHScroll){
            int cnt = tabs.size();

            String[] myTitles = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                PacketItem p = tabs.get(i);
                myTitles[i] = p.getTitle();
            }

            ZiXunPageQueueNavBarHScroll b = (ZiXunPageQueueNavBarHScroll) naviBar;

            b.initToolBarModel(filterTitles(myTitles));
            b.setViewScroller(scroller);
            addPageChangeListener(b);
            scroller.setBarChangeVisibleListener(this);
        } else if(naviBar instanceof PageFocusListener){
            addPageChangeListener((PageFocusListener)naviBar);
        }
    }
    
    /**
     * 通知 pageChangeListener，页面焦点改变
     */
    private void notifyPageFocusChange(int currentPageId, int currentPageIndex) {
        // Each listener gets this queue's own page id plus the focused child's id and index.
        for (PageFocusListener listener : pageChangeListeners) {
            listener.pageQueueFocusPageChange(getPageId(), currentPageId, currentPageIndex);
        }
    }
    
    private void showPage(int index) {
        // Only moves the scroller; currentIndex is updated in onViewChange, not here.
        scroller.setCurrentView(index);
    }
    
    /**
     * Throws if currentIndex is outside pages, for example before addPages.
     */
    public PageController getCurrentPage() {
        return pages.get(currentIndex);
    }
    
    /**
     * 返回当前显示的叶子页面
     */
    public Page getCurrentLeafPage() {
        // Descends through nested queues: a NaviBarPage yields its page data, a Page is itself,
        // and a nested HexinPage recurses; any other controller gives null.
        PageController p = pages.get(currentIndex);
        Page leafPage=null;
        
        if (p instanceof NaviBarPage)
        {
            leafPage=((NaviBarPage)p).getPageData();
        }
        else if (p instanceof Page)
        {
             leafPage = (Page) p;
        }
        else if (p instanceof HexinPage)
        {
            leafPage = ((HexinPage) p).getCurrentLeafPage();
        }
       
        return leafPage;
    }
    
    /** Called when the page is hidden by another screen: the leaf page it shows leaves. */
    public void onPageHide() {
        Page leafPage = getCurrentLeafPage();
        if (leafPage != null) {
            leafPage.onPageLeave();
        }
    }

    public ArrayList<PageController> getPages() {
        return pages;
    }
    
    /**
     * Applies runtime parameters from bridge messages of type 1 or 21 that carry data, scrolls if
     * the index differs, then forwards the goto action into a nested queue so the target frame is
     * selected at each level; it always returns true.
     */
    public boolean selectPage(int selectIndex, GotoFrameAction gotoAction) {
        if (gotoAction != null){
            BridgeMessage bMsg = gotoAction.getBridgeMessage();
            if ((bMsg != null && (bMsg.getType() == 1 || bMsg.getType() == 21))
                    && bMsg.getData() != null){
                handleRuntimeParam(bMsg);
            }
        }
        if (currentIndex != selectIndex) {
            showPage(selectIndex);
        }

        if (gotoAction != null) {
            PageController controller = null;
            // On a pad the child at the requested index is used; on other devices the child at
            // currentIndex is used.
            if(DeviceTypeUtil.isPad(HexinApplication.getInstance()) && (selectIndex >= 0) && (pages.size() > selectIndex)){
                controller = pages.get(selectIndex);
            }else if ((currentIndex >= 0) && (pages.size() > currentIndex)) {
                controller = pages.get(currentIndex);
            }
            
            if (controller instanceof HexinPage){
                HexinPage page = (HexinPage) controller;
                HexinPage pageQueue = page;
                
                // 跳转到子页面队列中对应的页面
                int newSelectIndex = pageQueue.findPageIndex(gotoAction.getGotoFrameId());
                pageQueue.selectPage(newSelectIndex, gotoAction);
            }
        }
        return true;
    }
    
    /**
     * The frame and sub ids are ignored; the decision rests on PageFilter alone.
     */
    public boolean isPageFiltered(int frameId, int subId, PageController pageController) {
        
        return PageFilter.isFiltered(pageController);
    }
    
    public void refreshNaviBar() {
        // Cycles the bar through background then foreground; does nothing before initNaviBar has
        // set it.
        if (naviBar != null) {
            naviBar.onBackground();
            naviBar.onForeground();
        }
    }
    
    /**
     * Sets currentIndex to the position whose page id equals currentFrameId, leaving it unchanged
     * if none matches: ids 10, 20, 30 with currentFrameId 20 give index 1. The scroller is then
     * initialised at that index, the bar is built, and the initial focus is announced.
     */
    public void addPages(PageController[] pageControllers, int currentFrameId) {
        // Flagged pages are dropped before anything is added, so the loop index refers to the
        // filtered array.
        pageControllers = filterPages(pageControllers);
        if(pageControllers != null){
            for (int i = 0, len = pageControllers.length; i < len; i++) {
                PageController pageController = pageControllers[i];
                pageController.getPageKey();
                if (pageController != null) {
                    pages.add(pageController);
                    // Views are added in the same order as pages, keeping list and scroller
                    // positions aligned.
                    scroller.addView(pageController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                if(pageController.getPageId() == currentFrameId){
                    currentIndex = i;
                }
            }
        }
        scroller.initWorkspace(currentIndex);

        initNaviBar();
        notifyPageFocusChange(currentFrameId , currentIndex);
    }
    
    public void addPageChangeListener(PageFocusListener l) {
        pageChangeListeners.add(l);
    }

    public void addBarVisibleListener(BarVisibleListener l) {
        barVisibleListeners.add(l);
    }

    @Override
    public void onPageScrolled(int whichVisiblePage) {
        // Out-of-range indices are ignored; a null controller is recorded with an empty name and
        // id.
        if(whichVisiblePage < 0 || whichVisiblePage >= pages.size()){
            return;
        }
        PageController p = pages.get(whichVisiblePage);

        String pageName = "";
        String id = "";
        if (p != null){
            pageName = p.getName();
            id = String.valueOf(p.getPageId());
        }

        StatisticsUtil.recordPageEvent(
                2,
                pageName, new EventMessage(id), false);
    }
    
    @Override
    public void handleRuntimeParam(BridgeMessage bridgeMsg) {

        naviBar.parseRuntimeParam(bridgeMsg);
        for (PageController pageController : pages) {
            if(bridgeMsg instanceof TableRow2){
                int cCode = ((TableRow2) bridgeMsg).sortIndex;
                if (cCode == TableRow2.STATUS_A){
                    pageController.handleRuntimeParam(bridgeMsg);
                }else{
                    if(cCode == pageController.getPageId()){
                        pageController.handleRuntimeParam(bridgeMsg);
                        break;
                    }
                }
            }else{
                pageController.handleRuntimeParam(bridgeMsg);
            }
        }
    }

    public void onViewSwitch(int sid) {

    }

    @Override
    public void notifyThemeChanged() {
        Context context = HexinApplication.getInstance();
        int bgColor = ThemeManager.getColor(context, R.color.global_bg);

        // ZiXunPageQueueNavBar bars keep their own background; other view-based bars take the
        // global theme colour.
        if (naviBar != null && naviBar instanceof View && !(naviBar instanceof ZiXunPageQueueNavBar)) {
            ((View)naviBar).setBackgroundColor(bgColor);
        }

        if (scroller != null) {
            scroller.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void onBarVisible(boolean visible){
        // Relays the scroller's bar visibility to every registered listener.
        for (BarVisibleListener l : barVisibleListeners) {
            l.onVisibleChange(visible);
        }
    }

    @Override
    public void onViewLocked(boolean locked) {

    }

    @Override
    public void onNotifyTabbarShouldChange(int index) {
        // Only notifies focus listeners; currentIndex and the scroller are not changed.
        if(index >= 0 &&null != pages && index < pages.size()){
            PageController pageC = pages.get(index);
            if(pageC != null){
                notifyPageFocusChange(pageC.getPageId(), index);
            }
        }
    }

    @Override
    public void onViewChange(int whichVisiblePage) {
        // Apart from addPages, this is the only place currentIndex changes. The old page goes to
        // background and its statistics event ends; the new page is brought to foreground only
        // when pageState.mode is 3.
        if(currentIndex == whichVisiblePage) return;
        PageController oldPage = pages.get(currentIndex);
        oldPage.onBackground();
        StatisticsUtil.endPageEvent();
        currentIndex = whichVisiblePage;
        PageController newPage = pages.get(currentIndex);

        AmLog.logInfo("sendlog", "PageQueue onViewChange old pageid="+oldPage.getPageId() + ",new PageId=" + newPage.getPageId());
        if(pageState.mode == 3){
            newPage.onForeground();
        }
    }

    @Override
    public void onPause() {
        // Every child is paused, not just the visible one.
        for (PageController p : pages) {
            p.onPause();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        naviBar.onBackground();
        // Only the visible child goes to background, matching onForeground.
        pages.get(currentIndex).onBackground();
    }

    @Override
    public void onForeground() {
        // Besides bringing the current child forward, this reapplies the scroller background
        // colour and announces focus again for the current page.
        super.onForeground();
        naviBar.onForeground();
        Context context = HexinApplication.getInstance();
        int bgColor = ThemeManager.getColor(context, R.color.global_bg);

        // 设置滚动容器背景色
        if (scroller != null) {
            scroller.setBackgroundColor(bgColor);
        }

        PageController controll = pages.get(currentIndex);
        controll.onForeground();
        notifyPageFocusChange(controll.getPageId(), currentIndex);
    }

    @Override
    public void onRemove() {
        // Removes the bar and every child, then drops the theme registration made in the
        // constructor.
        super.onRemove();
        naviBar.onRemove();
        for (PageController p : pages) {
            p.onRemove();
        }
        ThemeManager.removeThemeChangeListener(this);
    }

    public void onScreenChange(int screen){
        scroller.onScreenChange(screen);
    }
    /**
     * 刷新当前页面
     */
    public void notifyCurrentPage() {
        Page pd = getCurrentLeafPage();
        if(pd != null){
            pd.refresh();

        }
    }

    /**
     * Builds titles from the pages' node info, skipping pages that PageFilter rejects and four
     * frame/sub id pairs hidden by function flags. A value of 0 hides a pair for is_support_hgt
     * and hangqing_is_support_ggt, while 10000 hides one for is_support_sanban and
     * zxqygz_is_for_new. For example, with is_support_hgt at 0 a page with frame 2815 and sub 2323
     * gets no title.
     */
    public String[] filterTitles(String[] titles){
        ArrayList list = new ArrayList();

        int hgtFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_hgt", 0);
        int hangqingGgtFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("hangqing_is_support_ggt", 0);
        int sanbanFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_sanban", 0);
        int zxqygzFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("zxqygz_is_for_new", 0);

        if(pages != null && pages.size() > 0){
            for(PageController pc : pages){
                if(!isPageFiltered(pc.getNodeInfo().getFrameId(), pc.getNodeInfo().getSubId(), pc)){
                    if((sanbanFlag == 10000) && (pc.getNodeInfo().getFrameId() == 2815) &&
                            pc.getNodeInfo().getSubId() == 2313) {
                        continue;
                    }
                    if((hgtFlag == 0) && (pc.getNodeInfo().getFrameId() == 2815) &&
                            pc.getNodeInfo().getSubId() == 2323) {
                        continue;
                    }
                    if((zxqygzFlag == 10000) && (pc.getNodeInfo().getFrameId() == 2590) &&
                            pc.getNodeInfo().getSubId() == 2993) {
                        continue;
                    }
                    if(hangqingGgtFlag == 0 && (pc.getNodeInfo().getFrameId() == 2815) &&
                            pc.getNodeInfo().getSubId() == 2390) {
                        continue;
                    }
                    list.add(pc.getNodeInfo().getTitle());
                }
            }
        }

        String str[] = null;
        try {
            // If the array store fails, the exception is printed and null is returned.
            str = (String[]) list.toArray(new String[list.size()]);
        } catch (ArrayStoreException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Applies the same PageFilter and flag rules as filterTitles to the given controllers, keeping
     * their order. Each element is dereferenced, so a null array or element throws.
     */
    public PageController[] filterPages(PageController[] pageControllers){
        ArrayList list = new ArrayList();
        int hgtFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_hgt", 0);
        int hangqingGgtFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("hangqing_is_support_ggt", 0);
        int sanbanFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_sanban", 0);
        int zxqygzFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("zxqygz_is_for_new", 0);

        for(PageController pc : pageControllers){
            if(!isPageFiltered(pc.getNodeInfo().getFrameId(), pc.getNodeInfo().getSubId(), pc)){
                if((hgtFlag == 0) && (pc.getNodeInfo().getFrameId() == 2815) &&
                        pc.getNodeInfo().getSubId() == 2323) {
                    continue;
                }
                if((hangqingGgtFlag == 0) && (pc.getNodeInfo().getFrameId() == 2815) &&
                        pc.getNodeInfo().getSubId() == 2390) {
                    continue;
                }
                if((zxqygzFlag == 10000) && (pc.getNodeInfo().getFrameId() == 2590) &&
                        (pc.getNodeInfo().getSubId() == 2993)){
                    continue;
                }
                if((sanbanFlag == 10000) && (pc.getNodeInfo().getFrameId() == 2815) &&
                        pc.getNodeInfo().getSubId() == 2313) {
                    continue;
                }
                list.add(pc);
            }
        }

        PageController controller[] = null;
        try {
            // If the array store fails, the exception is printed and null is returned, which
            // addPages skips.
            controller = (PageController[]) list.toArray(new PageController[list.size()]);
        } catch (ArrayStoreException e) {
            e.printStackTrace();
        }

        return controller;
    }

    /**
     * Returns the index of the direct child whose page id matches, or of the nested queue that
     * contains it at any depth, taking the first hit in order; -1 if there is none. Children [id
     * 5, nested queue holding id 9] with id 9 give 1.
     */
    public int findPageIndex(int id) {
        int idx = -1;
        for (int i = 0, cnt = pages.size(); i < cnt; i++) {
            PageController p = pages.get(i);
            if (p != null) {
                if (p.getPageId() == id) {
                    idx = i;
                    break;
                } else if (p instanceof HexinPage) {
                    int j = ((HexinPage) p).findPageIndex(id);
                    if (j != -1) {
                        idx = i;
                        break;
                    }
                }

            }
        }

        return idx;
    }
    
}
