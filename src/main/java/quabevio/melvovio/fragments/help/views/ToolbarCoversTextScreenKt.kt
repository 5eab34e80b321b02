/*
 * Shows a scrollable help page under a top bar with a back arrow: a heading, three paragraphs
 * parsed from HTML string resources, and an underlined link that opens the email support screen.
 * The system back action and the arrow both call the same onBack, and the screen leaves in any
 * other way only through onNavigate.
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
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.toArgb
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
fun ToolbarCoversTextScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {

    val fontFamilyResolver = LocalFontFamilyResolver.current

    // HtmlText takes a platform typeface rather than a Compose FontFamily, so the theme font is
    // resolved here. Reading the State's value during composition makes the screen recompose if
    // the resolved typeface changes.
    val defaultFontTypeface = fontFamilyResolver.resolveAsTypeface(
        QuabeVioTheme.typography.sourceSansPro
    ).value

    // While this composable is in composition, the system back action is intercepted and sent to
    // onBack, so it behaves the same as the top bar arrow.
    BackHandler(onBack = onBack)

    val otLibraryBackground = QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = otLibraryBackground,
        topBar = {
            TopBarWithBackArrow(
                header = stringResource(R.string.support),
                onBackPressed = onBack
            )
        },
        content = { scaffoldPadding ->
            Column (
                modifier = Modifier
                    .padding(scaffoldPadding)
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = stringResource(R.string.about_toolbar_cover_text),
                    color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                    fontSize = 26.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )

                Spacer(Modifier.height(20.dp))
                // Each paragraph's resource markup is parsed into a Spanned, and compact mode
                // separates block elements with single line breaks. The colour is converted with
                // toArgb because HtmlText takes an ARGB Int. Passing Int.MAX_VALUE as maxLines
                // puts no practical limit on the line count.
                HtmlText(
                    HtmlCompat.fromHtml(
                        stringResource(id = R.string.about_toolbar_cover_text_line_1),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ),
                    fontSize = 18.sp,
                    typeface = defaultFontTypeface,
                    color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(),
                    maxLines = Int.MAX_VALUE
                )
                // This works the same as the first paragraph, with the same font, size and colour,
                // so all three paragraphs look alike.
                HtmlText(
                    HtmlCompat.fromHtml(
                        stringResource(id = R.string.about_toolbar_cover_text_line_2),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ),
                    fontSize = 18.sp,
                    typeface = defaultFontTypeface,
                    color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(),
                    maxLines = Int.MAX_VALUE
                )
                HtmlText(
                    HtmlCompat.fromHtml(
                        stringResource(id = R.string.about_toolbar_cover_text_line_3),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ),
                    fontSize = 18.sp,
                    typeface = defaultFontTypeface,
                    color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(),
                    maxLines = Int.MAX_VALUE
                )

                // The alignment modifier centres only this child, overriding the column's Start
                // alignment, and the clickable area covers the whole text.
                Text(
                    text = stringResource(R.string.about_info_email_support),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable{
                            // The fixed boolean arguments are passed as they stand; their meaning
                            // belongs to HelpScreenNavKey.
                            onNavigate(HelpScreenNavKey.EmailSupportScreen(true, false))
                        },
                    color = QuabeVioTheme.colors.otAccentColor,
                    fontSize = 26.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textDecoration = TextDecoration.Underline
                )

            }
        }
    )
}
