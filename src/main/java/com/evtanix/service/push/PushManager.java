package com.evtanix.service.push;

import android.text.TextUtils;

import com.evtanix.push.core.base.PushStack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.PendingMessageCache;
import unnamed.PushLog;

/**
 * The push services' manager of the push stacks (IPushMessageHandleService registers and stops
 * them; the channels' receivers hand their messages to getPushStack()): the stack that takes the
 * messages, the stacks it was registered with, and the tags. Not the app's unnamed.PushManager,
 * which reports device info and the privacy agreement.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final List<PushStack> pushStacks = new ArrayList<>();
    private PushStack pushStack;
    private boolean pushPaused;
    private final Set<String> pushTags = new LinkedHashSet<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the device (deviceId) with the push stacks: messages go to the main stack, or to
     * the backup stack when there is no main one.
     */
    public synchronized void registerPush(List<PushStack> stacks, PushStack main, String deviceId, PushStack backup) {
        pushStacks.clear();
        if (stacks != null) {
            pushStacks.addAll(stacks);
        }
        pushStack = main != null ? main : backup;
        PushLog.i("registerPush device %s, %s stacks", deviceId, String.valueOf(pushStacks.size()));
    }

    /** The stack that takes the messages; null while push is stopped or paused. */
    public synchronized PushStack getPushStack() {
        return pushPaused ? null : pushStack;
    }

    /** No stack takes messages any more until the next registerPush. */
    public synchronized void stopPush() {
        pushStack = null;
        pushStacks.clear();
    }

    public synchronized void addTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            pushTags.add(tag);
        }
    }

    public synchronized void removeTag(String tag) {
        pushTags.remove(tag);
    }

    /** While paused the receivers keep the messages waiting (PendingMessageCache). */
    public synchronized void pausePush() {
        pushPaused = true;
    }

    public synchronized void resumePush() {
        pushPaused = false;
    }

    /** Drops the messages that wait for a stack. */
    public void clearPush() {
        PendingMessageCache.clear();
    }

    /** Back to the state before the first register: stopped, not paused, no tags, nothing waiting. */
    public synchronized void resetPush() {
        stopPush();
        pushPaused = false;
        pushTags.clear();
        clearPush();
    }
}
