/*
 * Composable lambda that captures a title string, two Function0 callbacks and a changed int. On
 * invoke it passes them, with the Composer and per-call int, to one of three functions that share
 * that parameter shape.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.account.views.LoginScreenKt;
import quabevio.melvovio.fragments.drawer.views.common.DownloadAssociatedDocumentDialogKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetTopBarKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitledActionLambda implements Function2 {
    public final Function0 firstAction;
     public final int mode;
     public final Function0 secondAction;
     public final int changed;
     public final String title;

     /**
      * The mode is the last argument, after the stored changed int, and swapping the two ints
      * would call a different function.
      */
     public TitledActionLambda(String str, Function0 function0, Function0 function02, int i, int i2) {
          this.mode =  i2;
          this.title = str;
          this.firstAction = function0;
          this.secondAction = function02;
          this.changed = i;
     }

     @Override
     public final Object invoke(Object obj, Object obj2) {

          // Mode 0 calls BookSetTopBarKt.c, mode 1 calls DownloadAssociatedDocumentDialogKt.a, and
          // any other value calls LoginScreenKt.a. All three get identical arguments in the same
          // order.
          switch (this.mode) {
               case 0:
               {
                    Composer composer = (Composer) obj;
                    // The local changed hides the field. this.changed is the stored value, and
                    // changed is unboxed from obj2, which throws NullPointerException if obj2 is
                    // null.
                    int changed = (Integer) obj2;
                    return BookSetTopBarKt.c((String) title, (Function0) firstAction, (Function0) secondAction, (int) this.changed, composer, (int) changed);
               }


               case 1:
               {
                    Composer composer = (Composer) obj;
                         int changed = (Integer) obj2;
                         return DownloadAssociatedDocumentDialogKt.a((String) title, (Function0) firstAction, (Function0) secondAction, (int) this.changed, composer, (int) changed);
               }



               default:
               {
                         Composer composer = (Composer) obj;
                         int changed = (Integer) obj2;
                         return LoginScreenKt.a((String) title, (Function0) firstAction, (Function0) secondAction, (int) this.changed, composer, (int) changed);
               }

          }
     }
}
