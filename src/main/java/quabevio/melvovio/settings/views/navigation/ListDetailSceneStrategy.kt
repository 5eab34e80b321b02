package quabevio.melvovio.settings.views.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.scene.Scene
import androidx.navigation3.scene.SceneStrategy
import androidx.navigation3.scene.SceneStrategyScope
import androidx.window.core.layout.WindowSizeClass

/**
 * On windows at least of medium width, shows the last detail-pane entry beside the list-pane entry
 * before it; otherwise (or when the top entry is no detail pane) it leaves the entry to the
 * single-pane default.
 */
class ListDetailSceneStrategy<T : Any>(private val windowSizeClass: WindowSizeClass) : SceneStrategy<T> {

    override fun SceneStrategyScope<T>.calculateScene(entries: List<NavEntry<T>>): Scene<T>? {
        if (!windowSizeClass.isWidthAtLeastBreakpoint(WindowSizeClass.WIDTH_DP_MEDIUM_LOWER_BOUND)) {
            return null
        }
        val detail = entries.lastOrNull() ?: return null
        if (!detail.metadata.containsKey(DETAIL_KEY)) {
            return null
        }
        val list = entries.dropLast(1).lastOrNull { it.metadata.containsKey(LIST_KEY) } ?: return null
        return ListDetailScene(
            key = list.contentKey,
            previousEntries = entries.dropLast(1),
            listEntry = list,
            detailEntry = detail
        )
    }

    companion object {
        internal const val LIST_KEY = "ListDetailScene-List"
        internal const val DETAIL_KEY = "ListDetailScene-Detail"

        /** Metadata that marks an entry as the list pane. */
        fun listPane(): Map<String, Any> = mapOf(LIST_KEY to true)

        /** Metadata that marks an entry as a detail pane. */
        fun detailPane(): Map<String, Any> = mapOf(DETAIL_KEY to true)
    }
}

/**
 * The list entry at 40% of the width, the detail entry in the rest.
 */
class ListDetailScene<T : Any>(
    override val key: Any,
    override val previousEntries: List<NavEntry<T>>,
    val listEntry: NavEntry<T>,
    val detailEntry: NavEntry<T>
) : Scene<T> {
    override val entries: List<NavEntry<T>> = listOf(listEntry, detailEntry)
    override val content: @Composable () -> Unit = {
        Row(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.weight(0.4f).fillMaxHeight()) {
                listEntry.Content()
            }
            Box(modifier = Modifier.weight(0.6f).fillMaxHeight()) {
                detailEntry.Content()
            }
        }
    }
}
