package com.evtanix.android.weituo.component;

import unnamed.AccountInfo;
import unnamed.ClientCallbackHost;

/**
 * The simple trade login (frames 2933 and 12940): what a caller hands to it in a BridgeMessage
 * when it opens the login for one account.
 */
public class SimpleWeituoLogin {

    /**
     * The account to log in, who is told of the outcome, and how the login shows: mode 2 opens it
     * with the message shown (a wrong or changed password).
     */
    public static class LoginArgs {
        public AccountInfo account;
        public ClientCallbackHost.ClientCallback callback;
        public String message;
        public int mode;
    }
}
