package com.evtanix.push.core;

/**
 * Runtime state of the push core: the info handler set at HxPush.init.
 */
public class RuntimeManager {
    private static final RuntimeManager INSTANCE = new RuntimeManager();

    private PushInfoHandler pushInfoHandler;

    private RuntimeManager() {
    }

    public static RuntimeManager getInstance() {
        return INSTANCE;
    }

    public PushInfoHandler getPushInfoHandler() {
        return pushInfoHandler;
    }

    public void setPushInfoHandler(PushInfoHandler pushInfoHandler) {
        this.pushInfoHandler = pushInfoHandler;
    }
}
