/*
 * Stateless function that casts its arguments to an Integer index and a SyncableLog and returns
 * logKey's result for that pair.
 */
package quabevio.melvovio.fragments.sync.views;

import quabevio.melvovio.fragments.sync.data.SyncableLog;

import kotlin.jvm.functions.Function2;

public final class SyncLogListItemFunction2 implements Function2 {
   @Override
   public final Object invoke(Object index, Object syncableLog) {
      return SyncLogListScreenKt$SyncLogListScreen$2.logKey((Integer)index, (SyncableLog)syncableLog);
   }
}
