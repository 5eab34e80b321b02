/*
 * Maps a reading-mode theme to a colour palette and defines the four palettes it can return.
 * lightTheme and darkTheme set every field of QuabeVioColors from the named colour constants.
 * blackTheme and sepiaTheme each start from a copy of one of those two and override only some
 * fields, so every field they don't name follows its base palette. The palettes are top-level
 * vals, built once in textual order when the file is first used; blackTheme and sepiaTheme read
 * darkTheme and lightTheme while being built, so those two must stay declared above them.
 * getColorPalette hands out these shared instances and keeps no state of its own, so callers such
 * as QuabeVioThemeCompat.colors() see a new reading mode or system night mode just by calling it
 * again.
 */
package quabevio.melvovio.themes.colorData

import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_1F
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_2D
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_38
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_42
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_4D
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_50
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_54
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_61
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_80
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_8A
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_99
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_B3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_CC
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_1_DE
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_2
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_4
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_5
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLACK_6
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_13
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_16
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_16_66
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_17
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_20
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_3_00
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_4
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_5
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_BLUE_6
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_14
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_18
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_19
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_20
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_24
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_25
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_27
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_4
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_6
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_7
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_8
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GRAY_9
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_12
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_19
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_20
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_3_66
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_5
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_6
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_6_66
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_7
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_7_66
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_GREEN_8
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_ORANGE_1
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_ORANGE_1_66
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_ORANGE_4
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_ORANGE_5
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_ORANGE_8
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_PURPLE_3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_PURPLE_5
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_RED_1
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_RED_11
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_RED_2
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_RED_3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_TRANSPARENT
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_1F
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_2D
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_38
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_42
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_4D
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_50
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_54
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_61
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_8A
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_99
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_B3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_CC
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_1_DE
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_2
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_3
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_4
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_5
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_8
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_WHITE_9
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_YELLOW_1
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors.OT_YELLOW_2
import quabevio.melvovio.util.ReadingModeThemeEnum

/**
 * The palette for a reading-mode theme. AUTOMATIC_THEME follows the system's night mode.
 */
fun getColorPalette(rmte: ReadingModeThemeEnum): QuabeVioColors {
    // The when is an expression over the ReadingModeThemeEnum constants with no else branch, so
    // adding a constant to the enum stops this from compiling until that constant gets a palette
    // here. Each branch returns one of the four shared vals rather than building a new object, so
    // two calls for the same theme give the same instance, and nothing a caller does can make this
    // function return a different palette for the same input.
    return when (rmte) {
        // LIGHT_THEME maps straight to the full light palette, e.g. otMainBackground OT_WHITE_1
        // and otAccentColor OT_GREEN_3. An edit to lightTheme also reaches SEPIA_THEME for every
        // field sepiaTheme doesn't override, since sepiaTheme is a copy of it.
        ReadingModeThemeEnum.LIGHT_THEME -> lightTheme
        // NIGHT_THEME is served by darkTheme; no palette carries the night name. An edit to
        // darkTheme also reaches BLACK_THEME for every field blackTheme doesn't override, e.g.
        // otAccentColor is OT_GREEN_6 in both palettes.
        ReadingModeThemeEnum.NIGHT_THEME -> darkTheme
        // BLACK_THEME gets darkTheme with nine background fields replaced: otMainBackground,
        // otLibraryBackground and otBibleWebViewBackground go from OT_BLACK_2 to OT_BLACK_1,
        // otSecondaryBackground, otToolbarBackground and otBibleWebViewSplitBackground from
        // OT_BLACK_3 to OT_BLACK_2, otPopupBackground and otBibleWebViewPopupBackground from
        // OT_BLACK_4 to OT_BLACK_3, and otDropdownThemeBgColor from OT_BLACK_3 to OT_BLACK_1.
        // Foregrounds, accents and nested groups keep the dark values, so
        // storeNavBarColors.backgroundColor and composeBottomBarColors.backgroundColor are still
        // OT_BLACK_3 here.
        ReadingModeThemeEnum.BLACK_THEME -> blackTheme
        // SEPIA_THEME gets lightTheme with 13 fields replaced: otAccentColor, otIconSelected and
        // otTransparentButtonText become OT_ORANGE_1, otAccentColor66 becomes OT_ORANGE_1_66,
        // otMainForeground becomes OT_GRAY_4, and the eight background fields become OT_WHITE_9,
        // OT_GRAY_24 or OT_WHITE_2. Fields it doesn't name keep the light values, so
        // otSecondaryAccentColor stays OT_GREEN_5, and storeNavBarColors.iconSelectedColor and
        // wishListButtonColors.addToWishListColor stay OT_GREEN_3; to give sepia its own value for
        // any of them, name the field in sepiaTheme's copy call.
        ReadingModeThemeEnum.SEPIA_THEME -> sepiaTheme
        // AUTOMATIC_THEME reads isCurrentUIThemeDark on every call and returns darkTheme when it
        // is true, lightTheme otherwise, so this branch never yields blackTheme or sepiaTheme.
        // Nothing here caches the answer: with the reading mode set to automatic,
        // QuabeVioThemeCompat.colors() returns darkTheme (otMainBackground OT_BLACK_2) while the
        // flag is true and lightTheme (otMainBackground OT_WHITE_1) once it turns false, with no
        // change to the reading mode itself.
        ReadingModeThemeEnum.AUTOMATIC_THEME -> if (ReadingModeThemeEnum.isCurrentUIThemeDark) darkTheme else lightTheme
    }
}

