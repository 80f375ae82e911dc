/*
 * Measures network latency about once a day by running the system ping binary against a gateway or
 * DNS address and a fixed host, then posts the collected summaries as a form. schedulePing decides
 * when this happens. On a new day it resets its state. It then either pings at once on a
 * single-thread executor, if an earlier attempt was deferred, or schedules a ping after a delay
 * that depends on the hour. The delayed task pings only when the communication service is absent
 * or not in state 2; otherwise it sets a pending flag so that the next schedulePing call pings
 * immediately. pingHosts records the time and marks the day as done, which later calls check.
 */
package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 单例适用
 *
 */
public class PingSpeedRecorder {
    /**
     * Replaced on each scheduling call; the previous executor is shut down first, so a task queued
     * by an earlier call is cancelled.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Starts at 180 seconds, and a new delay is only taken when it does not exceed the current
     * one, so the delay can only shrink within a day; a new day starts it at 180 again.
     */
    private long delaySeconds = 180L;
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Set after a full ping round; together with lastPingTime it makes schedulePing return early
     * for the rest of that calendar day.
     */
    private volatile boolean pingDone = false;
    /**
     * Wall-clock milliseconds of the last finished round, compared by day of year and by year.
     */
    private volatile long lastPingTime;
    /**
     * Set by the delayed task when the service state blocked pinging; the next schedulePing then
     * pings at once instead of delaying.
     */
    private volatile boolean pendingPing = false;
    private static PingSpeedRecorder instance;
    /**
     * 每小时对应的延迟秒数
     */
    private static int intervalSeconds = 60 * 60;
    /**
     * 为true时不计算延迟，立即执行
     */
    private static boolean useFixedInterval = false;

    /**
     * System property names read through getprop: one for the Wi-Fi gateway case, one for the
     * mobile DNS case.
     */
    private static final String PROP_WIFI_GATEWAY = "dhcp.eth0.gateway";
    private static final String PROP_MOBILE_DNS = "net.rmnet0.dns1";
    private static final String PING_HOST = "ping-target.example";

    private PingSpeedRecorder() {
    }

