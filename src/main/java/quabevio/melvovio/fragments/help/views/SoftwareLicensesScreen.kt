/*
 * Shows the bundled open-source license page in a WebView inside a scaffold. Both the top bar
 * action and the system back gesture call onBack. The WebView is created and configured once in
 * the AndroidView factory, then loads an HTML file from the app's assets.
 */
package quabevio.melvovio.fragments.help.views

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The lint suppression covers the JavaScript setting applied to the WebView below.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SoftwareLicensesScreen(
    onBack: () -> Unit
) {
    BackHandler(onBack = onBack)
    
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.about_legal),
                onAction = onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = { innerPadding ->
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // Match-parent layout params let the view fill the area that the Compose
                        // modifier gives it.
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        settings.javaScriptEnabled = true
                        settings.setSupportZoom(true)
                        settings.builtInZoomControls = true
                        // Pinch zoom works through the built-in controls while their on-screen
                        // buttons stay hidden.
                        settings.displayZoomControls = false
                        // The load runs inside the factory, so the page loads when the view is
                        // created rather than on each recomposition.
                        loadUrl("file:///android_asset/opensource_licenses/open_source_licenses.html")
                    }
                }, modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            )
        }
    )
}
