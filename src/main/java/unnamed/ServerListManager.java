/*
 * Keeps one RequestState per configured server for a server-test screen and runs a full speed test
 * or single-server retests. The cancelled flag marks the current server and the finished flag
 * marks the fastest one. Retry count is set to 2 while a test is pending, 3 after success and 4
 * after failure. Tester callbacks are posted through UiThreadHelper before touching serverItems or
 * the view. The constructor registers this object for server changes, and release cancels testers
 * and unregisters it.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责服务器列表管理
 */

public class ServerListManager implements ServerInfoListener {
    /**
     * 服务器列表
     */
    private List<RequestState> serverItems;
    /**
     * 视图层接口
     */
    private ServerTestView mView;
    /**
     * 服务器测速管理器
     */
    private ServerSpeedTester mSpeedTester;
    /**
     * 是否在进行测速
     */
    private boolean testing;
    /**
     * 单个服务器重测测速管理器
     */
    private List<ServerSpeedTester> retestTesters;
    /**
     * 连接管理器
     */
    private MainCommunicationManager connection;
    /**
     * 服务器管理器
     */
    private ServerConfig serverStore;

    /**
     * 构造
     *
     * @param view 视图
     */
    public ServerListManager(ServerTestView view) {
        this.mView = view;
        connection = CommunicationService.getInstance()
                .getConnection();
        // Registering here means server changes reported by the connection arrive in
        // serverInfoChange until release clears the listener.
        connection.setServerChangeListener(this);
        serverStore = connection.getServerManager();
        // serverStore must be set first; if the store has no servers, serverItems stays null and
        // the public methods treat the list as absent.
        loadServerItems();
    }

    /**
     * 标记测速后最快的服务器
     */
    private void markFastestServer() {
        if (serverItems != null && serverItems.size() > 0) {
            RequestState fastestItem = null;
            long shortestTime = -1;
            for (RequestState item : serverItems) {
                // Every finished flag is cleared first so only one item stays marked; items
                // without a response are never marked.
                item.setFinished(false);
                MobiConfig resp = item.getResponse();
                if (resp != null) {
                    if (fastestItem == null) {
                        fastestItem = item;
                        shortestTime = resp.getTotalDelay();
                        item.setFinished(true);
                    } else if (shortestTime > resp.getTotalDelay()) {
                        fastestItem.setFinished(false);
                        item.setFinished(true);
                        fastestItem = item;
                        shortestTime = resp.getTotalDelay();
                    }
                }
            }
            mView.updateServerItemList();
        }
    }

