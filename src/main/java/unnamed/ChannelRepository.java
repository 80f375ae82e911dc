/*
 * Sends channel requests for the current phone number and turns the Gson-parsed Result envelope
 * into PushHostCallback calls. Both requests add stationtype SJ and msgtype I. An r of 1 marks
 * success; other outcomes go to onMessage. The requests are enqueued, and the caller's callback is
 * invoked from the HttpCallback methods below.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.android.component.push.base.ChannelsData;

import java.util.List;

public class ChannelRepository extends BaseMessageFetcher {

    /**
     * Only the dataList of the first ChannelsData reaches onListResult; later entries are ignored.
     * Unlike shieldChannel, only onSuccess is overridden here.
     */
    public void loadChannels(String url, final PushHostCallback<ChannelData> callback) {
        HttpRequestBuilder.get(url)
                .addParam("phone", getPhoneNumber())
                .addParam("stationtype", "SJ")
                .addParam("msgtype", "I")
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(int code, HttpResponse<String> response) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic List<ChannelsData> type so Gson builds
                        // typed elements rather than maps.
                        Result<List<ChannelsData>> result = gson.fromJson(response.get(), new TypeToken<Result<List<ChannelsData>>>() {
                        }.getType());

                        if (result.r == 1) {
                            List<ChannelsData> data = result.data;
                            // A null or empty data list produces the same fixed message as an r
                            // other than 1, so the caller cannot tell the two cases apart.
                            if (data != null && !data.isEmpty()) {
                                List<ChannelData> dataList = data.get(0).dataList;
                                callback.onListResult(code, dataList);
                            } else {
                                callback.onMessage("没有返回数据");
                            }
                        } else {
                            callback.onMessage("没有返回数据");
                        }
                    }
                });
    }

    /**
     * Posts the channel's appCode, its fid as forum and its shielded value as shield; success
     * passes the whole Result to onSingleResult, and a refusal forwards result.msg.
     */
    public void shieldChannel(String url, ChannelData channelData, final PushHostCallback<Result> callback) {
        HttpRequestBuilder.post(url)
                .addParam("appcode", channelData.appCode)
                .addParam("phone", getPhoneNumber())
                .addParam("stationtype", "SJ")
                .addParam("msgtype", "I")
                .addParam("forum", channelData.fid)
                .addParam("shield", channelData.shielded)
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onFailure(int code, HttpResponse<String> response) {
                        // super runs first so the base failure handling still happens before the
                        // caller gets the fixed message.
                        super.onFailure(code, response);
                        callback.onMessage("请求错误");
                    }

                    @Override
                    public void onSuccess(int code, HttpResponse<String> response) {
                        Gson gson = new Gson();
                        Result result = gson.fromJson(response.get(), new TypeToken<Result>() {
                        }.getType());

                        if (result.r == 1) {
                            callback.onSingleResult(code, result);
                        } else {
                            callback.onMessage(result.msg);
                        }
                    }
                });
    }
}
