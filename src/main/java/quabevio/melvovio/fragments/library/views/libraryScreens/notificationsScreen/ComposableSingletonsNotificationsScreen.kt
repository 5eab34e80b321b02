/*
 * Holds composable lambdas for the notifications screen as fields of one object, so each lambda is
 * one shared instance and is not rebuilt on every use.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.themes.QuabeVioTheme

@Suppress("ktlint:standard:function-naming", "unused")
object ComposableSingletonsNotificationsScreen {
    /**
     * List item shown when there are no notifications; it fills the screen with that message.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        LibrarySimpleFillScreenWithMessageText(stringResource(R.string.library_no_notifications))
    }

    /**
     * The icon has no content description, so accessibility services treat it as decorative.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otDownloadSettingCircleIcon),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otBlackOrWhite4D
        )
    }

    /**
     * Gives an empty body to a row slot that must have content.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val lambda_3: @Composable RowScope.() -> Unit = {}
}
