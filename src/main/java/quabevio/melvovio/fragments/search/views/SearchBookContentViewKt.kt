package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.fragments.search.data.SmartSearchErrorCodeEnum
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.themes.QuabeVioTheme

// Shows the AI smart search results, or the offline, sign-in, loading or error state.
@Composable
private fun AISmartSearch(
    model: AISearchStateModel,
    query: String,
    onUpsellClick: () -> Unit,
    onSeeDeepdivePopularQueries: () -> Unit,
    horizontalPadding: Dp,
) {
    // The context is captured here because startActivity runs later, inside the click lambdas.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .absolutePadding(right = horizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Network state is read on every recomposition and checked first, so going offline
        // replaces the sign-in prompt, spinner, errors and results alike.
        val isNetworkConnected = QuabeVioApplication.getInstance().networkConnected()
        if (!isNetworkConnected) {
            AISmartSearchError(stringResource(R.string.first_run_internet_required))
        } else if (!model.isLoggedIn || model.aiQueryResponse.error?.errorCodeEnum == SmartSearchErrorCodeEnum.NOT_LOGGED_IN) {
            // The sign-in button shows when the local login flag is false or the last response
            // failed with NOT_LOGGED_IN. This check comes before the loading check, so a
            // signed-out user never sees the spinner.
            OTButton(
                text = stringResource(R.string.smart_search_log_in_required),
                onClick = onUpsellClick,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 8.dp),
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        } else if (model.aiLoading) {
            AISmartSearchFancySpinner()
        } else if (model.aiQueryResponse.error != null) {
            // Error codes not listed here render nothing, leaving an empty column.
            when (model.aiQueryResponse.error?.errorCodeEnum) {
                SmartSearchErrorCodeEnum.DAILY_LIMIT_REACHED,
                SmartSearchErrorCodeEnum.MONTHLY_LIMIT_REACHED,
                -> {
                    // Daily and monthly limits share one message. A missing reset date is
                    // formatted as an empty string.
                    AISmartSearchError(
                        stringResource(R.string.smart_search_daily_limit_reached_will_reset_at)
                            .format(
                                model.aiQueryResponse.error?.dateFormatted ?: "",
                            ),
                    )
                }

                SmartSearchErrorCodeEnum.QUERY_TOO_LONG -> {
                    AISmartSearchError(
                        model.maxCharactersPerRequest?.let {
                            // With a limit of 500 and a 520-character query, the message gets 20.
                            // Without a limit, the count is formatted as an empty string.
                            stringResource(R.string.note_length_warning_x_too_many_chars)
                                .format(query.length - it)
                        } ?: stringResource(
                            R.string.note_length_warning_x_too_many_chars,
                        ).format(""),
                    )
                }

                SmartSearchErrorCodeEnum.EMPTY_QUERY -> AISmartSearchError("Query was empty")

                SmartSearchErrorCodeEnum.UNKNOWN,
                null,
                -> AISmartSearchError(stringResource(R.string.unknown_error))

                else -> {}
            }
        } else {
            // A null list and an empty list both show the no-results text.
            if (model.aiQueryResponse.results?.verseReferenceItems == null || model.aiQueryResponse.results?.verseReferenceItems?.isEmpty() == true) {
                Text(
                    text = stringResource(R.string.no_results),
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
            } else {
                // The expanded flag is remembered per response, so a new response starts collapsed
                // again.
                model.aiQueryResponse.results?.verseReferenceItems?.let { result ->
                    val showMore =
                        remember(model.aiQueryResponse) { mutableStateOf(false) }
                    // Only the first five results are shown until the list is expanded.
                    if (!showMore.value && result.size > 5) {
                        result.subList(0, 5).forEach { item ->
                            AIResultItem(
                                item,
                                {
                                    // Images follow the global web-image setting. Videos are only
                                    // requested for references whose verse is 0.
                                    context.startActivity(
                                        VerseMediaActivity.getStartIntent(
                                            context,
                                            item.verseReference.getVerseRefObject(),
                                            shouldIncludeImages = model.isGlobalWebImagesOn,
                                            shouldIncludeVideos = model.shouldDisplayVideos && item.verseReference.verse == 0,
                                        ),
                                    )
                                },
                                {
                                    // All three item actions navigate and log first, then call
                                    // onSeeDeepdivePopularQueries.
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                            )
                        }
                        // For 12 results, five items are shown and this reports 7 more.
                        MoreItem(
                            result.size - 5,
                            {
                                // Setting the flag recomposes into the branch that lists every
                                // result.
                                showMore.value = true
                            },
                        )
                        // The spacer is only added in the collapsed list, after the more item.
                        Spacer(Modifier.height(8.dp))
                    } else {
                        // Reached when the list is expanded or has five or fewer items, so short
                        // lists never show the more item.
                        result.forEach { item ->
                            AIResultItem(
                                item,
                                {
                                    context.startActivity(
                                        VerseMediaActivity.getStartIntent(
                                            context,
                                            item.verseReference.getVerseRefObject(),
                                            shouldIncludeImages = model.isGlobalWebImagesOn,
                                            shouldIncludeVideos = model.shouldDisplayVideos && item.verseReference.verse == 0,
                                        ),
                                    )
                                },
                                {
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a centred error message. The ColumnScope receiver is needed for the horizontal align
 * modifier.
 */
@Composable
private fun ColumnScope.AISmartSearchError(str: String) {
    Column(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(horizontal = 0.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = str,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}
