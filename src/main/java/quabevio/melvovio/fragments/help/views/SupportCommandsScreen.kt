/*
 * Shows the support commands screen as a scaffold with a titled top bar over the library
 * background, where both the system back gesture and the top bar action call onBack.
 */
package quabevio.melvovio.fragments.help.views

import androidx.activity.compose.BackHandler
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SupportCommandsScreen(onBack: () -> Unit) {
    // Intercepts system back while this screen is composed.
    BackHandler(onBack = onBack)

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.support_commands),
                onAction = onBack,
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = SupportCommandsScreenSingletons.`lambda-2`,
    )
}
