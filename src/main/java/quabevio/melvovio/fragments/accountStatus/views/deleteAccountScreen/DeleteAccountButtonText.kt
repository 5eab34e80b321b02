/*
 * Draws the delete-account label as a single centered line, with colour and font taken from the
 * app theme.
 */
package quabevio.melvovio.fragments.accountStatus.views.deleteAccountScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Declared on RowScope so the text can align itself vertically centered in its row, which also
 * means it can only be called inside a Row.
 */
@Composable
fun RowScope.DeleteAccountButtonText() {
    // With softWrap off and maxLines 1, a long label is cut with an ellipsis instead of wrapping
    // onto a second line.
    Text(
        text = stringResource(
            id = R.string.delete_account,
        ),
        modifier = Modifier
            .align(Alignment.CenterVertically),
        color = QuabeVioTheme.colors.otWhiteOrBlack,
        fontSize = 15.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        letterSpacing = 0.sp,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}
