/*
 * Runnable that performs one blocking search request and reports the parsed page to a Handler. run
 * builds query parameters from its public fields and adds the active user's account id when there
 * is one. It then reads the JSON reply and sends a message with what set to MSG_RESULT, arg1 to
 * totalCount, arg2 to requestTag and obj to the parsed ZixunDetail list.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.json.JSONObject;

public class StockListTask implements Runnable {
    public static final int MSG_RESULT = 100;
    public static final int DEFAULT_PAGE_SIZE = 8;
    public int requestTag;
    public String keyword;
    public int pageIndex;
    public int pageSize;
    public int sortType;
    public Handler handler;

    /**
     * Delegates with request tag 0 and sortType 0.
     */
    public StockListTask(String keyword, Handler handler) {
        this(0, keyword, DEFAULT_PAGE_SIZE, 1, 0, handler);
    }

    public StockListTask(int requestTag, String keyword, int pageIndex, int pageSize, int sortType, Handler handler) {
        this.requestTag = requestTag;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.sortType = sortType == 0 ? 0 : sortType;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            ZixunDetail parameter = new ZixunDetail(keyword, pageIndex + "", pageSize + "", sortType + "",
                    ZixunConfig.getQueryValue());

            UserInfo s = XinanUserInfoManager.getInstance().getActiveUser();
            AppHttpRequest request = HttpRequestBuilder.get(XinanConfig.searchUrl)
                    .setSslConfig(CustomCertConfig.INSTANCE)
                    .setQueryString(parameter.buildQueryParams());

            // dictsale is sent only when a user is active and has a non-null account id.
            if (s != null && s.getAccountId() != null) {
                request.addParam("dictsale", s.getAccountId());
            }

            // requestString returns the body synchronously, so run occupies its thread for the
            // whole request.
            String respContent = request.requestString();

            String result = new JSONObject(respContent).getString("result");
            List<ZixunDetail> list = ZixunDetail.parseList(result);
            JSONObject json = new JSONObject(respContent);
            int totalCount = json.getInt("totalCount");

            Message msg = handler.obtainMessage();
            msg.what = MSG_RESULT;
            msg.arg1 = totalCount;
            msg.arg2 = requestTag;
            msg.obj = list;
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure, whether from the network, the JSON or a missing result or totalCount
            // key, is only printed and no message is sent, so the handler gets no reply at all.
            e.printStackTrace();
        }
    }
}
