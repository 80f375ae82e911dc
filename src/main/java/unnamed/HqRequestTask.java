/*
 * Runnable that requests a status record for khh and type from XinanConfig.spztUrl and parses the
 * reply's result string into an FwcpStateDetail for the handler. The request runs synchronously
 * inside run, so the task belongs on a worker thread, while the Handler delivers the outcome on
 * its own looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 状态请求任务，在异步线程中执行。
 * 成功->MSG_SUCCESS
 * 失败->MSG_FAILURE
 */
public class HqRequestTask implements Runnable {
    private static final String typeKey = "type";
    private static final String khhKey = "khh";

    public static final int MSG_SUCCESS = 102;
    public static final int MSG_FAILURE = 103;

    public String khh;
    public String type;
    public Handler handler;
    public int arg;

    public HqRequestTask(String khh, String type, Handler handler, int arg) {
        this.khh = khh;
        this.type = type;
        this.handler = handler;
        this.arg = arg;
    }

    @Override
    public void run() {
        try {
            String url = XinanConfig.spztUrl;
            // 请求
            String json = HttpRequestBuilder.get(url)
                    .setSslConfig(CustomCertConfig.INSTANCE)
                    .param(khhKey, khh)
                    .param(typeKey, type)
                    .param("currenttime", XinanConfig.currentTimeString())
                    .requestString();
            // Any exception, such as a JSONException, a non-numeric type in Integer.valueOf
            // or a non-String result, reaches the failure message.
            JSONObject dataJson = new JSONObject(json);
            String result = (String) dataJson.get("result");
            FwcpStateDetail detail = FwcpStateDetail.parse(result);
            // success
            Message msg = handler.obtainMessage();
            msg.what = MSG_SUCCESS;
            // arg1 carries the type as a number, so "2" gives 2, and arg2 echoes the caller's arg
            // unchanged.
            msg.arg1 = Integer.valueOf(type);
            msg.arg2 = arg;
            msg.obj = detail;

            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // failure
            handler.sendEmptyMessage(MSG_FAILURE);
        }
    }

}
