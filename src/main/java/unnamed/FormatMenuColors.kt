package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

import quabevio.melvovio.themes.QuabeVioTheme

// The palette colours the note editor's format menu reads as properties of QuabeVioTheme: accent,
// the plain background (text drawn on the accent) and muted text.

val QuabeVioTheme.primaryAccentColor: Color
    @Composable @ReadOnlyComposable get() = colors.otAccentColor

val QuabeVioTheme.primaryBackgroundColor: Color
    @Composable @ReadOnlyComposable get() = colors.backgroundColor

val QuabeVioTheme.mutedTextColor: Color
    @Composable @ReadOnlyComposable get() = colors.otSecondaryTextColor
