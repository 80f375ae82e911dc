/*
 * Polls the data server for the status of one account's profit-and-loss computation and passes
 * each result to a JobStatusListener on the main thread. query() sets the account, clears stopped
 * and calls request(), which registers this client for one reply and posts to the status function.
 * receive() parses the reply and posts the outcome to the main looper; a status of "1" schedules
 * poll, which calls request() again after three seconds. The stopped flag, set by stop() and
 * destroy(), is checked in receive, in the posted runnable and in poll, so nothing reaches the
 * listener once it is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the data server's computation of one account's profit and loss data. Each reply (JSON:
 * error_code, ex_data with status and info, error_msg) goes to the listener; while the status is
 * "1" (still computing) the status is asked again every few seconds until stop().
 */
public class YkQueryJobClient implements ServerDataClient {
    private static final int FRAME_ID = 2154;
    private static final int PAGE_ID = 1101;
    /** The data server function that reports the computation's status. */
    private static final String FUNCTION_STATUS = "002";
    /**
     * Wait between a "1" status and the next status request, counted on the main handler.
     */
    private static final long POLL_DELAY_MS = 3000;

    public interface JobStatusListener {
        void notifyJobStatus(String status, String info);

        void notifyJobStatusError(String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProfitAnalysisAccountInfo info;
    private JobStatusListener listener;
    private boolean stopped;

    /**
     * Checks stopped again, so a poll that still runs after stop() sends nothing.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                request();
            }
        }
    };

    public YkQueryJobClient(ProfitAnalysisAccountInfo info) {
        this.info = info;
    }

    public void setListener(JobStatusListener listener) {
        this.listener = listener;
    }

    /**
     * A null info gives false without calling isSameAccount.
     */
    public boolean isSameRequest(ProfitAnalysisAccountInfo other) {
        return info != null && info.isSameAccount(other);
    }

    public void query(ProfitAnalysisAccountInfo info) {
        this.info = info;
        // Clearing stopped lets a client stopped earlier be reused for another account.
        this.stopped = false;
        request();
    }

    @Override
    public void request() {
        int instanceId;
        try {
            // Each request registers anew and receive unregisters, one registration per
            // outstanding request; a full queue drops the request, no poll follows and the
            // listener hears nothing.
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        String text = "Host=dataserver_function\n" + YkManager.getInstance().buildUrl(info, FUNCTION_STATUS) + "\nflag=post";
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, text);
    }

    @Override
    public void receive(ResponseData data) {
        // Unregistering first frees the registry slot even when the reply is then ignored.
        ReceiverInstanceRegistry.unregister(this);
        if (stopped || !(data instanceof BinaryResponse)) {
            return;
        }
        final JobStatusListener current = listener;
        String status = null;
        String message = null;
        try {
            // Example: error_code "0" with ex_data {status "1", info "x"} gives status "1" and
            // message "x"; any other error_code leaves status null with error_msg as the message;
            // missing ex_data gives status "", which still goes to notifyJobStatus.
            JSONObject reply = new JSONObject(new String(((BinaryResponse) data).getBuffer(), "UTF-8"));
            if ("0".equals(reply.optString("error_code"))) {
                JSONObject exData = reply.optJSONObject("ex_data");
                status = exData != null ? exData.optString("status") : "";
                message = exData != null ? exData.optString("info") : "";
            } else {
                message = reply.optString("error_msg");
            }
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            // A parse failure leaves status null, so the listener receives the exception message
            // as an error.
            message = e.getMessage();
        }
        final String finalStatus = status;
        final String finalMessage = message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since stop() may run between receive and this
                // runnable.
                if (current == null || stopped) {
                    return;
                }
                if (finalStatus == null) {
                    current.notifyJobStatusError(finalMessage);
                    return;
                }
                current.notifyJobStatus(finalStatus, finalMessage);
                // Only "1" schedules another poll; any other status, including "", ends polling.
                if ("1".equals(finalStatus)) {
                    handler.postDelayed(poll, POLL_DELAY_MS);
                }
            }
        });
    }

    /** No more status requests. */
    public void stop() {
        stopped = true;
        // Removes a pending poll; a reply already in flight is dropped by the stopped checks.
        handler.removeCallbacks(poll);
    }

    /** Stops and leaves YkManager's list; the listener is dropped. */
    public void destroy() {
        stop();
        listener = null;
        // Unregisters too, in case a request is still outstanding when the client is destroyed.
        ReceiverInstanceRegistry.unregister(this);
        YkManager.getInstance().removeJobStatus(this);
    }
}
