/*
 * Draws a full-width, accent-colored "create account" button inside a row. Tapping it passes the
 * view model, both callbacks and the stored context to the view model's createAccount. The
 * instance is built once with its dependencies and then called like a composable through invoke.
 * The class keeps no state of its own, and any outcome reaches the caller only through whichever
 * callback the view model chooses to run.
 */
package quabevio.melvovio.account.views

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.LoginManager

/**
 * The dependencies are fixed for the life of the instance, so a different context or different
 * callbacks need a new instance.
 */
internal class CreateAccountButtonRow(
    private val accountViewModel: IAccountViewModel,
    private val onSuccess: (LoginManager.OTAccountAction) -> Unit,
    private val onFailure: () -> Unit,
    private val currentContext: Context
) {

    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Padding is applied before fillMaxWidth, so the visible button sits 24dp in from
            // every edge. defaultMinSize keeps it at least 44dp tall while still letting larger
            // text grow it.
            Button(
                onClick = {
                    createAccount(
                        accountViewModel,
                        onSuccess,
                        onFailure,
                        currentContext,
                    )
                },
                modifier = Modifier
                    .padding(24.dp)
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 44.dp),
                shape = RoundedCornerShape(2.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = QuabeVioTheme.colors.otAccentColor,
                    contentColor = Color.White
                ),
                content = {
                    Text(text = stringResource(R.string.create_account))
                }
            )
        }
    }

    private companion object {
        /**
         * This helper only delegates. It reads nothing from the instance, so the click lambda has
         * to pass every dependency in explicitly.
         */
        fun createAccount(
            model: IAccountViewModel,
            onSuccess: (LoginManager.OTAccountAction) -> Unit,
            onFailure: () -> Unit,
            context: Context
        ) {
            // The callbacks go through unchanged. Whether each one runs, and when, is up to the
            // view model, not this button.
            model.createAccount(
                onSuccess,
                onFailure,
                context,
            )
        }
    }
}
