package com.evtanix.push.core;

/**
 * Gives the push core the current user id and account to register pushes for.
 */
public interface PushInfoHandler {
    String providerUserId();

    String providerAccount();
}
