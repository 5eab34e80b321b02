/*
 * Implements a Kotlin two-argument function that recomposes one of four main view layouts. The
 * constructor captures every view model, navigation controller, action, the color and two int
 * flags. Each invoke casts its arguments to a Composer and an Integer, then forwards the whole
 * captured set followed by those two values. All four targets receive the same parameter list in
 * the same order, so a change to that list must be made in all four branches.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;

import quabevio.melvovio.common.navigation.Nav3Controller;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel;
import quabevio.melvovio.fragments.main.views.MainViewKt;
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel;
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MainViewContentLambda implements Function2 {
    /**
     * 0 selects the outer landscape layout, 1 the portrait layout scope, 2 the portrait layout,
     * and any other value the landscape layout scope.
     */
    public final int variant;
    /**
     * The toolbar, reader and split window view models are always the first three arguments, in
     * this order.
     */
    public final IMainToolbarViewModel toolbarViewModel;
    public final BibleWebViewViewModel bibleWebViewViewModel;
    public final SplitWindowViewModel splitWindowViewModel;
    /**
     * The first to fourth controller, view model and action form four triples, passed in
     * controller, view model, action order after librarySplitViewModel sits between the second and
     * third triples.
     */
    public final Nav3Controller firstController;
    public final ViewModel firstViewModel;
    public final Function1 firstAction;
    public final Nav3Controller secondController;
    public final ViewModel secondViewModel;
    public final Function1 secondAction;
    /**
     * Sits between the second and third triples in every call.
     */
    public final LibrarySplitViewModel librarySplitViewModel;
    public final Nav3Controller thirdController;
    public final ViewModel thirdViewModel;
    public final Function1 thirdAction;
    public final Nav3Controller fourthController;
    public final ViewModel fourthViewModel;
    public final Function1 fourthAction;
    /**
     * Passed as a long, after the fourth action.
     */
    public final long color;
    /**
     * Fixed when the lambda is built; unlike the int given to invoke, it does not change from call
     * to call.
     */
    public final int changed;
    /**
     * Also fixed at construction and passed just after changed.
     */
    public final int defaults;

    public MainViewContentLambda(IMainToolbarViewModel toolbarViewModel, BibleWebViewViewModel bibleWebViewViewModel, SplitWindowViewModel splitWindowViewModel, Nav3Controller firstController, ViewModel firstViewModel, Function1 firstAction, Nav3Controller secondController, ViewModel secondViewModel, Function1 secondAction, LibrarySplitViewModel librarySplitViewModel, Nav3Controller thirdController, ViewModel thirdViewModel, Function1 thirdAction, Nav3Controller fourthController, ViewModel fourthViewModel, Function1 fourthAction, long color, int changed, int defaults, int variant) {
        this.variant = variant;
        this.toolbarViewModel = toolbarViewModel;
        this.bibleWebViewViewModel = bibleWebViewViewModel;
        this.splitWindowViewModel = splitWindowViewModel;
        this.firstController = firstController;
        this.firstViewModel = firstViewModel;
        this.firstAction = firstAction;
        this.secondController = secondController;
        this.secondViewModel = secondViewModel;
        this.secondAction = secondAction;
        this.librarySplitViewModel = librarySplitViewModel;
        this.thirdController = thirdController;
        this.thirdViewModel = thirdViewModel;
        this.thirdAction = thirdAction;
        this.fourthController = fourthController;
        this.fourthViewModel = fourthViewModel;
        this.fourthAction = fourthAction;
        this.color = color;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each variant recomposes one of the main view layouts with the captured arguments.
        switch (this.variant) {
            case 0: {
                // A first argument that is not a Composer throws ClassCastException, and a null
                // second argument throws NullPointerException when unboxed.
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                IMainToolbarViewModel toolbarViewModel = this.toolbarViewModel;
                BibleWebViewViewModel bibleWebViewViewModel = this.bibleWebViewViewModel;
                SplitWindowViewModel splitWindowViewModel = this.splitWindowViewModel;
                Nav3Controller firstController = this.firstController;
                ViewModel firstViewModel = this.firstViewModel;
                Function1 firstAction = this.firstAction;
                Nav3Controller secondController = this.secondController;
                ViewModel secondViewModel = this.secondViewModel;
                Function1 secondAction = this.secondAction;
                LibrarySplitViewModel librarySplitViewModel = this.librarySplitViewModel;
                Nav3Controller thirdController = this.thirdController;
                ViewModel thirdViewModel = this.thirdViewModel;
                Function1 thirdAction = this.thirdAction;
                Nav3Controller fourthController = this.fourthController;
                // The composer and the int from the call come last, after the captured values.
                return MainViewKt.recomposeLandscapeLayoutOuter(toolbarViewModel, bibleWebViewViewModel, splitWindowViewModel, firstController, firstViewModel, firstAction, secondController, secondViewModel, secondAction, librarySplitViewModel, thirdController, thirdViewModel, thirdAction, fourthController, this.fourthViewModel, this.fourthAction, this.color, this.changed, this.defaults, composer, intValue);
            }
            case 1: {
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                IMainToolbarViewModel toolbarViewModel = this.toolbarViewModel;
                BibleWebViewViewModel bibleWebViewViewModel = this.bibleWebViewViewModel;
                SplitWindowViewModel splitWindowViewModel = this.splitWindowViewModel;
                Nav3Controller firstController = this.firstController;
                ViewModel firstViewModel = this.firstViewModel;
                Function1 firstAction = this.firstAction;
                Nav3Controller secondController = this.secondController;
                ViewModel secondViewModel = this.secondViewModel;
                Function1 secondAction = this.secondAction;
                LibrarySplitViewModel librarySplitViewModel = this.librarySplitViewModel;
                Nav3Controller thirdController = this.thirdController;
                ViewModel thirdViewModel = this.thirdViewModel;
                Function1 thirdAction = this.thirdAction;
                Nav3Controller fourthController = this.fourthController;
                // Same argument order as variant 0; only the target function differs.
                return MainViewKt.recomposePortraitLayoutScope(toolbarViewModel, bibleWebViewViewModel, splitWindowViewModel, firstController, firstViewModel, firstAction, secondController, secondViewModel, secondAction, librarySplitViewModel, thirdController, thirdViewModel, thirdAction, fourthController, this.fourthViewModel, this.fourthAction, this.color, this.changed, this.defaults, composer, intValue);
            }
            case 2: {
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                IMainToolbarViewModel toolbarViewModel = this.toolbarViewModel;
                BibleWebViewViewModel bibleWebViewViewModel = this.bibleWebViewViewModel;
                SplitWindowViewModel splitWindowViewModel = this.splitWindowViewModel;
                Nav3Controller firstController = this.firstController;
                ViewModel firstViewModel = this.firstViewModel;
                Function1 firstAction = this.firstAction;
                Nav3Controller secondController = this.secondController;
                ViewModel secondViewModel = this.secondViewModel;
                Function1 secondAction = this.secondAction;
                LibrarySplitViewModel librarySplitViewModel = this.librarySplitViewModel;
                Nav3Controller thirdController = this.thirdController;
                ViewModel thirdViewModel = this.thirdViewModel;
                Function1 thirdAction = this.thirdAction;
                Nav3Controller fourthController = this.fourthController;
                // Same argument order as the other branches.
                return MainViewKt.recomposePortraitLayout(toolbarViewModel, bibleWebViewViewModel, splitWindowViewModel, firstController, firstViewModel, firstAction, secondController, secondViewModel, secondAction, librarySplitViewModel, thirdController, thirdViewModel, thirdAction, fourthController, this.fourthViewModel, this.fourthAction, this.color, this.changed, this.defaults, composer, intValue);
            }
            // Catches every variant other than 0, 1 and 2.
            default: {
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                IMainToolbarViewModel toolbarViewModel = this.toolbarViewModel;
                BibleWebViewViewModel bibleWebViewViewModel = this.bibleWebViewViewModel;
                SplitWindowViewModel splitWindowViewModel = this.splitWindowViewModel;
                Nav3Controller firstController = this.firstController;
                ViewModel firstViewModel = this.firstViewModel;
                Function1 firstAction = this.firstAction;
                Nav3Controller secondController = this.secondController;
                ViewModel secondViewModel = this.secondViewModel;
                Function1 secondAction = this.secondAction;
                LibrarySplitViewModel librarySplitViewModel = this.librarySplitViewModel;
                Nav3Controller thirdController = this.thirdController;
                ViewModel thirdViewModel = this.thirdViewModel;
                Function1 thirdAction = this.thirdAction;
                Nav3Controller fourthController = this.fourthController;
                // Same argument order as the other branches.
                return MainViewKt.recomposeLandscapeLayoutScope(toolbarViewModel, bibleWebViewViewModel, splitWindowViewModel, firstController, firstViewModel, firstAction, secondController, secondViewModel, secondAction, librarySplitViewModel, thirdController, thirdViewModel, thirdAction, fourthController, this.fourthViewModel, this.fourthAction, this.color, this.changed, this.defaults, composer, intValue);
            }
        }
    }
}
