/*
 * Draws an eye icon that flips a caller-owned Boolean each time it is clicked. The caller reads
 * that same state to decide whether the password field shows its text, so the icon and the field
 * stay in step.
 */
package quabevio.melvovio.account.views

import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R

internal class PasswordVisibilityIcon(
    private val passwordShown: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_remove_red_eye_grey_24dp),
            contentDescription = stringResource(
                if (passwordShown.value) {
                    R.string.library_hide
                } else {
                    R.string.show
                },
            ),
            modifier = Modifier.clickable {
                togglePasswordVisibility(passwordShown)
            },
        )
    }

    private companion object {
        fun togglePasswordVisibility(passwordShown: MutableState<Boolean>) {
            passwordShown.value = !passwordShown.value
        }
    }
}
