package com.belmenia.sdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The SDK's single request queue (requests run one after another, retries are scheduled on it).
 * While a thread runs an app callback it is marked locked (lockThread/unlockThread around the call);
 * {@link #isThreadLocked(long)} tells whether a thread is inside such a callback.
 */
class LockingExecutorService extends ScheduledThreadPoolExecutor implements RunnableExecutor {
    private final Set<Long> lockedThreads = Collections.synchronizedSet(new HashSet<Long>());

    LockingExecutorService() {
        super(1);
    }

    void lockThread(long threadId) {
        lockedThreads.add(threadId);
    }

    void unlockThread(long threadId) {
        lockedThreads.remove(threadId);
    }

    boolean isThreadLocked(long threadId) {
        return lockedThreads.contains(threadId);
    }
}
