/*
 * Holds the captured arguments of one of several composable content lambdas and replays them as a
 * Function2 that takes the Composer and an integer change mask. Each constructor records its
 * variant and spreads its parameters over shared untyped slots; the constructor that takes an
 * explicit variant leaves the value to its caller. invoke() switches on the variant, reads the
 * slots back with the casts that variant needs, and calls the matching composable with the
 * captured values followed by the Composer and mask. What a slot holds depends only on the
 * variant, so each constructor and its invoke() branch must agree on which value sits in which
 * field.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import quabevio.melvovio.common.CommonCustomPopupsKt;
import quabevio.melvovio.common.CommonSelectionKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.annotations.views.navigation.SplitWindowNotesNavigationKt;
import quabevio.melvovio.fragments.library.models.ManageAudioData;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewPopupKt;
import quabevio.melvovio.settings.views.common.CommonSettingsTemplatesKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeContentDispatcher implements Function2 {
  /**
   * Variant 0, the annotation edit field. The two trailing ints go into flags and changed and are
   * passed on in that order.
   */
  public ComposeContentDispatcher(String first, Function1 callback, String second, Modifier modifier, Function0 placeholder, Function0 visibility, int flags, int changed) {
    this.variant = 0;
    this.first = first;
    this.callback = callback;
    this.second = second;
    this.third = modifier;
    this.action = placeholder;
    this.fourth = visibility;
    this.flags = flags;
    this.changed = changed;
  }

  /**
   * Variant 1, the web-view popup. Configuration is kept in flags, registration in changed and the
   * Fragment2 handler in third.
   */
  public ComposeContentDispatcher(WebViewDataModel viewData, QuabeVioStateModel state, Fragment2 onAction, int configuration, SnapshotStateList subscriptions, Function1 input, Function0 callback, int registration) {
    this.variant = 1;
    this.first = viewData;
    this.second = state;
    this.third = onAction;
    this.flags = configuration;
    this.fourth = subscriptions;
    this.callback = input;
    this.action = callback;
    this.changed = registration;
  }

  /**
   * The variant comes from extra, and invoke() reads 2 and 3 as the popup layouts. For 2, first
   * and second must hold Function3 components; for 3 they must hold Strings. Any other value is
   * read by a different branch with its own casts, so extra has to match the slot contents.
   */
  public ComposeContentDispatcher(Function0 first, Object second, Object third, Function3 action, Function3 input, Function3 callback, int changed, int handler, int extra) {
    this.variant = extra;
    this.action = first;
    this.first = second;
    this.second = third;
    this.callback = action;
    this.third = input;
    this.fourth = callback;
    this.flags = changed;
    this.changed = handler;
  }

  /**
   * Variant 7 has no case of its own. It is served by the code after the switch, which every
   * unmatched variant reaches.
   */
  public ComposeContentDispatcher(ContainingWindowEnum destination, Function1 callback, Function0 action, SnapshotStateList fragmentView, Function1 notes, Function0 createNotesFragmentView, int flags, int displayNotes) {
    this.variant = 7;
    this.first = destination;
    this.callback = callback;
    this.action = action;
    this.second = fragmentView;
    this.third = notes;
    this.fourth = createNotesFragmentView;
    this.flags = flags;
    this.changed = displayNotes;
  }

  /**
   * Variant 6. The two ints are stored crosswise to their parameter names, onClickCallback into
   * flags and flags into changed, and invoke() passes them on in that field order.
   */
  public ComposeContentDispatcher(ManageAudioData data, Function0 onBackClick, Function1 onTitleClick, Function0 onActionClick, Function1 state, Function1 actionType, int onClickCallback, int flags) {
    this.variant = 6;
    this.first = data;
    this.action = onBackClick;
    this.callback = onTitleClick;
    this.fourth = onActionClick;
    this.second = state;
    this.third = actionType;
    this.flags = onClickCallback;
    this.changed = flags;
  }

  /**
   * Variant 5. The Color is boxed into the untyped fourth slot and cast back to Color in invoke().
   */
  public ComposeContentDispatcher(String first, Function0 action, Function3 callback, Function3 third, String second, Color fourth, int flags, int changed) {
    this.variant = 5;
    this.first = first;
    this.action = action;
    this.callback = callback;
    this.third = third;
    this.second = second;
    this.fourth = fourth;
    this.flags = flags;
    this.changed = changed;
  }

  /**
   * Variant 4, selection content. The Modifier is kept in third and the second Function3 in
   * fourth.
   */
  public ComposeContentDispatcher(String first, String second, Function3 callback, Function3 fourth, Function0 action, Modifier third, int flags, int changed) {
    this.variant = 4;
    this.first = first;
    this.second = second;
    this.callback = callback;
    this.fourth = fourth;
    this.action = action;
    this.third = third;
    this.flags = flags;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // The locals in each branch read the same fields the matching constructor wrote. Pairing is by
    // field, so parameter names on the two sides do not have to agree.
    switch (this.variant) {
      case 0: {
        String onClick = (String) this.first;
        Function1 onValueChange = (Function1) this.callback;
        String value = (String) this.second;
        Modifier modifier = (Modifier) this.third;
        Function0 placeholder = (Function0) this.action;
        Function0 visibility = (Function0) this.fourth;
        int flags = this.flags;
        int changed = this.changed;
        Composer $composer = (Composer) p1;
        // p2 is unboxed to int, so the caller must pass a non-null Integer mask or this throws
        // NullPointerException.
        int $dirty = (Integer) p2;
        return AnnotationEditKt.annotationEditFieldContent(onClick, onValueChange, value, modifier, placeholder, visibility, flags, changed, $composer, $dirty);
      }
      case 1: {
        WebViewDataModel viewData = (WebViewDataModel) this.first;
        QuabeVioStateModel state = (QuabeVioStateModel) this.second;
        Fragment2 onAction = (Fragment2) this.third;
        int configuration = this.flags;
        SnapshotStateList subscriptions = (SnapshotStateList) this.fourth;
        Function1 input = (Function1) this.callback;
        Function0 callback = (Function0) this.action;
        int registration = this.changed;
        Composer $composer = (Composer) p1;
        int $dirty = (Integer) p2;
        return BibleWebViewPopupKt.webViewPopupContent(viewData, state, onAction, configuration, subscriptions, input, callback, registration, $composer, $dirty);
      }
      case 2: {
        // action is already typed Function0, so it needs no cast. Every other slot is cast to the
        // type variant 2 stored.
        Function0 tabComponent = this.action;
        Function3 searchComponent = (Function3) this.first;
        Function3 notesComponent = (Function3) this.second;
        Function3 extraPopupItemsComponent = (Function3) this.callback;
        Function3 exitComponent = (Function3) this.third;
        Function3 feedbackComponent = (Function3) this.fourth;
        int flags = this.flags;
        int changed = this.changed;
        Composer $composer = (Composer) p1;
        int $dirty = (Integer) p2;
        return CommonCustomPopupsKt.popupWithComponents(tabComponent, searchComponent, notesComponent, extraPopupItemsComponent, exitComponent, feedbackComponent, flags, changed, $composer, $dirty);
      }
      case 3: {
        // Variants 2 and 3 both come from the constructor with an explicit variant. They differ
        // only in reading first and second as Strings here rather than as Function3 components.
        Function0 action = this.action;
        String id = (String) this.first;
        String type = (String) this.second;
        Function3 searchComponent = (Function3) this.callback;
        Function3 notesComponent = (Function3) this.third;
        Function3 extraPopupItemsComponent = (Function3) this.fourth;
        int flags = this.flags;
        int changed = this.changed;
        Composer $composer = (Composer) p1;
        int $dirty = (Integer) p2;
        return CommonCustomPopupsKt.popupWithTitle(action, id, type, searchComponent, notesComponent, extraPopupItemsComponent, flags, changed, $composer, $dirty);
      }
      case 4: {
        String selectedText = (String) this.first;
        String reference = (String) this.second;
        Function3 onDeleteToWord = (Function3) this.callback;
        Function3 isFullBackupNeeded = (Function3) this.fourth;
        Function0 onSettingsClick = this.action;
        Modifier modifier = (Modifier) this.third;
        int onPopupPositioned = this.flags;
        int flags = this.changed;
        Composer $composer = (Composer) p1;
        int $dirty = (Integer) p2;
        return CommonSelectionKt.selectionContent(selectedText, reference, onDeleteToWord, isFullBackupNeeded, onSettingsClick, modifier, onPopupPositioned, flags, $composer, $dirty);
      }
      case 5: {
        String selectedVoice = (String) this.first;
        Function0 action = this.action;
        Function3 onVoiceSelected = (Function3) this.callback;
        Function3 horizontalLineTemplate = (Function3) this.third;
        String onClick = (String) this.second;
        Color iconTint = (Color) this.fourth;
        int modifier = this.flags;
        int elevation = this.changed;
        Composer $composer = (Composer) p1;
        int $dirty = (Integer) p2;
        return CommonSettingsTemplatesKt.settingsTemplateContent(selectedVoice, action, onVoiceSelected, horizontalLineTemplate, onClick, iconTint, modifier, elevation, $composer, $dirty);
      }
      case 6: {
        ManageAudioData data = (ManageAudioData) this.first;
        Function0 backAction = this.action;
        Function1 onBackClick = (Function1) this.callback;
        Function0 onTitleClick = (Function0) this.fourth;
        Function1 onActionClick = (Function1) this.second;
        Function1 state = (Function1) this.third;
        // Variant 6 passes flags and changed in the order its constructor stored them, not by
        // their parameter names.
        int actionType = this.flags;
        int onClickCallback = this.changed;
        Composer $composer = (Composer) p1;
        int $dirty = (Integer) p2;
        return ManageAudioDownloadsScreenKt.manageAudioDownloadsContent(data, backAction, onBackClick, onTitleClick, onActionClick, state, actionType, onClickCallback, $composer, $dirty);
      }
    }
    // The fallback for variant 7 and any variant not handled above. first must be a
    // ContainingWindowEnum, or this cast fails.
    ContainingWindowEnum destination = (ContainingWindowEnum) this.first;
    Function1 callback = (Function1) this.callback;
    Function0 action = this.action;
    SnapshotStateList fragmentView = (SnapshotStateList) this.second;
    Function1 notes = (Function1) this.third;
    Function0 createNotesFragmentView = (Function0) this.fourth;
    int flags = this.flags;
    int displayNotes = this.changed;
    Composer $composer = (Composer) p1;
    int $dirty = (Integer) p2;
    return SplitWindowNotesNavigationKt.splitWindowNotesContent(destination, callback, action, fragmentView, notes, createNotesFragmentView, flags, displayNotes, $composer, $dirty);
  }

  /**
   * Fixed once by the constructor that ran, and the only input to the branch choice in invoke().
   */
  public final int variant;
  public final Object first;
  public final Object second;
  public final Function0 action;
  public final Object third;
  public final Object fourth;
  /**
   * Typed only as kotlin.Function so it can hold either the Function1 or the Function3 that
   * different variants store. Each branch casts it to the arity it expects.
   */
  public final Function callback;
  /**
   * The first of the two trailing ints handed to the composable, just before the Composer.
   */
  public final int flags;
  /**
   * The second trailing int, passed right after flags. The mask from p2 is separate and comes
   * after the Composer.
   */
  public final int changed;
}
