/*
 * Acts as a two-argument composable lambda that replays one of two screens with the arguments it
 * captured. Each constructor fixes kind: the Resource2 constructor sets 0 and the String
 * constructor sets 1. invoke receives the Composer and an int from the Compose runtime and passes
 * them, with every captured field, to the matching recompose function. Fields are shared between
 * the two shapes, so their runtime types depend on kind and are cast back in invoke.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceKt;
import quabevio.melvovio.fragments.search.data.SearchBookContentModeEnum;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableScreenContent implements Function2 {
    /**
     * 0 selects the library list resource branch in invoke; any other value selects the search
     * book content branch.
     */
    public final int kind;
    public final Object subject;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    /**
     * Holds a Function0 for kind 0 but a Function1 for kind 1, and extraValue, modeValue and
     * lastCallback likewise change type, so reading them outside invoke means checking kind first.
     */
    public final Function extraCallback;
    public final Object extraValue;
    public final Object modeValue;
    public final Function lastCallback;
    /**
     * Passed through unchanged to the recompose function, together with the int the runtime
     * supplies at invoke time.
     */
    public final int changed;

    public ComposableScreenContent(Resource2 resource2, boolean z, boolean z2, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, Function0 function07, int i) {
        this.kind = 0;
        this.subject = resource2;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.firstAction = function0;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.extraCallback = function04;
        this.extraValue = function05;
        this.modeValue = function06;
        this.lastCallback = function07;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Any kind other than 0 takes the search branch; the two constructors set only 0 or 1.
        switch (this.kind) {
            case 0:
                Resource2 resource2 = (Resource2) this.subject;
                Function0 function04 = (Function0) this.extraCallback;
                Function0 function05 = (Function0) this.extraValue;
                Function0 function06 = (Function0) this.modeValue;
                Function0 function07 = (Function0) this.lastCallback;
                Composer composer = (Composer) obj;
                // Unboxing the second argument throws NullPointerException if the runtime passes
                // null.
                int intValue = (Integer) obj2;
                return LibraryListResourceKt.recomposeListResource(resource2, this.firstFlag, this.secondFlag, this.firstAction, this.secondAction, this.thirdAction, function04, function05, function06, function07, this.changed, composer, intValue);
            default:
                String str = (String) this.subject;
                Function1 function1 = (Function1) this.extraCallback;
                Integer num = (Integer) this.extraValue;
                SearchBookContentModeEnum searchBookContentModeEnum = (SearchBookContentModeEnum) this.modeValue;
                Function1 function12 = (Function1) this.lastCallback;
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return SearchBookContentViewKt.recomposeSearchBookContent(str, function1, this.firstFlag, num, this.secondFlag, searchBookContentModeEnum, function12, this.firstAction, this.secondAction, this.thirdAction, this.changed, composer2, intValue2);
        }
    }

    public ComposableScreenContent(String str, Function1 function1, boolean z, Integer num, boolean z2, SearchBookContentModeEnum searchBookContentModeEnum, Function1 function12, Function0 function0, Function0 function02, Function0 function03, int i) {
        // Flags and actions use the same field slots as in the Resource2 shape, but the search
        // view takes them in a different order, as the kind 1 branch shows.
        this.kind = 1;
        this.subject = str;
        this.extraCallback = function1;
        this.firstFlag = z;
        this.extraValue = num;
        this.secondFlag = z2;
        this.modeValue = searchBookContentModeEnum;
        this.lastCallback = function12;
        this.firstAction = function0;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.changed = i;
    }
}
