/*
 * Replays one of three composable functions with a captured byte count, name, path and count,
 * given a Composer and an Integer change mask. Kind 0 targets the storage overview row, kind 1 the
 * tutorial label pointing down, and any other value the label pointing up. All three receive the
 * same four values in the same order.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen.StorageOverviewScreenKt;
import quabevio.melvovio.views.tutorials.common.TutorialLabelKt;

import kotlin.jvm.functions.Function2;

public final class StorageLabelLambda implements Function2 {
    public final int kind;
    public final long bytes;
    public final String name;
    public final String path;
    public final int count;

    /**
     * This form always yields kind 0. Count comes first here but fourth in the other constructor,
     * so callers must not swap them.
     */
    public StorageLabelLambda(int count, String name, String path, long bytes) {
        this.kind = 0;
        this.bytes = bytes;
        this.name = name;
        this.path = path;
        this.count = count;
    }

    /**
     * Callers pick kind explicitly: 1 reaches the downward tutorial label, any other nonzero value
     * the upward one, and 0 the overview row.
     */
    public StorageLabelLambda(String name, String path, long bytes, int count, int kind) {
        this.kind = kind;
        this.name = name;
        this.path = path;
        this.bytes = bytes;
        this.count = count;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer $composer = (Composer) obj;
                int $changed = ((Integer) obj2).intValue();
                return StorageOverviewScreenKt.recomposeStorageOverviewRow(this.bytes, this.name, this.path, this.count, $composer, $changed);
            case 1:
                Composer $composer2 = (Composer) obj;
                int $changed2 = ((Integer) obj2).intValue();
                return TutorialLabelKt.recomposeAbovePointingDown(this.bytes, this.name, this.path, this.count, $composer2, $changed2);
            default:
                Composer $composer3 = (Composer) obj;
                int $changed3 = ((Integer) obj2).intValue();
                return TutorialLabelKt.recomposeBelowPointingUp(this.bytes, this.name, this.path, this.count, $composer3, $changed3);
        }
    }
}
