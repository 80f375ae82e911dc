/*
 * Fetches a list of ad entries on the thread that runs it and reports back through an Android
 * Handler. run sends an HTTP request to the ad info URL with the product type as the "type"
 * parameter. It parses the reply into a string map and turns its "result" entry into AdInfo
 * objects. A non-empty list is sent as MSG_LOAD_SUCCESS with the list as msg.obj; a null or empty
 * list, or a JSONException, ends in MSG_LOAD_FAILED.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.qs.xinan.ADViewPapers;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/***
 * 加载广告实体的任务
 *
 */
public class AdPapersFetcher implements Runnable {


    /***
     * 加载成功
     */
    public static final int MSG_LOAD_SUCCESS = 105;
    /***
     * 加载失败
     */
    public static final int MSG_LOAD_FAILED = 106;
    public Handler handler;
    public String requestType;
    /***
     *
     * @param handler 广告加载的handler
     * @param requestType  产品类型
     */
    public AdPapersFetcher(Handler handler,String requestType){
        this.handler = handler;
        this.requestType = requestType;
    }
    @Override
    public void run() {
        try {
            String content = HttpRequestBuilder.create(XinanConfig.adInfoUrl).setCertConfig(CustomCertConfig.INSTANCE)
                    .addParam("type",requestType)
                    .execute();
            Map<String,String> jsonMap = JsonParser.parseToMap(content);
            String resultStr = jsonMap.get("result");
            ArrayList<ADViewPapers.AdInfo> dataList = ADViewPapers.AdInfo.parseList(resultStr);
            if(dataList != null && dataList.size() > 0){
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_SUCCESS;
                msg.obj = dataList;
                if(handler!=null){
                    handler.sendMessage(msg);
                }
                // Returning here keeps the failure message below from following a success.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(handler!=null){
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    }
}
