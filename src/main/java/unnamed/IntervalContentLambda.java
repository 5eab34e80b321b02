/*
 * Single-argument lambda that pairs a captured value with the invoke argument. It forwards both to
 * one of seven static helpers on ComposerImpl and on the lazy list, grid and staggered-grid
 * interval content classes.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent;
import androidx.compose.runtime.ComposerImpl;

import kotlin.jvm.functions.Function1;

     public final class IntervalContentLambda implements Function1 {

          public final Object value;
          public final int mode;

          public IntervalContentLambda(Object stateKey, int i) {
               this.mode = i;
               this.value = stateKey;
          }

          @Override
          public final Object invoke(Object obj) {
              // Mode 0 passes the value first and the argument second. Modes 1 to 5 and the
              // default cast the argument to Integer and pass it first, then the value. Values
              // above 5 or below 0 reach the default case.
              switch (this.mode) {
                 case 0:
                   Object obj_value_a = this.value;
                     return ComposerImpl.c(obj_value_a, obj);

                  case 1:
                   Object obj_value_b = this.value;
                      // The argument must be an Integer here, or the cast throws
                      // ClassCastException.
                      return LazyGridIntervalContent.d((Integer) obj, obj_value_b);

                  case 2:
                   Object obj_value_c = this.value;
                      return LazyGridIntervalContent.f((Integer) obj, obj_value_c);

                  case 3:
                   Object obj_value_d = this.value;
                      return LazyListIntervalContent.c((Integer) obj, obj_value_d);

                  case 4:
                  Object obj_value_e = this.value;
                   return LazyListIntervalContent.b((Integer) obj, obj_value_e);

                  case 5:
                   Object obj_value_f = this.value;
                      return LazyStaggeredGridIntervalContent.b((Integer) obj, obj_value_f);

                  default:
                   Object obj_value_g = this.value;
                      return LazyStaggeredGridIntervalContent.d((Integer) obj, obj_value_g);
               }
          }
     }
