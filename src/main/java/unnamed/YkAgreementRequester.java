/*
 * Sends one agreement request with a caller-supplied parameter string and reports the outcome to a
 * Handler. The outcome arrives as MSG_SUCCESS or MSG_ERROR, with message text in obj. request
 * registers this object to get a request id, then calls the middleware. receive parses a binary
 * JSON reply, or passes a text reply through as an error. setRequestParam supplies the parameter
 * that request sends, and unregister removes the registration.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class YkAgreementRequester implements ServerDataClient {

    public static final int MSG_SUCCESS = 1;

    public static final int MSG_ERROR = 2;

    private String requestParam;

    private Handler handler;

    public YkAgreementRequester(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns -1 when the request queue is full; the request is then not sent.
     */
    private int registerRequest() {
        int requestId = -1;
        try {
            requestId = ReceiverInstanceRegistry.getInstanceIdOrThrow(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return requestId;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    private String getRequestParam() {
        return requestParam;
    }

    public void unregister() {
        ReceiverInstanceRegistry.removeInstance(this);
    }

    @Override
    public void receive(ResponseData response) {
        if (response instanceof BinaryResponse) {
            // 返回的是二进制数据
            BinaryResponse binaryResponse = (BinaryResponse) response;
            byte[] responseResult = binaryResponse.getData();
            // Decoded with the platform default charset.
            String strResult = new String(responseResult);
            Message msg = new Message();
            // Starts as an error and becomes MSG_SUCCESS only when error_code is exactly "0".
            // Missing keys read as empty strings through optString.
            msg.what = MSG_ERROR;

            // 解析返回的Json结果
            try {
                AmLog.logDebug("ykfx_", "YKDeclareAndLoadData UserOptSetClient receive");
                JSONObject jsonObj = new JSONObject(strResult);
                String errorCode = jsonObj.optString("error_code");
                String errorMsg = jsonObj.optString("error_msg");
                if ("0".equals(errorCode)) {
                    msg.what = MSG_SUCCESS;
                }
                // error_msg is sent for both outcomes.
                msg.obj = errorMsg;
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable JSON still sends MSG_ERROR, with an empty message.
                msg.obj = "";
            }

            handler.sendMessage(msg);
        } else if (response instanceof ResultMessage) {
            // 返回的是文本信息
            ResultMessage textResponse = (ResultMessage) response;
            String strResult = textResponse.getMessage();
            Message msg = new Message();
            // A text reply is always treated as an error carrying its message.
            msg.what = MSG_ERROR;
            msg.obj = strResult;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        int requestId = registerRequest();
        // A full queue is reported to the handler as MSG_ERROR with an empty message, and no
        // request is sent.
        if (requestId == -1) {
            Message msg = new Message();
            msg.what = MSG_ERROR;
            msg.obj = "";
            handler.sendMessage(msg);
            return;
        }
        MiddlewareProxy.request(
                2150,
                1101,
                requestId,
                getRequestParam());
        // Recorded after the request call, with the current trading login account in the event
        // name.
        StatisticsUtil.recordEvent(String.format("yk.agreement.%s", MiddlewareProxy.getCommonLoginWeiTuoAccount()));
    }
}
