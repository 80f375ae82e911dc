/*
 * Loads the function list from a server and uploads the user's chosen resource ids, doing HTTP on
 * the IO scheduler and calling back on the main thread. oldConfig holds the last config the server
 * accepted, and compareConfigChanges diffs comma-separated id strings. isUploading lets only one
 * upload run at a time.
 */
package com.evtanix.android.component.function.edit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.dllc.jsonbean.GsonUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import unnamed.AmLog;
import unnamed.AppContext;
import unnamed.RxConsumer;
import unnamed.HttpRequestBuilder;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.UserInfo;

public class FunctionDataSource {
    /**
     * Starts empty and is only set after an upload whose flag is 0.
     */
    public String oldConfig = "";
    private boolean isUploading = false;

    /**
     * The user id is read on the calling thread before the stream starts and is null when not
     * logged in. On any failure the error is logged and the stream completes without calling
     * onNext, so the caller gets no callback.
     */
    public <T> void requestFunctionList(Context context, RxConsumer<T> onNext, Class<T> tClass) {
        String userId = MiddlewareProxy.isLogin(AppContext.getContext()) ? MiddlewareProxy.getUserInfo().getUserId() : null;
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                String res = null;
                try {
                    // Every '^' in the formatted URL becomes '&' before the request is sent.
                    res = context.getString(R.string.get_function_list_url, userId).replace("^", "&");
                    JSONObject jsonObject = HttpRequestBuilder.get(res).setSync(true).requestJson();
                    // Only the "data" object of the response is parsed into tClass.
                    emitter.onNext(GsonUtils.getObjectData(jsonObject.getJSONObject("data").toString(), tClass));
                } catch (Exception e) {
                    AmLog.logErrorWithThrowable("FunctionEditPage", "http error:" + res, e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new RxConsumer<T>() {
            @Override
            public void accept(T o) throws Exception {
                onNext.accept(o);
            }
        });
    }

    /**
     * Returns true, sending nothing, when an upload is already in progress; otherwise starts the
     * upload and returns false, with the result delivered later through onNext.
     */
    public boolean UploadConfig(View view, String resourceIds, RxConsumer<Integer> onNext) {
        if (!isUploading) {
            isUploading = true;
        } else {
            return true;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                String res = null;
                try {
                    res = view.getContext().getString(R.string.post_function_list_diy_url);
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    // Sends platform, userId ("" when there is no user info) and resourceIds, and
                    // emits the response's integer "flag".
                    emitter.onNext(HttpRequestBuilder.post(res)
                            .addParam("platform", view.getContext().getResources().getString(R.string.function_list_platform))
                            .addParam("userId", userInfo == null ? "" : userInfo.getUserId())
                            .addParam("resourceIds", resourceIds)
                            .setSync(true).requestJson().getInt("flag"));
                } catch (Exception e) {
                    AmLog.logErrorWithThrowable("FunctionEditPage", "http error:" + res, e);
                    // Routes to the error consumer below, which passes null to onNext.
                    emitter.onError(e);
                }
                // Cleared on the IO thread after both success and failure, so a later call can
                // upload again.
                isUploading = false;
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new RxConsumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Only flag 0 records resourceIds as the saved config, and this happens
                        // before the caller's callback. A failed request skips this block and
                        // passes null to onNext.
                        if (integer != null && integer == 0) {
                            oldConfig = resourceIds;
                        }
                        onNext.accept(integer);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onNext.accept(null);
                    }
                });
        return false;
    }

    /**
     * 获取新增项和减少项
     *
     * @return [0,1]:0 新增的配置项，1 减少的配置项
     */
    public String[] compareConfigChanges(String oldConfig, String newConfig) {
        String[] result;
        if (TextUtils.isEmpty(newConfig) && TextUtils.isEmpty(oldConfig)) {
            result = new String[]{"", ""};
        } else if (TextUtils.isEmpty(newConfig)) {
            result = new String[]{"", oldConfig};
        } else if (TextUtils.isEmpty(oldConfig)) {
            result = new String[]{newConfig, ""};
        } else {
            result = new String[]{"", ""};
            StringBuilder increase = new StringBuilder();
            StringBuilder reduce = new StringBuilder();
            // Lists from Arrays.asList with linear contains, so each pass is quadratic in the
            // number of ids; duplicates are kept as they appear.
            List<String> oldConfigList = Arrays.asList(oldConfig.split(","));
            List<String> newConfigList = Arrays.asList(newConfig.split(","));

            for (String id : newConfigList) {
                if (!oldConfigList.contains(id)) {
                    if (increase.length() != 0) {
                        increase.append(",");
                    }
                    increase.append(id);
                }
            }
            result[0] = increase.toString();
            for (String id : oldConfigList) {
                if (!newConfigList.contains(id)) {
                    if (reduce.length() != 0) {
                        reduce.append(",");
                    }
                    reduce.append(id);
                }
            }
            result[1] = reduce.toString();
        }
        return result;
    }
}
