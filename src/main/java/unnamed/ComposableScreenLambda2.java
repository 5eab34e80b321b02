/*
 * Packs the arguments of one of eleven composable calls, each with two int flag words, into a
 * Kotlin Function2 that can be replayed with a Composer and an int. A constructor fixes kind, five
 * untyped slots, changedFlags and defaultFlags. When called, invoke switches on kind, casts the
 * slots back and calls the target, with the Composer from p1 and the unboxed p2 last. Every
 * fixed-kind constructor stores its arguments in the slots its branch reads them from, so the
 * target gets them in the constructor's parameter order, with changedFlags in the position where
 * that constructor takes it. The eight-argument constructor fills slots in plain order, which
 * matches kinds 0 and 8, the only branches no fixed constructor selects.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUi_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.viewinterop.AndroidViewBindingKt;
import androidx.compose.ui.window.PopupPositionProvider;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.CommonSearchKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStateModel;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.LibraryScreenKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourcesCommonKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.fragments.main.views.navigation.MainViewPopupNavigationKt;
import quabevio.melvovio.fragments.reader.view.popups.PopupCalculations;
import quabevio.melvovio.settings.views.common.CommonSettingsTemplatesKt;
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel;
import quabevio.melvovio.store.viewModels.WishListViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableScreenLambda2 implements Function2 {
    // Selects which composable invoke() restarts.
    public final int kind;
    public final Object third;
    public final Object fifth;
    public final Object first;
    public final Object fourth;
    public final Object second;
    /**
     * Both flag words are forwarded unchanged. defaultFlags always goes just before the Composer.
     * changedFlags goes first for kind 9 and the default branch, third for kind 2, fourth for kind
     * 1 and sixth everywhere else.
     */
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Builds kind 1. The int i becomes changedFlags, matching its fourth position in
     * restartAnnotationOverviewWithFab. The layout first, second, fourth, third, fifth is the
     * order that branch reads.
     */
    public ComposableScreenLambda2(
            ContainingWindowEnum containingWindowEnum,
            AnnotationOverviewStateModel annotationOverviewStateModel,
            AnnotationsFABStateModel annotationsFABStateModel,
            int i,
            Function1 function1,
            Function0 function0,
            int i2) {
        super();
        this.kind = 1;
        this.first = containingWindowEnum;
        this.second = annotationOverviewStateModel;
        this.fourth = annotationsFABStateModel;
        this.changedFlags = i;
        this.third = function1;
        this.fifth = function0;
        this.defaultFlags = i2;
    }

    /**
     * Builds kind 2 with the slots in parameter order and changedFlags third, the same positions
     * restartAnnotationOverviewList takes them in.
     */
    public ComposableScreenLambda2(
            AnnotationOverviewStateModel overviewState,
            ContainingWindowEnum containingWindow,
            int changedFlags,
            Function1 onClick,
            Function1 onLongClick,
            Function1 onStateChange,
            int defaultFlags) {
        super();
        this.kind = 2;
        this.first = overviewState;
        this.second = containingWindow;
        this.changedFlags = changedFlags;
        this.third = onClick;
        this.fourth = onLongClick;
        this.fifth = onStateChange;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Builds kind 6. The slots first, fourth, second, fifth and third mirror the branch's read
     * order, so e gets the position provider, dismiss callback, Modifier, colors and content in
     * the order passed.
     */
    public ComposableScreenLambda2(
            PopupPositionProvider anchorPositionProvider,
            Function0 onDismissRequest,
            Modifier modifier,
            ContextMenuColors colors,
            Function1 content,
            int changedFlags,
            int defaultFlags) {
        super();
        this.kind = 6;
        this.first = anchorPositionProvider;
        this.fourth = onDismissRequest;
        this.second = modifier;
        this.fifth = colors;
        this.third = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Builds kind 9. The leading int becomes changedFlags and the branch passes it first again,
     * reading the slots third, first, fourth, second, fifth in the same sequence they were filled.
     */
    public ComposableScreenLambda2(
            int changedFlags,
            Function1 paddingValues,
            SnapshotStateList navController,
            Function1 localDemoAd,
            Function0 upsellDialogState,
            Function0 showUpsellDialog,
            int defaultFlags
    ) {
        super();
        this.kind = 9;
        this.third = paddingValues;
        this.first = navController;
        this.fourth = localDemoAd;
        this.second = upsellDialogState;
        this.fifth = showUpsellDialog;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Builds kind 10, which has no case of its own and is served by the default branch. The slots
     * are filled in parameter order, and the leading int is again passed first.
     */
    public ComposableScreenLambda2(
            int changedFlags,
            PopupCalculations selectionEndingCurrent,
            SnapshotStateList ttsEnabledState,
            Function1 screenSettingsLibraryKey,
            Function0 onCopyFromPopup,
            Function0 onDictionaryFromPopup,
            int defaultFlags
    ) {
        super();
        this.kind = 10;
        this.first = selectionEndingCurrent;
        this.second = ttsEnabledState;
        this.third = screenSettingsLibraryKey;
        this.fourth = onCopyFromPopup;
        this.fifth = onDictionaryFromPopup;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Generic constructor: the caller picks kind and the slots are filled one to one. This plain
     * layout suits kinds 0 and 8; with any other kind, the branch reads the slots in its own order
     * instead.
     */
    public ComposableScreenLambda2(
            Object first,
            Object second,
            Object third,
            Object fourth,
            Object fifth,
            int changedFlags,
            int defaultFlags,
            int kind
    ) {
        super();
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Builds kind 4. The slots second, third, fourth, first and fifth match the branch's read
     * order, so restartFontSettingRow gets the two Strings, Function0, Function3 and FontFamily as
     * passed.
     */
    public ComposableScreenLambda2(String paneVerseReference, String verseReference, Function0 isDarkTheme, Function3 showVerseContextMenu, FontFamily content, int modifier, int screenVerseReferenceState) {
        super();
        this.kind = 4;
        this.second = paneVerseReference;
        this.third = verseReference;
        this.fourth = isDarkTheme;
        this.first = showVerseContextMenu;
        this.fifth = content;
        this.changedFlags = modifier;
        this.defaultFlags = screenVerseReferenceState;
    }

    /**
     * Builds kind 7. The Modifier goes to second and is read back last, so restartResourceHeader
     * gets the arguments in parameter order.
     */
    public ComposableScreenLambda2(
            String displayTitle,
            String content,
            ImageVector modifier,
            String navigationIcon,
            Modifier contentDescription,
            int menuOptions,
            int brandColor
    ) {
        super();
        this.kind = 7;
        this.first = displayTitle;
        this.third = content;
        this.fourth = modifier;
        this.fifth = navigationIcon;
        this.second = contentDescription;
        this.changedFlags = menuOptions;
        this.defaultFlags = brandColor;
    }

    /**
     * Builds kind 3. The layout first, fourth, third, fifth, second is read back in that order, so
     * the Modifier again ends up as the fifth argument.
     */
    public ComposableScreenLambda2(
            String setDefaultMessage,
            String topContent,
            Function1 inviteeDomainParameterKey,
            Function0 fadeOutAlpha,
            Modifier kindLabel,
            int modifier,
            int setContactImportSuccess
    ) {
        super();
        this.kind = 3;
        this.first = setDefaultMessage;
        this.fourth = topContent;
        this.third = inviteeDomainParameterKey;
        this.fifth = fadeOutAlpha;
        this.second = kindLabel;
        this.changedFlags = modifier;
        this.defaultFlags = setContactImportSuccess;
    }

    /**
     * Builds kind 5. The Function3 sits in first but is read after second and third, which keeps
     * the parameter order for restartColorSettingRow.
     */
    public ComposableScreenLambda2(
            String second,
            Function0 hOESRegFontList,
            Function3 customFonts,

            String coroutineScope,
            Color content,

            int fontList,
            int modifier
    ) {
        super();
        this.kind = 5;
        this.second = second;
        this.third = hOESRegFontList;
        this.first = customFonts;
        this.fourth = coroutineScope;
        this.fifth = content;
        this.changedFlags = fontList;
        this.defaultFlags = modifier;
    }

    /**
     * p1 is the Composer and p2 a boxed Integer that every branch unboxes. A null p2 throws a
     * NullPointerException, and a slot of the wrong type throws a ClassCastException at its cast.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            // Only reachable through the generic constructor; forwards the five slots in plain
            // order to AndroidViewBindingKt.e.
            case 0: {
                Function3 updateSearchNoteAction = (Function3) this.first;
                Modifier clear = (Modifier) this.second;
                Function1 currentDrawerState = (Function1) this.third;
                Function1 currentDrawerAction = (Function1) this.fourth;
                Function1 currentDrawerMode = (Function1) this.fifth;
                Composer p3 = (Composer) p1;
                int p22 = ((Integer) p2);

                return AndroidViewBindingKt.e(
                        updateSearchNoteAction, clear, currentDrawerState, currentDrawerAction,
                        currentDrawerMode,
                        changedFlags, defaultFlags, p3, p22
                );
            }
            case 6: {
                ContextMenuColors colors = (ContextMenuColors) this.fifth;
                Modifier modifier = (Modifier) this.second;
                Function1 content = (Function1) this.third;
                PopupPositionProvider positionProvider = (PopupPositionProvider) this.first;
                Function0 onDismiss = (Function0) this.fourth;
                Composer c = (Composer) p1;
                int p6 = (Integer) p2;
                return ContextMenuUi_androidKt.e(
                        positionProvider,
                        onDismiss,
                        modifier,
                        colors,
                        content,
                        changedFlags,
                        defaultFlags,
                        c,
                        p6
                );
            }
            case 7: {
                String libraryFilterModeKey = (String) this.first;
                String clear = (String) this.third;
                ImageVector libraryFilterModeKey2 = (ImageVector) this.fourth;
                String coverSuccessMessage = (String) this.fifth;
                Modifier currentDrawerState = (Modifier) this.second;
                Composer cancelCoverUpload = (Composer) p1;
                int currentDrawerMode = (Integer) p2;

                return LibraryResourcesCommonKt.restartResourceHeader(
                        libraryFilterModeKey,
                        clear,
                        libraryFilterModeKey2,
                        coverSuccessMessage,
                        currentDrawerState,
                        changedFlags,
                        defaultFlags,
                        cancelCoverUpload,
                        currentDrawerMode
                );
            }
            // Also set only through the generic constructor. The slots are read in plain order as
            // a String, three view-model types and a NavHostController.
            case 8: {
                String onDismissRequest = (String) this.first;
                LibraryViewModel drawerProvider = (LibraryViewModel) this.second;
                RecommendedSubscriptionAdViewModel interstitialAdViewModel = (RecommendedSubscriptionAdViewModel) this.third;
                WishListViewModel subscriptionsViewModel = (WishListViewModel) this.fourth;
                NavHostController scaffoldState = (NavHostController) this.fifth;
                Composer composer = (Composer) p1;
                int localDrawerMove = (Integer) p2;
                return LibraryScreenKt.restartLibraryScreen(
                        onDismissRequest,
                        drawerProvider,
                        interstitialAdViewModel,
                        subscriptionsViewModel,
                        scaffoldState,
                        changedFlags,
                        defaultFlags,
                        composer,
                        localDrawerMove
                );
            }

            // changedFlags leads the argument list here, mirroring the kind 9 constructor's
            // leading int.
            case 9: {
                Function1 paddingValues = (Function1) this.third;
                SnapshotStateList navController = (SnapshotStateList) this.first;
                Function1 localDemoAd = (Function1) this.fourth;
                Function0 upsellDialogState = (Function0) this.second;
                Function0 showUpsellDialog = (Function0) this.fifth;
                Composer composer = (Composer) p1;
                int i2 = (Integer) p2;

                return MainViewPopupNavigationKt.restartMainViewPopupNavigation(
                        changedFlags, paddingValues, navController, localDemoAd, upsellDialogState, showUpsellDialog,
                        defaultFlags, composer, i2
                );
            }
            case 4: {
                String firstLetter = (String) this.second;
                String shortNameResolved = (String) this.third;
                Function0 paneVerseReference = (Function0) this.fourth;
                Function3 verseReference = (Function3) this.first;
                FontFamily showVerseContextMenu = (FontFamily) this.fifth;
                Composer c = (Composer) p1;
                int p6 = (Integer) p2;
                return CommonSettingsTemplatesKt.restartFontSettingRow(
                        firstLetter, shortNameResolved, paneVerseReference, verseReference, showVerseContextMenu,
                        changedFlags,
                        defaultFlags,
                        c,
                        p6
                );
            }

            case 5: {
                String pinIcon = (String) this.second;
                Function0 trailingIcons = (Function0) this.third;
                Function3 topContent = (Function3) this.first;
                String texts = (String) this.fourth;
                Color contentAlignment = (Color) this.fifth;
                Composer composer = (Composer) p1;
                int changed = (Integer) p2;

                return CommonSettingsTemplatesKt.restartColorSettingRow(
                        pinIcon, trailingIcons, topContent,
                        texts,
                        contentAlignment,
                        changedFlags,
                        defaultFlags,
                        composer, changed
                );
            }
            case 3: {
                String setDefaultMessage = (String) this.first;
                String topContent = (String) this.fourth;
                Function1 textsLambda = (Function1) this.third;
                Function0 trailingIcons = (Function0) this.fifth;
                Modifier pinIcon = (Modifier) this.second;
                Composer composer = (Composer) p1;
                int pinnedStates = (Integer) p2;
                return CommonSearchKt.restartSearchField(
                        setDefaultMessage,
                        topContent,
                        textsLambda,
                        trailingIcons,
                        pinIcon,
                        changedFlags,
                        defaultFlags,
                        composer,
                        pinnedStates
                );
            }

            // Casts inline; changedFlags goes third, between the ContainingWindowEnum from second
            // and the three Function1 slots.
            case 2: {
                return AnnotationOverviewKt.restartAnnotationOverviewList(
                        (AnnotationOverviewStateModel) first,
                        (ContainingWindowEnum) second,
                        changedFlags,
                        (Function1) third,
                        (Function1) fourth,
                        (Function1) fifth,
                        defaultFlags,
                        (Composer) p1,
                        ((Integer) p2)
                );
            }

            // changedFlags goes fourth, between the FAB state from fourth and the Function1 from
            // third.
            case 1: {
                Function0 onDisabledClick = (Function0) this.fifth;
                AnnotationsFABStateModel fabState = (AnnotationsFABStateModel) this.fourth;
                ContainingWindowEnum containingWindow = (ContainingWindowEnum) this.first;
                Function1 overviewState = (Function1) this.third;
                AnnotationOverviewStateModel onItemClicked = (AnnotationOverviewStateModel) this.second;
                Composer p4 = (Composer) p1;
                int p5 = (Integer) p2;
                return AnnotationOverviewKt.restartAnnotationOverviewWithFab(
                        containingWindow,
                        onItemClicked,
                        fabState,
                        changedFlags,
                        overviewState,
                        onDisabledClick,
                        defaultFlags,
                        p4,
                        p5
                );
            }

            // Handles kind 10 and any kind with no case, which only the generic constructor can
            // produce. As for kind 9, changedFlags leads the arguments.
            default: {
                PopupCalculations selectionEndingCurrent = (PopupCalculations) this.first;
                SnapshotStateList ttsEnabledState = (SnapshotStateList) this.second;
                Function1 screenSettingsLibraryKey = (Function1) this.third;
                Function0 onCopyFromPopup = (Function0) this.fourth;
                Function0 onInAppBrowserDismiss = (Function0) this.fifth;
                Composer c = (Composer) p1;
                int changed = (Integer) p2;
                return MainViewPopupsKt.restartMainViewPopup(
                        changedFlags,
                        selectionEndingCurrent,
                        ttsEnabledState,
                        screenSettingsLibraryKey,
                        onCopyFromPopup,
                        onInAppBrowserDismiss,
                        defaultFlags,
                        c,
                        changed
                );

            }
        }
    }
}
