/*
 * Renders every ICrossReference of a cross-reference group as a CrossRefItem inside a flow row. A
 * click on any item is forwarded to the caller's onClick with that reference and the tap offset.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import core.otRelatedContent.entity.ICrossReference
import core.otRelatedContent.entity.ICrossReferencesGroup
import core.otRelatedContent.items.IRCItem

/** @LambdaTarget quabevio.melvovio.fragments.study.views.CrossReferenceGroupItem / FlowRowScope */
internal class CrossReferenceGroupItemLambda(
    private val item: ICrossReferencesGroup,
    private val onClick: (IRCItem, Offset) -> Unit
) {
    private fun invokeReferenceClick(clickHandler: (IRCItem, Offset) -> Unit, reference: ICrossReference, offset: Offset): Unit = clickHandler.invoke(reference, offset)

    /**
     * GetReferences is treated as a nullable untyped Iterable, so a null result renders nothing
     * and any element that is not an ICrossReference is skipped.
     */
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        (item.GetReferences() as Iterable<*>?)?.filterIsInstance<ICrossReference>()?.forEach { info ->
            CrossRefItem(text = info.GetTitle(), onClick = { offset -> this@CrossReferenceGroupItemLambda.invokeReferenceClick(onClick, info, offset) })
        }
    }
}
