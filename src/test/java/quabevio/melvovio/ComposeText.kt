package quabevio.melvovio

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The start command's reader of Compose text: the text of each semantics node, depth first. */
object ComposeText {
    @JvmStatic
    fun collect(node: SemanticsNode, text: StringBuilder) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { text.append(it.text).append('\n') }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { text.append(it.text).append('\n') }
        node.children.forEach { collect(it, text) }
    }
}
