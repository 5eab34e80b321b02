/*
 * Runnable that, when run, hands a stored target and boolean to one of three static methods chosen
 * by switching_field, so the call and its arguments can be queued and carried out later.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.store.fragments.PromotionFragment;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.material.internal.ViewUtils;

public final class DispatchRunnable2 implements Runnable {
    public final int switching_field;
    public final boolean flag;
    public final Object target;

    public DispatchRunnable2(int i, Object obj, boolean z) {
        this.switching_field = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final void run() {
        switch (this.switching_field) {
            case 0:
                AudioRendererEventListener.EventDispatcher.g((AudioRendererEventListener.EventDispatcher) this.target, this.flag);
                return;
            case 1:
                PromotionFragment.onRegisterResultMain((PromotionFragment) this.target, this.flag);
                return;
            // Any switching_field other than 0 or 1 treats target as a View, so any other target
            // type throws ClassCastException when run.
            default:
                ViewUtils.a((View) this.target, this.flag);
                return;
        }
    }

    /**
     * Behaves the same as passing 1 and this fragment to the general constructor.
     */
    public DispatchRunnable2(PromotionFragment fragment, boolean z) {
        this.switching_field = 1;
        this.flag = z;
        this.target = fragment;
    }
}
