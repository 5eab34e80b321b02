/*
 * Packages a callback that needs two captured values plus one runtime argument as a Kotlin
 * Function1. The constructor stores the two untyped captures and a kind. invoke() casts the
 * incoming argument to what that kind's target expects, such as a Context, String, effect scope,
 * Throwable or index. It then calls the target with the first capture, the second capture and the
 * argument, in that order, and returns the target's result. Only kind 12 does its work inline
 * instead of delegating. Each kind must be paired with captures and arguments of matching types,
 * because nothing is checked until invoke() runs.
 */
package unnamed;

import android.content.Context;

import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.animation.core.InfiniteTransitionKt;
import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.foundation.BorderModifierNode;
import androidx.compose.foundation.FocusableNode;
import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt;
import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.foundation.gestures.BringIntoViewRequestPriorityQueue;
import androidx.compose.foundation.gestures.ContentInViewNode;
import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridMeasureKt;
import androidx.compose.foundation.lazy.grid.LazyGridMeasuredItemProvider;
import androidx.compose.foundation.lazy.grid.LazyGridMeasuredLineProvider;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder;
import androidx.compose.foundation.text.BasicSecureTextField_androidKt;
import androidx.compose.foundation.text.BasicSecureTextField_androidKt$platformAllowsRevealLastTyped$settingsObserver$1$1;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.ClickableTextKt;
import androidx.compose.foundation.text.ContentResolverForSecureTextField;
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Outline;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.font.FontFamilyResolverImpl;
import androidx.compose.ui.text.font.TypefaceRequest;
import androidx.compose.ui.text.input.EditCommand;
import androidx.compose.ui.text.input.EditProcessor;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.viewinterop.AndroidViewBindingKt;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavGraphBuilder;

import quabevio.melvovio.common.CommonPermissionsKt;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreenKt;
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.DrawerItemsKt;
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo;
import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.LibraryBookSetVolumesData;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.common.LibraryTutorialsKt;
import quabevio.melvovio.fragments.library.views.common.adapter.ResourceAdapter;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetDeviceViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetUpgradesViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenNavigationKt;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.android.HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1;
import kotlinx.coroutines.future.FutureKt;

/**
 * All three fields are final, so every invoke() on one instance reuses the same captured objects.
 */
