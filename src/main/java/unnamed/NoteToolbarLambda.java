/*
 * Compose content lambda shared by a note editor toolbar and a library image view, both of which
 * take a target, a float size and an int index. mode decides both which call runs and the type
 * that target is cast to.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.library.models.ILibraryImage;
import quabevio.melvovio.fragments.library.views.common.LibraryImageViewKt;

import kotlin.jvm.functions.Function2;

public final class NoteToolbarLambda implements Function2 {
   public final int mode;
   /**
    * Typed as Object because its real type depends on mode: NoteEditorToolbarStateModel for 0,
    * ILibraryImage otherwise. A mismatch throws ClassCastException at invoke.
    */
   public final Object target;
   public final float size;
   public final int index;

   public NoteToolbarLambda(Object target, float size, int index, int mode) {
      this.mode = mode;
      this.target = target;
      this.size = size;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composerObj, Object changedObj) {
      switch(this.mode) {
      case 0: {
         NoteEditorToolbarStateModel noteEditorToolbarStateModel = (NoteEditorToolbarStateModel)this.target;
         Composer composer = (Composer)composerObj;
         int intValue = ((Integer)changedObj).intValue();
         return AnnotationNoteEditorScreenKt.recomposeNoteToolbar(noteEditorToolbarStateModel, this.size, this.index, composer, intValue);
      }
      default: {
         ILibraryImage iLibraryImage = (ILibraryImage)this.target;
         Composer composer = (Composer)composerObj;
         int intValue = ((Integer)changedObj).intValue();
         return LibraryImageViewKt.recomposeLibraryImage(iLibraryImage, this.size, this.index, composer, intValue);
      }
      }
   }
}
