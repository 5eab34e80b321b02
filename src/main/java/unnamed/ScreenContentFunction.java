/*
 * Wraps one of three composable entry points as a Function2 that takes a Composer and its changed
 * flags. The stored query, onChange, selected and flags are passed through with those two
 * arguments, and variant picks the target. The four-argument constructor always picks variant 1,
 * the CreateOrEditSearchRangeScreenKt branch.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.copy.views.CopyVerseViewKt;
import quabevio.melvovio.fragments.search.views.CreateOrEditSearchRangeScreenKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentOptionsScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentFunction implements Function2 {
   public final int variant;
   public final String query;
   public final boolean selected;
   public final Function1 onChange;
   public final int flags;

   /**
    * Arguments come in a different order than in the four-argument constructor: flags is second
    * here and onChange is last.
    */
   public ScreenContentFunction(String query, int flags, int variant, boolean selected, Function1 onChange) {
      this.variant = variant;
      this.query = query;
      this.selected = selected;
      this.onChange = onChange;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Object result;
      switch (this.variant) {
         case 0:
            result = CopyVerseViewKt.restartOptionItem(
               this.query, this.onChange, this.selected, this.flags, (Composer)composer, (Integer)changed
            );
            break;
         case 1:
            result = CreateOrEditSearchRangeScreenKt.recomposeEditTitle(
               this.query, this.onChange, this.selected, this.flags, (Composer)composer, (Integer)changed
            );
            break;
         // Any variant other than 0 and 1 goes to SearchBookContentOptionsScreenKt.
         default:
            result = SearchBookContentOptionsScreenKt.optionsItemRecompose(
               this.query, this.onChange, this.selected, this.flags, (Composer)composer, (Integer)changed
            );
      }

      return result;
   }


   public ScreenContentFunction(String query, Function1 onChange, boolean selected, int flags) {
      this.variant = 1;
      this.query = query;
      this.onChange = onChange;
      this.selected = selected;
      this.flags = flags;
   }
}
