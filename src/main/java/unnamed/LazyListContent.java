/*
 * Holds the full argument set of one lazy list call so it can be replayed as a two-argument
 * function that takes a Composer and a change mask. Index 0 replays LazyColumn and any other index
 * replays LazyRow. Both use the same stored modifier, state, padding, direction, arrangement,
 * alignment, fling, scroll and overscroll settings, and content builder.
 */
package unnamed;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyListContent implements Function2 {
   public final int index;
   public final Modifier modifier;
   public final LazyListState state;
   public final PaddingValues contentPadding;
   public final boolean reverseLayout;
   /**
    * Arrangement and alignment are untyped because their types depend on index: a column needs
    * vertical arrangement with horizontal alignment, and a row the reverse. A mismatched pair
    * fails with ClassCastException only when invoke runs.
    */
   public final Object arrangement;
   public final Object alignment;
   public final FlingBehavior flingBehavior;
   public final boolean userScrollEnabled;
   public final OverscrollEffect overscrollEffect;
   public final Function1 content;
   /**
    * These are the two change masks captured from the first call. The first is passed on with its
    * lowest bit set and the second unchanged.
    */
   public final int changedFlags;
   public final int changedFlags1;

   public LazyListContent(Modifier modifier, LazyListState state, PaddingValues contentPadding, boolean reverseLayout, Object arrangement, Object alignment, FlingBehavior flingBehavior, boolean userScrollEnabled, OverscrollEffect overscrollEffect, Function1 content, int changedFlags, int changedFlags1, int index) {
      this.index = index;
      this.modifier = modifier;
      this.state = state;
      this.contentPadding = contentPadding;
      this.reverseLayout = reverseLayout;
      this.arrangement = arrangement;
      this.alignment = alignment;
      this.flingBehavior = flingBehavior;
      this.userScrollEnabled = userScrollEnabled;
      this.overscrollEffect = overscrollEffect;
      this.content = content;
      this.changedFlags = changedFlags;
      this.changedFlags1 = changedFlags1;
   }

   @Override
   public final Object invoke(Object composerArgument, Object changedArgument) {
      switch (this.index) {
         case 0: {
            Arrangement.Vertical arrangement = (Arrangement.Vertical)this.arrangement;
            Alignment.Horizontal alignment = (Alignment.Horizontal)this.alignment;
            Composer composer = (Composer)composerArgument;
            int changed = (Integer)changedArgument;
            // changedFlags | 1 sets the lowest bit before updateChangedFlags, e.g. a captured mask
            // of 0b110 becomes 0b111. The Composer comes from the caller of invoke, not from this
            // object.
            LazyDslKt.LazyColumn(this.modifier, this.state, this.contentPadding, this.reverseLayout, arrangement, alignment, this.flingBehavior, this.userScrollEnabled, this.overscrollEffect, this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1), this.changedFlags1);
				// The replayed call yields nothing, so Unit is returned to satisfy Function2.
				return kotlin.Unit.INSTANCE;
         }
         default: {
            Arrangement.Horizontal arrangement = (Arrangement.Horizontal)this.arrangement;
            Alignment.Vertical alignment = (Alignment.Vertical)this.alignment;
            Composer composer = (Composer)composerArgument;
            int changed = (Integer)changedArgument;
            LazyDslKt.LazyRow(this.modifier, this.state, this.contentPadding, this.reverseLayout, arrangement, alignment, this.flingBehavior, this.userScrollEnabled, this.overscrollEffect, this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1), this.changedFlags1);
				return kotlin.Unit.INSTANCE;
         }
      }
   }
}
