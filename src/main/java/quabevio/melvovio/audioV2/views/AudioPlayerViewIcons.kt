/*
 * Defines the audio player's control icons as composable lambdas, so a caller can pass them
 * straight into a slot such as a button's content. Each one draws a Material icon tinted with the
 * theme's otBlackOrWhiteB3 color and labelled with a localized string for screen readers.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The 64dp modifier draws this icon well above Icon's default 24dp size.
 */
val audioPlayerHideIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowDown,
        contentDescription = stringResource(quabevio.melvovio.R.string.library_hide),
        modifier = Modifier.size(64.dp),
        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
    )
}

/**
 * With no size modifier, this icon keeps the default size unless the caller's layout constrains
 * it.
 */
val audioPlayerBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.back),
        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
    )
}

/**
 * Shares its content description string with the hide icon.
 */
val audioPlayerMoreIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.MoreHoriz,
        contentDescription = stringResource(quabevio.melvovio.R.string.library_hide),
        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
    )
}

/**
 * An outlined bookmark icon at 32dp, between the default size and the hide icon's size.
 */
val audioPlayerBookmarkIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.BookmarkBorder,
        contentDescription = stringResource(R.string.bookmark),
        modifier = Modifier.size(32.dp),
        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
    )
}
