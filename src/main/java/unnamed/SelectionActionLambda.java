/*
 * No-argument lambda bound to a text SelectionManager. It runs one of eight static calls on the
 * manager, picked by mode, and returns that call's result.
 */
package unnamed;

import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.SelectionManager_androidKt;

import kotlin.jvm.functions.Function0;

public final class SelectionActionLambda implements Function0 {
   public final int mode;
   public final SelectionManager manager;

   public SelectionActionLambda(SelectionManager manager, int i) {
      this.mode = i;
      this.manager = manager;
   }

   @Override
   public final Object invoke() {
      // Modes 0 to 2 call methods on SelectionManager, modes 3 to 6 call methods on
      // SelectionManager_androidKt, and any other value makes the last SelectionManager_androidKt
      // call.
      switch(this.mode) {
      case 0:
         return SelectionManager.f(this.manager);
      case 1:
         return SelectionManager.h(this.manager);
      case 2:
         return SelectionManager.a(this.manager);
      case 3:
         return SelectionManager_androidKt.g(this.manager);
      case 4:
         return SelectionManager_androidKt.e(this.manager);
      case 5:
         return SelectionManager_androidKt.h(this.manager);
      case 6:
         return SelectionManager_androidKt.c(this.manager);
      default:
         return SelectionManager_androidKt.f(this.manager);
      }
   }
}
