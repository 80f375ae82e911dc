/*
 * Builds and keeps a vertical, pull-to-refresh list of page nodes from a shared node
 * configuration. When inflation finishes, it finds the container, clears any old nodes and
 * rebuilds them from configs copied out of FirstPageNodeManager. Configs are filtered and sorted
 * by position, then either passed to a registered NodeBuilder or turned into views here, using
 * handlers looked up by tid. The nodes set holds every tracked node and drives the thread-pool
 * content requests, theme changes and teardown. Config updates rebuild the page on the main
 * thread, and a tid 40 node can start a count request that calls back into that same path.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evtanix.android.component.firstpage.FirstPageTabLayout;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.component.firstpage.NewEntryNode;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NodeFactoryRegistry;
import unnamed.FirstPageNodeManager;
import unnamed.ShowOrHideManager;
import unnamed.FunctionConfig;
import unnamed.AbstractUIManager;
import unnamed.FirstpageNodeHandler;
import unnamed.NodeConfigListener;
import unnamed.FirstPageItem;
import unnamed.ThreadPool;
import unnamed.DeviceTypeUtil;
import unnamed.AmLog;
import unnamed.YunYingNodeManager;
import unnamed.NodeEventListener;

public class FirstpageNodeCreatorQs extends PullToRefreshScrollView implements NodeConfigListener, AdsYunYingQsAd.AdHeightListener {
    private LayoutInflater inflater = null;
    private int pendingCount = 0;
    private LinearLayout container = null; //首页布局容器
    public AdsYunYingQsAd mAdsYunYing;
    public NewEntryNode mNewEntry;
    public MarketDjNodeQS marketDjNode;
    public int mEntryViewIndex;//记录入口节点位置，运营节点插入在其后面
    /**
     * Set from the length of the "data" array returned by the last requestNodeData call;
     * createAllNodes inflates the tid 40 node only when this is at least 3.
     */
    private int dataCount = 0;
    private String requestUrl;
    /**
     * While true, createAllNodes requests data for a tid 40 config instead of building it.
     * requestNodeData clears the flag, so the rebuild that follows the response builds the node
     * from dataCount.
     */
    public boolean needsDataRequest = true;
    public FunctionConfig functionConfig;
    public boolean adListenerEnabled;//是否设置运营广告监听
    /**
     * Maps a config's tid to its handler; a config whose tid has no handler is skipped by every
     * build path and by filterNodeConfigs.
     */
    private static final SparseArray<FirstpageNodeHandler> nodeFactories = NodeFactoryRegistry.factories;

    public FirstPageNodeManager nodeConfigManager;

    /** The scroller the nodes sit in; a listener follows the page's scrolling through it. */
    public FirstpageVerticalScroller scrollView;

    /**
     * Static, so one builder is shared by every instance. When set, createAllNodes hands it the
     * filtered, sorted configs and skips the header node, the special tids and the bottom view.
     */
    private static NodeBuilder nodeBuilder;

    /**
     * Passing null switches back to the built-in build path in createAllNodes.
     */
    public static void creatNodeBuilder(NodeBuilder builder) {
        nodeBuilder = builder;
    }

    /**
     * Generic build path driven only by handler callbacks, with no special cases for individual
     * tids.
     */
    public static class DefaultNodeBuilder implements NodeBuilder {

        @Override
        public void buildNodes(FirstpageNodeCreatorQs creator, ArrayList<FirstPageItem> configs) {
            for (int i = 0; i < configs.size(); i++) {
                FirstPageItem itemData = configs.get(i);
                //filter unsupported node
                FirstpageNodeHandler handler = nodeFactories.get(itemData.tid);
                if (handler == null || handler.getLayoutId() <= 0) {
                    continue;
                }

                View node = null;
                // The handler decides whether a view is inflated from its layout. createNodeView
                // may return its own view to replace it, or null to keep the inflated one.
                boolean useInflate = handler.isCreatorEnabled(creator);
                if (useInflate) {
                    node = getInflater(creator).inflate(handler.getLayoutId(), null);
                }
                View customView = handler.createNodeView(creator, node, i);
                if (customView != null) {
                    node = customView;
                }
                if (node instanceof AbsFirstpageNodeQs) {
                    AbsFirstpageNodeQs firstpageNode = (AbsFirstpageNodeQs) node;
                    if (handler.isVisible()) {
                        firstpageNode.setNodeEventListener(creator.nodeEventListener);
                    }
                    firstpageNode.setEnity(itemData);
                    // Tracking and placement are decided separately: canAddNode controls
                    // membership in the nodes set, and the node is added to the container only
                    // when canRemoveNode returns false, so a node can be tracked without being
                    // shown or shown without being tracked.
                    if (handler.canAddNode(getContainer(creator), firstpageNode)) {
                        getNodes(creator).add(firstpageNode);
                    }
                    if (!handler.canRemoveNode(getContainer(creator), firstpageNode)) {
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        getContainer(creator).addView(firstpageNode, params);
                    }
                }
            }
        }
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Kept in a field so scroll listeners can reach it; generateViewId gives it an id that no
        // other view uses.
        scrollView = new FirstpageVerticalScroller(context, attrs);
        scrollView.setId(View.generateViewId());
        return scrollView;
    }

    public FirstpageNodeCreatorQs(Context context) {
        super(context);
    }

    public FirstpageNodeCreatorQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Orders configs by ascending position, for example positions 3, -1, 1 become -1, 1, 3.
     * Configs with equal positions compare as 0, so Collections.sort keeps their original order.
     */
    private Comparator<FirstPageItem> nodeOrderComparator = new Comparator<FirstPageItem>() {

        public int compare(FirstPageItem oj1, FirstPageItem oj2) {
            if (oj1.position < oj2.position) {
                return -1;
            } else if (oj1.position == oj2.position) {
                return 0;
            } else if (oj1.position > oj2.position) {
                return 1;
            }
            return 0;
        }
    };

    @Override
    public void notifyAdHeight(int height) {

    }


    public NodeEventListener nodeEventListener;

    /**
     * Inserts at the child index after the entry node, for example at index 3 when the entry node
     * is at 2, which shifts later children down. Nothing happens when no entry node was recorded
     * or when MiddlewareProxy.isUserInfoTemp() is true.
     */
    private void insertNode(AbsFirstpageNodeQs node) {
        if (node == null) {
            return;
        }
        if (mEntryViewIndex < 0) {
            return;
        }
        if (MiddlewareProxy.isUserInfoTemp()) {
            return;
        }
        // 运营节点插入在入口节点之后
        int index = mEntryViewIndex + 1;
        nodes.add(node);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.addView(node, index, params);
    }


    /**
     * Removes every container child, including the untracked bottom view. Each tracked node gets
     * onBackground and then onRemove before the set is emptied. mAdsYunYing survives unless the
     * resource flag is set, so createAllNodes can reuse it once it has no parent.
     */
    private void clearNodes() {
        mEntryViewIndex = -1;
        // The set is null only before initViews creates it; in that case there is nothing to
        // release and the container is left untouched.
        if (nodes == null) {
            return;
        }
        container.removeAllViews();
        for (AbsFirstpageNodeQs node : nodes) {
            node.onBackground();
            node.onRemove();
        }
        mNewEntry = null;
        tabEntry = null;
        marketDjNode = null;
        if (getContext().getResources().getBoolean(R.bool.first_page_clear_ads_yunying)) {
            mAdsYunYing = null;
        }
        if (nodes != null) {
            nodes.clear();
        }
    }

    private Collection<AbsFirstpageNodeQs> nodes;


    /**
     * These static accessors let DefaultNodeBuilder reach the private state of the creator it was
     * given.
     */
    private static Collection getNodes(FirstpageNodeCreatorQs creator) {
        return creator.nodes;
    }

    private static LayoutInflater getInflater(FirstpageNodeCreatorQs creator) {
        return creator.inflater;
    }

    private static LinearLayout getContainer(FirstpageNodeCreatorQs creator) {
        return creator.container;
    }

    /**
     * Builds the nodes from the current config snapshot. Each shown node is both tracked in nodes
     * and appended to the container in sorted order, and the bottom view goes last.
     */
    private void createAllNodes() {
        Collection<FirstPageItem> mNodeConfigs = nodeConfigManager.copyNodes();
        ArrayList<FirstPageItem> nodeConfigs = filterNodeConfigs(mNodeConfigs);
        if (nodeConfigs == null || nodeConfigs.size() == 0) {
            AmLog.logError("View", "nodeconfigs is null or size == 0 when createAllNode()");
            return;
        }
        Collections.sort(nodeConfigs, nodeOrderComparator);
        if (nodeBuilder != null) {
            nodeBuilder.buildNodes(this, nodeConfigs);
            return;
        }

        //满足设备条件时在首位添加顶部节点
        addHeaderNode(nodeConfigs);

        // Counts only configs that got past every continue, so i == 0 below means no earlier
        // config got that far.
        int i = 0;
        for (FirstPageItem itemData : nodeConfigs) {
            int moduleId = itemData.tid;
            View node = null;
            int resId = 0;
            // tid 102 inflates nothing: the tab layout already in the scroller is given the config
            // and tracked, but is not added to the container.
            if (moduleId == 102) {
                //top
                tabEntry = (FirstPageTabLayout) getRefreshableView().findViewById(R.id.tabcontainer);
                if ((tabEntry instanceof AbsFirstpageNodeQs)) {
                    (tabEntry).setEnity(itemData);
                    nodes.add(tabEntry);
                }
            } else {
                //filter unsupported node
                FirstpageNodeHandler handler = nodeFactories.get(moduleId);
                if (handler == null) {
                    continue;
                }
                //首页节点显示开关
                if (10000 == functionConfig.getIntOrDefault("firstpage_show_or_hide_ith", 0)
                        && itemData.tid == 10004 && !ShowOrHideManager.getInstance().isShown()) {
                    continue;
                }
                resId = handler.getLayoutId();
                if (resId <= 0) {
                    continue;
                }
                // The child count is read before the entry node is added, so it equals the index
                // the entry node will take. filterNodeConfigs leaves at most one tid 1 config.
                if (itemData.tid == 1) {
                    mEntryViewIndex = container.getChildCount();
                }
                int resCount = handler.getNodeType();
                // The first type 2 node reuses mAdsYunYing, inflating it and giving it the
                // ads_yunying id on first use, or reusing it when it is detached. If it is still
                // attached, a separate multi-ad layout is inflated instead.
                if (resCount == 2) {
                    if (mAdsYunYing == null) {
                        mAdsYunYing = (AdsYunYingQsAd) getInflater(this).inflate(resId, null);
                        node = mAdsYunYing;
                        mAdsYunYing.setId(R.id.ads_yunying);
                    } else if (mAdsYunYing.getParent() == null) {
                        node = mAdsYunYing;
                    } else {
                        node = getInflater(this).inflate(R.layout.firstpage_node_multi_adsyunying_qs, container, false);
                    }
                    if (adListenerEnabled) {
                        mAdsYunYing.setYunYingAdListener(this);
                    }
                    // A leading ad gets show mode 0 and floats only when its position is -1; later
                    // ones get mode 1.
                    if (i == 0) {
                        ((AdsYunYingQsAd) node).setAdShowMode(0);
                        if (itemData.position == -1) {
                            mAdsYunYing.showFloatingNode(true);
                        } else {
                            mAdsYunYing.showFloatingNode(false);
                        }
                    } else {
                        if (node instanceof AdsYunYingQsAd) {
                            ((AdsYunYingQsAd) node).setAdShowMode(1);
                        }
                    }
                } else if (resId == R.layout.firstpage_node_newentry) {
                    node = mNewEntry = (NewEntryNode) getInflater(this).inflate(resId, null);
                } else if (moduleId == 100) {
                    node = marketDjNode = (MarketDjNodeQS) getInflater(this).inflate(resId, null);
                } else {
                    //通过YouWuNode区分处理
                    if (moduleId == 40) {
                        if (needsDataRequest) {
                            //需要请求数据，请求后根据返回数据创建视图
                            requestNodeData(itemData.url);
                        } else {
                            //返回数据不足3条时不显示此节点
                            if (dataCount >= 3) {
                                node = getInflater(this).inflate(resId, null);
                            }
                        }
                    } else {
                        node = getInflater(this).inflate(resId, null);
                    }
                }

                if ((node instanceof AbsFirstpageNodeQs)) {
                    AbsFirstpageNodeQs firstpageNode = (AbsFirstpageNodeQs) node;
                    firstpageNode.setNodeEventListener(nodeEventListener);
                    firstpageNode.setEnity(itemData);
                    // The shared ad node is added only if the container holds no ads_yunying view
                    // yet, so a reused instance is never added twice.
                    if (node == mAdsYunYing) {
                        View view = container.findViewById(R.id.ads_yunying);
                        if (view == null) {
                            nodes.add(firstpageNode);
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            container.addView(firstpageNode, params);
                        }
                    } else {
                        nodes.add(firstpageNode);
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        container.addView(firstpageNode, params);
                    }
                }
            }
            i++;
        }
        addBottomView();
    }

    /**
     * On fold devices, prepends a tid 2 config with position -1 unless the list already starts
     * with tid 2. This runs after sorting, so the header stays first.
     */
    private void addHeaderNode(ArrayList<FirstPageItem> nodeConfigs) {
        if (nodeConfigs == null || nodeConfigs.size() == 0 || nodeConfigs.get(0).tid == 2) {
            return;
        }
        boolean isFold = DeviceTypeUtil.isFoldDevice(HexinApplication.getInstance());
        if (isFold) {
            FirstPageItem firstPageItem = new FirstPageItem();
            firstPageItem.tid = 2;
            firstPageItem.showFlag = "1";
            firstPageItem.position = -1;
            nodeConfigs.add(0, firstPageItem);
        }
    }

    //需要请求内容
    private void requestNodeData(String itemData) {
        // needsDataRequest is cleared before the request, so the rebuild triggered by the response
        // does not request again. For example, 5 returned items show the node and 2 hide it. If
        // "data" is missing or the JSON fails to parse, no rebuild is posted and dataCount stays
        // 0.
        requestUrl = itemData;
        dataCount = 0;
        needsDataRequest = false;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 请求网络
                String ret = HexinUtils.requestJsonString(requestUrl);
                try {
                    JSONObject json = new JSONObject(ret);
                    if (json.has("data")) {
                        JSONArray array = json.getJSONArray("data");
                        dataCount = array.length();
                        notifyNodeConfigDataArrive(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Returns null for null or empty input, otherwise a new list of configs that have a handler
     * and either data or a url. Only the first tid 1 config is kept. Iteration holds the
     * collection's lock.
     */
    private ArrayList<FirstPageItem> filterNodeConfigs(Collection<FirstPageItem> nodeConfigs) {
        if (nodeConfigs == null || nodeConfigs.size() == 0) {
            return null;
        }
        boolean navigationAdded = false;
        ArrayList<FirstPageItem> configList = new ArrayList();
        synchronized (nodeConfigs) {
            for (FirstPageItem itemData : nodeConfigs) {
                //filter unsupported node
                FirstpageNodeHandler handler = nodeFactories.get(itemData.tid);
                if (handler == null) {
                    continue;
                }

                if ((itemData.data == null) && (null == itemData.url)) {//data 赋值了就允许加载
                    continue;
                }
                if (itemData.tid == 1) {
                    if (navigationAdded) {
                        continue;
                    }
                    configList.add(itemData);
                    navigationAdded = true;
                } else {
                    configList.add(itemData);
                }
            }
            return configList;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        functionConfig = MiddlewareProxy.getFunctionManager();
        adListenerEnabled = DeviceTypeUtil.isAdListenerSupported(getContext());
        initViews();
    }

    private void initViews() {
        container = (LinearLayout) getRefreshableView().findViewById(R.id.page_first_top);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        getRefreshableView().setTag("1");
        // The set is created before clearNodes, so clearNodes passes its null check and empties
        // the container.
        nodes = new HashSet<AbsFirstpageNodeQs>();
        inflater = LayoutInflater.from(getContext());
        nodeConfigManager = FirstPageNodeManager.getInstance();
        clearNodes();
        createAllNodes();
        requestContent(true);
    }

    /**
     * Each node's request runs as its own thread-pool task; the refresh indicator is completed
     * immediately instead of waiting for those tasks.
     */
    private void requestContent(final boolean forceRefresh) {
        Iterator<AbsFirstpageNodeQs> nodesIt = this.getAbsFirstpageNode().iterator();
        while (nodesIt.hasNext()) {
            final AbsFirstpageNodeQs t = nodesIt.next();
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    t.requestContent(forceRefresh);
                }
            });
        }
        this.onRefreshComplete();
        this.invalidate();
    }

    private AbsFirstpageNodeQs yunyingNode;

    /**
     * 显示或隐藏运营节点
     */
    public final void updateYunYingNode() {
        // Does nothing while no node is tracked. If the manager has no item, the node is removed
        // from the set and the container. Otherwise it is inflated once, inserted after the entry
        // node if not yet tracked, and given the item. insertNode may decline the insert, but
        // setEnity still runs.
        if (nodes.size() <= 0) {
            return;
        }

        FirstPageItem pageItem = YunYingNodeManager.getInstance().getItem();
        if (pageItem == null) {
            boolean yunyingNodeExists = (yunyingNode != null && nodes.contains(yunyingNode));
            if (yunyingNodeExists) {
                nodes.remove(yunyingNode);
                container.removeView(yunyingNode);
            }
            return;
        }
        if (yunyingNode == null) {
            yunyingNode = (AbsFirstpageNodeQs) LinearLayout.inflate(
                    getContext(), R.layout.firstpage_node_yunying_qs, null);
        }
        if (!nodes.contains(yunyingNode)) {
            insertNode(yunyingNode);
        }
        yunyingNode.setEnity(pageItem);
    }

    public FirstPageTabLayout tabEntry;

    /**
     * The bottom view is placed in the container but not tracked in nodes, so content requests and
     * theme changes never reach it.
     */
    public void addBottomView() {
        if (getResources().getBoolean(R.bool.firstpage_show_bottom_view)) {
            View view = inflater.inflate(R.layout.view_firstpage_bottom, container, false);
            container.addView(view);
        }
    }

    /**
     * 添加node
     *
     * @param node
     */
    public void addAbsFirstpageNode(AbsFirstpageNodeQs node) {
        // Only tracks the node; the view is not added to the container.
        if (node == null) {
            return;
        }
        if (nodes == null) {
            nodes = new HashSet<AbsFirstpageNodeQs>();
        }
        if (!nodes.contains(node)) {
            nodes.add(node);
        }
    }


    public void changeBackground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }


    public void changeTheme() {
        for (AbsFirstpageNodeQs node : nodes) {
            node.notifyThemeChanged();
        }
    }

    /**
     * Returns the live set itself, created on demand, so callers iterating it see later additions
     * and removals.
     */
    public Collection<AbsFirstpageNodeQs> getAbsFirstpageNode() {
        if (nodes == null) {
            nodes = new HashSet<AbsFirstpageNodeQs>();
        }
        return nodes;
    }

    public Iterator<AbsFirstpageNodeQs> getIteratorAbsFirstpageNode() {
        if (nodes == null) {
            nodes = new HashSet<AbsFirstpageNodeQs>();
        }
        return nodes.iterator();
    }


    @Override
    public void notifyNodeConfigDataArrive(final boolean onlyAds) {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return;
        }
        Handler handler;
        if (((handler = uiManager.getMainHandler())) == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            public void run() {
                if (onlyAds) {
                    clearNodes();
                    createAllNodes();
                    if (mAdsYunYing != null) {
                        mAdsYunYing.onForeground();
                    }
                    if (mNewEntry != null) {
                        mNewEntry.onForeground();
                    }
                    if (marketDjNode != null) {
                        marketDjNode.onForeground();
                    }
                }
                updateYunYingNode();
                requestContent(onlyAds);
            }
        });

    }

    public interface NodeBuilder {
        void buildNodes(FirstpageNodeCreatorQs noe, ArrayList<FirstPageItem> firstPageItems);
    }


    /**
     * Only untracks the node; its view stays in the container.
     */
    public void removeAbsFirstpageNode(AbsFirstpageNodeQs node) {
        if (node == null) {
            return;
        }
        if (this.nodes != null && this.nodes.contains(node)) {
            this.nodes.remove(node);
        }
    }

    public void removeAllAbsFirstpageNode() {
        if (nodes != null) {
            this.nodes.clear();
        }
    }

    /**
     * Replaces the tracked set with the given nodes; because nodes is a set, duplicates collapse
     * to one entry.
     */
    public void setAbsFirstpageNode(Collection<AbsFirstpageNodeQs> nodes_) {
        removeAllAbsFirstpageNode();
        for (AbsFirstpageNodeQs node : nodes_) {
            addAbsFirstpageNode(node);
        }
    }

}
