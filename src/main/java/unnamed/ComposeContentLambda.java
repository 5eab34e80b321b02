/*
 * Stores the arguments of a Compose call so the runtime can call it again later with a Composer
 * and an int. The constructor fixes which call is made. Kind 0 holds a String and passes it to the
 * library information display's header-text function. Kind 1 holds a Function2 and calls
 * PredictiveBackHandler again. Because each constructor sets kind and content together, the cast
 * of content in invoke matches what that constructor stored.
 */
package unnamed;

import androidx.activity.compose.PredictiveBackHandlerKt;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;

import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda implements Function2 {
    /**
     * 0 from the String constructor and 1 from the Function2 constructor; invoke branches on it.
     */
    public final int kind;
    public final Object content;
    public final boolean flag;
    public final int changed;
    public final int changedExtra;

    public ComposeContentLambda(boolean flag, Function2 content, int changed, int changedExtra) {
        this.kind = 1;
        this.flag = flag;
        this.content = content;
        this.changed = changed;
        this.changedExtra = changedExtra;
    }

    public ComposeContentLambda(String content, boolean flag, int changed, int changedExtra) {
        this.kind = 0;
        this.content = content;
        this.flag = flag;
        this.changed = changed;
        this.changedExtra = changedExtra;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = (String) this.content;
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                return CommonLibraryInformationDisplayKt.recomposeInformationDisplayHeaderText(str, this.flag, this.changed, this.changedExtra, composer, i);
            default:
                Function2 function2 = (Function2) this.content;
                Composer composer2 = (Composer) obj;
                int i2 = (Integer) obj2;
                // The lowest bit is set before updateChangedFlags is applied, so a changed value
                // of 6 is passed through as 7.
                PredictiveBackHandlerKt.PredictiveBackHandler(this.flag, function2, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changed) | 1), this.changedExtra);
				return kotlin.Unit.INSTANCE;
        }
    }
}
