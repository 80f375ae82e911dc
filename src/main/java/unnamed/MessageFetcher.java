/*
 * Fetches push-message data over HTTP and passes each outcome to caller callbacks. The two paging
 * methods build a MessageRequest from the phone, the common parameters and the channel, and set
 * page number and size. They then hand its params to a shared private fetch, which adds the funds
 * account and parses the body with Gson into a Result of a message list. That fetch reports either
 * the list or a coded message. A separate method sends channel fields as request parameters and
 * reports a single Result or its message text.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.android.component.push.base.MessageData;

import java.util.List;
import java.util.Map;

/**
 * 负责消息数据的拉取
 */
public class MessageFetcher extends BaseMessageFetcher {

    /**
     * 分页处理
     * */
    public void loadPage(String url,int pageNo,int pageSize, ChannelData channel,SimpleCallback<MessageData> callback){
        MessageRequest messageRequest = new MessageRequest(getPhone(), BaseMessageFetcher.getCommonParam(), channel);
        // Page number and size travel as decimal strings, e.g. pageNo 2 becomes "2".
        messageRequest.pageNo = pageNo+"";
        messageRequest.pageSize = pageSize+"";
        fetchMessages(url, messageRequest.toParams(), callback);
    }

    /**
     * Builds the same request as loadPage, with the same fields and the same callback path.
     */
    public void refreshMessages(String url,int pageNo,int pageSize, ChannelData channel,SimpleCallback<MessageData> callback){
        MessageRequest messageRequest = new MessageRequest(getPhone(), BaseMessageFetcher.getCommonParam(), channel);
        messageRequest.pageNo = pageNo+"";
        messageRequest.pageSize = pageSize+"";
        fetchMessages(url, messageRequest.toParams(), callback);
    }



    /**
     * The codes given to onCodeMessage are 0 for a failed request and 1 for a reply that carries
     * no usable messages.
     */
    private void fetchMessages(String url,Map<String,String>params,SimpleCallback<MessageData> callback){
        HttpRequestBuilder.create(url)
                .headers(RequestHeaders.instance)
                .setFlag(true)
                .params(params)
                .param("fundsaccount",getFundsAccount())
                .execute(new HttpCallback<String>() {
                    @Override
                    public void onFailure(int resId, HttpResponse<String> response) {
                        callback.onCodeMessage(0,"请求错误");
                    }

                    @Override
                    public void onSuccess(int resId, HttpResponse<String> response) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken keeps the List<MessageData> element type, which
                        // Gson needs in order to build MessageData items instead of generic maps.
                        Result<List<MessageData>> fromJson = gson.fromJson(response.get(), new TypeToken<Result<List<MessageData>>>() {}.getType());
                        // Only r == 1 with at least one item counts as data; a null or empty list
                        // also reaches the code-1 branch, so callers never get an empty list
                        // through onTypedListResult.
                        if (fromJson.r == 1 && fromJson.data != null && fromJson.data.size() > 0) {
                            callback.onTypedListResult(resId,fromJson.page,fromJson.data);
                        } else {
                            callback.onCodeMessage(1,"当前栏目无消息");
                        }
                    }

                });
    }

    /**
     * 向栏目提交消息请求，成功时通过回调返回结果
     * */
    public void requestChannelMessages(String url,ChannelData channelInfo, final PushHostCallback<Result> callback) {
        HttpRequestBuilder.create(url)
                .param("appcode", channelInfo.appCode)
                .param("phone", this.getPhone())
                .param("stationtype", "SJ")
                .param("msgtype", "I")
                .param("forum", channelInfo.fid)
                .param("fundsaccount",getFundsAccount())
                .execute(new HttpCallback<String>() {
                    @Override
                    public void onFailure(int resId, HttpResponse<String> response) {
                        // Runs the base callback's failure handling before the caller is told.
                        super.onFailure(resId, response);
                        callback.onMessage("请求错误");
                    }

                    @Override
                    public void onSuccess(int resId, HttpResponse<String> response) {
                        Gson gson = new Gson();
                        Result fromJson = gson.fromJson(response.get(), new TypeToken<Result>() {
                        }.getType());
                        // Any r other than 1 forwards the server's msg text unchanged.
                        if (fromJson.r == 1) {
                            callback.onSingleResult(resId,fromJson);
                        } else {
                            callback.onMessage(fromJson.msg);
                        }
                    }
                });
    }

}