    private void pingAll() {
        // 根据连接类型读取网关或DNS地址
        String gatewareIP = null;
        // Network type 1 selects the gateway property; any other type uses the DNS property.
        if (CommunicationService.getInstance().getConnection().getNetworkType() == 1) {
            gatewareIP = getProperty(PROP_WIFI_GATEWAY);
        } else {
            gatewareIP = getProperty(PROP_MOBILE_DNS);
        }

        AmLog.logDebug("KOP", "gatewareIP==>" + gatewareIP);

        String[] pingArray = null;
        // getProperty returns an empty string on failure, so a missing address leaves only the
        // fixed host in the list.
        boolean flag = (gatewareIP != null && !"".equals(gatewareIP));
        if (flag) {
            // The address is trimmed because getprop's output is joined from raw lines.
            pingArray = new String[]{
                    gatewareIP.trim(), PING_HOST
            };
        } else {
            pingArray = new String[]{
                    PING_HOST
            };
        }
        pingHosts(pingArray);
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static PingSpeedRecorder getInstance() {
        if (instance == null) {
            instance = new PingSpeedRecorder();
        }
        return instance;
    }

    /**
     * 获取本地第一个非回环ip
     */
    private String getLocalIp() {

        try {
            // Returns the first non-loopback address of the first interface that has one, in
            // enumeration order, which may be an IPv6 address; null when there is none or listing
            // fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            AmLog.logError("PingSpeedRecordMode", ex.toString());
        }
        return null;
    }

    private String getProperty(String key) {
        StringBuffer gateway = new StringBuffer();
        try {
            // Runs getprop with the key and joins all output lines without separators; an empty
            // string is returned if running or reading throws.
            String[] args = new String[]{"/system/bin/getprop", key};
            Process proc = Runtime.getRuntime().exec(args);
            InputStreamReader ir = new InputStreamReader(proc
                    .getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while ((line = input.readLine()) != null) {
                gateway.append(line);
            }
            input.close();
            proc.destroy();
            return gateway.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void pingHosts(String[] hostnames) {
        String clientIp = getLocalIp();
        StringBuffer buffer = new StringBuffer();
        try {
            // Each host gets its own ping process with 20 packets in quiet mode, so mostly the
            // summary lines are collected.
            for (int i = 0; i < hostnames.length; i++) {
                String[] args = new String[]{
                        "/system/bin/ping", "-c", "20", "-q", hostnames[i]
                };
                Process proc = Runtime.getRuntime().exec(args);
                InputStreamReader ir = new InputStreamReader(proc.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                // The client IP prefix is repeated for each host, and each host's block ends with
                // CRLF, e.g. two hosts give two lines, each starting with ClientIP when an address
                // was found.
                if (clientIp != null) {
                    buffer.append("ClientIP:" + clientIp);
                }
                String line = "";
                while ((line = input.readLine()) != null) {
                    buffer.append(" ");
                    buffer.append(line);
                }
                input.close();
                proc.destroy();

                buffer.append("\r\n");
            }
            // Set only after every host finished without an exception, so a round that throws
            // leaves the day open for another attempt.
            lastPingTime = System.currentTimeMillis();
            pingDone = true;
            AmLog.logDebug("KOP", buffer.toString());

            //加上 username 和  userid  参数
            Map<String, String> map = new HashMap<String, String>();
            String username = "";
            String userid = "";
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                // With no user info, both username and userid are sent as empty strings.
                username = userInfo.getUserName().trim();
                String rawUserId = userInfo.getUserId();
                userid = rawUserId != null ? rawUserId.trim() : "";
            }
            map.put("username", username);
            map.put("userid", userid);
            map.put("speedinfo", buffer.toString());

            // Posts username, userid and speedinfo as form fields; any exception here is caught
            // and only printed, and pingDone stays true.
            postForm("http://speed-report.example/webtest/testwebspeed.php", map, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a request with the map as parameters and a User-Agent taken from the platform string
     * resource of the current UI activity, and returns the bytes produced by toBytes.
     */
    public static byte[] postForm(String urlText, Map<String, String> map, String encode) throws Exception {
        AppHttpRequest request = HttpRequestBuilder.create(urlText).header("User-Agent", MiddlewareProxy.getUiManager().getActivity().getResources().getString(R.string.platform)).params(map);

        return request.toBytes();
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
     */
    public static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer)) != -1)
            baos.write(buffer, 0, count);
        baos.close();
        is.close();
        return baos.toByteArray();
    }

    /**
     * Returns without scheduling when a ping already ran today; each call that gets further
     * replaces the executor, so only the latest task stays pending.
     */
    public void schedulePing(Context context) {
        // 如果ping过,则看当前时间是否是第二天
        if (pingDone) {
            //获取ping的时间
            Calendar calendar = Calendar.getInstance();
            // The day check compares DAY_OF_YEAR and YEAR, so the same day number in another year
            // still counts as a new day.
            calendar.setTimeInMillis(lastPingTime);
            //获取当前时间
            Calendar today = Calendar.getInstance();
            //判断ping网络速度是当前日期吗
            int date = today.get(Calendar.DAY_OF_YEAR);
            //不是相同天数，则重置状态，重新执行测试
            if (date != calendar.get(Calendar.DAY_OF_YEAR)
                    || today.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                // On a new day the pending flag is cleared as well, so the delayed path below is
                // taken, not an immediate run, and the delay starts again from 180 seconds.
                pingDone = false;
                pendingPing = false;
                delaySeconds = 180L;
            } else {
                //是相同天数，不必再测试
                return;
            }
        }

        //当前有需要测试的任务，
        if (pendingPing) {
           //立即关闭上一个任务
            if (scheduler != null) {
                // shutdownNow cancels an earlier delayed task so that it cannot ping as well.
                scheduler.shutdownNow();
            }
            //创建线程池对象，只初始好一个线程
            scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    //创建一个新的线程
                    return new Thread(r, "SingleThreadPool_PingSpeedRecordMode_1");
                }
            });

            //提交任务
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    //立即执行ping
                    PingSpeedRecorder.this.pingAll();
                }
            });
        }
        else {
            // 延迟发送任务
            // 9-18 点之间按距19点的小时数延迟，并随机提前0-3小时
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int hourDelta = 0;
            // 9点之前或19点之后不延迟
            if (hour <= 8 || hour >= 19) {
                hourDelta = 0;
            }
            // 9-18点之间
            else {
                // Example: at 14:00 the base is 19-14=5 hours, minus a random 0..3, giving 2..5;
                // at 18:00 it is 1 minus 0..3, clamped to 0. Hours 0-8 and 19-23 give 0.
                hourDelta = 19 - hour - new Random().nextInt(4); // 随机偏移小时
                if (hourDelta < 0) {
                    hourDelta = 0;
                }
            }

            //小时 delta 乘以 间隔时间 加上随机秒数（0-179）
            long tmpDelay = hourDelta * intervalSeconds + new Random().nextInt(60 * 3);
            // Example: hourDelta 3 gives 3*3600 plus 0..179, so 10800..10979 seconds; with
            // useFixedInterval true the delay is 0.
            long delay = !useFixedInterval ? tmpDelay : 0;
            //延迟大于当前延迟，则不重新安排任务
            if (delay > delaySeconds) {
                // Since delaySeconds starts at 180, a delay of an hour or more is refused here,
                // e.g. at 14:00 with hourDelta 2 the delay of 7200 or more exceeds 180 and nothing
                // is scheduled.
                return;
            }
            // Stored before scheduling, because the same field is the delay passed to schedule
            // below and the ceiling for later calls.
            delaySeconds = delay;
            //关闭上一个任务
            if (scheduler != null) {
                scheduler.shutdownNow();
            }

            //创建一个新的任务
            scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "SingleThreadPool_PingSpeedRecordMode_2");
                }
            });
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    CommunicationService service = CommunicationService.getInstance();
                    boolean canStart = false;
                    // Pinging goes ahead when the service is missing or its state is anything
                    // other than 2.
                    if (service == null || service.getServiceState() != 2) {
                        canStart = true;
                    }

                    if (canStart) {
                        PingSpeedRecorder.this.pingAll();
                    } else {
                        // 暂不执行,下次调用时立即执行
                        pendingPing = true;
                    }

                }
            }, delaySeconds, timeUnit);
        }
    }

}
