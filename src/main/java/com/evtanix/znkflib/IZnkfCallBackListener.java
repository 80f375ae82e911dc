package com.evtanix.znkflib;

/**
 * Set on ZnkfConfig/ZnkfManager when the service chat starts, to hear back from it; the app's code calls no method on it.
 */
public interface IZnkfCallBackListener {
}
