package com.evtanix.push.core;

import com.evtanix.push.core.base.PushStack;

import java.util.List;

/**
 * Decides which push channels (stacks) the push core starts; createStack builds them.
 */
public abstract class StackDispatcher {
    public abstract List<PushStack> createStack();
}
