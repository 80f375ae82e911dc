package unnamed;

/**
 * The phone maker's push channel of this device as the app knows it: the registration id the
 * Xiaomi receiver got back from its register command.
 */
public class PushChannelManager {

    private static final String TAG = "PushChannelManager";

    private static final PushChannelManager INSTANCE = new PushChannelManager();

    private String regId;

    private PushChannelManager() {
    }

    public static PushChannelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateRegId(String regId) {
        if (regId != null && !regId.equals(this.regId)) {
            this.regId = regId;
            AmLog.logInfo(TAG, "regId updated");
        }
    }
}