/**
 * Light theme: dark text on white, green accent.
 */
val lightTheme = QuabeVioColors(
    otFABSecondaryButtonColor = OT_WHITE_1,
    otForegroundForAccentBg = OT_WHITE_1,
    otAccentColor = OT_GREEN_3,
    otAccentColor66 = OT_GREEN_3_66,
    otSecondaryAccentColor = OT_GREEN_5,
    otDestructiveColor = OT_RED_3,
    otDropdownThemeBgColor = OT_WHITE_1,
    otIconSelected = OT_GREEN_3,
    otThemedText = OT_BLACK_1_DE,
    otDrawerDivider = OT_BLACK_1_1F,
    otMainToolbarBorderColor = OT_BLACK_1_1F,
    wishListButtonColors = WishListButtonStates(
        addToWishListColor = OT_GREEN_3,
        onWishListColor = OT_WHITE_1,
        onWishListBorderColor = OT_GREEN_3
    ),
    storeNavBarColors = StoreNavBarColors(
        iconUnselectedColor = OT_BLACK_1_8A,
        iconSelectedColor = OT_GREEN_3,
        backgroundColor = OT_WHITE_5,
        badgeColor = OT_RED_1,
        badgeTextColor = OT_WHITE_1
    ),
    composeBottomBarColors = ComposeBottomBarColors(
        iconUnselectedColor = OT_BLACK_1_8A,
        iconSelectedColor = OT_GREEN_3,
        backgroundColor = OT_WHITE_5,
        badgeColor = OT_RED_1,
        badgeTextColor = OT_WHITE_1
    ),
    displaySettingsColors = DisplaySettingsColors(dayModeColor = OT_WHITE_1, nightModeColor = OT_BLACK_4, blackModeColor = OT_BLACK_1),
    verseChooserGridShadingColors = VerseChooserGridShadingColors(
        section1 = OT_WHITE_2,
        section2 = OT_WHITE_3,
        section3 = OT_WHITE_9,
        section4 = OT_GRAY_18,
        section5 = OT_WHITE_8
    ),
    addNoteIconColor = OT_YELLOW_1,
    addCategoryIconColor = OT_BLUE_4,
    otMainForeground = OT_BLACK_1_DE,
    otMainBackground = OT_WHITE_1,
    otSecondaryBackground = OT_WHITE_5,
    otLibraryBackground = OT_WHITE_4,
    otTertiaryForeground = OT_BLACK_1_61,
    otTertiaryBackground = OT_WHITE_3,
    otStyledBackground = OT_GREEN_7,
    otStyledBackground66 = OT_GREEN_7_66,
    otPopupBackground = OT_WHITE_1,
    otDimBackground = OT_BLACK_1_80,
    otAppLogoGradientColors = listOf(OT_GREEN_12, OT_GREEN_3),
    moreVertIconColor = OT_BLACK_1_8A,
    otWhiteOrGrey = OT_WHITE_1,
    otGrayOrWhite = OT_GRAY_8,
    otBlack = OT_BLACK_1,
    otBlackB3 = OT_BLACK_1_B3,
    otBlack8A = OT_BLACK_1_8A,
    otBlack61 = OT_BLACK_1_61,
    otBlackOrWhiteB3 = OT_BLACK_1_B3,
    otBlackOrWhite8A = OT_BLACK_1_8A,
    otBlackOrWhiteCC = OT_BLACK_1_CC,
    otBlackOrWhiteDE = OT_BLACK_1_DE,
    otBlackOrWhite99 = OT_BLACK_1_99,
    otBlackOrWhite61 = OT_BLACK_1_61,
    otBlackOrWhite54 = OT_BLACK_1_54,
    otBlackOrWhite4D = OT_BLACK_1_4D,
    otBlackOrWhite42 = OT_BLACK_1_42,
    otBlackOrWhite38 = OT_BLACK_1_38,
    otBlackOrWhite2D = OT_BLACK_1_2D,
    otBlackOrWhite1F = OT_BLACK_1_1F,
    otBlackOrWhite = OT_BLACK_1,
    otWhite = OT_WHITE_1,
    otWhiteOrBlack = OT_WHITE_1,
    otWhiteOrBlackB3 = OT_WHITE_1_B3,
    otWhiteOrBlack8A = OT_WHITE_1_8A,
    otWhiteOrBlack50 = OT_WHITE_1_50,
    otTransparent = OT_TRANSPARENT,
    otTransparentButtonText = OT_GREEN_3,
    otRecommendedCardBgColor = OT_WHITE_2,
    otListViewShortTutorialMessageBgColor = OT_BLUE_3,
    otStorageLabelOtherColor = OT_GRAY_7,
    otDisplaySettingsForeground = OT_BLACK_1_DE,
    otToolbarBackground = OT_WHITE_5,
    otLibraryDownloadCornerBg = OT_BLUE_4,
    otLibraryDownloadCornerIconColor = OT_WHITE_1,
    otLibraryCancelDownloadIconColor = OT_WHITE_1,
    otLibraryManageAudioCornerBg = OT_ORANGE_5,
    otLibraryManageAudioCornerIconColor = OT_WHITE_1,
    otLibraryStoreCornerBg = OT_GREEN_3,
    otLibraryStoreCornerIconColor = OT_WHITE_1,
    otLibraryManageBookSetCornerBg = OT_PURPLE_3,
    otLibraryManageBookSetCornerIconColor = OT_WHITE_1,
    otStoreSecondaryForegroundColor = OT_GRAY_20,
    otBadgeColor = OT_RED_1,
    otDisabledButtonColor = OT_GRAY_6,
    otOutlinedButtonBorderColor = OT_GRAY_25,
    otCancelColor = OT_GRAY_20,
    otAnnotationSortIndicatorColorOn = OT_GREEN_3,
    otAnnotationSortIndicatorColorOff = OT_GRAY_7,
    otAnnotationEditTagButtonTextColor = OT_GREEN_3,
    otGrayedOutColor = OT_GRAY_7,
    otGrayButtonBackground = OT_GRAY_18,
    otRedSecondTextLineColor = OT_RED_3,
    otDefaultHighlighterColor = OT_YELLOW_2,
    otFormatIconBackgroundColor = OT_WHITE_3,
    otFormatIconColor = OT_BLACK_1_8A,
    otFormatIconDisabledColor = OT_BLACK_1_38,
    otTutorialToastBackgroundColor = OT_BLUE_17,
    otTutorialToastForegroundColor = OT_WHITE_1,
    otTutorialToastSecondaryForegroundColor = OT_WHITE_1_B3,
    otTutorialBlueColor = OT_BLUE_3,
    otTutorialBlueTransparentColor = OT_BLUE_3_00,
    otTutorialDimBgColor = OT_BLACK_1_B3,
    otPurchaseEnhancedNotesForegroundColor = OT_PURPLE_3,
    otOppositeThemeAccentColor = OT_GREEN_6,
    otBibleProjectColor = OT_YELLOW_1,
    otResourceGuideDividerColor = OT_BLACK_1_1F,
    otResourceGuideCrossReferenceColor = OT_BLUE_13,
    rgSubscriptionMaskColor = OT_WHITE_1_CC,
    rgBadgeColor = OT_GREEN_3,
    rgExpiredBadgeColor = OT_GRAY_7,
    otMainToolbarForeground = OT_BLACK_1_8A,
    otVerseChooserBackground = OT_WHITE_2,
    otVerseChooserForeground = OT_BLACK_1_DE,
    otVerseChooserBackgroundLocked = OT_GRAY_18,
    otVerseChooserLabelBackground = OT_GREEN_3,
    otVerseChooserLabelBackgroundLocked = OT_GRAY_7,
    otVerseChooserLabelForeground = OT_WHITE_1,
    otVerseChooserLabelForegroundLocked = OT_WHITE_1_B3,
    otMainToolbarOpenStudyCenter = OT_GREEN_3,
    otMainToolbarOpenStudyCenterLocked = OT_GRAY_7,
    otPlayBubbleIconColor = OT_WHITE_1,
    otMessagesDetailTextColor = OT_BLACK_1_DE,
    otLoginTextFieldBorderColor = OT_GRAY_25,
    otRelatedSearchColor = OT_BLUE_13,
    otProgressReadingPlan = OT_ORANGE_4,
    otProgressEbook = OT_BLUE_4,
    otProgressBg = OT_BLACK_1_1F,
    otLinkColor = OT_BLUE_20,
    otWindowLinkBg = OT_WHITE_3,
    otVerseNumberColor = OT_GRAY_20,
    otFootnoteColor = OT_BLUE_13,
    otWordsOfJesusColor = OT_RED_11,
    otHyperlinkUnderlineColor = OT_BLUE_13,
    otBibleWebViewBackground = OT_WHITE_1,
    otBibleWebViewSplitBackground = OT_WHITE_5,
    otBibleWebViewPopupBackground = OT_WHITE_1,
    readingPlanColors = ReadingPlanColors(
        otRPSunRay = OT_YELLOW_2,
        otRPSunRayShadow = OT_ORANGE_8,
        otRPCompleteCircle = OT_GREEN_3,
        otRPProgress = OT_ORANGE_4,
        otCompletedDayBg = OT_GREEN_19,
        otCompletedDayBorder = OT_GREEN_3,
        otDayBorder = OT_GRAY_25,
        otRPGiftBoxValue = OT_BLUE_13
    )
)

