/*
 * Emits one tag button per tag into a flow row, so the buttons wrap across lines; clicking a
 * button passes its tag record to the overview callback.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.UserTagsTable

class RelatedTagsSectionButtons(
    private val tags: Iterable<UserTagsTable>,
    private val showTagOverview: (UserTagsTable)->Unit,
) {

    @Composable
    operator fun FlowRowScope.invoke() {
        tags.forEach { tag ->
            val tagName : String = tag.getStringAtColumnNamed("name")?.value ?: ""
            TagButton(tagName, { showTagOverview(tag) },
                QuabeVioTheme.colors.otAccentColor,QuabeVioTheme.colors.otWhiteOrBlack
            )
        }
    }
}
