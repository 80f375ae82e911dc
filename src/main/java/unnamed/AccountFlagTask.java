/*
 * Runs one off-code request for the stored code and name, passing the config's enabled state. On
 * the reply it parses the body as JSON and merges it into the shared config only when its "flag"
 * value is positive.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFlagTask implements OffCodeTask {

    private String code;
    private String name;
    public AccountFlagTask(String code, String name){
        this.code = code;
        this.name = name;
    }
    @Override
    public void run() {

        boolean enable = UmsAgent.getInstance().getConfig().isEnabled();
        OffCodeRequester.request(this.code, this.name, enable, new OffCodeCallback() {
            @Override
            public void onResponse(boolean success, String response){
                try{
                    JSONObject obj = new JSONObject(response);
                    // A body that is not JSON, or that lacks an integer "flag", throws here. The
                    // exception is caught below and the config is left untouched.
                    int flag = obj.getInt("flag");
                    if(flag > 0){
                        UmsAgent.getInstance().getConfig().updateConfig(obj);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

}
