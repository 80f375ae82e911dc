/*
 * Times a plain TCP connect to each server of a list, one after another on a single background
 * thread named "ServerSpeedTester"; each Result goes to the callback as soon as it is made, and a
 * Summary of all results follows the last. Timeout, sorting and test count are read by that
 * thread, so they must be set before start, and cancel stops the run between servers.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects to each server of a list in turn on its own thread and times the TCP connect; each
 * result goes to the callback as it comes, the summary after the last.
 */
public class ServerSpeedTester {

    /**
     * Both methods are called on the tester thread, not on the thread that called start.
     */
    public interface Callback {
        void onResult(int index, Result result);

        void onComplete(Summary summary);
    }

    /** One server's result: the measured delay, or none when it did not answer in time. */
    public static class Result {
        private final ServerInfo server;
        private final MobiConfig response;

        Result(ServerInfo server, MobiConfig response) {
            this.server = server;
            this.response = response;
        }

        public ServerInfo getServer() {
            return server;
        }

        public MobiConfig getResponse() {
            return response;
        }

        public boolean isSuccess() {
            return response != null;
        }
    }

    /** All results of a run; the answered ones fastest first when sorting is on. */
    public static class Summary {
        private final List<Result> results;
        private final boolean sorted;

        Summary(List<Result> results, boolean sorted) {
            this.results = results;
            this.sorted = sorted;
        }

        public List<Result> getResults() {
            return results;
        }

        /**
         * Builds a new list on each call; getResults keeps all results, failed ones included, in
         * the order they were measured.
         */
        public List<Result> getAvailableResults() {
            List<Result> available = new ArrayList<>();
            for (Result r : results) {
                if (r.isSuccess()) {
                    available.add(r);
                }
            }
            if (sorted) {
                // Ascending by total delay, so the fastest answered server comes first.
                Collections.sort(available, (a, b) -> a.getResponse().getTotalDelay() - b.getResponse().getTotalDelay());
            }
            return available;
        }
    }

    private final List<ServerInfo> servers;
    private int timeout = 3000;
    private boolean sortEnabled = true;
    private int testCount = Integer.MAX_VALUE;
    /**
     * Volatile so a cancel from another thread is seen by the loop; a connect already under way
     * still runs to its end or its timeout.
     */
    private volatile boolean cancelled;

    public ServerSpeedTester(List<ServerInfo> servers) {
        this.servers = servers;
    }

    public ServerSpeedTester(ServerInfo server) {
        this(Collections.singletonList(server));
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public void cancel() {
        cancelled = true;
    }

    public void start(final Callback callback) {
        new Thread(() -> {
            List<Result> results = new ArrayList<>();
            // testCount takes only the first servers of the list: with 5 servers and a count of 2,
            // indexes 0 and 1 are tested; the default tests all.
            int count = Math.min(testCount, servers.size());
            for (int i = 0; i < count && !cancelled; i++) {
                Result result = new Result(servers.get(i), measure(servers.get(i)));
                results.add(result);
                // Checked again after the connect, so a run cancelled during a measurement reports
                // nothing more, neither this result nor the summary.
                if (!cancelled) {
                    callback.onResult(i, result);
                }
            }
            if (!cancelled) {
                callback.onComplete(new Summary(results, sortEnabled));
            }
        }, "ServerSpeedTester").start();
    }

    private MobiConfig measure(ServerInfo server) {
        long begin = System.nanoTime();
        // The InetSocketAddress constructor resolves a host name, and that lookup falls inside the
        // timed span.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), timeout);
        } catch (IOException e) {
            // A refused, unreachable, unresolved or timed-out server gives no response, which
            // makes its Result a failure.
            return null;
        }
        MobiConfig config = new MobiConfig();
        config.setName(server.getName());
        config.setCount(server.getCount());
        // Nanoseconds to whole milliseconds, never below 1: a 400 µs connect gives 0 and is stored
        // as 1.
        config.setBaseDelay((int) Math.max(1, (System.nanoTime() - begin) / 1000000));
        return config;
    }
}
