package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.push.core.HxPush;
import com.evtanix.push.core.base.PushResponse;
import com.evtanix.push.core.base.PushStack;
import com.evtanix.service.push.IPushMessageHandleService;

/**
 * A push stack of the push core (PushCoreInitializer's dispatcher makes them): what a phone maker's
 * receiver (Huawei, Xiaomi) hands on goes the app's way. A message goes through HxPush's actions
 * (PushConverter: kept, counted unread, shown) and its receipt is posted; a clicked notification's
 * message is kept and opens Hexin with it (HxPush.EXTRA_PUSH), which opens its page. Register
 * and receipt posts go to the post server through IPushMessageHandleService.
 */
public class AppPushStack implements PushStack {

    private static final String EXTRA_TOKEN = "com.evtanix.action.post.token";
    private static final String EXTRA_DEVICE = "com.evtanix.action.post.device";
    private static final String EXTRA_FLAG = "com.evtanix.action.post.flag";
    private static final String EXTRA_MSG_ID = "com.evtanix.action.post.msg.id";
    private static final String STATUS_REGISTER = "1";

    @Override
    public void register(String action, String rom, String token) {
        Intent intent = new Intent();
        intent.putExtra(HxPush.EXTRA_ACTION, PushMessageUtils.ACTION_POST_REGISTER);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_DEVICE, rom);
        intent.putExtra(EXTRA_FLAG, STATUS_REGISTER);
        IPushMessageHandleService.launchService(HexinApplication.getInstance(), intent);
    }

    @Override
    public void pushMessage(PushMessageData message) {
        PushResponse response = message.toPushMessage();
        HxPush.dispatch(response);
        Intent intent = new Intent();
        intent.putExtra(HxPush.EXTRA_ACTION, PushMessageUtils.ACTION_POST_RECEIVED);
        intent.putExtra(EXTRA_MSG_ID, response.getMsgId());
        IPushMessageHandleService.launchService(HexinApplication.getInstance(), intent);
    }

    @Override
    public void onNotificationMessageClicked(PushMessageData message) {
        com.evtanix.service.push.entity.PushMessage response = message.toPushMessage();
        PushConverter.getInstance().storeAndDeliver(response);
        Context context = HexinApplication.getInstance();
        Intent intent = new Intent(context, Hexin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(HxPush.EXTRA_PUSH, response);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegisterResult(CommandResult result) {
        PushLog.i("register result %s: %s", result.getCommand(), String.valueOf(result.getResultCode()));
    }

    @Override
    public void parseError(CommandResult result) {
        PushLog.e("push command %s failed: %s", result.getCommand(), result.getReason());
    }
}
