package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.push.connection.PushService;

/**
 * Intents that start the push connection's service (PushService.onStartCommand reads them).
 */
public final class PushIntents {

    private PushIntents() {
    }

    /** Connects the push connection for the user (an empty id keeps the user already kept). */
    public static Intent buildStartIntent(Context context, String userId) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("hx_connect_push_flag_key", "hx_connect_push_flag");
        intent.putExtra("hx_user_id_key", userId);
        return intent;
    }
}
