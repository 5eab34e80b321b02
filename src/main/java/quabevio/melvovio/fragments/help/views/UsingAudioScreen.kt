/*
 * Renders a scrollable help page about using audio: a title, three blocks of HTML-formatted string
 * resources drawn through HtmlText, and an underlined link to email support. The theme's font
 * family is resolved to a platform Typeface so that HtmlText, which takes a Typeface and an ARGB
 * int, matches the Compose Text styling. Both the system back gesture and the top bar arrow call
 * the same onBack callback. The screen keeps no state beyond its scroll position and leaves all
 * screen changes to its caller's callbacks.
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
import androidx.compose.runtime.remember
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
fun UsingAudioScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // resolveAsTypeface returns a State, so reading its value during composition makes this screen
    // recompose whenever the resolved typeface changes.
    val fontFamilyResolver = LocalFontFamilyResolver.current
    val typefaceState = fontFamilyResolver.resolveAsTypeface(
        QuabeVioTheme.typography.sourceSansPro
    )
    val typeface = typefaceState.value
    // While this screen is composed, system back presses are intercepted and sent to onBack, so
    // they behave the same as the top bar arrow.
    BackHandler(onBack = onBack)

    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            TopBarWithBackArrow(
                header = stringResource(id = R.string.support),
                onBackPressed = onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.using_audio),
                color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                fontSize = 26.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )

            Spacer(modifier = Modifier.height(20.dp))

            // COMPACT mode separates block-level elements with single line breaks rather than
            // blank lines. The resulting Spanned keeps any markup in the resource string as
            // styling spans.
            val line1Annotated = HtmlCompat.fromHtml(
                stringResource(R.string.using_audio_line_1),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            // maxLines of Int.MAX_VALUE lets the text grow to its full height inside the scrolling
            // column instead of being cut off.
            HtmlText(
                htmlContent = line1Annotated,
                fontSize = 18.sp,
                typeface = typeface,
                color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(),
                maxLines = Int.MAX_VALUE
            )
            // The four step strings are joined with <br> tags so that, after HTML parsing, each
            // step starts on its own line within a single text block.
            val steps = stringResource(R.string.using_audio_line_2) + " <br> " +
                        stringResource(R.string.using_audio_line_3) + " <br> " +
                        stringResource(R.string.using_audio_line_4) + " <br> " +
                        stringResource(R.string.using_audio_line_5)
            val stepsAnnotated = HtmlCompat.fromHtml(steps, HtmlCompat.FROM_HTML_MODE_COMPACT)
            HtmlText(
                htmlContent = stepsAnnotated,
                fontSize = 18.sp,
                typeface = typeface,
                color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(),
                maxLines = Int.MAX_VALUE
            )
            val line6Annotated = HtmlCompat.fromHtml(
                stringResource(R.string.using_audio_line_6),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            HtmlText(
                htmlContent = line6Annotated,
                fontSize = 18.sp,
                typeface = typeface,
                color = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb(),
                maxLines = Int.MAX_VALUE
            )

            // The lambda is remembered with onNavigate as its key, so clickable receives the same
            // instance on each recomposition until the caller passes a different onNavigate.
            val emailSupportClick: () -> Unit = remember(onNavigate) {
                {
                    // The navigation key is handed to the caller, which performs the actual move
                    // to the email support screen.
                    onNavigate(
                        HelpScreenNavKey.EmailSupportScreen(true, false)
                    )
                }
            }

            // The link is centered even though the column aligns its children to the start. The
            // accent color and underline set it apart from the body text as the tappable element.
            Text(
                text = stringResource(R.string.about_info_email_support),
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 26.sp,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable(onClick = emailSupportClick),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textDecoration = TextDecoration.Underline
            )
        }
    }
}
