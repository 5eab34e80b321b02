package quabevio.melvovio.store.views

import androidx.compose.runtime.Composable

// Renders nothing.
internal val storeAccountEmptyContent = @Composable {
}
