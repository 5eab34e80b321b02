package quabevio.melvovio

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** The start command's reader of Compose text, and its taps on Compose nodes by their text. */
object ComposeText {
    @JvmStatic
    fun collect(node: SemanticsNode, text: StringBuilder) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { text.append(it.text).append('\n') }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { text.append(it.text).append('\n') }
        node.children.forEach { collect(it, text) }
    }

    /** The Compose text under a view tree, each Compose view laid out first (a lazy list composes its items then). */
    @JvmStatic
    @JvmOverloads
    fun shown(view: View, text: StringBuilder = StringBuilder()): StringBuilder {
        if (view is ViewRootForTest) {
            view.measureAndLayoutForTest()
            collect(view.semanticsOwner.unmergedRootSemanticsNode, text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) shown(view.getChildAt(i), text)
        return text
    }

    /** The texts a user reads on a node: its text, its content description, a field's text. */
    private fun labels(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** The nodes that show the label, depth first, those that show it as written before the others. */
    private fun find(node: SemanticsNode, label: String, exact: Boolean, found: MutableList<SemanticsNode> = mutableListOf()): List<SemanticsNode> {
        if (labels(node).any { if (exact) it.trim().equals(label, true) else it.contains(label, true) }) {
            // a node that shows the label as written comes before those that show it in other letters (a dialog's
            // DELETE button before its title "Delete", which the dialog's card takes a tap for)
            val asWritten = { shown: SemanticsNode -> labels(shown).any { it.trim() == label } }
            found.add(if (asWritten(node)) found.count(asWritten) else found.size, node)
        }
        node.children.forEach { find(it, label, exact, found) }
        return found
    }

    private fun clickable(node: SemanticsNode?): SemanticsNode? {
        var at = node
        while (at != null && at.config.getOrNull(SemanticsActions.OnClick) == null) at = at.parent
        return at
    }

    /**
     * Clicks the first node that shows the label and takes a tap itself with none such inside it (a button before a
     * title with the same word, and before a clickable pane that shows the title too), else the clickable node
     * around the first that shows it; false when none does.
     */
    @JvmStatic
    fun click(root: SemanticsNode, label: String, exact: Boolean): Boolean {
        val found = find(root, label, exact)
        val taps = found.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val node = taps.firstOrNull { outer -> taps.none { it !== outer && inside(it, outer) } }
            ?: found.firstNotNullOfOrNull { clickable(it) } ?: return false
        node.config[SemanticsActions.OnClick].action?.invoke()
        return true
    }

    private fun inside(node: SemanticsNode, outer: SemanticsNode): Boolean {
        var at = node.parent
        while (at != null && at.id != outer.id) at = at.parent
        return at != null
    }

    /** Long-presses the first node that shows the label and takes a long press (or the node around it that does). */
    @JvmStatic
    fun longClick(root: SemanticsNode, label: String, exact: Boolean): Boolean {
        for (found in find(root, label, exact)) {
            var at: SemanticsNode? = found
            while (at != null && at.config.getOrNull(SemanticsActions.OnLongClick) == null) at = at.parent
            if (at != null) {
                at.config[SemanticsActions.OnLongClick].action?.invoke()
                return true
            }
        }
        return false
    }

    private fun field(node: SemanticsNode?): SemanticsNode? {
        if (node == null) return null
        if (node.config.getOrNull(SemanticsActions.SetText) != null) return node
        node.children.forEach { child -> field(child)?.let { return it } }
        return null
    }

    /** Types the text into the field that shows the label (and presses the keyboard's action key, as a user does). */
    @JvmStatic
    fun type(root: SemanticsNode, label: String, text: String): Boolean {
        var node = find(root, label, true).firstOrNull() ?: find(root, label, false).firstOrNull() ?: return false
        var edit = field(node)
        while (edit == null && node.parent != null) {
            node = node.parent!!
            edit = field(node)
        }
        if (edit == null) return false
        edit.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        edit.config.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke()
        return true
    }

    /** Scrolls each scrollable node on by most of its height; true when one moved. */
    @JvmStatic
    fun scroll(node: SemanticsNode): Boolean {
        var moved = false
        node.config.getOrNull(SemanticsActions.ScrollBy)?.action?.let {
            moved = it.invoke(0f, node.size.height * 0.8f) || moved
        }
        node.children.forEach { moved = scroll(it) || moved }
        return moved
    }
}
