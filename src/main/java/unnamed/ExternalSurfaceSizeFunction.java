/*
 * Wraps a call that needs a SurfaceView as a Function1. invoke casts its argument to SurfaceView
 * and passes it last to AndroidExternalSurface_androidKt.d, together with the four values fixed at
 * construction. The call order differs from field order: isSurfaceCreation goes before id.
 */
package unnamed;

import android.view.SurfaceView;

import androidx.compose.foundation.AndroidExternalSurface_androidKt;

import kotlin.jvm.functions.Function1;

public final class ExternalSurfaceSizeFunction implements Function1 {

    public final long packedSize;
    public final int id;
    public final boolean isSurfaceCreation;
    public final boolean isVisible;

    public ExternalSurfaceSizeFunction(long packedSize, int id, boolean isSurfaceCreation, boolean isVisible) {
        this.packedSize = packedSize;
        this.id = id;
        this.isSurfaceCreation = isSurfaceCreation;
        this.isVisible = isVisible;
    }

    @Override
    public Object invoke(Object obj) {
        SurfaceView view = (SurfaceView) obj;
        return AndroidExternalSurface_androidKt.d(
            packedSize,
            isSurfaceCreation,
            id,
            isVisible,
            view
        );
    }
}
