/*
 * A single-argument function object that passes its stored list and the argument to one of two
 * static helpers, chosen by kind.
 */
package unnamed;

import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.test.DensityForcedSizeKt;

import java.util.ArrayList;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;

public final class ScopedInvoker2 implements Function1 {
   public final ArrayList items;
   public final int kind;

   public ScopedInvoker2(ArrayList items, int kind) {
      this.kind = kind;
      this.items = items;
   }

   @Override
   public final Object invoke(Object o) {
      int kind = this.kind;
      ArrayList items = this.items;
      // Kind 0 casts the argument to Placeable.PlacementScope, and any other kind casts it to
      // String.
      switch (kind) {
         case 0:
            return DensityForcedSizeKt.e(items, (Placeable.PlacementScope) o);
         default:
            return TextStreamsKt.a(items, (String) o);
      }
   }
}
