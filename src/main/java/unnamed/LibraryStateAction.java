package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.ReadingHistoryScreenKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryProductItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;
import quabevio.melvovio.views.tutorials.studyBible.StudyBibleTutorialKt;

import kotlin.jvm.functions.Function0;

/**
 * Gives thirteen state-and-callback helpers from several screens the shape of one Kotlin
 * no-argument function. Each instance captures a Compose MutableState and a callback, and when
 * invoked passes both to the helper chosen by type and returns its result. Types 0 to 11 each name
 * one helper, and any other value runs the study tutorial step advance.
 */
public final class LibraryStateAction implements Function0 {
    public final int type;
    public final Function0 action;
    public final MutableState state;

    /**
     * This constructor takes the state first and the type last, while the two-argument constructor
     * below takes the callback first and always fixes the type.
     */
    public LibraryStateAction(MutableState mutableState, Function0 function0, int i) {
        this.type = i;
        this.state = mutableState;
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Values outside 0 to 11, negatives included, reach the default helper instead of failing.
        switch (this.type) {
            case 0:
                return BaseTutorialKt.hideSplashAndInvoke(this.state, this.action);
            case 1:
                return CommonTopBarKt.setTrueAndInvokeTrailingAction(this.state, this.action);
            case 2:
                return CommonTopBarKt.setTrueAndInvokeLeadingAction(this.state, this.action);
            case 3:
                return CommonTopBarKt.setTrueAndInvokeDivider(this.state, this.action);
            case 4:
                return CommonTopBarKt.setTrueAndInvokeShadowTopBar(this.state, this.action);
            case 5:
                return CommonTopBarKt.setTrueAndInvokeBackArrowTrailing(this.state, this.action);
            case 6:
                return CommonTopBarKt.setTrueAndInvokeBackArrowIcon(this.state, this.action);
            case 7:
                return CommonTopBarKt.setTrueAndInvokeSearchIcon(this.state, this.action);
            case 8:
                return LibraryProductItemViewKt.invokeAndResetState(this.state, this.action);
            case 9:
                return ManageAudioDownloadsScreenKt.dismissAndInvoke(this.state, this.action);
            case 10:
                return ManageAudioDownloadsScreenKt.confirmAndInvoke(this.state, this.action);
            case 11:
                return ReadingHistoryScreenKt.confirmClearHistory$lambda$7(this.state, this.action);
            default:
                return StudyBibleTutorialKt.advanceTutorialStep$lambda$4(this.state, this.action);
        }
    }

    /**
     * Pins the type to 8, the LibraryProductItemViewKt.invokeAndResetState case, so callers do not
     * pass a code.
     */
    public LibraryStateAction(Function0 function0, MutableState mutableState) {
        this.type = 8;
        this.action = function0;
        this.state = mutableState;
    }
}
