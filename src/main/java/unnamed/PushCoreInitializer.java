/*
 * Starts the push library with a register server, a global processor, a two-stack dispatcher,
 * notification icons, a channel named from the package and app names, and an info handler, then
 * registers PushConverter as a process action. One eagerly built instance is reached through
 * getInstance. initIfEnabled runs this only while the user session's pushEnabled switch is set and
 * uses the application as context, while initPush itself checks no switch.
 */
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;

import com.evtanix.android.service.push.GlobalPushProcessor;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.push.core.HxPush;
import com.evtanix.push.core.StackDispatcher;
import com.evtanix.push.core.base.PushStack;

import java.util.ArrayList;
import java.util.List;

public class PushCoreInitializer {

    private static final PushCoreInitializer INSTANCE = new PushCoreInitializer();

    private PushCoreInitializer() {
    }

    public static PushCoreInitializer getInstance() {
        return INSTANCE;
    }


    /**
     * 推送开关打开时初始化推送
     */
    public static void initIfEnabled() {
        // The switch is read at each call, so init runs only if push is enabled at that moment.
        if (isPushEnabled()) {
            PushCoreInitializer.getInstance().initPush(HexinApplication.getInstance());
        }
    }


    public static void checkEnabled(Consumer<Boolean> enabledConsumer) {
        // Hands the current switch value to the consumer on the calling thread.
        enabledConsumer.accept(isPushEnabled());
    }

    public static boolean isPushEnabled() {

        // Reads the session singleton's field at call time, so later changes apply to the next
        // call.
        return UserSession.getInstance().pushEnabled;
    }

    /**
     * 仅仅初始化消息推送
     */
    public void initPush(Context context) {
        HxPush.init(context, new HxPush.Builder()
                .setPostServer(PushRegisterServer.getInstance())  // 服务器设置
                .setPushProcessor(new GlobalPushProcessor())
                .setStackDispatcher(new DefaultStackDispatcher())
                .setIco(com.evtanix.plat.android.R.drawable.icon_push_notify, com.evtanix.plat.android.R.drawable.icon)
                .setChannelId(NotificationChannels.getAppPackageName(), context.getResources().getString(com.evtanix.ums.R.string.app_name))
                .setPushInfoHandler(PushInfoHandlerProvider.get())
        );

        // Registered after HxPush.init has received the builder.
        HxPush.addProcessAction(PushConverter.getInstance());
    }

    /**
     * 推送栈：厂商通道的消息走应用自己的处理 (AppPushStack)
     */
    public static class DefaultStackDispatcher extends StackDispatcher {
        /**
         * Private, so only this class creates the dispatcher passed to the builder.
         */
        private DefaultStackDispatcher() {
        }

        @Override
        public List<PushStack> createStack() {
            // IPushMessageHandleService registers the first as the main stack, the second as the backup.
            List<PushStack> stacks = new ArrayList<>();
            stacks.add(new AppPushStack());
            stacks.add(new AppPushStack());
            return stacks;
        }
    }

}
