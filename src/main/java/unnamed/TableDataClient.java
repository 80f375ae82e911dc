/*
 * Receives server responses and hands them to a listener on the main thread. receive marks the
 * client idle, cancels the pending timeout and posts table or text data to a main-looper handler.
 * For tables, the handler builds row-by-column value and color grids from the columns given to
 * setTableShape. startTimeout posts a 20-second timeout; unless a response cancels it, the timeout
 * marks the client idle, unregisters it from ReceiverInstanceRegistry and notifies the listener.
 * release drops the listener, unregisters the client and clears all pending messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.lang.ref.WeakReference;

public class TableDataClient implements ServerDataClient {

    private static final int DEFAULT_COUNT = 32;

    private static final int MSG_TABLE_DATA = 1;

    private static final int MSG_TEXT_DATA = 2;

    public static final int MSG_TIMEOUT = 3;

    public Listener listener;

    /**
     * The handler holds the client only through a weak reference, so queued messages do not keep
     * it reachable. Messages that arrive after the client is collected are dropped.
     */
    public Handler handler = new WeakHandler(this);

    public boolean idle = true;

    public static class WeakHandler extends Handler {
        private WeakReference<TableDataClient> ownerRef;

        public WeakHandler(TableDataClient receiver) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            TableDataClient receiver = ownerRef.get();
            if (receiver != null) {
                switch (msg.what) {
                    case MSG_TABLE_DATA:
                        receiver.handleTableData((StuffTableStruct) msg.obj);
                        break;

                    case MSG_TEXT_DATA:
                        receiver.handleTextData((ResultMessage) msg.obj);
                        break;

                    // Last case in the switch, so the missing break has no effect.
                    case MSG_TIMEOUT:
                        TableDataClient.dispatchTimeout(receiver);
                }
            }
        }
    }

    public static void dispatchTimeout(TableDataClient receiver) {
        receiver.handleTimeout();
    }


    private void handleTimeout() {
        idle = true;
        ReceiverInstanceRegistry.removeReceiver(this);
        if (listener != null) {
            listener.receiveDataTimeOut();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isIdle() {
        return idle;
    }

    public int[] columnIndexes;
    public int columnCount;
    public int rowCount;

    /**
     * 设置返回表格数据的行数、列数和列索引。
     *
     * @param rowCount      行数
     * @param columnCount   列数
     * @param columnIndexes 列索引的数组，每个元素表示一列数据
     */
    public void setTableShape(int rowCount, int columnCount, int[] columnIndexes) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.columnIndexes = columnIndexes;
    }

    public void release() {
        listener = null;
        ReceiverInstanceRegistry.removeReceiver(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void receive(ResponseData data) {
        // idle is reset before the handler check, so it becomes true even when nothing is
        // dispatched.
        idle = true;
        if (handler == null) {
            return;
        }
        // Any response cancels the timeout, including one of a type that is then ignored.
        cancelTimeout();
        if (data instanceof StuffTableStruct) {
            Message msg = Message.obtain();
            msg.what = MSG_TABLE_DATA;
            msg.obj = data;
            handler.sendMessage(msg);
        } else if (data instanceof ResultMessage) {
            Message msg = Message.obtain();
            msg.what = MSG_TEXT_DATA;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Requires setTableShape to have been called, because columnIndexes is read here. The row
     * count comes from the table, not from rowCount. Example: with columnIndexes {10, 11} and a
     * 3-row table, both grids are 3x2, and column 0 holds table column id 10.
     */
    public void handleTableData(ResponseData response) {
        if (response == null) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) response;
        // isDataChanged returns false, so valueChanged is always false here.
        boolean changed = isDataChanged(table);
        int rows = table.getRow();
        int colNum = columnIndexes.length;

        int[][] intArray = new int[rows][colNum];
        String[][] tableData = new String[rows][colNum];
        for (int i = 0; i < colNum; i++) {
            if (i >= columnIndexes.length) {
                break;
            }
            int colId = columnIndexes[i];
            String[] data = table.getData(colId);
            int[] colors = table.getDataColor(colId);
            // Such a column keeps null strings and zero colors in every row of the output.
            if (data == null || colors == null) {
                continue;
            }

            for (int j = 0; j < rows; j++) {
                // Reads rows entries from each column array, so each array must hold at least that
                // many.
                tableData[j][i] = data[j];
                intArray[j][i] = colors[j];
            }
        }
        if (listener != null) {
            listener.receiveTableData(tableData, intArray, changed);
        }
    }

    public void handleTextData(ResultMessage response) {
        String data = response.getMessage();
        int id = response.getId();
        String caption = response.getCaption();
        // The listener is null after release, and in that case the text is dropped.
        if (listener != null) listener.receiveTextData(id, data, caption);
    }

    @Override
    public void request() {
    }

    public void startTimeout() {
        if (handler != null) {
            // Each call queues another timeout message 20000 ms ahead. cancelTimeout removes all
            // of them at once.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 20000);
        }
    }

    public void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    private boolean isDataChanged(StuffTableStruct data) {
        return false;
    }

    public void onStatusChanged(boolean visible) {
    }

    public interface Listener {
        void receiveTableData(String[][] values, int[][] colors, boolean valueChanged);

        void recevieTableData(TableModel model);

        void receiveTextData(int id, String message, String caption);

        void receiveDataTimeOut();
    }
}
