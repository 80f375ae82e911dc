package com.evtanix.android.supprtthirdqs.aidl;

import android.os.IInterface;

/**
 * The binder interface of a third-party broker's communication service the app is bound to.
 */
public interface IQSCommunicationService extends IInterface {
}