    /**
     * 根据服务器项找到item
     *
     * @param server 服务器
     * @return 服务器状态
     */
    private RequestState findItemByServer(ServerInfo server) {
        if (server == null || serverItems == null) {
            return null;
        }
        for (int i = 0; i < serverItems.size(); i++) {
            RequestState item = serverItems.get(i);
            // Matching relies on ServerInfo.equals, not on identity or position.
            if (server.equals(item.getRequest())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 装载服务器列表
     */
    private void loadServerItems() {
        List<ServerInfo> servers = serverStore.getServerList();
        ServerInfo curServer = serverStore.getCurrentServer();
        if (servers != null && servers.size() > 0) {
            serverItems = new ArrayList<>(servers.size());
            for (int i = 0; i < servers.size(); i++) {
                ServerInfo server = servers.get(i);
                RequestState item = new RequestState(server);
                // Items follow the store's order, and only the item equal to the current server
                // starts with the cancelled flag.
                item.setCancelled(server.equals(curServer));
                serverItems.add(item);
            }
        }
    }

    /**
     * 选中指定服务器
     *
     * @param server 服务器
     */
    private void selectServer(ServerInfo server) {
        if (server == null || serverItems == null) {
            return;
        }
        RequestState curItem = null;
        for (int i = 0; i < serverItems.size(); i++) {
            RequestState item = serverItems.get(i);
            // The flag is exclusive: the matching item gets it and every other item loses it; if
            // nothing matches, the view gets a null current item.
            if (server.equals(item.getRequest())) {
                item.setCancelled(true);
                curItem = item;
            } else {
                item.setCancelled(false);
            }
        }
        mView.updateServerItemList();
        mView.updateCurrentServerView(curItem);
    }

    /**
     * 根据速度排序服务器列表
     *
     * @param servers     服务器
     * @param testResults 测试结果
     */
    private void sortServersByLatency(final List<ServerInfo> servers, List<ServerSpeedTester.Result> testResults) {
        if (SpeedTestConfig.getInstance().isSortDisabled()) {
            // 禁用排序时不排序
            return;
        }
        if (testResults == null) {
            return;
        }
        List<MobiConfig> result = new ArrayList<>();
        int testSuccCount = 0;
        for (int i = 0; i < testResults.size(); i++) {
            ServerSpeedTester.Result testResult = testResults.get(i);
            if (testResult.isSuccess()) {
                testSuccCount++;
                result.add(testResult.getResponse());
            }
        }
        int testClientCount = SpeedTestConfig.getInstance().getTestCount();
        // The store list is replaced only when successes reach 80% of the configured test count.
        // With a count of 10, 8 successes reorder it and 7 leave it as is. serverItems is not
        // rebuilt here.
        double unifySize = 0.8 * testClientCount;
        if (testSuccCount >= unifySize) {
            serverStore.setServerList(ServerLoadBalanceModel.create(servers, result).getBalancedServers());
        }
    }

    /**
     * 当前服务器
     *
     * @return 当前请求项
     */
    public RequestState getCurrentItem() {
        ServerInfo server = serverStore.getCurrentServer();
        return findItemByServer(server);
    }

    /**
     * return 指定位置的RequestState
     *
     * @param index 序号
     */
    public RequestState getItem(int index) {
        // Out-of-range or negative indexes and a null list give null rather than throwing.
        if (serverItems != null && index >= 0 && index < serverItems.size()) {
            return serverItems.get(index);
        }
        return null;
    }

    /**
     * getter
     *
     * @return 服务器项
     */
    public List<RequestState> getServerItemList() {
        // Returns the field itself, so callers see later flag and response changes.
        return serverItems;
    }

    /**
     * 是否在进行测速
     *
     * @return true：进行测速中，false：测速完成
     */
    public boolean isTesting() {
        return testing;
    }

    /**
     * 回收资源
     */
    public void release() {
        // Cancels the full test and each pending retest, then detaches from the connection so no
        // more server changes arrive.
        if (mSpeedTester != null) {
            mSpeedTester.cancel();
        }
        if (retestTesters != null) {
            for (ServerSpeedTester rt : retestTesters) {
                rt.cancel();
            }
        }
        connection.clearServerChangeListener();
    }

    @Override
    public void serverInfoChange(final ServerInfo server) {
        // The change may be reported off the UI thread, so the store update and reselection are
        // posted; the store is updated first so later current-server checks agree.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (serverStore != null) {
                    serverStore.setCurrentServer(server);
                }
                selectServer(server);
            }
        });
    }

    /**
     * 重置服务器状态
     */
    public void resetServerItems(int retryCount) {
        if (serverItems == null || serverItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < serverItems.size(); i++) {
            RequestState item = serverItems.get(i);
            // Each item is re-flagged against the store's current server. Its fastest flag and
            // response are cleared, and its retry count is set to the given value.
            if (item.getRequest()
                    .equals(serverStore.getCurrentServer())) {
                item.setCancelled(true);
            } else {
                item.setCancelled(false);
            }
            item.setFinished(false);
            item.setRetryCount(retryCount);
            item.setResponse(null);
        }
    }

    /**
     * 连接服务器
     *
     * @param server 服务器
     * @param index  序号
     */
    public void connectServer(ServerInfo server, int index) {
        // The current server is set and saved before selectServer updates flags and views, and the
        // connection request comes last.
        serverStore.setCurrentServer(server);
        serverStore.saveSelectedServer(server);
        selectServer(server);
        MiddlewareProxy.connectIndicatedServer(server, index);
    }

    /**
     * 开始一键测速
     */
    public void startSpeedTest() {
        final List<ServerInfo> servers = serverStore.getTestServerList();
        // With no test list nothing happens and testing stays false.
        if (servers != null) {
            testing = true;
            // The tester gets a copy, while the original list is kept for reordering in
            // onComplete.
            final List<ServerInfo> testList = new ArrayList<>(servers);
            // All items are reset to 2 and the list is redrawn before testing, and any earlier
            // full tester is cancelled before being replaced.
            resetServerItems(2);
            mView.updateServerItemList();
            if (mSpeedTester != null) {
                mSpeedTester.cancel();
            }
            mSpeedTester = new ServerSpeedTester(testList);
            // 设置每次超时时间
            mSpeedTester.setTimeout((int) (SpeedTestConfig.getInstance().getTimeoutSeconds() * 1000.0));
            mSpeedTester.setSortEnabled(!SpeedTestConfig.getInstance().isSortDisabled());
            mSpeedTester.setTestCount(SpeedTestConfig.getInstance().getTestCount());
            mSpeedTester.start(new ServerSpeedTester.Callback() {
                @Override
                public void onResult(int index, final ServerSpeedTester.Result result) {
                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            ServerInfo testResultServer = result.getServer();
                            // The result is mapped back to its item by server, since the store's
                            // list may have been reordered after loadServerItems built serverItems.
                            RequestState resultServerState = findItemByServer(testResultServer);
                            // The index is used to redraw only that row.
                            int testResultServerIndex = serverItems.indexOf(resultServerState);
                            if (result.isSuccess()) {
                                // 是否测试成功
                                MobiConfig resp = result.getResponse();
                                // Success stores the response with count 3; failure clears it with
                                // count 4. The header view is refreshed too when the tested server
                                // is the current one.
                                resultServerState.setRetryCount(3);
                                resultServerState.setResponse(resp);
                            } else {
                                resultServerState.setRetryCount(4);
                                resultServerState.setResponse(null);
                            }
                            if (testResultServer.equals(serverStore.getCurrentServer())) {
                                mView.updateCurrentServerView(resultServerState);
                            }
                            mView.updateServerItem(testResultServerIndex);
                        }
                    });

                }

                @Override
                public void onComplete(final ServerSpeedTester.Summary testResult) {
                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            List<ServerSpeedTester.Result> resultList = testResult.getAvailableResults();
                            boolean hasServerOnline = resultList != null && resultList.size() > 0;
                            // Sorting gets every result and the list captured at start rather than
                            // the copy; only successes count toward its threshold.
                            sortServersByLatency(servers, testResult.getResults());
                            // The one-key view gets 3 when any server answered and 4 otherwise.
                            mView.updateOneKeyTestView(hasServerOnline ? 3 : 4);
                            markFastestServer();
                            // The tester and testing flag are cleared only after marking the
                            // fastest. Retests whose posted tasks run before this one still see
                            // testing as true and skip their own marking.
                            mSpeedTester = null;
                            testing = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * 重测服务器
     *
     * @param position 位置
     */
    public void retestServer(int position) {
        RequestState item = getItem(position);
        if (item != null) {
            final ServerInfo server = item.getRequest();
            final int index = position;
            // Each retest gets its own tester, kept in retestTesters so release can cancel it;
            // index is the position at call time.
            final ServerSpeedTester tester = new ServerSpeedTester(item.getRequest());
            tester.setTimeout((int) (SpeedTestConfig.getInstance().getTimeoutSeconds() * 1000.0));
            tester.setSortEnabled(!SpeedTestConfig.getInstance().isSortDisabled());
            if (retestTesters == null) {
                retestTesters = new ArrayList<>();
            }
            retestTesters.add(tester);
            tester.start(new ServerSpeedTester.Callback() {
                @Override
                public void onResult(int pos, final ServerSpeedTester.Result result) {
                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (retestTesters != null) {
                                // The tester removes itself once its result lands, so the
                                // emptiness check below counts only retests still pending.
                                retestTesters.remove(tester);
                            }
                            RequestState itemState = serverItems.get(index);
                            itemState.setRetryCount(result.isSuccess() ? 3 : 4);
                            // The result's response is stored whether or not it succeeded; retry
                            // count becomes 3 or 4 as in the full test.
                            itemState.setResponse(result.getResponse());
                            mView.updateServerItem(index);
                            if (result.isSuccess()) {
                                // 是否测试成功
                                if (server.equals(serverStore.getCurrentServer())) {
                                    mView.updateCurrentServerView(itemState);
                                }
                                if (!testing && (retestTesters == null || retestTesters.size() == 0)) {
                                    //未在进行一键测速 并且 单个服务器节点并未进行测速的时候
                                    markFastestServer();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onComplete(ServerSpeedTester.Summary testResult) {

                }
            });
            // These run right after start, marking the row pending with count 2 and no response.
            item.setRetryCount(2);
            item.setResponse(null);
            mView.updateServerItem(position);
        }
    }
}
