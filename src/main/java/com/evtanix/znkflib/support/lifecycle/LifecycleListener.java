/*
 * Start, stop, destroy and create callbacks a component implements; onCreate's Bundle may be null.
 */
package com.evtanix.znkflib.support.lifecycle;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 生命周期回调
 *
 */

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

    void onCreate(@Nullable Bundle bundle);
}
