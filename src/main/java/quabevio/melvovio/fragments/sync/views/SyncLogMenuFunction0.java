/*
 * Wraps one Compose MutableState and passes it, on invoke, to hideMenu when classId is 0 or to
 * showMenu for any other value.
 */
package quabevio.melvovio.fragments.sync.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// Runs one of the sync log menu callbacks, selected by classId.
public final class SyncLogMenuFunction0 implements Function0 {
   public final int classId;
   public final MutableState state;

   public SyncLogMenuFunction0(MutableState state, int classId) {
      this.classId = classId;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            return SyncLogMenuScreenKt$SyncLogMenuScreen$2.hideMenu(this.state);
         // Any classId except 0, including negative values, selects showMenu.
         default:
            return SyncLogMenuScreenKt$SyncLogMenuScreen$2.showMenu(this.state);
      }
   }
}
