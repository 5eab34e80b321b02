/*
 * Guava supplier chosen by kind: 0 returns DefaultPlaybackSessionManager.a(), and any other value
 * returns a DefaultLoadControl.
 */
package unnamed;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.analytics.DefaultPlaybackSessionManager;
import com.google.common.base.Supplier;

public final class LoadControlSupplier implements Supplier {
    public final int kind;

    public LoadControlSupplier(int i) {
        this.kind = i;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return DefaultPlaybackSessionManager.a();
            default:
                // No caching, so each get builds a fresh load control.
                return new DefaultLoadControl();
        }
    }
}
