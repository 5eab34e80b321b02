/*
 * Captures a target object, a boolean and a changed int at construction. invoke forwards them,
 * with the Composer and per-call int it receives, to one of five composable functions. Every field
 * is final, so one instance can be invoked again with a different Composer and always forwards the
 * same captured values.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.common.LibraryResourcesCommonKt;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleSplitWindowWebViewKt;
import quabevio.melvovio.fragments.split.models.WindowLinkStateModel;
import quabevio.melvovio.fragments.split.views.common.WindowLinkButtonKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;

import core.otRelatedContent.results.IRCSection;

import kotlin.jvm.functions.Function2;

/**
 * Function2 adapter for composables that take target, flag, changed, a Composer and per-call
 * flags. Mode picks the callee and fixes the type target must hold: 0 QuabeVioStateModel, 1
 * TextFieldSelectionManager, 2 String, 3 IRCSection, and any other value WindowLinkStateModel.
 */
public final class ComposeLambdaAdapter implements Function2 {

    /**
     * Held as Object so one class serves all five callees. Its real type must match the mode, or
     * the cast in invoke throws ClassCastException.
     */
    public final Object target;
    /**
     * Passed to every callee just before the Composer. It is separate from the per-call int that
     * invoke unboxes from its second argument.
     */
    public final int changed;
    public final int mode;
    public final boolean flag;

     /**
      * The parameter order is changed, mode, target, flag. Callees receive the values in a
      * different order: target, flag, changed.
      */
     public ComposeLambdaAdapter(int changed, int mode, Object obj, boolean z) {
          this.changed = changed;
          this.mode = mode;
          this.target = obj;
          this.flag =  z;
     }

    @Override
     public final Object invoke(Object obj, Object obj2) {
          // Each case casts obj to Composer and unboxes obj2, so a null obj2 throws
          // NullPointerException before any callee runs. Example: mode 2 with target "Title" calls
          // LibraryResourcesCommonKt.e("Title", flag, changed, composer, n).
          switch (this.mode) {
               case 0:
                   Object obj_target_a = this.target;
                    Composer obj_composer_a = (Composer) obj;
                 int int_changed_a = (Integer) obj2;
                    return BibleSplitWindowWebViewKt.a((QuabeVioStateModel) obj_target_a, this.flag, this.changed, obj_composer_a, int_changed_a);

               case 1:
                  Object obj_target_b = this.target;
                    Composer obj_composer_b = (Composer) obj;
                     int int_changed_b = (Integer) obj2;
                    return CoreTextFieldKt.a((TextFieldSelectionManager) obj_target_b, this.flag, this.changed, obj_composer_b, int_changed_b);

               case 2:
                   Object obj_target_c = this.target;
                    Composer obj_composer_c = (Composer) obj;
                     int int_changed_c = (Integer) obj2;
                    return LibraryResourcesCommonKt.e((String) obj_target_c, this.flag, this.changed, obj_composer_c, int_changed_c);


               case 3:
                  Object obj_target_d = this.target;
                     Composer obj_composer_d = (Composer) obj;
                     int int_changed_d = (Integer) obj2;
                    return RelatedContentViewsKt.y((IRCSection) obj_target_d, this.flag, this.changed, obj_composer_d, int_changed_d);

               // A mode whose target has the wrong type fails only at this cast, not at
               // construction.
               default:
                   Object obj_target_e = this.target;
                    Composer obj_composer_e = (Composer) obj;
                     int int_changed_e = (Integer) obj2;
                    return WindowLinkButtonKt.a((WindowLinkStateModel) obj_target_e, this.flag, this.changed, obj_composer_e, int_changed_e);
               }

     }
}
