package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * A query to the trade server that runs without a page: the frame and page it asks (and the
 * branch's wtid), a listener for the reply (a table, a text, or none within 20 seconds) and
 * release() to stop listening. Subclasses send the request and may keep the reply.
 */
public abstract class BaseWeituoRequest implements ServerDataClient {
    private static final long TIMEOUT_MS = 20 * 1000;

    public interface Listener {
        void receiveDataTimeOut();

        void receiveTableData(String[][] tableData, int[][] types, boolean hasMore);

        void receiveTextData(int functionId, String content, String errorCode);

        void recevieTableData(TableModel tm);
    }

    /** The frame the request goes to. */
    protected int functionId;
    /** The page (request control) asked within the frame. */
    protected int requestParams;
    protected String wtid;
    protected boolean requesting;

    private Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            requesting = false;
            Listener current = listener;
            if (current != null) {
                current.receiveDataTimeOut();
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRequestParams(int frameId, int pageId, String wtid) {
        this.functionId = frameId;
        this.requestParams = pageId;
        this.wtid = wtid;
    }

    /** Marks the request as under way and starts waiting for the reply. */
    protected void prepareRequest() {
        requesting = true;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    public abstract void requestData(boolean selfupdate);

    @Override
    public void receive(ResponseData data) {
        requesting = false;
        handler.removeCallbacks(timeout);
        if (data instanceof StuffTableStruct) {
            onStuffTableReceived(data);
        } else if (data instanceof ResultMessage) {
            onStuffUpdated((ResultMessage) data);
        }
    }

    /** A table came: its rows go to the listener, cell by cell with their colours. */
    public void onStuffTableReceived(ResponseData response) {
        Listener current = listener;
        if (current == null || !(response instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) response;
        int[] ids = table.getTableDataIds();
        int rows = table.getRow();
        int cols = ids != null ? ids.length : 0;
        String[][] values = new String[rows][cols];
        int[][] colors = new int[rows][cols];
        for (int c = 0; c < cols; c++) {
            String[] column = table.getData(ids[c]);
            int[] columnColors = table.getDataColor(ids[c]);
            for (int r = 0; r < rows; r++) {
                values[r][c] = column != null && column.length > r ? column[r] : null;
                colors[r][c] = columnColors != null && columnColors.length > r ? columnColors[r] : 0;
            }
        }
        current.receiveTableData(values, colors, false);
    }

    /** A text reply came: it goes to the listener with its id and code. */
    public void onStuffUpdated(ResultMessage message) {
        Listener current = listener;
        if (current != null && message != null) {
            current.receiveTextData(message.getId(), message.getContent(), String.valueOf(message.getCode()));
        }
    }

    /** No more waiting and no more replies to the listener. */
    public void release() {
        handler.removeCallbacks(timeout);
        requesting = false;
        listener = null;
        ReceiverInstanceRegistry.unregister(this);
    }
}
