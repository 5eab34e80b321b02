/*
 * Wraps one of two gesture calls as a one-argument Kotlin function. The argument is cast to a
 * TouchInjectionScope and passed, with the two stored positions, to the call that variant selects.
 */
package unnamed;

import androidx.compose.ui.test.GestureScopeKt;
import androidx.compose.ui.test.TouchInjectionScope;

import kotlin.jvm.functions.Function1;

public final class GestureLambda2 implements Function1 {
   public final int variant;
   public final long downPosition;
   public final long position;

   public GestureLambda2(long downPosition, long position, int variant) {
      this.variant = variant;
      this.downPosition = downPosition;
      this.position = position;
   }

   @Override
   public final Object invoke(Object argument) {
      // Variant 0 forwards to GestureScopeKt.s. Every other value falls to GestureScopeKt.y. A
      // non-TouchInjectionScope argument throws ClassCastException.
      switch (this.variant) {
         case 0: {
            long position = this.position;
            TouchInjectionScope scope = (TouchInjectionScope)argument;
            return GestureScopeKt.s(this.downPosition, position, scope);
         }
         default: {
            long position = this.position;
            TouchInjectionScope scope = (TouchInjectionScope)argument;
            return GestureScopeKt.y(this.downPosition, position, scope);
         }
      }
   }
}
