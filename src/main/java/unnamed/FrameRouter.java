package unnamed;

import android.content.Intent;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Opens the page an intent to the main activity names: the extra "goto_frame_id" holds the frame
 * id. The extra is taken off the intent once the jump is sent, so it runs once.
 */
public class FrameRouter {
    public static final String EXTRA_FRAME_ID = "goto_frame_id";

    public static boolean hasFrameJump(Intent intent) {
        return intent != null && intent.getIntExtra(EXTRA_FRAME_ID, 0) > 0;
    }

    public static void jump(Intent intent) {
        if (!hasFrameJump(intent)) {
            return;
        }
        int frameId = intent.getIntExtra(EXTRA_FRAME_ID, 0);
        intent.removeExtra(EXTRA_FRAME_ID);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frameId));
    }
}
