/*
 * Adapts a stored two-argument function to java.util.Comparator, with classId choosing which
 * SyncRepo$getSyncableLogs$1 comparison receives the function and both objects.
 */
package quabevio.melvovio.fragments.sync.repos;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

// Compares sync log entries with the wrapped function, selected by classId.
public final class SyncableLogComparator implements Comparator {
   public final int classId;
   public final Function2 comparison;

   /**
    * comparison must be a SyncableLogFunction2 when classId is 0 and a SyncableLogOrder otherwise,
    * because compare casts it to that class.
    */
   public SyncableLogComparator(Function2 comparison, int classId) {
      this.classId = classId;
      this.comparison = comparison;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.classId) {
         case 0:
            return SyncRepo$getSyncableLogs$1.compareLogKeys((SyncableLogFunction2)this.comparison, first, second);
         default:
            return SyncRepo$getSyncableLogs$1.compareLogs((SyncableLogOrder)this.comparison, first, second);
      }
   }
}
