/*
 * Implements ObserverHandle so that dispose hands target to the call chosen by kind: 0 treats it
 * as a Function2, 1 as a Function1, and any other value as a SnapshotObserver passed to
 * SnapshotObserverKt.b.
 */
package unnamed;

import androidx.compose.runtime.snapshots.ObserverHandle;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.tooling.SnapshotObserver;
import androidx.compose.runtime.snapshots.tooling.SnapshotObserverKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SnapshotDisposer implements ObserverHandle {
	public final Object target;
	public final int kind;

	public SnapshotDisposer(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void dispose() {
		switch (this.kind) {
			case 0:
				((Snapshot.Companion) null).b((Function2) target);
				return;
			case 1:
				((Snapshot.Companion) null).a((Function1) target);
				return;
			default:
				SnapshotObserverKt.b((SnapshotObserver) target);
				return;
		}
	}
}
