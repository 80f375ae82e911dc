package com.evtanix.znkflib;

/**
 * Callback of the customer service SDK's protocol requests, handed to ZnkfStarter.
 */
public interface IProtocolCallBack {
}
