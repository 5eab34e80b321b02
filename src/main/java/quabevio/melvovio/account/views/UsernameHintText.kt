/*
 * Displays a username hint read straight from caller-owned string state, so the caller can change
 * the message at runtime and the text recomposes.
 */
package quabevio.melvovio.account.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

internal class UsernameHintText(private val usernameHint: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text(
            text = usernameHint.value,
            fontSize = 16.sp,
            lineHeight = 16.sp,
        )
    }
}
