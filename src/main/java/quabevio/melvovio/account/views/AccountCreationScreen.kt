/*
 * Builds the account-creation screen. The entry composable collects the account view model's
 * creation view state with lifecycle awareness, fills the screen with the main background colour,
 * and hands the state, both view models and every callback to AccountCreationScreen1. The helpers
 * below each draw one self-contained piece: a header with a back arrow and an optional skip link,
 * a newsletter opt-in card, and a row of selected Bible thumbnails with a subtitle. None of them
 * holds state of its own; checked, enabled and the lists come in as parameters, and user actions
 * go out through callbacks.
 */
package quabevio.melvovio.account.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import quabevio.melvovio.R
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.LoginManager

// ==============================================
// == Main Composable View
// ==============================================
@Composable
fun AccountCreationScreen(
    accountViewModel: IAccountViewModel,
    bibleChooserViewModel: IBibleChooserViewModel?,
    onLoginClicked: () -> Unit,
    onSuccess: (LoginManager.OTAccountAction) -> Unit,
    onFailure: () -> Unit,
    onBack: () -> Unit,
    onSkip: () -> Unit,
    showSkip: Boolean
) {
    // The State object itself is passed on, not its value, so whoever reads it sees updates.
    // Collection pauses while the lifecycle is below STARTED.
    val accountCreationViewState = accountViewModel.accountCreationViewStateFlow.collectAsStateWithLifecycle()

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = QuabeVioTheme.colors.otMainBackground
    ) {
        // The trailing parentheses invoke whatever this call returns, so it must return something
        // callable with no arguments.
        AccountCreationScreen1(
            onBack = onBack,
            onSkip = onSkip,
            showSkip = showSkip,
            bibleChooserViewModel = bibleChooserViewModel,
            accountViewModel = accountViewModel,
            onLoginClicked = onLoginClicked,
            accountCreationViewState = accountCreationViewState,
            onSuccess = onSuccess,
            onFailure = onFailure
        )()
    }
}

// ==============================================
// == Composable Private Views
// ==============================================
@Composable
internal fun Header(
    onBackClick: () -> Unit,
    onSkipClick: () -> Unit,
    showSkip: Boolean
) {
    // The header is at least 36dp tall, with 15dp above and 5dp below. Items align to the top, so
    // the back arrow and the skip text line up on their top edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 36.dp)
            .padding(
                start = 0.dp,
                top = 15.dp,
                end = 0.dp,
                bottom = 5.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Back Button
        Surface(
            modifier = Modifier
                .padding(
                    start = 5.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                )
                .clickable(onClick = onBackClick),
            color = Color.Transparent
        ) {
            // The padding comes before clickable in the modifier chain, so the 5dp start gap is
            // not part of the tap area.
            HeaderBackContent()
        }

        // Spacer
        Spacer(modifier = Modifier.fillMaxWidth().weight(1f))

        // Skip Button
        if (showSkip) {
            // The skip link appears only when showSkip is true. The weighted spacer before it
            // pushes it to the far end of the row.
            Surface(
                modifier = Modifier.clickable(onClick = onSkipClick),
                color = Color.Transparent
            ) {
                HeaderSkipContent()
            }
        }
    }
}

/**
 * Applies the caller's modifier first, then 8dp of padding and vertical scrolling. This lets long
 * legal text scroll inside whatever height the caller gives the box.
 */
@Composable
internal fun NewsletterBox(
    title: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // UI
    val scrollState = rememberScrollState()
    // With a transparent container, the screen background shows through instead of the card's
    // default surface colour.
    val colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    Card(
        modifier = modifier
            .padding(8.dp)
            .verticalScroll(scrollState),
        colors = colors
    ) {
        NewsletterBoxContent(
            checked = checked,
            enabled = enabled,
            onCheckedChange = onCheckedChange,
            title = title
        )
    }
}

/**
 * Draws one Bible cover in a square-cornered card, loaded asynchronously with Coil.
 */
@Composable
private fun ProductThumbnail(bible: IFirstRunBible) {
    // Width is always 32dp. Audio products are 32x32, and all others are 32x48, a portrait shape.
    val size = if (bible.isAudio) 32.dp else 48.dp
    return Card(
        modifier = Modifier.size(width = 32.dp, height = size),
        shape = RectangleShape
    ) {
        // The memory cache key is the product id as a string. The same product therefore reuses
        // its decoded image each time the screen recomposes or reappears, and two entries with
        // equal ids share one cache slot.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(bible.getThumbnailData)
                .memoryCacheKey(bible.productId.toString())
                .memoryCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = bible.title,
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * A null list and an empty list look the same: no thumbnails, but the subtitle still shows.
 */
@Composable
internal fun SelectedBiblesList(list: List<IFirstRunBible>?) {
    // The column adds 10dp below the subtitle to separate this block from what follows.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 10.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Row 1: Bible thumbnails
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This inner row wraps its content, and the outer row centres it. For example, three
            // thumbnails take 3×32dp plus 2×10dp of gaps, 116dp in all, centred across the width.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One thumbnail is added per list entry, in list order.
                list?.forEach { ProductThumbnail(it) }
            }
        }

        // Row 2: Text under thumbnails
        Text(
            text = stringResource(R.string.first_run_account_subtitle),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 3.dp,
                end = 24.dp,
            ),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
    }
}

/** The back arrow inside the header's clickable back area (as on the login screen). */
@Composable
private fun HeaderBackContent() {
    // The auto-mirrored arrow flips to point right in right-to-left layouts.
    androidx.compose.material3.Icon(
        imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null,
    )
}

/** The underlined "no, thank you" skip link inside the header's clickable skip area (as on the login screen). */
@Composable
private fun HeaderSkipContent() {
    // The 8dp padding on every side enlarges the touch area around the short link text.
    Text(
        text = androidx.compose.ui.res.stringResource(id = quabevio.melvovio.R.string.account_no_thank_you),
        modifier = Modifier.padding(all = 8.dp),
        color = quabevio.melvovio.themes.QuabeVioTheme.colors.otAccentColor,
        fontSize = 14.sp,
        textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline,
    )
}

/** The newsletter opt-in inside the box: the legal text with its switch beside it. */
@Composable
private fun NewsletterBoxContent(
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    title: String
) {
    // The text takes all remaining width through its weight, so the switch keeps its natural size
    // at the row's end.
    androidx.compose.foundation.layout.Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = quabevio.melvovio.themes.QuabeVioTheme.colors.otMainForeground,
            fontSize = 14.sp,
        )
        // The switch keeps no state of its own. It moves only if the caller updates checked from
        // onCheckedChange, and it ignores touches while enabled is false.
        androidx.compose.material3.Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled
        )
    }
}
