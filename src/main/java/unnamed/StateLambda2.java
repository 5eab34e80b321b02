/*
 * No-argument lambda that passes one captured MutableState to one of ten tag-selection,
 * verse-chooser and video screen helpers, chosen by mode.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.TagSelectionScreenKt;
import quabevio.melvovio.fragments.video.views.VideoScreenKt;

import kotlin.jvm.functions.Function0;

public final class StateLambda2 implements Function0 {
     public final int mode;
     public final MutableState state;

     public StateLambda2(MutableState mutableState, int i) {
          this.mode = i;
          this.state = mutableState;
     }

     @Override
     public final Object invoke() {

          // Modes 0 and 1 go to TagSelectionScreenKt, 2 through 7 to VerseChooserViewsKt, and 8 to
          // VideoScreenKt.h. Every other value, including 9 and negatives, goes to
          // VideoScreenKt.a.
          switch (this.mode) {
               case 0:
                    // The cast to MutableState<Boolean> is unchecked because of type erasure. A
                    // state holding another type passes here and fails only if the callee reads it
                    // as a Boolean.
                    MutableState<Boolean> state = (MutableState<Boolean>) this.state;
                    return TagSelectionScreenKt.b(state);
               case 1:
                    // The local declared in case 0 stays in scope across the whole switch, so
                    // later cases assign it rather than declare it again.
                    state = (MutableState<Boolean>) this.state;
                    return TagSelectionScreenKt.a(state);
               case 2:
                    state = (MutableState<Boolean>) this.state;
                    return VerseChooserViewsKt.c(state);
               case 3:
                    state = (MutableState<Boolean>) this.state;
                    return VerseChooserViewsKt.p(state);
               case 4:
                    state = (MutableState<Boolean>) this.state;
                    return VerseChooserViewsKt.e(state);
               case 5:
                    state = (MutableState<Boolean>) this.state;
                    return VerseChooserViewsKt.o(state);
               case 6:
                    state = (MutableState<Boolean>) this.state;
                    return VerseChooserViewsKt.f(state);
               case 7:
                    state = (MutableState<Boolean>) this.state;
                    return VerseChooserViewsKt.w(state);
               case 8:
                    state = (MutableState<Boolean>) this.state;
                    return VideoScreenKt.h(state);
               default:
                    state = (MutableState<Boolean>) this.state;
                    return VideoScreenKt.a(state);
          }
     }
}
