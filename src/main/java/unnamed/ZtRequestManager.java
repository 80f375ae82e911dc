package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a Connect market's trading-day state (its "zt" text, which ends in 1 on a trading day) at the address of
 * the setting ggt_zt_url, off the UI thread, and tells the listener the text and when the server updated it.
 */
public class ZtRequestManager {

    public interface RequestResultListener {

        void onReceiveZT(String ztText);

        void onReceiveZTUpdateTime(long updateTime);
    }

    private RequestResultListener listener;

    public void setListener(RequestResultListener listener) {
        this.listener = listener;
    }

    public void sendRequest(final int requestId, final String marketType) {
        final String url = HexinApplication.getInstance().getString(R.string.ggt_zt_url)
                + "?markettype=" + marketType + "&requestid=" + requestId;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String json = HexinUtils.requestJsonString(url);
                RequestResultListener target = listener;
                if (TextUtils.isEmpty(json) || target == null) {
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(json);
                    target.onReceiveZT(reply.optString("zt"));
                    target.onReceiveZTUpdateTime(reply.optLong("updatetime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
