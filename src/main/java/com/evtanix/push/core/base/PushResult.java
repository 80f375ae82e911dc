package com.evtanix.push.core.base;

/**
 * The result of registering the device with a push channel: the platform that answered ("hx" for
 * the app's own channel) and its result code.
 */
public class PushResult {

    private final String platform;
    private final int resultCode;

    public PushResult(String platform, int resultCode) {
        this.platform = platform;
        this.resultCode = resultCode;
    }

    public String fromPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }
}