/**
 * Dark (night) theme: light text on dark grey, the lighter green accent.
 */
val darkTheme = QuabeVioColors(
    otFABSecondaryButtonColor = OT_BLACK_4,
    otForegroundForAccentBg = OT_WHITE_1,
    otAccentColor = OT_GREEN_6,
    otAccentColor66 = OT_GREEN_6_66,
    otSecondaryAccentColor = OT_GREEN_8,
    otDestructiveColor = OT_RED_2,
    otDropdownThemeBgColor = OT_BLACK_3,
    otIconSelected = OT_GREEN_6,
    otThemedText = OT_WHITE_1_DE,
    otDrawerDivider = OT_WHITE_1_1F,
    otMainToolbarBorderColor = OT_WHITE_1_1F,
    wishListButtonColors = WishListButtonStates(
        addToWishListColor = OT_GREEN_6,
        onWishListColor = OT_BLACK_4,
        onWishListBorderColor = OT_GREEN_6
    ),
    storeNavBarColors = StoreNavBarColors(
        iconUnselectedColor = OT_WHITE_1_8A,
        iconSelectedColor = OT_GREEN_6,
        backgroundColor = OT_BLACK_3,
        badgeColor = OT_RED_2,
        badgeTextColor = OT_WHITE_1
    ),
    composeBottomBarColors = ComposeBottomBarColors(
        iconUnselectedColor = OT_WHITE_1_8A,
        iconSelectedColor = OT_GREEN_6,
        backgroundColor = OT_BLACK_3,
        badgeColor = OT_RED_2,
        badgeTextColor = OT_WHITE_1
    ),
    displaySettingsColors = DisplaySettingsColors(dayModeColor = OT_WHITE_1, nightModeColor = OT_BLACK_4, blackModeColor = OT_BLACK_1),
    verseChooserGridShadingColors = VerseChooserGridShadingColors(
        section1 = OT_BLACK_3,
        section2 = OT_BLACK_4,
        section3 = OT_BLACK_5,
        section4 = OT_BLACK_6,
        section5 = OT_GRAY_9
    ),
    addNoteIconColor = OT_YELLOW_1,
    addCategoryIconColor = OT_BLUE_4,
    otMainForeground = OT_WHITE_1_DE,
    otMainBackground = OT_BLACK_2,
    otSecondaryBackground = OT_BLACK_3,
    otLibraryBackground = OT_BLACK_2,
    otTertiaryForeground = OT_WHITE_1_61,
    otTertiaryBackground = OT_BLACK_4,
    otStyledBackground = OT_BLUE_16,
    otStyledBackground66 = OT_BLUE_16_66,
    otPopupBackground = OT_BLACK_4,
    otDimBackground = OT_BLACK_1_99,
    otAppLogoGradientColors = listOf(OT_GREEN_12, OT_GREEN_3),
    moreVertIconColor = OT_WHITE_1_8A,
    otWhiteOrGrey = OT_GRAY_9,
    otGrayOrWhite = OT_WHITE_1,
    otBlack = OT_BLACK_1,
    otBlackB3 = OT_BLACK_1_B3,
    otBlack8A = OT_BLACK_1_8A,
    otBlack61 = OT_BLACK_1_61,
    otBlackOrWhiteB3 = OT_WHITE_1_B3,
    otBlackOrWhite8A = OT_WHITE_1_8A,
    otBlackOrWhiteCC = OT_WHITE_1_CC,
    otBlackOrWhiteDE = OT_WHITE_1_DE,
    otBlackOrWhite99 = OT_WHITE_1_99,
    otBlackOrWhite61 = OT_WHITE_1_61,
    otBlackOrWhite54 = OT_WHITE_1_54,
    otBlackOrWhite4D = OT_WHITE_1_4D,
    otBlackOrWhite42 = OT_WHITE_1_42,
    otBlackOrWhite38 = OT_WHITE_1_38,
    otBlackOrWhite2D = OT_WHITE_1_2D,
    otBlackOrWhite1F = OT_WHITE_1_1F,
    otBlackOrWhite = OT_WHITE_1,
    otWhite = OT_WHITE_1,
    otWhiteOrBlack = OT_BLACK_1,
    otWhiteOrBlackB3 = OT_BLACK_1_B3,
    otWhiteOrBlack8A = OT_BLACK_1_8A,
    otWhiteOrBlack50 = OT_BLACK_1_50,
    otTransparent = OT_TRANSPARENT,
    otTransparentButtonText = OT_GREEN_6,
    otRecommendedCardBgColor = OT_BLACK_4,
    otListViewShortTutorialMessageBgColor = OT_BLUE_6,
    otStorageLabelOtherColor = OT_GRAY_7,
    otDisplaySettingsForeground = OT_WHITE_1_DE,
    otToolbarBackground = OT_BLACK_3,
    otLibraryDownloadCornerBg = OT_BLUE_4,
    otLibraryDownloadCornerIconColor = OT_WHITE_1,
    otLibraryCancelDownloadIconColor = OT_WHITE_1,
    otLibraryManageAudioCornerBg = OT_ORANGE_5,
    otLibraryManageAudioCornerIconColor = OT_WHITE_1,
    otLibraryStoreCornerBg = OT_GREEN_6,
    otLibraryStoreCornerIconColor = OT_WHITE_1,
    otLibraryManageBookSetCornerBg = OT_PURPLE_3,
    otLibraryManageBookSetCornerIconColor = OT_WHITE_1,
    otStoreSecondaryForegroundColor = OT_GRAY_7,
    otBadgeColor = OT_RED_2,
    otDisabledButtonColor = OT_GRAY_14,
    otOutlinedButtonBorderColor = OT_GRAY_19,
    otCancelColor = OT_GRAY_7,
    otAnnotationSortIndicatorColorOn = OT_GREEN_6,
    otAnnotationSortIndicatorColorOff = OT_GRAY_19,
    otAnnotationEditTagButtonTextColor = OT_GREEN_6,
    otGrayedOutColor = OT_GRAY_19,
    otGrayButtonBackground = OT_GRAY_27,
    otRedSecondTextLineColor = OT_RED_2,
    otDefaultHighlighterColor = OT_YELLOW_2,
    otFormatIconBackgroundColor = OT_BLACK_5,
    otFormatIconColor = OT_WHITE_1_8A,
    otFormatIconDisabledColor = OT_WHITE_1_38,
    otTutorialToastBackgroundColor = OT_BLUE_17,
    otTutorialToastForegroundColor = OT_WHITE_1,
    otTutorialToastSecondaryForegroundColor = OT_WHITE_1_B3,
    otTutorialBlueColor = OT_BLUE_3,
    otTutorialBlueTransparentColor = OT_BLUE_3_00,
    otTutorialDimBgColor = OT_BLACK_1_B3,
    otPurchaseEnhancedNotesForegroundColor = OT_PURPLE_5,
    otOppositeThemeAccentColor = OT_GREEN_3,
    otBibleProjectColor = OT_YELLOW_1,
    otResourceGuideDividerColor = OT_WHITE_1_1F,
    otResourceGuideCrossReferenceColor = OT_BLUE_5,
    rgSubscriptionMaskColor = OT_BLACK_1_CC,
    rgBadgeColor = OT_GREEN_6,
    rgExpiredBadgeColor = OT_GRAY_7,
    otMainToolbarForeground = OT_WHITE_1_8A,
    otVerseChooserBackground = OT_BLACK_3,
    otVerseChooserForeground = OT_WHITE_1_DE,
    otVerseChooserBackgroundLocked = OT_BLACK_5,
    otVerseChooserLabelBackground = OT_GREEN_6,
    otVerseChooserLabelBackgroundLocked = OT_GRAY_19,
    otVerseChooserLabelForeground = OT_WHITE_1,
    otVerseChooserLabelForegroundLocked = OT_WHITE_1_B3,
    otMainToolbarOpenStudyCenter = OT_GREEN_6,
    otMainToolbarOpenStudyCenterLocked = OT_GRAY_19,
    otPlayBubbleIconColor = OT_WHITE_1,
    otMessagesDetailTextColor = OT_WHITE_1_DE,
    otLoginTextFieldBorderColor = OT_GRAY_19,
    otRelatedSearchColor = OT_BLUE_5,
    otProgressReadingPlan = OT_ORANGE_4,
    otProgressEbook = OT_BLUE_4,
    otProgressBg = OT_WHITE_1_1F,
    otLinkColor = OT_BLUE_5,
    otWindowLinkBg = OT_BLACK_5,
    otVerseNumberColor = OT_GRAY_7,
    otFootnoteColor = OT_BLUE_5,
    otWordsOfJesusColor = OT_RED_2,
    otHyperlinkUnderlineColor = OT_BLUE_5,
    otBibleWebViewBackground = OT_BLACK_2,
    otBibleWebViewSplitBackground = OT_BLACK_3,
    otBibleWebViewPopupBackground = OT_BLACK_4,
    readingPlanColors = ReadingPlanColors(
        otRPSunRay = OT_YELLOW_2,
        otRPSunRayShadow = OT_ORANGE_8,
        otRPCompleteCircle = OT_GREEN_6,
        otRPProgress = OT_ORANGE_4,
        otCompletedDayBg = OT_GREEN_20,
        otCompletedDayBorder = OT_GREEN_6,
        otDayBorder = OT_GRAY_19,
        otRPGiftBoxValue = OT_BLUE_5
    )
)

