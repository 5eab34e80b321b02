/*
 * Holds fourteen composable icon lambdas for a settings overview, each taking a Boolean and
 * drawing one Material3 Icon with a localized content description. The Boolean only picks the
 * tint, using the same two theme colors in every lambda. Twelve lambdas draw vectors from Icons,
 * and two draw theme-supplied drawables through painterResource. Every lambda reads stringResource
 * and QuabeVioTheme, so it must be invoked inside a composition that provides that theme. Because
 * each is a val inside an object, each lambda instance is created once and shared by every caller.
 */
package quabevio.melvovio.settings.views.overview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatListBulleted
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.TextIncrease
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Restore
import androidx.compose.material.icons.outlined.SdStorage
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material.icons.outlined.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

// region Settings Overview Icons
internal object ComposableSingletons {
    /**
     * Groups the lambdas under the settings overview, and they are reached by name, for example
     * ComposableSingletons.SettingsOverviewKt.lambda_1(true). Changing a lambda here changes every
     * place that references it.
     */
    internal object SettingsOverviewKt {
        /**
         * True tints the icon otForegroundForAccentBg and false tints it otBlackOrWhiteB3. The
         * same if/else is copied into all fourteen lambdas, so a change to the tint scheme must be
         * repeated in each one.
         */
        internal val lambda_1: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Default.TextIncrease, contentDescription = stringResource(R.string.setting_fonts), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Uses the outlined palette vector, whereas the font icon above uses Icons.Default; the
         * two styles are mixed across this object.
         */
        internal val lambda_2: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.Palette, contentDescription = stringResource(R.string.setting_colors), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * The description is resolved from R.string.setting_colors at composition time, so it
         * follows the current locale like the others.
         */
        internal val lambda_3: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Default.UnfoldMore, contentDescription = stringResource(R.string.setting_colors), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Because this comes from Icons.AutoMirrored, the list glyph is flipped horizontally in
         * right-to-left layouts, which none of the other vectors here do.
         */
        internal val lambda_4: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.AutoMirrored.Default.FormatListBulleted, contentDescription = stringResource(R.string.setting_go_to_menu), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Link vector from the filled set, tinted by the shared Boolean rule.
         */
        internal val lambda_5: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Default.Link, contentDescription = stringResource(R.string.setting_hyperlinks), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Its description comes from R.string.resource_guide rather than a setting_ string, unlike
         * most entries.
         */
        internal val lambda_6: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.Lightbulb, contentDescription = stringResource(R.string.resource_guide), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * This icon is drawn from a drawable id supplied by QuabeVioTheme.icons through
         * painterResource, not from a vector in Icons. The asset shown therefore depends on the
         * active theme.
         */
        internal val lambda_7: @Composable (Boolean) -> Unit = { boolean ->
            Icon(painter = painterResource(QuabeVioTheme.icons.otLookupTab), contentDescription = stringResource(R.string.lookup), tint = if (boolean)  QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Outlined sun vector labelled with the settings_display string.
         */
        internal val lambda_8: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.WbSunny, contentDescription = stringResource(R.string.settings_display), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Its description comes from R.string.copy_verse, and it uses the outlined copy vector.
         */
        internal val lambda_9: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.ContentCopy, contentDescription = stringResource(R.string.copy_verse), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Like the lookup icon, the drawable id comes from QuabeVioTheme.icons, so it changes
         * with the theme.
         */
        internal val lambda_10: @Composable (Boolean) -> Unit = { boolean ->
            Icon(painter = painterResource(QuabeVioTheme.icons.otMenuLibrary), contentDescription = stringResource(R.string.library), tint = if (boolean)  QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Outlined sync vector labelled by setting_automatic_sync.
         */
        internal val lambda_11: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.Sync, contentDescription = stringResource(R.string.setting_automatic_sync), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Outlined restore vector; its label is the setting_reset_fonts_and_colors string.
         */
        internal val lambda_12: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.Restore, contentDescription = stringResource(R.string.setting_reset_fonts_and_colors), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Outlined storage vector labelled with setting_storage_options.
         */
        internal val lambda_13: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.SdStorage, contentDescription = stringResource(R.string.setting_storage_options), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
        /**
         * Last lambda; the privacy icon reads its label from app_consent_privacy_settings and
         * keeps the same tint switch as the rest.
         */
        internal val lambda_14: @Composable (Boolean) -> Unit = { boolean ->
            Icon(imageVector = Icons.Outlined.PrivacyTip, contentDescription = stringResource(R.string.app_consent_privacy_settings), tint = if (boolean) QuabeVioTheme.colors.otForegroundForAccentBg else QuabeVioTheme.colors.otBlackOrWhiteB3)
        }
    }
}
// endregion Settings Overview Icons