public final class ComposeCallbackDispatcher implements Function1 {
  public ComposeCallbackDispatcher(Object first, Object second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final Object invoke(Object p1) {
    // In every branch p1 is cast before the target is called, so a wrong argument type throws
    // ClassCastException before the target sees anything.
    switch (this.kind) {
      case 0: {
        Context it = (Context) p1;
        return AndroidViewBindingKt.j((Fragment) this.first, (Function3) this.second, it);
      }
      case 1: {
        String it = (String) p1;
        return AnnotationHighlightEditorScreenKt.onHighlightTextChange((MutableState) this.first, (AnnotationEditStateModel) this.second, it);
      }
      case 2: {
        DisposableEffectScope $this$DisposableEffect = (DisposableEffectScope) p1;
        // For the DisposableEffect kinds (2, 3, 8, 23 and the fallback), the target's return value
        // is the effect's DisposableEffectResult. Compose runs that result when the effect leaves
        // composition or its keys change.
        return BaseTutorialKt.tutorialVisibilityEffect((MutableState) this.first, (MutableTransitionState) this.second, $this$DisposableEffect);
      }
      case 3: {
        DisposableEffectScope $this$DisposableEffect = (DisposableEffectScope) p1;
        return BasicSecureTextField_androidKt.b((ContentResolverForSecureTextField) this.first, (BasicSecureTextField_androidKt$platformAllowsRevealLastTyped$settingsObserver$1$1) this.second, $this$DisposableEffect);
      }
      case 4: {
        TextFieldValue it = (TextFieldValue) p1;
        // The capture and the argument are both TextFieldValue here, so only their position tells
        // the target which is the captured value and which is the incoming one.
        return BasicTextFieldKt.l((TextFieldValue) this.first, (Function1) this.second, it);
      }
      case 5: {
        AudioLocation it = (AudioLocation) p1;
        return BibleWebViewKt.onAudioLocation((QuabeVioStateModel) this.first, (Context) this.second, it);
      }
      case 6: {
        ILibraryItem it = (ILibraryItem) p1;
        return BookSetDeviceViewKt.onLibraryItemSelected((LibraryViewModel) this.first, (BookSet) this.second, it);
      }
      case 7: {
        NavGraphBuilder $this$NavHost = (NavGraphBuilder) p1;
        return BookSetMainScreenNavigationKt.buildBookSetNavGraph((LibraryViewModel) this.first, (Function1) this.second, $this$NavHost);
      }
      case 8: {
        DisposableEffectScope $this$DisposableEffect = (DisposableEffectScope) p1;
        return BookSetUpgradesViewKt.upgradesEffect((LibraryViewModel) this.first, (LibraryBookSetVolumesData) this.second, $this$DisposableEffect);
      }
      case 9: {
        ContentDrawScope $this$drawWithContent = (ContentDrawScope) p1;
        // Kinds 9 and 10 call the same target class with the same captured Brush. They differ only
        // in the shape capture: a Path for kind 9 and an Outline.Generic for kind 10.
        return BorderModifierNode.d((Path) this.first, (Brush) this.second, $this$drawWithContent);
      }
      case 10: {
        ContentDrawScope $this$drawWithContent = (ContentDrawScope) p1;
        return BorderModifierNode.b((Outline.Generic) this.first, (Brush) this.second, $this$drawWithContent);
      }
      case 11: {
        Throwable it = (Throwable) p1;
        // Kinds 11, 19, 21 and 22 take a Throwable. Casting null raises no error, so a null cause
        // from the caller reaches these targets unchanged.
        return BringIntoViewRequestPriorityQueue.a((BringIntoViewRequestPriorityQueue) this.first, (ContentInViewNode.Request) this.second, it);
      }
      case 12: {
        TextLayoutResult it = (TextLayoutResult) p1;
        // ClickableText's onTextLayout: keep the layout, then pass it on.
        ((MutableState) this.first).setValue(it);
        ((Function1) this.second).invoke(it);
        // Function1 must return an object, so Unit is returned explicitly. The layout is stored
        // before the forward, so the second callback already finds the new layout in the state if
        // it reads it.
        return kotlin.Unit.INSTANCE;
      }
      case 13: {
        Boolean it = (Boolean) p1;
        // p1 is cast to Boolean, not unboxed, so a null result is passed on as null instead of
        // failing here.
        return CommonPermissionsKt.onPermissionResult((Function1) this.first, (Function0) this.second, it);
      }
      case 14: {
        Offset it = (Offset) p1;
        return ContextMenuArea_androidKt.d((Function0) this.first, (ContextMenuState) this.second, it);
      }
      case 15: {
        AnnotatedString it = (AnnotatedString) p1;
        return CoreTextFieldSemanticsModifierNode.d((CoreTextFieldSemanticsModifierNode) this.first, (SemanticsPropertyReceiver) this.second, it);
      }
      case 16: {
        Message2 message = (Message2) p1;
        return DrawerItemsKt.onDrawerMessage((DrawerViewModel) this.first, (IDrawerNavTo) this.second, message);
      }
      case 17: {
        EditCommand command = (EditCommand) p1;
        // In this kind the first capture is also an EditCommand. The target therefore receives two
        // commands: the captured one first and the one supplied at invoke time last.
        return EditProcessor.a((EditCommand) this.first, (EditProcessor) this.second, command);
      }
      case 18: {
        SemanticsNode it0 = (SemanticsNode) p1;
        // The captured String array and List come before the node being tested, following the same
        // capture-then-argument order as the other kinds.
        return FiltersKt.e((String[]) this.first, (List) this.second, it0);
      }
      case 19: {
        Throwable it = (Throwable) p1;
        return FocusableNode.b((MutableInteractionSource) this.first, (Interaction) this.second, it);
      }
      case 20: {
        Function1 it = (Function1) p1;
        return FontFamilyResolverImpl.a((FontFamilyResolverImpl) this.first, (TypefaceRequest) this.second, it);
      }
      case 21: {
        Throwable it = (Throwable) p1;
        return FutureKt.b((CompletableFuture) this.first, (Deferred) this.second, it);
      }
      case 22: {
        Throwable it = (Throwable) p1;
        return HandlerContext.b((HandlerContext) this.first, (HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1) this.second, it);
      }
      case 23: {
        DisposableEffectScope $this$null = (DisposableEffectScope) p1;
        return InfiniteTransitionKt.a((InfiniteTransition) this.first, (InfiniteTransition.TransitionAnimationState) this.second, $this$null);
      }
      case 24: {
        Integer it = (Integer) p1;
        return LazyGridMeasureKt.b((LazyGridMeasuredLineProvider) this.first, (LazyGridMeasuredItemProvider) this.second, it);
      }
      case 25: {
        Map map = (Map) p1;
        return ((LazySaveableStateHolder.Companion) null).a((SaveableStateRegistry) this.first, (SaveableStateHolder) this.second, map);
      }
      case 26: {
        Context it = (Context) p1;
        // The Context comes last here, as in kind 0. The captured adapter and list are handed over
        // as they are.
        return LibraryResourceLayoutKt.createResourceView((ResourceAdapter) this.first, (List) this.second, it);
      }
      case 27: {
        Integer it = (Integer) p1;
        // LazyGridState and LazyListState scroll calls are suspending while this callback is not,
        // which is why kinds 27 and 28 carry a CoroutineScope capture.
        return LibraryResourceLayoutKt.scrollGridToItem((CoroutineScope) this.first, (LazyGridState) this.second, it);
      }
      case 28: {
        Integer it = (Integer) p1;
        return LibraryResourceLayoutKt.scrollListToItem((CoroutineScope) this.first, (LazyListState) this.second, it);
      }
    }
    // Any kind not matched above, including values above 28 or below 0, is handled as a tutorial
    // effect. For such kinds, first must be a Function0 and second a MutableState.
    DisposableEffectScope $this$DisposableEffect = (DisposableEffectScope) p1;
    return LibraryTutorialsKt.tutorialEffect((Function0) this.first, (MutableState) this.second, $this$DisposableEffect);
  }

  /**
   * Chooses the branch in invoke(). It is fixed for the life of the instance.
   */
  public final int kind;
  /**
   * The first capture, passed as the target's first argument. Its real type depends on kind.
   */
  public final Object first;
  /**
   * The second capture, passed right before the runtime argument. Its real type depends on kind.
   */
  public final Object second;
}
