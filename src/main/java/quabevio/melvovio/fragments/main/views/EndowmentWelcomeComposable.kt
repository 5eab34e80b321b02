/*
 * Shows a welcome dialog whose artwork depends on the product ID of the library's primary Bible,
 * or its fallback Bible when there is no primary. The outer composable picks the image once,
 * clears the data-store flag that asks for the welcome, and hosts the content in a dialog that
 * sizes itself. The content fits the image to the screen and lays two buttons over its bottom
 * edge. "Start Studying" shows a toast, opens the split window in a coroutine and dismisses the
 * dialog; "Not Now" only dismisses it.
 */
package quabevio.melvovio.fragments.main.views

import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

import core.otBook.library.otLibrary

import kotlinx.coroutines.launch

/**
 * Width over height (2:3). It is used both to derive the image width from the available height and
 * to size the image itself, so the two always agree.
 */
private const val WELCOME_ASPECT_RATIO = 2f / 3f

// Product IDs for Scripture translations offered as endowment choices.
private const val ENDOWMENT_PRODUCT_ESV = 63419L
private const val ENDOWMENT_PRODUCT_NIV = 63657L
private const val ENDOWMENT_PRODUCT_NLT = 82107L
private const val ENDOWMENT_PRODUCT_NKJV = 63661L
private const val ENDOWMENT_PRODUCT_CSB = 86973L

/**
 * Any ID not listed here, including the 0 returned when there is no Bible, falls through to the
 * ESV artwork.
 */
@DrawableRes
private fun endowmentWelcomeImageRes(productId: Long): Int = when (productId) {
    ENDOWMENT_PRODUCT_NIV -> R.drawable.endowment_welcome_niv
    ENDOWMENT_PRODUCT_NLT -> R.drawable.endowment_welcome_nlt
    ENDOWMENT_PRODUCT_NKJV -> R.drawable.endowment_welcome_nkjv
    ENDOWMENT_PRODUCT_CSB -> R.drawable.endowment_welcome_csb
    else -> R.drawable.endowment_welcome_esv
}

/**
 * Reads the product_id column of the primary Bible, or of the fallback Bible when there is no
 * primary; returns 0 when neither exists.
 */
private fun endowmentWelcomeProductId(): Long {
    val primaryBible = otLibrary.getInstance().getPrimaryBible()
        ?: otLibrary.getInstance().getFallbackBible()
    return primaryBible?.getInt64AtColumnNamed("product_id") ?: 0L
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EndowmentWelcomeComposable(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // With no keys, remember keeps the first result while the dialog stays composed, so changing
    // the primary Bible meanwhile does not swap the image.
    val imageRes = remember { endowmentWelcomeImageRes(endowmentWelcomeProductId()) }
    // Runs once when the dialog enters composition, so the flag is cleared as soon as the dialog
    // is shown, not when a button is pressed; the check skips the write when the flag is already
    // false.
    LaunchedEffect(Unit) {
        if (QuabeVioDataStore.needsToShowEndowmentWelcome(context)) {
            QuabeVioDataStore.setEndowmentWelcomeNeedsToShow(context, false)
        }
    }
    // With usePlatformDefaultWidth off, the content's own computed width sets the dialog's size;
    // back press and outside taps go to onDismiss.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.clip(RoundedCornerShape(5.dp)),
        properties = DialogProperties(
            dismissOnBackPress = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        EndowmentWelcomeContent(
            imageRes = imageRes,
            onStartStudying = {
                Toast.makeText(context, "Downloading your Study Library", Toast.LENGTH_LONG).show()
                scope.launch {
                    // Runs in the coroutine scope tied to this composable, and a new repo instance
                    // is made on each tap.
                    SplitWindowRepo().updateSplitWindowOpen(true, "other_user_action")
                }
                onDismiss()
            },
            onNotNow = onDismiss
        )
    }
}

@Composable
private fun EndowmentWelcomeContent(
    @DrawableRes imageRes: Int,
    onStartStudying: () -> Unit,
    onNotNow: () -> Unit
) {
    BoxWithConstraints {
        val maxContentWidth = 700.dp
        val verticalPadding = 60.dp
        // Example: on a 400×800dp screen, contentWidth is 400, availableHeight is 680, the ideal
        // width is about 453, so imageWidth is 400. On a 1000×600dp screen it is min(700, 480 ×
        // 2/3) = 320.
        val contentWidth = maxWidth.coerceAtMost(maxContentWidth)
        // The 100dp floor keeps very short windows from yielding a zero or negative height; below
        // 220dp tall, the width caps at about 66.7dp.
        val availableHeight = (maxHeight - (verticalPadding * 2)).coerceAtLeast(100.dp)
        val idealHeightWidth = availableHeight * WELCOME_ASPECT_RATIO
        val imageWidth = contentWidth.coerceAtMost(idealHeightWidth)

        // Only the width is set; the height comes from the image's aspect ratio, so it is
        // imageWidth × 1.5 and never exceeds availableHeight.
        Box(
            modifier = Modifier
                .width(imageWidth)
                .background(QuabeVioTheme.colors.otToolbarBackground),
            contentAlignment = Alignment.TopStart
        ) {
            // Background image at a fixed 2:3 aspect ratio
            Image(
                painter = painterResource(imageRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(WELCOME_ASPECT_RATIO),
                contentScale = ContentScale.FillWidth
            )

            // Button section overlaid on the bottom
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .padding(bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                OTButton(
                    text = "Start Studying",
                    onClick = onStartStudying,
                    modifier = Modifier
                        .widthIn(max = 600.dp)
                        .fillMaxWidth(),
                    textColor = MelvoVioCustomColors.OT_BLACK_1_85,
                    containerColor = QuabeVioTheme.colors.otAccentColor,
                    fontSize = getNonScaledSp(18)
                )
                // Dismisses the dialog the same way a back press does.
                OTTextOnlyButton(
                    text = "Not Now",
                    color = MelvoVioCustomColors.OT_BLACK_1_85,
                    fontSize = getNonScaledSp(18),
                    onClick = onNotNow
                )
            }
        }
    }
}
