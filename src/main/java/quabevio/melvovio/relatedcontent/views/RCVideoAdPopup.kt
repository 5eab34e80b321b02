/*
 * Shows a promotional dialog that offers free video access, which the user can either dismiss or
 * redeem. RCVideoAdPopup owns a loading flag and an error flag and hands setters for them down to
 * PopupAdContent as callbacks. Redeeming logs an analytics event, turns loading on, and registers
 * a product chosen by the device language through StoreManager. handleNetworkResult then turns
 * loading off and either closes the dialog or swaps the content for ErrorRegisteringMessage. While
 * loading is true, a spinner is drawn over the content.
 */
package quabevio.melvovio.relatedcontent.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.BOTTOM_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.TOP_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.locale.PlatformLocale
import core.otFoundation.analytics.AnalyticsParam
import core.otRelatedContent.config.RCUserQueryProvider
import java.util.Locale
import unnamed.StoreManager

/**
 * Root of the popup; source is forwarded unchanged into every analytics event as the "source"
 * parameter, and onDismissPopup is the single exit used by the dialog, the "maybe later" button, a
 * successful redemption and the error view's OK button.
 */
@Composable
fun RCVideoAdPopup(
    onDismissPopup: () -> Unit,
    source: String
) {
    // True from the moment redemption is tapped until the store callback arrives; only the spinner
    // overlay reads it.
    val loading = remember { mutableStateOf(false) }
    // Once set to true it is never cleared here, so after a failed registration the dialog keeps
    // showing the error view until it is dismissed.
    val showNetworkErrorDialog = remember { mutableStateOf(false) }

    CustomDialog(
        onDismiss = { onDismissPopup() },
        bgColor = QuabeVioTheme.colors.otTertiaryBackground
    ) {
        // The Box stacks the spinner over the column, so the content stays in place underneath
        // while it is loading.
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only one branch renders at a time: the offer while no error has occurred,
                // otherwise the error view, which receives this column scope.
                if (!showNetworkErrorDialog.value)
                    PopupAdContent(
                        onDismiss = onDismissPopup,
                        onLoadingChange = { loading.value = it },
                        onNetworkError = { showNetworkErrorDialog.value = true },
                        source = source
                    )
                else ErrorRegisteringMessage(this, onDismissPopup)
            }

            // Drawn after the column so it appears on top of it.
            if (loading.value) {
                LoadingSpinnerInBoxScope(
                    color = QuabeVioTheme.colors.otAccentColor
                )
            }
        }
    }
}

/**
 * Lays out the offer in this order: a dismiss link, a logo, then a background image with
 * scrollable text and a redeem button drawn over it.
 */
