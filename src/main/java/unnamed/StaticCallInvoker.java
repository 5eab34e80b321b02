/*
 * Turns one captured object into a Function0 that runs one of thirty static calls on it, chosen by
 * the caseId given at construction. invoke switches on that id, casts the object to the type the
 * chosen function expects and returns that function's result unchanged. The same instance can be
 * invoked repeatedly and makes the same call on the same object each time. The targets range from
 * framework and library helpers to the app's view models, fragments and state models.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallerLauncher;
import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.foundation.gestures.AnchoredDraggableKt;
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic;
import androidx.compose.foundation.gestures.Orientation;
import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.input.internal.InputMethodManagerImpl;
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.EspressoLink;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.tooling.animation.PreviewAnimationClock;
import androidx.compose.ui.unit.Density;
import androidx.lifecycle.CoroutineLiveData;
import androidx.test.espresso.IdlingResource;

import quabevio.melvovio.account.viewmodels.AccountViewModel;
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment;
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment$serviceConnection$1;
import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CateogryCreationOrEditScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationTopBarSplitKt;
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;
import quabevio.melvovio.fragments.library.LibraryActivity;
import quabevio.melvovio.fragments.library.LibraryFragment2;
import quabevio.melvovio.fragments.main.viewmodel.MainViewPopupListenerViewModel;
import quabevio.melvovio.fragments.reader.view.BibleWebView;
import quabevio.melvovio.fragments.study.viewModels.LookupViewModel;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;
import kotlin.time.AbstractLongTimeSource;

import kotlinx.coroutines.channels.Channel;
import kotlinx.serialization.PolymorphicSerializer;

public final class StaticCallInvoker implements Function0 {

    /**
     * Set once at construction; each invoke reads it again to pick the branch.
     */
    public final int caseId;
    /**
     * Its required type depends on caseId; a mismatch is not noticed at construction and surfaces
     * as a ClassCastException only when invoke runs.
     */
    public final Object target;

    /**
     * Stores both values with no checks, so the caller must pair the target's type with the right
     * caseId.
     */
    public StaticCallInvoker(Object obj, int i) {
        this.caseId = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return AbstractLongTimeSource.a((AbstractLongTimeSource) this.target);
            case 1:
                // Cases 1, 8, 25 and 26 pass a view model; what changes on it is decided entirely
                // by the called function.
                return AccountViewModel.onAccountAction((AccountViewModel) this.target);
            case 2:
                return ActionsKt.d((SemanticsPropertyKey) this.target);
            case 3:
                // Case 3 alone passes target uncast. In the other branches a null target still
                // passes its cast and reaches the callee.
                return ActionsKt.h(this.target);
            case 4:
                return ActivityResultCallerLauncher.a((ActivityResultCallerLauncher) this.target);
            case 5:
                return AnchoredDraggableKt.a((Density) this.target);
            case 6:
                return AndroidTextContextMenuToolbarProvider.f((TextContextMenuDataProvider) this.target);
            case 7:
                return AnnotationTopBarSplitKt.onNoteEditLabelRequested((NoteEditorStateModel) this.target);
            case 8:
                return AnnotationsOverviewViewModel.getItemsToEdit((AnnotationsOverviewViewModel) this.target);
            case 9:
                return AudioPlayerFragment$serviceConnection$1.showPlayerErrorOnConnect((AudioPlayerFragment) this.target);
            case 10:
                return BaseTutorialKt.setTransitionHidden((MutableTransitionState) this.target);
            case 11:
                return BasicTextKt.d((AnnotatedString) this.target);
            case 12:
                return BibleWebView.getReaderStateModel2((BibleWebView) this.target);
            case 13:
                return CateogryCreationOrEditScreenKt.hideDeleteConfirmDialog((CategoryCreationOrEditStateModel) this.target);
            case 14:
                return CoreTextFieldKt.h((Orientation) this.target);
            case 15:
                return CoroutineLiveData.a((CoroutineLiveData) this.target);
            case 16:
                return DefaultTextContextMenuDropdownProvider_androidKt.a((TextContextMenuSession) this.target);
            case 17:
                // Cases 17 to 19 call three different DrawerViewModel functions, each taking a
                // different drawer item type, so the item's class and the caseId must match.
                return DrawerViewModel.postAnnotationCategoryClicked((AnnotationCategoryItem) this.target);
            case 18:
                return DrawerViewModel.postHistoryEventClicked((HistoryEventItem) this.target);
            case 19:
                return DrawerViewModel.postAnnotationClicked((AnnotationItem) this.target);
            case 20:
                return EspressoLink.a((IdlingResource.ResourceCallback) this.target);
            case 21:
                return InputMethodManagerImpl.a((InputMethodManagerImpl) this.target);
            case 22:
                return LegacyTextInputMethodRequest.a((LegacyTextInputMethodRequest) this.target);
            case 23:
                // This object holds a strong reference to its target, such as the activity in case
                // 23 or the fragment in case 24, for as long as the Function0 itself is reachable.
                return LibraryActivity.hideKeyboardAndFinish((LibraryActivity) this.target);
            case 24:
                return LibraryFragment2.popFragment((LibraryFragment2) this.target);
            case 25:
                return LookupViewModel.dismissLookupTutorial((LookupViewModel) this.target);
            case 26:
                return MainViewPopupListenerViewModel.dismissPopup((MainViewPopupListenerViewModel) this.target);
            case 27:
                // Case 27 expects a kotlinx.coroutines Channel even though the called function
                // belongs to MouseWheelScrollingLogic.
                return MouseWheelScrollingLogic.a((Channel) this.target);
            case 28:
                return PolymorphicSerializer.a((PolymorphicSerializer) this.target);
            default:
                // Any caseId outside 0 to 28 ends here, so an id without its own case runs this
                // call instead of failing.
                return PreviewAnimationClock.f((PreviewAnimationClock) this.target);
        }
    }
}
