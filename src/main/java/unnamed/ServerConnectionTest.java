/*
 * Runs a fixed number of consecutive server connections and records which server each one reached.
 * startTest calls onStart, then starts a handler thread and a worker thread. The worker resets the
 * app's main session, sends the first message and blocks on a latch sized by create. Each message
 * opens a new connection whose state callback, on flag 4, records the current server and the
 * server list, counts the latch down and sends the next message. When the latch reaches zero, the
 * worker marks the test finished and posts a ServerTally of the records to the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 连接测试类。
 */
public class ServerConnectionTest {

    public MonitoredCommunicationManager connectionTask;
    private Handler handler;
    private List<ConnectionRecord> records;
    /**
     * Counted down once per flag-4 callback. Its starting count, set by create, is the number of
     * connections to make.
     */
    private CountDownLatch latch;
    /**
     * Written by the worker thread and read by the handler thread, hence volatile. Once set,
     * further messages open no connection.
     */
    private volatile boolean finished;

    private ServerConnectionTest(int count) {
        records = new ArrayList<>();
        finished = false;
        latch = new CountDownLatch(count);
    }

    public static ServerConnectionTest create(int count) {
        return new ServerConnectionTest(count);
    }

    /**
     * Runs on the worker thread and blocks until every connection has reported. If the wait is
     * interrupted, the stack trace is printed and onResult is never called.
     */
    private void runTestAndNotify(TestCallback callback) {

        CommunicationService service = CommunicationService.getInstance();
        if (service != null) {
            MainCommunicationManager networkCommunication = service.getConnection();
            if (networkCommunication != null) {
                networkCommunication.resetMainSession(true);
            }
        }

        try {
            // Relies on handler being assigned in startTest before this thread starts. This first
            // message opens the first connection.
            handler.sendEmptyMessage(0);
            latch.await();/*阻塞*/
            finished = true;
            /*回调结果*/
            UiThreadHelper.post(() -> notifyCallback(callback));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void notifyCallback(TestCallback callback) {
        ServerTally status = new ServerTally(records);
        callback.onResult(status);
    }

    /**
     * 新线程提交做操作。
     */
    public void startTest(TestCallback callback) {
        // A null callback skips the whole test, including both threads.
        if (callback != null) {
            callback.onStart();
            HandlerThread thread = new HandlerThread("ServerTestCase");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    /*阻塞逻辑执行完。*/
                    if (finished || latch.getCount() == 0) {
                        return;
                    }
                    startConnection();/*接着执行连接逻辑。*/
                }
            };
            new Thread(()->runTestAndNotify(callback)).start();
        }
    }

    /**
     * 连接服务器
     */
    public void startConnection() {
        // The previous connection is reset and released before the field is replaced.
        if (connectionTask != null) {
            connectionTask.resetMainSession(true);
            connectionTask.release();
        }

        /*连接的逻辑*/
        connectionTask = new MonitoredCommunicationManager() {
            @Override
            public void onConnectionStateChanged(BaseConnection session, int flag) {
                /*用于轮询连接服务器，检查连接服务器结果来达到服务器连接测试结果的统计。*/
                if (flag == 4) {
                    MainCommunicationManager connection = connectionTask;
                    if (connection != null) {
                        ServerConfig serverConfig = connection.getServerManager();
                        /*获取配置结果*/
                        ServerInfo currentServer = serverConfig.getCurrentServer();/*当前连接的服务器。*/
                        List<ServerInfo> serverInfoList = serverConfig.getServerList();/*全部的服务器*/
                        // A record is added only when both the current server and the list are
                        // present, but the latch counts down either way, so the tally can hold
                        // fewer records than the count.
                        if (currentServer != null && serverInfoList != null) {
                            records.add(new ConnectionRecord(currentServer, serverInfoList));
                        }
                    }
                    latch.countDown();
                    /*计数减1，并触发下一次连接。*/
                    handler.sendEmptyMessage(0);

                }
            }
        };
        /*连接服务器*/
        connectionTask.initialize(new ServerConfig(HexinApplication.getInstance()),
                0, new LoginUtil(HexinApplication.getInstance()));
        connectionTask.startConnect();


    }


    public interface TestCallback {

        void onStart();

        void onResult(ServerTally callback);
    }

    /**
     * 连接测试记录
     */
    public class ConnectionRecord {

        private ServerInfo server;
        private List<ServerInfo> servers;

        public ConnectionRecord(@NonNull ServerInfo server, @NonNull List<ServerInfo> servers) {
            this.server = server;
            this.servers = servers;
        }

        public List<ServerInfo> getServers() {
            return servers;
        }

        public ServerInfo getServer() {
            return server;
        }

        @NonNull
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("ConnectionRecord:{")
                    .append("\r\n")
                    .append("=============连接服务器==============")
                    .append("\r\n")
                    .append(server.toString())
                    .append("\r\n")
                    .append("=============服务器列表==============")
                    .append("\r\n")
                    .append(servers.toString())
                    .append("\r\n")
                    .append("}");
            return sb.toString();
        }
    }

    /**
     * 服务器统计
     */
    public class ServerTally {

        private List<ConnectionRecord> records;
        private Map<ServerInfo, Integer> counts;

        /**
         * 统计表
         */
        public ServerTally(@NonNull List<ConnectionRecord> records) {
            counts = new HashMap<>();
            // Copies the list, so records added to the test afterwards do not change this tally.
            this.records = new ArrayList<>(records);
            countRecords();
        }

        private void countRecords() {
            // Counts records per server, using ServerInfo as a HashMap key through its equals and
            // hashCode: servers A, B, A give A=2 and B=1.
            for (ConnectionRecord record : records) {
                ServerInfo key = record.server;
                //key 不存在，则新建
                if (!counts.containsKey(key)) {
                    counts.put(key, 1);
                } else {
                    //key 存在，获取原来的计数器，增加计数。
                    Integer integer = counts.get(key);
                    counts.put(key, ++integer);
                }
            }

        }

        public Map<ServerInfo, Integer> getCounts() {
            return counts;
        }

        public List<ConnectionRecord> getRecords() {
            return records;
        }
    }
}