@Composable
private fun ColumnScope.PopupAdContent(
    onDismiss: () -> Unit,
    onLoadingChange: (Boolean) -> Unit,
    onNetworkError: () -> Unit,
    source: String,
) {
    val theme = QuabeVioTheme
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Logs the "maybe later" event before dismissing, so the event is recorded even though the
        // dialog closes immediately.
        OTTextOnlyButton(
            stringResource(R.string.maybe_later),
            color = theme.colors.otBlackOrWhite8A,
            onClick = {
                AnalyticsDelegate.logEvent(
                    "video_player",
                    "video_player_promo_maybe_later",
                    AnalyticsParam("source", source)
                )
                onDismiss()
            },
            textDecoration = TextDecoration.Underline
        )
    }

    Spacer(Modifier.height(10.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(theme.icons.bibleProjectLogoPopup),
            contentDescription = null,
            modifier = Modifier.height(50.dp)
        )
    }

    // The background image is aligned to the bottom of this Box, and the text column is laid over
    // it.
    Box(contentAlignment = Alignment.TopStart) {

        //bg image
        Image(
            painter = painterResource(theme.icons.bibleProjectPopupAdBgImage),
            contentDescription = null,
            modifier = Modifier
                .height(250.dp)
                .align(Alignment.BottomCenter),
            contentScale = ContentScale.FillBounds
        )

        // Vertical scrolling keeps the redeem button reachable when the text and spacers are
        // taller than the space the dialog has.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 5.dp, bottom = 15.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(30.dp))

            val openBibleProjectMessage = stringResource(R.string.video_partnering_with_bible_project_free_access)
            val linkedPartOfMessage = stringResource(R.string.video_partnering_with_bible_project)
            // Underlines only the part of the full message that matches the linked substring. For
            // example, with message "Get free access" and linked part "free access", startIndex is
            // 4 and endIndex is 15, so characters 4 to 14 are underlined. If the linked text does
            // not appear in the localized message, the text shows with no underline.
            val annotatedString = buildAnnotatedString {
                append(openBibleProjectMessage)
                val startIndex = openBibleProjectMessage.indexOf(linkedPartOfMessage)
                val endIndex = startIndex + linkedPartOfMessage.length
                // Ensure startIndex is not -1 (meaning the string was not found) and the range fits
                if (startIndex != -1 && endIndex <= openBibleProjectMessage.length) {
                    addStyle(
                        style = SpanStyle(textDecoration = TextDecoration.Underline),
                        start = startIndex,
                        end = endIndex
                    )
                }
            }
            Text(
                text = annotatedString,
                color = theme.colors.otMainForeground,
                fontSize = 16.sp,
                fontFamily = theme.typography.sourceSansPro
            )

            Spacer(modifier = Modifier.height(80.dp))

            // Loading is turned on before registration starts because the result arrives later
            // through the callback; handleNetworkResult is the only place that turns it off again.
            OTButton(
                text = stringResource(R.string.video_redeem_now),
                onClick = {
                    AnalyticsDelegate.logEvent(
                        "video_player",
                        "video_player_promo_accept",
                        AnalyticsParam("source", source)
                    )

                    onLoadingChange(true)

                    registerCorrectBibleProjectVideosForLocale { success ->
                        handleNetworkResult(onLoadingChange, onDismiss, onNetworkError, success)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp),
                containerColor = theme.colors.otBlackOrWhite,
                fontSize = 22.sp,
                contentPadding = PaddingValues(vertical = 10.dp),
            )
        }
    }
}

/**
 * Both outcomes clear loading first, so the spinner never stays up after a result, whether the
 * result is success or failure.
 */
fun handleNetworkResult(onLoadingChange: (Boolean) -> Unit, onDismiss: () -> Unit, onNetworkError: () -> Unit, success: Boolean) {
    onLoadingChange(false)
    // A registered product closes the popup; a failed registration shows the error message.
    if (success)
        onDismiss()
    else
        onNetworkError()
}

/**
 * Picks a product ID from the current platform locale, testing Spanish, then German, then
 * Portuguese. Any other language falls through to 81603.
 */
private fun registerCorrectBibleProjectVideosForLocale(callback: (Boolean) -> Unit) {
    val productId =
        if (PlatformLocale.getInstance().Spanish()) 82028
        else if (PlatformLocale.getInstance().German()) 82029
        else if (PlatformLocale.getInstance().Portuguese()) 82030
        else 81603
    // The result passed to the callback is cast to Boolean, so registerProduct must report a
    // Boolean here.
    StoreManager.getInstance().registerProduct(productId.toLong(), null) {
        callback(it as Boolean)
        // The promo item is hidden only on success, and only after the popup's callback has
        // already run.
        if (it)
            RCUserQueryProvider.Instance().HideBibleProjectPromoItem()
    }
}

/**
 * Replaces the offer after a failed registration, showing a bold title, a detail message and a
 * right-aligned OK button that dismisses the popup.
 */
@Composable
private fun ErrorRegisteringMessage(colScope: ColumnScope /* don't remove this param */, onDismiss: () -> Unit) {
    Text(
        text = stringResource(R.string.store_giveaway_redemption_failed),
        modifier = Modifier
            .padding(TOP_PADDING_CUSTOM_DIALOG)
            .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
        color = QuabeVioTheme.colors.otMainForeground,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )

    // Fills the resource's format placeholder with a fixed partner name.
    Text(
        text = stringResource(R.string.drm_error_registering_to_account).format("BibleProject"),
        modifier = Modifier
            .padding(TOP_PADDING_CUSTOM_DIALOG)
            .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
        color = QuabeVioTheme.colors.otMainForeground,
        fontSize = 14.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(TOP_PADDING_CUSTOM_DIALOG)
            .padding(BOTTOM_PADDING_CUSTOM_DIALOG)
            .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The OK label is uppercased using the device's default locale.
        OTTextOnlyButton(
            stringResource(R.string.ok).uppercase(Locale.getDefault()),
            color = QuabeVioTheme.colors.otAccentColor,
            onClick = onDismiss,
        )
    }
}
