/*
 * Captures the arguments for one of three composable recompositions and replays them when Compose
 * calls it with a Composer and an Integer. The first constructor serves kinds 0 and 1 for a study
 * bible grid item, phone or tablet. The second fixes kind 2 for the account creation screen. Some
 * fields mean different things per kind, so invoke casts them back to what the building
 * constructor stored.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.account.viewmodels.IAccountViewModel;
import quabevio.melvovio.account.views.AccountCreationScreenKt;
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryPhoneGridStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryTabletGridStudyBibleKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda4 implements Function2 {
    public final int kind;
    public final Object model;
    /**
     * Holds a Function0 for kinds 0 and 1 and an IBibleChooserViewModel for kind 2.
     */
    public final Object chooser;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Function0 tertiaryAction;
    public final Function0 quaternaryAction;
    /**
     * Holds a Function0 for kinds 0 and 1 and a Function1 for kind 2, typed as Function so either
     * fits.
     */
    public final Function onSelected;
    /**
     * Passed unchanged to the target as the int argument just before the Composer.
     */
    public final int index;
    public final boolean derivedStateOfMultipleChecks;

    public ScreenContentLambda4(StudyBible studyBible, boolean z, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, int i, int i2) {
        // Kind comes from the last argument and should be 0 for phone or 1 for tablet. Any other
        // value reaches the account screen branch, whose casts expect the second constructor's
        // fields.
        this.kind = i2;
        this.model = studyBible;
        this.derivedStateOfMultipleChecks = z;
        this.primaryAction = function0;
        this.secondaryAction = function02;
        this.tertiaryAction = function03;
        this.quaternaryAction = function04;
        // The fifth and sixth Function0 land in chooser and onSelected, matching the seventh and
        // eighth arguments of the item call.
        this.chooser = function05;
        this.onSelected = function06;
        this.index = i;
    }

    public ScreenContentLambda4(IAccountViewModel iAccountViewModel, IBibleChooserViewModel iBibleChooserViewModel, Function0 function0, Function1 function1, Function0 function02, Function0 function03, Function0 function04, boolean z, int i) {
        this.kind = 2;
        this.model = iAccountViewModel;
        this.chooser = iBibleChooserViewModel;
        this.primaryAction = function0;
        this.onSelected = function1;
        this.secondaryAction = function02;
        this.tertiaryAction = function03;
        this.quaternaryAction = function04;
        this.derivedStateOfMultipleChecks = z;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj is the Composer and obj2 the boxed int passed last to each target; a null obj2
        // throws when it is unboxed.
        int i = this.index;
        switch (this.kind) {
            case 0:
                return LibraryPhoneGridStudyBibleKt.recomposeStudyBibleItem((StudyBible) this.model, this.derivedStateOfMultipleChecks, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.quaternaryAction, (Function0) this.chooser, (Function0) this.onSelected, i, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return LibraryTabletGridStudyBibleKt.recomposeStudyBibleItem((StudyBible) this.model, this.derivedStateOfMultipleChecks, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.quaternaryAction, (Function0) this.chooser, (Function0) this.onSelected, i, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return AccountCreationScreenKt.recomposeAccountCreationScreen((IAccountViewModel) this.model, (IBibleChooserViewModel) this.chooser, this.primaryAction, (Function1) this.onSelected, this.secondaryAction, this.tertiaryAction, this.quaternaryAction, this.derivedStateOfMultipleChecks, i, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
