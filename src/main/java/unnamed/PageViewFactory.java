/*
 * Builds page controllers for page ids from the inherited page-node cache, inflating each page's
 * layout through the activity's LayoutInflater. create is the entry point: it may rewrite the
 * node's redirect id through a resource table of from:to pairs, switches to the redirect target
 * node, inflates its layout and picks a controller class from the node's page type. Queue pages
 * (type 9) get child controllers built recursively by buildChildren and createPage, which skip the
 * redirect step and keep a null view when no layout is mapped. Nothing is cached here; each call
 * creates fresh controllers and views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class PageViewFactory extends CacheManager {

    /**
     * Returns null when the node has no children; otherwise one slot per child, left null for
     * children that are not page references or whose page cannot be built, so containers may
     * receive a null array or one with gaps.
     */
    private PageController[] buildChildren(ListPacket page, int flag) {
        PageController[] subPages = null;
        int childCount = page.getChildCount();
        if (childCount > 0) {
            subPages = new PageController[childCount];
            for (int i = 0; i < childCount; i++) {
                PacketItem item = page.getChild(i);
                if (item instanceof PacketRefItem) {
                    subPages[i] = createPage(((PacketRefItem) item).getPageId(), flag);
                }
            }
        }
        return subPages;
    }

    /**
     * Builds a nested page: unlike create it applies no redirect, still builds a page when no
     * layout is mapped (the view stays null), and treats type 10 as a plain Page. A nested queue
     * passes its own index both as its children's flag and as the page shown first.
     */
    private PageController createPage(int pageId, int flag) {
        PageController pageController = null;
        ListPacket listPacket = findPageNode(pageId);
        if (listPacket != null) {
            int viewId = resolveLayoutId(listPacket.getViewId());
            ViewGroup view = viewId != 0 ? (ViewGroup) inflateView(viewId) : null;
            switch (listPacket.getPageType()) {
                case 9:
                    HexinPage pageQueueContainer = new HexinPage(listPacket, view);
                    pageQueueContainer.addPages(buildChildren(listPacket, listPacket.getIndex()), listPacket.getIndex());
                    pageController = pageQueueContainer;
                    break;
                case 12:
                    pageController = new NaviBarPage(listPacket, view, flag);
                    break;

                default:
                    pageController = new Page(listPacket, view);
                    break;
            }
        }
        return pageController;
    }

    /**
     * 面板创建方法，直接创建面板，没有缓存操作。
     */
    @Override
    public PageController create(int pageId, int flag) {
        PageController page = null;
        ListPacket packet = findPageNode(pageId);
        if (packet == null) {
            return null;
        }
        int firstPageId = 0; // 记录频道内的第一个id
        int navigateId = packet.getRedirectId();
        /* 切换成设置好的显示状态 */
        try {
            String[] titlebarStrs = HexinApplication.getInstance().getResources().getStringArray(R.array.pagequeue_titlebar);

            // Each matching from:to entry rewrites navigateId, and later entries compare against
            // the rewritten value, so entries 5:7 then 7:9 turn 5 into 9. A malformed entry throws
            // and ends the loop, keeping the value reached so far.
            for (String str : titlebarStrs) {
                String[] configs = str.split(":");
                if (navigateId == Integer.parseInt(configs[0])) {
                    navigateId = Integer.parseInt(configs[1]);
                }

            }
        } catch (Exception e) {// 配置不存在或不正确时不影响正常界面显示

            e.printStackTrace();
        }

        // A non-zero redirect replaces the node with its target while firstPageId keeps the
        // original node's index; an unknown target leaves packet null and create returns null.
        if (navigateId != 0) {
            firstPageId = packet.getIndex();
            packet = findPageNode(navigateId);
        }

        if (packet != null) {
            int id = resolveLayoutId(packet.getViewId());

            // Without a mapped layout no page is made and create returns null.
            if (id != 0) {
                ViewGroup view = (ViewGroup) inflateView(id);

                switch (packet.getPageType()) {
                    case 9:

                        HexinPage pageQueueContainer = null;
                        if (MiddlewareProxy.openGmgMarket()) {
                            pageQueueContainer = new GmgMarketPageQueue(packet, view);
                            page = pageQueueContainer;
                        } else {
                            pageQueueContainer = new HexinPage(packet, view);
                            page = pageQueueContainer;
                        }
                        // Top-level children are built with flag -1. The page an action names in the queue (flag, its
                        // navi frame id) shows first.
                        PageController[] children = buildChildren(packet, -1);
                        // Only runs when flag is positive and children exist; firstPageId becomes
                        // flag when some child has that page id, otherwise it keeps the index from
                        // the redirect step, or 0. With flag 2051 and a child whose id is 2051,
                        // that child is shown first.
                        for (PageController child : children != null && flag > 0 ? children : new PageController[0]) {
                            firstPageId = child != null && child.getPageId() == flag ? flag : firstPageId;
                        }
                        pageQueueContainer.addPages(children, firstPageId);
                        break;
                    case 10:
                        page = new DialogHolder(packet, view);
                        break;
                    case 12:
                        page = new NaviBarPage(packet, view, flag);
                        break;
                    default:
                        page = new Page(packet, view);
                        break;
                }
            }
        }

        return page;
    }

    /**
     * Returns null when no UI manager is present; inflates with no parent, so the view comes back
     * unattached.
     */
    public View inflateView(int layoutResID) {
        AbstractUIManager aum = MiddlewareProxy.getUiManager();
        View rootView = null;
        if (aum != null) {
            LayoutInflater inflater = aum.getActivity().getLayoutInflater();
            rootView = inflater.inflate(layoutResID, null);
        }
        return rootView;
    }

    /**
     * A result of 0 means no layout is mapped, which both creation paths treat as having no view
     * to inflate.
     */
    private int resolveLayoutId(int pageDataId) {
        return PageLayoutMap.getLayoutId(pageDataId);
    }

    /**
     * Null when the id is unknown or its node is not a ListPacket.
     */
    private ListPacket findPageNode(int pageId) {
        ProductTypeInfo packet = cache.getNode(pageId);
        if (packet instanceof ListPacket) {
            return (ListPacket) packet;
        }

        return null;
    }

}
