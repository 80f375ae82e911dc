/*
 * Requests event and activity off-code lists for a fund account and fund type, passing the current
 * login state. When the response body has flag 1, it replaces both lists in the event manager with
 * one setOffCodeLists call.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventOffCodeRequest implements OffCodeTask {
    private static final String TAG = "jl1";
    private String fundAccount;
    private String fundType;

    public EventOffCodeRequest(String fundAccount1, String fundType1) {
        fundAccount = fundAccount1;
        fundType = fundType1;
    }

    @Override
    public void execute() {
        boolean isLogin = UmsAgent.getInstance().getUserState().isLogin();
        OffCodeRequester.request(fundAccount, fundType, isLogin, new OffCodeCallback() {

            @Override
            public void onResult(boolean success, String info) {
                // A malformed body is only logged, so the event manager keeps its previous lists.
                try {
                    parseResponse(info);
                } catch (JSONException e) {
                    LogUtil.logError(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 解析结果
     */
    private void parseResponse(String info) throws JSONException {
        // Nothing changes for an empty body, or for a flag that is missing or not 1 (optInt yields
        // 0 when the key is missing).
        if (!TextUtils.isEmpty(info)) {
            JSONObject jsonObject = new JSONObject(info);
            int flag = jsonObject.optInt("flag");
            if (flag == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("eventOffCodeList");
                // A missing list key makes getJSONArray throw a JSONException, which leaves
                // the existing lists untouched.
                int length = jsonArray.length();
                ArrayList<String> eventOffCodeList = new ArrayList<String>(length);
                for (int ii = 0; ii < length; ii++) {
                    eventOffCodeList.add(jsonArray.optString(ii));
                }
                // This key is required too: if it is absent, the exception is thrown before
                // anything is stored, so both lists change together or not at all.
                JSONArray offCodeArray = jsonObject.getJSONArray("activityOffCodeList");
                int length2 = offCodeArray.length();
                ArrayList<String> activityOffCodeList = new ArrayList<String>(length2);
                for (int ii = 0; ii < length2; ii++) {
                    activityOffCodeList.add(offCodeArray.optString(ii));
                }
                UmsAgent.getInstance().getEventManager().setOffCodeLists(eventOffCodeList, activityOffCodeList);

            }
        }
    }

    /**
     * Static entry that runs the private parser on a given instance with a response supplied by
     * the caller.
     */
    public static void parseResponse(EventOffCodeRequest eventOffCodeRequest, String response) throws JSONException {
        eventOffCodeRequest.parseResponse(response);
    }

    public static String getTag() {
        return TAG;
    }
}
