/*
 * Maps a QuabeVioTheme to single entries of its colors palette, some as plain functions that take
 * the theme and some as extensions on it. Several names return the same entry, so changing that
 * entry changes the colour under each of those names. Each function is a read-only composable: it
 * can only be called during composition and only reads the theme it is given.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

import quabevio.melvovio.themes.QuabeVioTheme

// Theme colours that screens ask for as functions of QuabeVioTheme (pressed/idle rows, format icons,
// warning icons); each follows a colour of the current palette.

@Composable
@ReadOnlyComposable
fun themeForegroundForAccentBgColor(theme: QuabeVioTheme): Color = theme.colors.otForegroundForAccentBg

@Composable
@ReadOnlyComposable
fun themeBlackOrWhiteColor(theme: QuabeVioTheme): Color = theme.colors.themeBlackOrWhiteColor

/**
 * Returns the same otTextColor entry as colorsDefault and defaultTextColor.
 */
@Composable
@ReadOnlyComposable
fun foreground(theme: QuabeVioTheme): Color = theme.colors.otTextColor

@Composable
@ReadOnlyComposable
fun pressedForeground(theme: QuabeVioTheme): Color = theme.colors.pressedForeground

/**
 * Returns the same buttonPressed entry as pressedBackgroundColor and colorsPressed.
 */
@Composable
@ReadOnlyComposable
fun pressedBackground(theme: QuabeVioTheme): Color = theme.colors.buttonPressed

@Composable
@ReadOnlyComposable
fun QuabeVioTheme.defaultBackgroundColor(): Color = colors.backgroundColor

@Composable
@ReadOnlyComposable
fun QuabeVioTheme.pressedBackgroundColor(): Color = colors.buttonPressed

@Composable
@ReadOnlyComposable
fun QuabeVioTheme.colorsDefault(): Color = colors.otTextColor

@Composable
@ReadOnlyComposable
fun QuabeVioTheme.colorsPressed(): Color = colors.buttonPressed

/**
 * Returns buttonTextPressed, the same entry as pressedTextColor.
 */
@Composable
@ReadOnlyComposable
fun QuabeVioTheme.colorsSelected(): Color = colors.buttonTextPressed

@Composable
@ReadOnlyComposable
fun QuabeVioTheme.selectedFormatIconBackgroundColor(): Color = colors.selectedFormatIconBackgroundColor

/**
 * Returns the same entry as selectedFormatIconBackgroundColor; only the word order of the name
 * differs.
 */
@Composable
@ReadOnlyComposable
fun QuabeVioTheme.formatIconSelectedBackgroundColor(): Color = colors.selectedFormatIconBackgroundColor

@Composable
@ReadOnlyComposable
fun QuabeVioTheme.pressedTextColor(): Color = colors.buttonTextPressed

/**
 * The only function here that reads bgIndicator.
 */
@Composable
@ReadOnlyComposable
fun QuabeVioTheme.highlightColor(): Color = colors.bgIndicator

@Composable
@ReadOnlyComposable
fun QuabeVioTheme.defaultTextColor(): Color = colors.otTextColor
