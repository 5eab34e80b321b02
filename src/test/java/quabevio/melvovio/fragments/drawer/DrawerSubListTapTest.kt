package quabevio.melvovio.fragments.drawer

import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.fragments.drawer.views.common.onSubListItemTapped

/**
 * A tap on a drawer sub-list entry opens it only when its document is downloaded; otherwise the
 * entry is kept for the download dialog and nothing opens.
 */
class DrawerSubListTapTest {

    private fun entry(downloaded: Boolean, opened: MutableList<String>) =
        DrawerSubItem("note", "Note on John 3:16", { opened.add("opened") }, { downloaded }, { "John" }, {})

    @Test
    fun tapOpensOnlyDownloadedEntries() {
        val opened = mutableListOf<String>()
        val dialogItem = mutableStateOf<DrawerSubItem?>(null)

        val missing = entry(false, opened)
        onSubListItemTapped(missing, dialogItem) { missing.onClick() }
        assertSame(missing, dialogItem.value)
        assertEquals(0, opened.size)

        dialogItem.value = null
        val present = entry(true, opened)
        onSubListItemTapped(present, dialogItem) { present.onClick() }
        assertNull(dialogItem.value)
        assertEquals(listOf("opened"), opened)
    }
}
