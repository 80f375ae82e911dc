/*
 * Keeps the user's chosen notification channels in memory and in a per-user JSON cache, and talks
 * to the server for the channel catalogue, subscriptions and ads. The constructor restores the
 * saved selection, and addChannel and removeChannel change it and save at once. requestChannels
 * fetches the full catalogue and stores it for getUnselectedChannels. It then folds the server's
 * copies into the selection, saves, and hands back only the channels not yet chosen. Network
 * results reach a PushHostCallback asynchronously, as a single result, a list or a message.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.base.AdsData;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.android.component.push.base.ChannelsData;
import com.evtanix.android.dllc.jsonbean.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道（通知类型）管理
 */
public class ChannelManager extends BaseMessageFetcher {
    private static final String messageListKey = "messge_list";
    /**
     * Full catalogue from the last successful requestChannels; it stays null until then, so
     * getUnselectedChannels needs that request to have finished first.
     */
    private ArrayList<ChannelData> allChannels;
    private ArrayList<ChannelData> selectedChannels = new ArrayList<>();
    /**
     * The key is built once, while the object is created, from getPhone() or "temp" when that is
     * empty. A manager made before the user is known keeps using the temp store.
     */
    private CacheStore cache = CacheStore.create("message_top_list" + getCacheKey());

    private String getCacheKey() {
        String userId = getPhone();
        return TextUtils.isEmpty(userId) ? "temp" : userId;
    }

    public ChannelManager() {
        loadChannels();
    }

    /**
     * Replaces the selection only when the cache holds a non-empty JSON list; an absent or empty
     * entry leaves the initial empty list in place.
     */
    private boolean loadChannels() {
        String channels = cache.getString(messageListKey, "");
        if (!TextUtils.isEmpty(channels)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ChannelData>>() {
            }.getType();
            List<ChannelData> list = gson.fromJson(channels, type);
            if (list.size() > 0) {
                selectedChannels.clear();
                selectedChannels.addAll(list);
                return true;
            }
        }
        return false;
    }

    private void saveChannels() {
        Gson gson = new Gson();
        String json = gson.toJson(selectedChannels);
        cache.putString(messageListKey, json);
    }

    /**
     * For each fetched channel with a non-null fid, the selected entry with the same fid is
     * swapped for the fetched object; fetched channels not already selected are not added.
     * Example: selected [A(fid 1, old), B(fid 2)] and fetched [A'(fid 1), C(fid 3)] give [A', B].
     */
    private void mergeChannels(List<ChannelData> list) {
        for (ChannelData listData : list) {
            for (ChannelData data : selectedChannels) {
                if (listData.fid != null && listData.fid.equals(data.fid)) {
                    int index = selectedChannels.indexOf(data);
                    selectedChannels.set(index, listData);
                }
            }
        }
    }

    /**
     * New channels go to the front, and each change is written to the cache straight away.
     */
    public void addChannel(ChannelData data) {
        selectedChannels.add(0, data);
        saveChannels();
    }

    public void removeChannel(ChannelData data) {
        selectedChannels.remove(data);
        saveChannels();
    }

    /**
     * Only sends the subscription; the local selection changes only if the caller also calls
     * addChannel. A reply with r equal to 1 goes to onSingleResult, and any other r sends the
     * server's msg.
     */
    public void requestAddChannel(String url, ChannelData data, final PushHostCallback<Result> callback) {
        HttpRequestBuilder.post(url)
                .param("appcode", data.appCode)
                .param("phone", getPhone())
                .param("stationtype", "SJ")
                .param("msgtype", "I")
                .param("forum", data.fid)
                .param("fundsaccount", getFundsAccount())
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onFailure(int reason, HttpResponse<String> response) {
                        super.onFailure(reason, response);
                        callback.onMessage("请求错误");
                    }

                    @Override
                    public void onSuccess(int what, HttpResponse<String> response) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Result>() {
                        }.getType();
                        Result result = gson.fromJson(response.get(), type);
                        if (result.r == 1) {
                            callback.onSingleResult(what, result);
                        } else {
                            callback.onMessage(result.msg);
                        }
                    }
                });
    }

    public void requestAds(String url, final PushHostCallback<AdsData.ContentData> callback) {
        HttpRequestBuilder.get(url)
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onFailure(int reason, HttpResponse<String> response) {
                        super.onFailure(reason, response);
                        callback.onMessage("请求错误");
                    }

                    @Override
                    public void onSuccess(int what, HttpResponse<String> response) {
                        // A failing parse, a null result object and an exception thrown by
                        // onListResult itself all end in the catch and then in the generic
                        // message, as does any flag other than 0.
                        try {
                            AdsData data = GsonUtils.getObjectData(response.get(), AdsData.class);
                            if (data.getFlag() == 0) {
                                callback.onListResult(what, data.getContent());
                                return;
                            }
                        } catch (Exception e) {
                            AmLog.logStackTrace(e);
                        }
                        callback.onMessage("请求异常");
                    }
                });
    }

    /**
     * Returns the live list, so changes made by callers are saved only at the next add, remove or
     * requestChannels.
     */
    public ArrayList<ChannelData> getChannels() {
        return selectedChannels;
    }

    public ArrayList<ChannelData> getUnselectedChannels() {
        ArrayList<ChannelData> result = new ArrayList<>(allChannels);
        result.removeAll(selectedChannels);
        return result;
    }


    public void requestChannels(String url, final PushHostCallback<ChannelData> callback) {

        HttpRequestBuilder.get(url)
                .param("phone", getPhone())
                .param("stationtype", "SJ")
                .param("msgtype", "I")
                .param("fundsaccount", getFundsAccount())
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(int what, HttpResponse<String> response) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Result<List<ChannelsData>>>() {}.getType();
                        Result<List<ChannelsData>> result = gson.fromJson(response.get(), type);

                        if (result.r == 1) {
                            List<ChannelsData> list = result.data;
                            // A successful reply with a null or empty group list returns without
                            // calling either callback, and a null dataList is passed on as null.
                            if (list != null && list.size() > 0) {
                                ChannelsData data = list.get(0);
                                List<ChannelData> dataList = data.dataList;
                                if (dataList != null) {
                                    // Only the first group is used. After the merge,
                                    // selectedChannels holds the very objects from dataList, so
                                    // removeAll drops them even under identity equality, leaving
                                    // only the unselected channels to pass on.
                                    ArrayList<ChannelData> selectedList = new ArrayList<>(dataList);
                                    allChannels = new ArrayList<>(dataList);
                                    mergeChannels(selectedList);
                                    saveChannels();
                                    dataList.removeAll(getChannels());
                                }
                                callback.onListResult(what, dataList);
                            }
                            return;
                        }
                        callback.onMessage("没有返回数据");
                    }
                });

    }

}
