package com.evtanix.push.core;

import java.util.Observable;

/**
 * Hands received pushes to its observers (PushDispatchObserver).
 */
public class PushReceiveDispatcher extends Observable {
}
