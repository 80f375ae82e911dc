package unnamed;

/**
 * Told whether a push register (or unregister) call to the push server succeeded
 * (PushRegisterServer.addListener).
 */
public interface PushRegisterListener {
    void notifyPushRegister(boolean success);
}
