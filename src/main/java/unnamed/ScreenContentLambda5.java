/*
 * Captures the arguments of one of two composable screens so the screen can be called again later
 * as a Function2 of a composer and flags. Each constructor sets the kind and stores its arguments
 * in shared fields whose meaning depends on the kind. Kind 0 is the manage audio downloads screen
 * and kind 1 the verse chooser page. invoke reads the fields back in the order the target expects
 * and appends the composer and integer flags it receives.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserPageViewModel;
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel;
import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.library.models.ManageAudioData;
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda5 implements Function2 {
	public final int kind;
	/**
	 * Holds the verse chooser view model for kind 1 or the ManageAudioData for kind 0. state holds
	 * the matching state or layout variant.
	 */
	public final Object model;
	public final Object state;
	public final Function2 content;
	/**
	 * This holds a Function2 for kind 1 but a Function0 action for kind 0, which is why it is
	 * typed only as Function.
	 */
	public final Function extraFunction;
	public final Function0 firstAction;
	public final Function0 secondAction;
	/**
	 * primaryTarget and secondaryTarget hold the NavHostController and page view model for kind 1,
	 * but two Function1 callbacks for kind 0. invoke casts them according to the kind.
	 */
	public final Object primaryTarget;
	public final Object secondaryTarget;
	/**
	 * changedFlags and defaultFlags are captured at construction and passed through unchanged.
	 * They are separate from the flags that invoke receives.
	 */
	public final int changedFlags;
	public final int defaultFlags;

	public ScreenContentLambda5(IVerseChooserViewModel verseChooserViewModel, IVerseChooserViewModel.VerseChooserState verseChooserState, Function2 content, Function2 extraFunction, Function0 firstAction, Function0 secondAction, NavHostController navHostController, IVerseChooserPageViewModel pageViewModel, int changedFlags, int defaultFlags) {
		this.kind = 1;
		this.model = verseChooserViewModel;
		this.state = verseChooserState;
		this.content = content;
		this.extraFunction = extraFunction;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
		this.primaryTarget = navHostController;
		this.secondaryTarget = pageViewModel;
		this.changedFlags = changedFlags;
		this.defaultFlags = defaultFlags;
	}

    /**
     * The parameter order differs from the field order. primaryCallback goes to primaryTarget,
     * extraAction to extraFunction, and content comes last before the flags.
     */
    public ScreenContentLambda5(ManageAudioData manageAudioData, ManageAudioLayoutVariantEnum manageAudioLayoutVariantEnum, Function0 firstAction, Function1 primaryCallback, Function0 secondAction, Function1 secondaryCallback, Function0 extraAction, Function2 content, int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.model = manageAudioData;
        this.state = manageAudioLayoutVariantEnum;
        this.firstAction = firstAction;
        this.primaryTarget = primaryCallback;
        this.secondAction = secondAction;
        this.secondaryTarget = secondaryCallback;
        this.extraFunction = extraAction;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

	@Override
	public final Object invoke(Object composerArg, Object flagsArg) {
		switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                // The second parameter arrives boxed as an Integer and is unboxed here, so a null
                // value would throw.
                int flags = ((Integer) flagsArg).intValue();
                return ManageAudioDownloadsScreenKt.recomposeManageAudioDownloadsScreen((ManageAudioData) this.model, (ManageAudioLayoutVariantEnum) this.state, this.firstAction, (Function1) this.primaryTarget, this.secondAction, (Function1) this.secondaryTarget, (Function0) this.extraFunction, this.content, this.changedFlags, this.defaultFlags, composer, flags);
            // This branch is reached for kind 1, the only other value either constructor sets.
            default:
                Composer verseChooserComposer = (Composer) composerArg;
                int verseChooserFlags = ((Integer) flagsArg).intValue();
                return VerseChooserViewsKt.updateVerseChooserPage((IVerseChooserViewModel) this.model, (IVerseChooserViewModel.VerseChooserState) this.state, this.content, (Function2) this.extraFunction, this.firstAction, this.secondAction, (NavHostController) this.primaryTarget, (IVerseChooserPageViewModel) this.secondaryTarget, this.changedFlags, this.defaultFlags, verseChooserComposer, verseChooserFlags);
        }
	}

}
