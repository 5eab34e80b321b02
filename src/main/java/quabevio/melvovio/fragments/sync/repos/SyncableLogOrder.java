/*
 * Stateless function that casts both arguments to SyncableLog and returns compareTimestamps'
 * result; SyncableLogComparator uses it for every non-zero classId.
 */
package quabevio.melvovio.fragments.sync.repos;

import quabevio.melvovio.fragments.sync.data.SyncableLog;

import kotlin.jvm.functions.Function2;

public final class SyncableLogOrder implements Function2 {
   @Override
   public final Object invoke(Object log1, Object log2) {
      return SyncRepo$getSyncableLogs$1.compareTimestamps((SyncableLog)log1, (SyncableLog)log2);
   }
}