/**
 * Black theme: the dark theme on true black backgrounds.
 */
val blackTheme = darkTheme.copy(
    otDropdownThemeBgColor = OT_BLACK_1,
    otMainBackground = OT_BLACK_1,
    otSecondaryBackground = OT_BLACK_2,
    otLibraryBackground = OT_BLACK_1,
    otPopupBackground = OT_BLACK_3,
    otToolbarBackground = OT_BLACK_2,
    otBibleWebViewBackground = OT_BLACK_1,
    otBibleWebViewSplitBackground = OT_BLACK_2,
    otBibleWebViewPopupBackground = OT_BLACK_3
)

/**
 * Sepia theme: the light theme on warm paper backgrounds, with a brown accent.
 */
val sepiaTheme = lightTheme.copy(
    otAccentColor = OT_ORANGE_1,
    otAccentColor66 = OT_ORANGE_1_66,
    otIconSelected = OT_ORANGE_1,
    otTransparentButtonText = OT_ORANGE_1,
    otMainForeground = OT_GRAY_4,
    otMainBackground = OT_WHITE_9,
    otSecondaryBackground = OT_GRAY_24,
    otLibraryBackground = OT_WHITE_9,
    otPopupBackground = OT_WHITE_2,
    otToolbarBackground = OT_GRAY_24,
    otBibleWebViewBackground = OT_WHITE_9,
    otBibleWebViewSplitBackground = OT_GRAY_24,
    otBibleWebViewPopupBackground = OT_WHITE_2
)
