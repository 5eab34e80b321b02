/*
 * Keeps a fixed array of 300 reusable HyperlinkContext objects behind a lazily created singleton.
 * A slot whose retain count is 1 counts as free: CreateHyperlinkContext hands out the first such
 * slot after PrepareForReuse, raising its count to 2, and returns a plain heap instance when no
 * slot is free. A low-memory notification sets free slots to null, and creation refills a null
 * slot with a new context when its scan reaches it.
 */
package core.otReader.textRendering;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class HyperlinkContextPool extends otObject {

    public static char[] ClassName()
    {
        return "HyperlinkContextPool\0".toCharArray();
    }

    @Override
    public char[] GetClassName()
    {
        return ClassName();
    }

    public HyperlinkContextPool()
    {
        for(int i=0; i<mPoolSize; i++) mPool[i] = new HyperlinkContext();
        otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.LowMemory);
    }

    @Override
    public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData)
    {
        if(otString.wstricmp(notificationName, otNotificationCenter.LowMemory) == 0)
        {
            for(short i=0; i < mPoolSize; i++)
            {
                if(mPool[i] != null)
                {
                    // Only slots held by the pool alone are dropped; contexts that have been
                    // handed out stay in place.
                    if(mPool[i].mRetainCount == 1)
                    {
                        mPool[i] = null;
                    }
                }
            }
        }
    }

    static HyperlinkContextPool mInstance = null;
    public static HyperlinkContextPool Instance(){
        if(mInstance == null) {
            mInstance = new HyperlinkContextPool();
            mInstance.ReleaseOnExit();
        }
        return mInstance;
    }

    public HyperlinkContext CreateHyperlinkContext(){
        for(int i=0; i<mPoolSize; i++) {
            if(mPool[i] == null) mPool[i] = new HyperlinkContext();
            if(mPool[i].mRetainCount == 1) { mPool[i].PrepareForReuse(); mPool[i].mRetainCount++; return mPool[i]; }
        }
        // Pool is full, so allocate a new one off the system heap
        return new HyperlinkContext();
    }

    protected int mPoolSize = 300; ///< If this pool fills up then new contexts are allocated off the heap
    protected HyperlinkContext mPool[] = new HyperlinkContext[mPoolSize];
}
