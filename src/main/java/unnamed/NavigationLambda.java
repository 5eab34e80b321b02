/*
 * Single-argument lambda that binds a target object and a long to one of five static functions and
 * supplies the invoke argument as the third value. The mode decides the callee and the types the
 * target and argument must have. A mismatch fails with ClassCastException at the cast, not at
 * construction. The second constructor fixes mode 4 for a NavHostController, which reaches the
 * default branch.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetMainScreenKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.views.tutorials.studyBible.navigation.StudyBibleTutorialNavigationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class NavigationLambda implements Function1 {

     public final int mode;

     /**
      * Used by every mode, but it is the first argument in the default case and the second
      * argument elsewhere.
      */
     public final long id;
     public final Object target;

    /**
     * General constructor. Every mode outside 0 to 3 reaches the default case, so passing 4 here
     * behaves like the second constructor.
     */
    public NavigationLambda(Object obj, long j, int i) {
          this.mode = i;
          this.target = obj;
          this.id = j;

    }

    public NavigationLambda(NavHostController navHostController, long j) {
        this.mode = 4;
        this.id = j;
        this.target = navHostController;




    }

    @Override
    public final Object invoke(Object obj) {

          // Mode 0 expects a DrawScope argument, mode 1 a DisposableEffectScope, mode 2 a String,
          // mode 3 a SplitLibraryBookSetMainScreenRoutes, and the default a NavGraphBuilder.
          switch (this.mode) {
               case 0:
               {
                    Object layout_target_a = this.target;
                     LegacyTextFieldState layout = (LegacyTextFieldState) layout_target_a;
                    long rawIntersectionBounds = this.id;
                 DrawScope obj_drawScope_a = (DrawScope) obj;
                 return CoreTextFieldKt.m(layout, rawIntersectionBounds, obj_drawScope_a);
               }

               case 1:
               {
               Object obj_target_c = this.target;
                 DisposableEffectScope $this$DisposableEffect = (DisposableEffectScope) obj;
                  return EnhancedNotesPurchaseScreenKt.c((EnhancedNotesPurchaseStateModel) obj_target_c, this.id, $this$DisposableEffect);
               }

               case 2:
               {
                  long j_id_c = this.id;
                     Object obj_target_b = this.target;
                     // The target must be a Function3 in this mode. It is passed unchanged,
                     // together with the long and the string argument.
                     return ProductDetailsViewKt.t((Function3) obj_target_b, j_id_c, (String) obj);
               }


               case 3:
               {
                     LibrarySplitViewModel viewModel = (LibrarySplitViewModel) this.target;
                    long rawIntersectionBounds = this.id;
                  SplitLibraryBookSetMainScreenRoutes obj_splitLibraryBookSetMainScreenRoutes = (SplitLibraryBookSetMainScreenRoutes) obj;
                  return SplitLibraryBookSetMainScreenKt.b(viewModel, rawIntersectionBounds, obj_splitLibraryBookSetMainScreenRoutes);
               }

               default:
               {
                   Object obj_target_d = this.target;
                  final NavGraphBuilder obj_navGraphBuilder = (NavGraphBuilder) obj;
                  // The order changes here: the long comes first, then the controller, then the
                  // builder.
                  return StudyBibleTutorialNavigationKt.c(this.id, (NavHostController) obj_target_d, obj_navGraphBuilder);
               }

          }
    }
}
