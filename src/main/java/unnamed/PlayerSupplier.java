/*
 * Adapts captured values to a Guava Supplier by classId. Id 0 passes the captured LoadControl to
 * ExoPlayer.Builder.u, id 1 passes it to ExoPlayer.Builder.a, and any other id reads a captured
 * AtomicBoolean.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.common.base.Supplier;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerSupplier implements Supplier {
    public final int classId;
    public final Object target;

    public PlayerSupplier(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        int classId = this.classId;
        Object captured = this.target;
        switch (classId) {
            case 0:
                return ExoPlayer.Builder.u((LoadControl) captured);
            case 1:
                return ExoPlayer.Builder.a((LoadControl) captured);
            default:
                // The flag is read on each get, so the supplier reflects later changes to it.
                return Boolean.valueOf(((AtomicBoolean) captured).get());
        }
    }
}
