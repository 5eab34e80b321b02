/*
 * Holds one complete colour palette as an immutable data class. Callers supply every colour
 * through the constructor, which has no default values. Screens read colours from its properties.
 * The constructor values are the real palette. The getters in the class body store nothing: each
 * one forwards to one of those values or to a fixed colour from MelvoVioCustomColors, so one
 * colour can be reached under several names. Grouped colours, such as the reading-plan or
 * bottom-bar colours, sit in nested objects of their own types.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * Only the constructor parameters take part in the generated equals, hashCode, toString and copy;
 * the alias getters below do not. Two palettes are therefore equal whenever their constructor
 * values match. Because every alias is a getter rather than a stored field, copy(otMainForeground
 * = x) also changes otText, otTextColor and every other alias that reads otMainForeground. No
 * parameter has a default, so adding one breaks each place that builds a palette.
 */
data class QuabeVioColors(
    val otFABSecondaryButtonColor: Color,
    val otForegroundForAccentBg: Color,
    val otAccentColor: Color,
    val otAccentColor66: Color,
    val otSecondaryAccentColor: Color,
    val otDestructiveColor: Color,
    val otDropdownThemeBgColor: Color,
    val otIconSelected: Color,
    val otThemedText: Color,
    val otDrawerDivider: Color,
    val otMainToolbarBorderColor: Color,
    val wishListButtonColors: WishListButtonStates,
    val storeNavBarColors: StoreNavBarColors,
    val composeBottomBarColors: ComposeBottomBarColors,
    val displaySettingsColors: DisplaySettingsColors,
    val verseChooserGridShadingColors: VerseChooserGridShadingColors,
    val addNoteIconColor: Color,
    val addCategoryIconColor: Color,
    val otMainForeground: Color,
    val otMainBackground: Color,
    val otSecondaryBackground: Color,
    val otLibraryBackground: Color,
    val otTertiaryForeground: Color,
    val otTertiaryBackground: Color,
    val otStyledBackground: Color,
    val otStyledBackground66: Color,
    val otPopupBackground: Color,
    val otDimBackground: Color,
    val otAppLogoGradientColors: List<Color>,
    val moreVertIconColor: Color,
    val otWhiteOrGrey: Color,
    val otGrayOrWhite: Color,
    val otBlack: Color,
    val otBlackB3: Color,
    val otBlack8A: Color,
    val otBlack61: Color,
    val otBlackOrWhiteB3: Color,
    val otBlackOrWhite8A: Color,
    val otBlackOrWhiteCC: Color,
    val otBlackOrWhiteDE: Color,
    val otBlackOrWhite99: Color,
    val otBlackOrWhite61: Color,
    val otBlackOrWhite54: Color,
    val otBlackOrWhite4D: Color,
    val otBlackOrWhite42: Color,
    val otBlackOrWhite38: Color,
    val otBlackOrWhite2D: Color,
    val otBlackOrWhite1F: Color,
    val otBlackOrWhite: Color,
    val otWhite: Color,
    val otWhiteOrBlack: Color,
    val otWhiteOrBlackB3: Color,
    val otWhiteOrBlack8A: Color,
    val otWhiteOrBlack50: Color,
    val otTransparent: Color,
    val otTransparentButtonText: Color,
    val otRecommendedCardBgColor: Color,
    val otListViewShortTutorialMessageBgColor: Color,
    val otStorageLabelOtherColor: Color,
    val otDisplaySettingsForeground: Color,
    val otToolbarBackground: Color,
    val otLibraryDownloadCornerBg: Color,
    val otLibraryDownloadCornerIconColor: Color,
    val otLibraryCancelDownloadIconColor: Color,
    val otLibraryManageAudioCornerBg: Color,
    val otLibraryManageAudioCornerIconColor: Color,
    val otLibraryStoreCornerBg: Color,
    val otLibraryStoreCornerIconColor: Color,
    val otLibraryManageBookSetCornerBg: Color,
    val otLibraryManageBookSetCornerIconColor: Color,
    val otStoreSecondaryForegroundColor: Color,
    val otBadgeColor: Color,
    val otDisabledButtonColor: Color,
    val otOutlinedButtonBorderColor: Color,
    val otCancelColor: Color,
    val otAnnotationSortIndicatorColorOn: Color,
    val otAnnotationSortIndicatorColorOff: Color,
    val otAnnotationEditTagButtonTextColor: Color,
    val otGrayedOutColor: Color,
    val otGrayButtonBackground: Color,
    val otRedSecondTextLineColor: Color,
    val otDefaultHighlighterColor: Color,
    val otFormatIconBackgroundColor: Color,
    val otFormatIconColor: Color,
    val otFormatIconDisabledColor: Color,
    val otTutorialToastBackgroundColor: Color,
    val otTutorialToastForegroundColor: Color,
    val otTutorialToastSecondaryForegroundColor: Color,
    val otTutorialBlueColor: Color,
    val otTutorialBlueTransparentColor: Color,
    val otTutorialDimBgColor: Color,
    val otPurchaseEnhancedNotesForegroundColor: Color,
    val otOppositeThemeAccentColor: Color,
    val otBibleProjectColor: Color,
    val otResourceGuideDividerColor: Color,
    val otResourceGuideCrossReferenceColor: Color,
    val rgSubscriptionMaskColor: Color,
    val rgBadgeColor: Color,
    val rgExpiredBadgeColor: Color,
    val otMainToolbarForeground: Color,
    val otVerseChooserBackground: Color,
    val otVerseChooserForeground: Color,
    val otVerseChooserBackgroundLocked: Color,
    val otVerseChooserLabelBackground: Color,
    val otVerseChooserLabelBackgroundLocked: Color,
    val otVerseChooserLabelForeground: Color,
    val otVerseChooserLabelForegroundLocked: Color,
    val otMainToolbarOpenStudyCenter: Color,
    val otMainToolbarOpenStudyCenterLocked: Color,
    val otPlayBubbleIconColor: Color,
    val otMessagesDetailTextColor: Color,
    val otLoginTextFieldBorderColor: Color,
    val otRelatedSearchColor: Color,
    val otProgressReadingPlan: Color,
    val otProgressEbook: Color,
    val otProgressBg: Color,
    val otLinkColor: Color,
    val otWindowLinkBg: Color,
    val otVerseNumberColor: Color,
    val otFootnoteColor: Color,
    val otWordsOfJesusColor: Color,
    val otHyperlinkUnderlineColor: Color,
    val otBibleWebViewBackground: Color,
    val otBibleWebViewSplitBackground: Color,
    val otBibleWebViewPopupBackground: Color,
    val readingPlanColors: ReadingPlanColors
) {
    /*
     * Other names under which screens read palette colours. Each follows a colour of this palette
     * (so it changes with the theme), or is a fixed brand colour where the name says which.
     */

    // text
    val otText: Color get() = otMainForeground
    // Each getter re-reads its target on every access and keeps nothing. Retargeting one alias
    // here changes only the screens that read that alias name, not the others sharing the same
    // colour.
    val otTextColor: Color get() = otMainForeground
    val otForegroundColor: Color get() = otMainForeground
    val otPrimaryTextColor: Color get() = otMainForeground
    val settingTextColor: Color get() = otMainForeground
    val homeScreenContentColor: Color get() = otMainForeground
    // Disabled text reads otBlackOrWhite38, which is a separate constructor value from the main
    // foreground, so disabled text can be themed apart from normal text.
    val otTextColorDisabled: Color get() = otBlackOrWhite38
    // Three text names share otBlackOrWhite8A. otIconColor, iconDefaultPrimary and search below
    // read it too, so changing that one value moves secondary text and default icons together.
    val otSecondaryTextColor: Color get() = otBlackOrWhite8A
    val otSecondaryForeground: Color get() = otBlackOrWhite8A
    val secondaryBackgroundTextColor: Color get() = otBlackOrWhite8A
    val otElevatedTitleForeground: Color get() = otBlackOrWhiteDE
    // contrastText reads otWhiteOrBlack, the counterpart of the otBlackOrWhite value that
    // themeBlackOrWhiteColor reads two lines down.
    val contrastText: Color get() = otWhiteOrBlack
    val themeBlackOrWhiteColor: Color get() = otBlackOrWhite
    val blackColor: Color get() = otBlack
    // otOnAccentColor and buttonTextPressed further down both read otForegroundForAccentBg, so
    // changing that value moves both names together.
    val otOnAccentColor: Color get() = otForegroundForAccentBg
    val otBlueText: Color get() = otLinkColor

    // accents and buttons
    val otPrimaryColor: Color get() = otAccentColor
    val otBrandPrimary: Color get() = otAccentColor
    val otActivePrimary: Color get() = otAccentColor
    val otPrimaryButton: Color get() = otAccentColor
    val otPrimaryAndNormalColor: Color get() = otAccentColor
    val otAccentIdle: Color get() = otAccentColor
    // The pressed accent reads otAccentColor66 while the idle accent reads otAccentColor.
    // buttonPressed below does the same, so the pressed shade changes only through
    // otAccentColor66.
    val otAccentPressed: Color get() = otAccentColor66
    val otTertiaryAccentColor: Color get() = otSecondaryAccentColor
    val otTextButtonColor: Color get() = otAccentColor
    val otNeutralButtonColor: Color get() = otGrayButtonBackground
    val otOkColor: Color get() = otAccentColor
    val otNewFeatureColor: Color get() = otBadgeColor
    val bgIndicator: Color get() = otAccentColor
    val buttonPressed: Color get() = otAccentColor66
    val buttonTextPressed: Color get() = otForegroundForAccentBg
    // These three do not follow the theme. They return the same MelvoVioCustomColors constant
    // whichever palette instance is asked, so copy() on the palette cannot change them.
    val otAccentBlue: Color get() = MelvoVioCustomColors.OT_BLUE_4
    val otBlue: Color get() = MelvoVioCustomColors.OT_BLUE_4
    val otBuOrange10: Color get() = MelvoVioCustomColors.OT_ORANGE_4

    // icons
    val otIconColor: Color get() = otBlackOrWhite8A
    val iconDefaultPrimary: Color get() = otBlackOrWhite8A
    // Toolbar icons read otMainToolbarForeground rather than otBlackOrWhite8A, so they follow the
    // toolbar's own foreground and not the general icon colour.
    val otToolBarIconPrimary: Color get() = otMainToolbarForeground
    val otSelectedIconColor: Color get() = otIconSelected
    val tappedElementIcon: Color get() = otAccentColor
    val search: Color get() = otBlackOrWhite8A

    // backgrounds
    val backgroundColor: Color get() = otMainBackground
    val backgroundColorMainBackgroundDefault: Color get() = otMainBackground
    val contentBackgroundPrimary: Color get() = otMainBackground
    val otParagraphBackground: Color get() = otMainBackground
    val otLibrarySurface: Color get() = otLibraryBackground
    val otLibraryPopupBackground: Color get() = otPopupBackground
    val otBottomBarLight: Color get() = otSecondaryBackground
    val transparent: Color get() = otTransparent
    // Selected, pressed, tapped and highlight-pressed backgrounds all resolve to otBlackOrWhite1F,
    // as does otVeryLightGrey8 below. Changing that one value restyles every one of these states
    // at once.
    val selectedBackgroundColor: Color get() = otBlackOrWhite1F
    val otSelectedTableOfContentsBackground: Color get() = otBlackOrWhite1F
    val selectedFormatIconBackgroundColor: Color get() = otFormatIconBackgroundColor
    val otAccessEndedBgColor: Color get() = otTertiaryBackground
    val webContentPopoverKeyColorItem: Color get() = otPopupBackground

    // pressed states
    val pressedBackground: Color get() = otBlackOrWhite1F
    // Pressed foregrounds stay on the main foreground, so the pressed state shows only through the
    // background. homeScreenPressedContentColor, by contrast, switches its content to the accent.
    val pressedForeground: Color get() = otMainForeground
    val otPressedBackground: Color get() = otBlackOrWhite1F
    val otPressedForeground: Color get() = otMainForeground
    val tappedElementBackground: Color get() = otBlackOrWhite1F
    val homeScreenPressedContentColor: Color get() = otAccentColor
    val otTransparentSettingsBackgroundPressed: Color get() = otBlackOrWhite1F
    // Idle highlight is fully transparent and pressed highlight reads otBlackOrWhite1F, so a fill
    // appears only while pressed.
    val otHighlightIdle: Color get() = otTransparent
    val otHighlightPressed: Color get() = otBlackOrWhite1F
    // otHighlightBlack reads otBlackOrWhite, not otBlack, so it follows the theme rather than
    // staying on the black entry.
    val otHighlightBlack: Color get() = otBlackOrWhite

    // dividers and greys
    val otDividerColor: Color get() = otDrawerDivider
    val otVeryLightGrey8: Color get() = otBlackOrWhite1F
    val otSearchHighlight: Color get() = otDefaultHighlighterColor

    // driving mode
    val otDrivingBgSurface: Color get() = otTertiaryBackground
    // The pressed driving surface reads otBlackOrWhite2D, while the idle surface reads
    // otTertiaryBackground.
    val otDrivingBgSurfacePressed: Color get() = otBlackOrWhite2D

    // note paper tones of the note editor
    val otLightVanilla: Color get() = MelvoVioCustomColors.OT_GRAY_18
    // Color.copy(alpha = ...) keeps the red, green and blue of OT_GRAY_18 and sets alpha to
    // exactly 0.1f here or 0.3f on the next line. It replaces whatever alpha the constant had
    // rather than scaling it. A new Color value is built on each access, and the result is the
    // same for every palette.
    val otVanillaAlpha1: Color get() = MelvoVioCustomColors.OT_GRAY_18.copy(alpha = 0.1f)
    val otVanillaAlpha3: Color get() = MelvoVioCustomColors.OT_GRAY_18.copy(alpha = 0.3f)
    // otDarkHarmony reads the separate constant OT_GRAY_12, which is also fixed across all
    // palettes.
    val otDarkHarmony: Color get() = MelvoVioCustomColors.OT_GRAY_12
}
