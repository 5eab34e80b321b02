/*
 * Defines the four split-window tabs, each holding a numeric id, a string resource, an icon looked
 * up during composition, a route and an analytics name. The companion turns a stored id back into
 * a tab and returns all four tabs in declaration order.
 */
package quabevio.melvovio.fragments.split.models

import androidx.compose.runtime.Composable

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Icons come from a composable lambda, so QuabeVioTheme.icons is read only inside composition.
 */
enum class SplitWindowTabsEnum(
    val id: Int,
    val nameResource: Int,
    val iconResource: @Composable () -> Int,
    val route: String,
    val analyticsName: String
) {
    RESOURCE_GUIDE(0, R.string.split_tab_rg_text, { QuabeVioTheme.icons.otResourceGuideTab }, "resource_guide_tab", "resource_guide"),
    PARALLEL(1, R.string.split_tab_parallel_text, { QuabeVioTheme.icons.otParallelTab }, "parallel_tab", "parallel"),
    NOTES(2, R.string.split_tab_notes_text, { QuabeVioTheme.icons.otNotesTab }, "notes_tab", "notes"),
    LOOKUP(3, R.string.split_tab_lookup_text, { QuabeVioTheme.icons.otLookupTab }, "lookup_tab", "lookup");

    companion object {
        /**
         * Any id that matches no tab, such as 7 or -1, falls back to RESOURCE_GUIDE instead of
         * failing.
         */
        fun getTabFromId(id: Int): SplitWindowTabsEnum {
            return when (id) {
                RESOURCE_GUIDE.id -> RESOURCE_GUIDE
                PARALLEL.id -> PARALLEL
                NOTES.id -> NOTES
                LOOKUP.id -> LOOKUP
                else -> RESOURCE_GUIDE
            }
        }

        /**
         * A new tab must be added here by hand to appear in this list.
         */
        fun getTabList(): List<SplitWindowTabsEnum> {
            return listOf(RESOURCE_GUIDE, PARALLEL, NOTES, LOOKUP)
        }
    }
}
