/*
 * No-argument lambda for the first-run tutorial. It passes two captured MutableState holders and a
 * tutorial step to the advance call (mode 0) or the dismiss call (any other mode).
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.views.tutorials.data.FirstRunTutorialEnum;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;

public final class TutorialStateLambda implements Function0 {
   public final int mode;
   /**
    * Held by reference, so writes made by the target are seen by every reader of the same state
    * object.
    */
   public final MutableState state;
   public final FirstRunTutorialEnum tutorialStep;
   public final MutableState visible;

   public TutorialStateLambda(MutableState state, FirstRunTutorialEnum tutorialStep, MutableState visible, int mode) {
      this.mode = mode;
      this.state = state;
      this.tutorialStep = tutorialStep;
      this.visible = visible;
   }

   @Override
   public final Object invoke() {
      switch(this.mode) {
      case 0:
         return BaseTutorialKt.advanceTutorial(this.state, this.tutorialStep, this.visible);
      default:
         return BaseTutorialKt.dismissTutorial(this.state, this.tutorialStep, this.visible);
      }
   }
}
