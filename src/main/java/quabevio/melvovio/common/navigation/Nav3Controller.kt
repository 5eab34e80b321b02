package quabevio.melvovio.common.navigation

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.NavKey

/**
 * Nav3 equivalent of Nav2's NavController for code that needs back stack access.
 */
data class Nav3Controller(
    val backStack: SnapshotStateList<NavKey>,
    val onNavigate: (NavKey) -> Unit,
    val onBack: () -> Boolean,
)
