/*
 * Requests today's new stock table from the server through getInstance's shared instance. receive
 * stores the table's row count in the SP_YJDX_NOTIFY_SETTING preferences and sends it to the
 * handler as message 9 with the count as obj, or sends 10 on a ResultMessage reply.
 * requestNewStock must come first, as it sets the context and handler that receive uses.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Asks for today's new stocks (frame 2633, page 22513) and sends their count to the caller's
 * handler (message 9), or message 10 when the server answers with a message instead.
 */
public class NewStockRequester implements ServerDataClient {

    public static final int MSG_NEW_STOCK_NUMBER = 9;
    public static final int MSG_NEW_STOCK_FAILED = 10;

    private static NewStockRequester instance;

    /**
     * Set by the last requestNewStock call, so a reply goes to the newest caller's handler.
     */
    private Context context;
    private Handler handler;

    public static synchronized NewStockRequester getInstance() {
        if (instance == null) {
            instance = new NewStockRequester();
        }
        return instance;
    }

    public void requestNewStock(Context context, boolean quiet, Handler handler, boolean force) {
        this.context = context;
        this.handler = handler;
        request();
    }

    @Override
    public void receive(ResponseData response) {
        if (handler == null) {
            return;
        }
        if (response instanceof StuffTableStruct) {
            int rowCount = ((StuffTableStruct) response).getRow();
            PreferenceUtil.putInt(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", rowCount);
            handler.sendMessage(Message.obtain(handler, MSG_NEW_STOCK_NUMBER, rowCount));
        } else if (response instanceof ResultMessage) {
            handler.sendEmptyMessage(MSG_NEW_STOCK_FAILED);
        }
    }

    @Override
    public void request() {
        try {
            // Registers this instance so the reply reaches receive; a full request queue is only
            // logged and no message is sent.
            MiddlewareProxy.request(2633, 22513, ReceiverInstanceRegistry.register(this), "");
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }
}
