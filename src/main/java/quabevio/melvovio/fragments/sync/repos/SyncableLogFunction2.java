/*
 * Holds one captured object and forwards both arguments with it. For classId 0 two Strings go with
 * a DateTimeFormatter to compareLogTimes. Otherwise a String and a List go with a SortedMap to
 * addLogs.
 */
package quabevio.melvovio.fragments.sync.repos;

import java.util.List;
import java.util.SortedMap;

import kotlin.jvm.functions.Function2;

import org.joda.time.format.DateTimeFormatter;

// Runs one of the sync log callbacks, selected by classId.
public final class SyncableLogFunction2 implements Function2 {
   public final int classId;
   public final Object captured;

   /**
    * captured must be a DateTimeFormatter for classId 0 and a SortedMap for any other value;
    * SyncableLogComparator casts an instance of this class for its case 0.
    */
   public SyncableLogFunction2(Object captured, int classId) {
      this.classId = classId;
      this.captured = captured;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      switch (this.classId) {
         case 0:
            return SyncRepo$getSyncableLogs$1.compareLogTimes((DateTimeFormatter)this.captured, (String)first, (String)second);
         default:
            return SyncRepo$getSyncableLogs$1.addLogs((SortedMap)this.captured, (String)first, (List)second);
      }
   }
}
