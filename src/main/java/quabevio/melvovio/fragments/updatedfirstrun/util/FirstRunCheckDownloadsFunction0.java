/*
 * Callback whose only state is classId. For 0 it returns
 * FirstRunUtil$Companion$checkDownloads$2.lockHistoryEvents() and for any other value
 * unlockHistoryEvents(); neither takes arguments.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util;

import kotlin.jvm.functions.Function0;

// Runs one of the download check callbacks, selected by classId.
public final class FirstRunCheckDownloadsFunction0 implements Function0 {
   public final int classId;

   public FirstRunCheckDownloadsFunction0(int classId) {
      this.classId = classId;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            return FirstRunUtil$Companion$checkDownloads$2.lockHistoryEvents();
         default:
            return FirstRunUtil$Companion$checkDownloads$2.unlockHistoryEvents();
      }
   }
}
