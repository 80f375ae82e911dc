/*
 * Offers entry points that take a context and an EntranceInfo, some also taking protocol and
 * client callbacks, plus setters for those two callbacks. Every method body here is empty, so none
 * of these calls starts a screen or keeps a callback.
 */
package com.evtanix.znkflib;

import android.content.Context;

public class ZnkfStarter {
    private static final String TAG = "ZnkfStarter";

    public void startActivity(Context context, EntranceInfo entranceInfo) {

    }

    public void startActivity(final Context context, final EntranceInfo entranceInfo, IProtocolCallBack mProtocolCallBack) {

    }

    public void startActivity(final Context context, final EntranceInfo entranceInfo,
                              IProtocolCallBack mProtocolCallBack, IClientCallBack clientCallBack) {

    }

    public void startActivityByLazyInit(Context context, EntranceInfo entranceInfo, IProtocolCallBack mProtocolCallBack) {

    }

    public void setProtocolCallBack(IProtocolCallBack callBack) {

    }


    public void setClientCallBack(IClientCallBack callBack) {

    }


}
