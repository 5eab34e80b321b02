/*
 * Keeps one lazily created, shared pool of 500 WordContext objects built up front. A slot is free
 * when its retain count is 1, meaning only the pool holds it; CreateWordContext clears the first
 * free slot, raises its count to 2 and returns it, or returns a new unpooled instance when every
 * slot is busy. A low-memory notification empties the free slots, and a later scan refills empty
 * slots with new instances.
 */
package core.otReader.textRendering;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class WordContextPool extends otObject {
    public static char[] ClassName() {
        return "WordContextPool\0".toCharArray();
    }

    @Override
    public char[] GetClassName() {
        return "WordContextPool\0".toCharArray();
    }

    // singleton
    static WordContextPool mInstance = null;

    /**
     * ReleaseOnExit is called only once, when the instance is first created.
     */
    public static WordContextPool Instance() {
        if (mInstance == null) {
            mInstance = new WordContextPool();
            mInstance.ReleaseOnExit();
        }
        return mInstance;
    }

    protected WordContext[] mPool;
    protected int mPoolSize;

    public WordContextPool() {
        mPoolSize = 500;
        mPool = new WordContext[mPoolSize];
        for (int i = 0; i < mPoolSize; i++) {
            mPool[i] = new WordContext();
        }
        otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.LowMemory);
    }

    @Override
    public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) {
        if (otString.wstricmp(notificationName, otNotificationCenter.LowMemory) == 0) {
            for (short i = 0; i < mPoolSize; i++) {
                if (mPool[i] != null && mPool[i].mRetainCount == 1) {
                    mPool[i] = null;
                }
            }
        }
    }

    public WordContext CreateWordContext() {
        for (int i = 0; i < mPoolSize; i++) {
            if (mPool[i] == null) {
                mPool[i] = new WordContext();
            }
            if (mPool[i].mRetainCount == 1) {
                mPool[i].PrepareForReuse();
                mPool[i].mRetainCount++;
                return mPool[i];
            }
        }

        return new WordContext();
    }
}
