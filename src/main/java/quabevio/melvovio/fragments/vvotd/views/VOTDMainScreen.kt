/*
 * Shows a swipeable list of verse-of-the-day entries from the state model, opening on the last
 * entry, with a top bar and a bottom action bar around a horizontal pager. The pager's settled
 * page decides which entry the top bar date, Read and Share act on, while each pager page draws
 * its own entry's image, text and reference. getFormattedDate turns an entry's timestamp into a
 * today, yesterday or month-day-year label, and shareVerse builds a link from the entry's month,
 * day and translation code before opening the system share chooser. The entry list must not be
 * empty, because both the initial page and the settled-page lookup index into it directly.
 */
package quabevio.melvovio.fragments.vvotd.views

import android.content.Context
import android.content.Intent

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import coil.compose.AsyncImage
import coil.request.ImageRequest

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import quabevio.melvovio.fragments.vvotd.stateModels.VOTDMainStateModel
import quabevio.melvovio.themes.QuabeVioTheme

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import unnamed.MessageChannelManager
import unnamed.ServiceUrls

/**
 * onBack runs on system back, on the top bar header action and after Read, while onNavigate only
 * ever receives the settings key.
 */
@Composable
fun VOTDMainScreen(
    votdStateModel: VOTDMainStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {

    // Sends system back to onBack, so leaving the screen always goes through the caller's handler.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Click handlers are not suspend contexts, so this scope launches the animated page scrolls.
    val scope = rememberCoroutineScope()
    // The pager starts on lastIndex, so with 5 entries it opens on page 4. pageCount is a lambda,
    // so it reads the list size each time it is asked.
    val pagerState =
        rememberPagerState(
            initialPage = votdStateModel.votdContentResults.lastIndex,
            initialPageOffsetFraction = 0f,
            pageCount = { votdStateModel.votdContentResults.size }
        )
    // Uses settledPage rather than currentPage, so the date, Read and Share still point at the
    // previous entry during a drag and only switch once the pager comes to rest.
    val votdContent = votdStateModel.votdContentResults[pagerState.settledPage]
    // The currentPage > 0 check keeps the target from ever being -1. Because currentPage is read
    // at tap time, a tap during a running animation steps from wherever the pager currently is.
    val onNavPreviousVOTD: () -> Unit = {
        val currentPage = pagerState.currentPage
        if (currentPage > 0) {
            scope.launch { pagerState.animateScrollToPage(page = currentPage - 1) }
        }
    }
    // The upper bound is lastIndex, so with 5 entries a tap on page 4 does nothing.
    val onNavNextVOTD: () -> Unit = {
        val currentPage = pagerState.currentPage
        if (currentPage < votdStateModel.votdContentResults.lastIndex) {
            scope.launch { pagerState.animateScrollToPage(page = currentPage + 1) }
        }
    }
    // The top bar shows the title, the settled entry's date and a Settings action. The bottom bar
    // holds the previous and next chevrons with Read and Share between them.
    Scaffold(
        topBar =
            {
                BasicTopBarWithShadowAndActionButton(
                    search = {
                        Column(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = stringResource(id = R.string.verse_of_the_day),
                                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                textAlign = TextAlign.Center,
                                fontSize = 16.sp,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                overflow = TextOverflow.Ellipsis
                            )
                            // getFormattedDate treats this value as milliseconds since the epoch.
                            Text(
                                text = getFormattedDate(context,
                                                                        votdContent.timestamp.toLong()),
                                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                textAlign = TextAlign.Center,
                                fontSize = 12.sp,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    },
                    onSearchHeader = onBack,
                    onTrailingSearch = {
                        OTTextOnlyButton(
                            text = stringResource(id = R.string.settings).uppercase(Locale.getDefault()),
                            color = QuabeVioTheme.colors.otAccentColor,
                            onClick = {
                                onNavigate(VOTDScreenNavKey.VOTDSettingsScreen)
                            },
                            fontSize = 16.sp
                        )
                    }
                )
            },
        bottomBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Draws a separator between the page content and the action row.
                OTHorizontalDivider()
                // A fixed 56dp row, with SpaceBetween pushing the chevrons to the edges.
                Row(
                    modifier =
                        Modifier.fillMaxWidth()
                            .height(56.dp)
                            .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // enabled and tint both read canScrollBackward, so on the first page the left
                    // chevron is dimmed and ignores taps.
                    Icon(
                        imageVector =
                            Icons.Default.ChevronLeft,
                        contentDescription = null,
                        modifier =
                            Modifier.size(36.dp)
                                .clickable(
                                    enabled = pagerState.canScrollBackward,
                                    onClick = onNavPreviousVOTD
                                ),
                        tint =
                            if (pagerState.canScrollBackward) {
                                QuabeVioTheme.colors.otBlackOrWhiteB3
                            } else {
                                QuabeVioTheme.colors.otBlackOrWhite2D
                            }
                    )
                    // Hands the settled entry to the state model and then leaves this screen
                    // through onBack.
                    OTTextOnlyButton(
                        text = stringResource(id = R.string.main_menu_read),
                        color = QuabeVioTheme.colors.otSecondaryAccentColor,
                        onClick = {
                            votdStateModel.onVOTDReadVerse(votdContent)
                            onBack()
                        },
                        fontSize = 18.sp
                    )
                    // Shares the settled entry, not whichever page is partly visible mid-swipe.
                    OTTextOnlyButton(
                        text = stringResource(id = R.string.share),
                        color = QuabeVioTheme.colors.otSecondaryAccentColor,
                        onClick = {
                            shareVerse(context, votdContent)
                        },
                        fontSize = 18.sp
                    )
                    // Mirrors the left chevron using canScrollForward, so it is dimmed and inert
                    // on the last page.
                    Icon(
                        imageVector = Icons.Default.ChevronRight,
                        contentDescription = null,
                        modifier =
                            Modifier.size(36.dp)
                                .clickable(
                                    enabled = pagerState.canScrollForward,
                                    onClick = onNavNextVOTD
                                ),
                        tint =
                            if (pagerState.canScrollForward) {
                                QuabeVioTheme.colors.otBlackOrWhiteB3
                            } else {
                                QuabeVioTheme.colors.otBlackOrWhite2D
                            }
                    )
                }
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.padding(paddingValues = paddingValues),
            verticalAlignment = Alignment.Top,
            key = { page -> votdStateModel.votdContentResults[page].date }
        ) { page ->
            val votdContent = votdStateModel.votdContentResults[page]
            // Each page shows the entry at its own index, which shadows the outer settled entry.
            // Pages are keyed by the entry's date, so those dates must be distinct, because pager
            // keys must be unique.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Loads imageUrl asynchronously at full width, so its height follows the loaded
                // image.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(votdContent.imageUrl)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth()
                )
                // Leaves a gap between the image and the verse text.
                Spacer(modifier = Modifier.height(15.dp))
                // Shows the verse text first, centered and italic.
                Text(
                    text = votdContent.text,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 18.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center
                )
                // Shows the reference below the text, in the same style but semi-bold.
                Text(
                    text = votdContent.verses,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 18.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Only the day of the month and the month are compared, not the year, using default time zone
 * calendars.
 */
private fun getFormattedDate(
    context: Context,
    timestamp: Long
): String {
    val date = Date(timestamp)

    // Calendar.getInstance uses the default time zone and locale, so the same timestamp can fall
    // on different days on different devices.
    val calendar = Calendar.getInstance()
    calendar.time = date

    val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    val month = calendar.get(Calendar.MONTH)

    val currentDate = Date(System.currentTimeMillis())
    val currentCalendar = Calendar.getInstance()
    currentCalendar.time = currentDate

    val currentDayOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH)
    val currentMonth = currentCalendar.get(Calendar.MONTH)

    // Returns the localized today string when the timestamp's day and month match the current
    // ones.
    if (dayOfMonth == currentDayOfMonth && month == currentMonth) {
        return context.getString(R.string.today)
    }

    // For comparison; we should get the previous day by subtracting a day from the current date.
    val yesterDayDate = Date(System.currentTimeMillis() - (1000 * 60 * 60 * 24))
    // Yesterday is now minus a fixed 86,400,000 ms (1000 × 60 × 60 × 24), so this works in whole
    // 24-hour spans rather than stepping back one calendar day.
    val yesterDayCalendar = Calendar.getInstance()
    yesterDayCalendar.time = yesterDayDate

    val yesterdayDayOfMonth = yesterDayCalendar.get(Calendar.DAY_OF_MONTH)
    val yesterDayMonth = yesterDayCalendar.get(Calendar.MONTH)

    // This check only runs after the today check fails, so a timestamp cannot be labelled both.
    if (dayOfMonth == yesterdayDayOfMonth && month == yesterDayMonth) {
        return context.getString(R.string.main_yesterday)
    }

    // Any other timestamp is formatted as a short month name, an unpadded day and a four-digit
    // year. With no locale passed, the month name follows the default locale.
    val formatter = SimpleDateFormat("MMM d, yyyy")
    return formatter.format(date)
}

/**
 * Nothing is shared when no translation code is found for the entry's productId.
 */
private fun shareVerse(context: Context, votdContent: VerseOfTheDayResult) {
    val month = votdContent.month
    val day = votdContent.day
    // productId is converted to Long and then to Int before the lookup. The result may be null,
    // and that null case is handled below.
    val bookID = MessageChannelManager.getTranslationCode(votdContent.productId.toLong().toInt())

    // The format pads month and day to two digits and joins them with an underscore, so month 3
    // and day 7 become 03_07, followed by the translation code as the version.
    val domain = bookID?.let {
        ServiceUrls.buildUrl("www.",
                             "verse-share.example",
                             String.format("/votd/index.php?date=%1\$02d_%2\$02d&version=%3\$s",
                                           month,
                                           day,
                                           it))
    }

    // The verse (its reference and text) and the built URL are sent, as plain text.
    domain?.let {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // trim strips leading and trailing whitespace, such as the leading space when verses is
        // empty.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "${votdContent.verses} ${votdContent.text}\n$domain".trim())
        sendIntent.type = "text/plain"
        // The chooser makes the user pick a target app each time, with the localized share string
        // as its title.
        context.startActivity(
            Intent.createChooser(sendIntent, context.getString(R.string.share))
        )
    }
}
