/*
 * Shows a password hint whose text is a string resource ID held in caller-owned mutable state, so
 * writing a new ID recomposes the text.
 */
package quabevio.melvovio.account.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

internal class PasswordHintText(
    private val passwordHint: MutableState<Int>
) {

    @Composable
    operator fun invoke() {
        Text(
            text = stringResource(passwordHint.value),
            fontSize = 16.sp,
            lineHeight = 16.sp,
        )
    }
}
