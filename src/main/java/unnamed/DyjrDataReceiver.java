/*
 * Fetches a set of server values, then the user's identity data, and posts both to a caller's
 * handler. requestData sends the first request, and its CtrlStruct reply moves to the main thread.
 * There the public key, binding time, md5 key and url key are stored and openPage runs. openPage
 * issues a ThirdPartyRequest with this object as listener when the user is logged in, or otherwise
 * opens a login frame whose callback issues the same request. receiveData then packs everything
 * into a Bundle and sends it to resultHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

public class DyjrDataReceiver implements DataReceiver {

    private String dyjrPubKey;
    private String bindingTime;
    private String md5Key;
    private String urlKey;
    private Handler resultHandler;// 结果回调

    public static final int RESULT_CODE_1 = 1;

    public static final int RESULT_CODE_5 = 5;

    public static final int RESULT_CODE_6 = 6;

    public static final String URL_KEY = "url_key";

    /**
     * Needs the runtime data manager; when it is null nothing happens.
     */
    public void openPage() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            if (manager.isLoggedIn()) {
                ThirdPartyRequest request = new ThirdPartyRequest();
                request.setDataListener(this);
                request.request();
            } else {
                GotoFrameAction action = new GotoFrameAction(1, 5003);
                action.setRunningInUiThread(false);
                // navigationListener receives the login frame's outcome, and only its handleNotice
                // acts, by issuing the identity request.
                BridgeMessage bridgeMessage = new BridgeMessage(0, navigationListener);
                bridgeMessage.putExtra("goback", Boolean.FALSE);
                action.setBridgeMessage(bridgeMessage);
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    /**
     * Starts the chain; nothing reaches resultHandler until the reply has passed through
     * responseHandler and openPage.
     */
    public void requestData() {
        ServerDataClient request = dataRequest;

        if (request != null) {
            request.request();
        }
    }

    /**
     * Must be set before the identity reply arrives, or receiveData drops the message.
     */
    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }


    private ServerDataClient dataRequest = new RequestQueueReceiver() {

        @Override
        public void receive(ResponseData response) {
            // Only CtrlStruct replies go on; they are posted as what 1 so the values are stored on
            // the main thread.
            if (response instanceof CtrlStruct) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response;
                responseHandler.sendMessage(msg);
            }
        }

        @Override
        public void request() {
            TradeRequestParams params = new TradeRequestParams();
            params.put(37044, "web_dyjr");
            params.put(37045, "1");

            MiddlewareProxy.request(2603, 20496, receiveInt(), params.build());
        }

    };

    /**
     * Bound to the main looper, so openPage and the request it starts run on the UI thread.
     */
    private Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_CODE_1:
                    CtrlStruct data = (CtrlStruct) msg.obj;
                    dyjrPubKey = data.getStringValue(37043);// 公钥
                    bindingTime = data.getStringValue(37045);
                    md5Key = data.getStringValue(37047);
                    urlKey = data.getStringValue(36826);
                    openPage();
                    break;

                default:
                    break;
            }
        }
    };

    private static final int TAG_37043 = 37043;
    private static final int TAG_37045 = 37045;
    private static final int TAG_37047 = 37047;
    private static final int TAG_36826 = 36826;

    @Override
    public void receiveData(ResponseData response, AbstractDataHandler handler) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Each stored value is put only when non-empty, so the receiver must allow for missing
        // keys.
        if (!TextUtils.isEmpty(dyjrPubKey)) {
            bundle.putString("dyjrpubkey", dyjrPubKey);
        }
        if (!TextUtils.isEmpty(bindingTime)) {
            bundle.putString("bindingtime", bindingTime);
        }
        if (!TextUtils.isEmpty(md5Key)) {
            bundle.putString("md5key", md5Key);
        }
        if (!TextUtils.isEmpty(urlKey)) {
            bundle.putString(URL_KEY, urlKey);
        }
        // The bundle is attached only for a CtrlStruct reply; any other reply sends an empty
        // message carrying just the code.
        if (response instanceof CtrlStruct) {
            CtrlStruct data = (CtrlStruct) response;
            String accountname = data.getStringValue(36838);// 姓名
            String documenttype = data.getStringValue(36836);// 证件类型
            String documentnum = data.getStringValue(36818);
            // A null, empty or "null" document type becomes "0".
            if (documenttype == null || documenttype.equals("") || documenttype.equals("null")) {
                documenttype = "0";
            }
            bundle.putString("accountname", accountname);
            bundle.putString("documenttype", documenttype);
            bundle.putString("documentnum", documentnum);

            msg.setData(bundle);
        }

        // Code 5 reports an authorised user and code 6 an unauthorised one, as decided by hasAuth.
        if (hasAuth()) {
            msg.what = RESULT_CODE_5;
        } else {
            msg.what = RESULT_CODE_6;
        }

        if (resultHandler != null) {
            resultHandler.sendMessage(msg);
        }
    }

    public ClientCallbackHost.ClientCallback navigationListener =
            new ClientCallbackHost.ClientCallback() {

                @Override
                public void handleNotice(String b, String c, TradeLoginForm d) {
                    ThirdPartyRequest request = new ThirdPartyRequest();
                    request.setDataListener(DyjrDataReceiver.this);
                    request.request();
                }

                @Override
                public void handleError(String b, String c, TradeLoginForm d) {

                }

                @Override
                public void handleReceiveData(ResponseData b, TradeLoginForm c) {

                }

            };


    /**
     * True only when the preference string under sp_haufu_yhxx_auth contains the current user id
     * as a substring. When the entry is unset, the key name itself is the default value that gets
     * searched.
     */
    private boolean hasAuth() {
        Context context = MiddlewareProxy.getHexin();
        boolean result = true;
        String auth =
                PreferenceUtil.getString(MiddlewareProxy.getHexin(), "sp_haufu_yhxx_auth",
                        "sp_haufu_yhxx_auth");
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (auth == null || !auth.contains(info.userId)) {
            result = false;
        }
        return result;
    }
}
