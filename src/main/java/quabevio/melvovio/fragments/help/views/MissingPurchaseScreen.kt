/*
 * Builds the help screen shown when a purchase is missing. A scaffold with a back-arrow top bar
 * holds a scrolling column with a header, three HTML-formatted text blocks and an underlined
 * email-support link. The HTML strings are parsed with HtmlCompat and drawn by HtmlText, which
 * takes an Android typeface and an ARGB color int rather than Compose types. Back navigation from
 * the system or the top bar goes through onBack, and tapping the link passes an email-support key
 * to onNavigate.
 */
package quabevio.melvovio.fragments.help.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.resolveAsTypeface
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.fragments.study.views.HtmlText
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun MissingPurchaseScreen(
    onNavigate: (navKey: NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // Typeface resolved from the theme's default font family, used by the HTML text views
    val defaultFontTypeface = LocalFontFamilyResolver.current
        .resolveAsTypeface(QuabeVioTheme.typography.sourceSansPro).value
    // While this screen is composed, the system back gesture runs the same onBack as the arrow
    // instead of the default handling.
    BackHandler(onBack = onBack)
    // The scaffold's padding is applied before the 16dp horizontal padding and the scroll, so the
    // column starts below the top bar and scrolls when the text is taller than the screen.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {   // add header to top
            TopBarWithBackArrow(
                header = stringResource(R.string.support),
                onBackPressed = onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,) {

            // Header
            Text(
                stringResource(R.string.missing_purchase),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontSize = 26.sp,
                color = QuabeVioTheme.colors.otDisplaySettingsForeground,
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Compact mode renders any markup in the resource string as styling and gives block
            // elements single line breaks.
            val htmlString1 = HtmlCompat.fromHtml(stringResource(R.string.missing_purchase_line_1), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The color goes through toArgb because HtmlText takes an int, and maxLines is
            // Int.MAX_VALUE so no line limit is requested.
            HtmlText(htmlString1, fontSize = 18.sp, typeface = defaultFontTypeface,
                color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(), maxLines = Int.MAX_VALUE)

            // The second and third resource strings are joined with a br tag, so they render as
            // one block with a line break between them.
            val htmlString2 = HtmlCompat.fromHtml("${stringResource(R.string.missing_purchase_line_2)} <br> ${stringResource(R.string.missing_purchase_line_3)}", HtmlCompat.FROM_HTML_MODE_COMPACT)
            HtmlText(htmlString2, fontSize = 18.sp, typeface = defaultFontTypeface,
                color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(), maxLines = Int.MAX_VALUE)

            val htmlString3 = HtmlCompat.fromHtml(stringResource(R.string.missing_purchase_line_4), HtmlCompat.FROM_HTML_MODE_COMPACT)
            HtmlText(htmlString3, fontSize = 18.sp, typeface = defaultFontTypeface,
                color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(), maxLines = Int.MAX_VALUE)

            Text(text = stringResource(R.string.about_info_email_support),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontSize = 26.sp,
                color = QuabeVioTheme.colors.otAccentColor,
                textDecoration = TextDecoration.Underline,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable {
                        // Only the underlined text is clickable, and it opens email support with
                        // canFetchCoreData set to true and sendDiagnostics set to false.
                        onNavigate(
                            HelpScreenNavKey.EmailSupportScreen(
                                canFetchCoreData = true,
                                sendDiagnostics = false
                            )
                        )
                    }
            )
        }
    }
}
