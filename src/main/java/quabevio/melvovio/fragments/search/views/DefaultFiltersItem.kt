package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.CommonSelectionKt
import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import unnamed.NodeGroupHelper
import unnamed.NodeSetters
import unnamed.ReplaceGroups

/**
 * 默认筛选条目
 *
 * 类型：Function3<LazyItemScope, Composer, Int, Unit> (LazyColumn item 的内容)
 * 依赖：rangeStateModel (SetSearchRangeStateModel), inEditMode (MutableState)
 */
class DefaultFiltersItem(
    private val rangeStateModel: SetSearchRangeStateModel,
    private val inEditMode: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {

    companion object {
        /** 空回调 */
        @JvmStatic fun emptyDismissAction() {}

        /** 清除当前筛选 */
        @JvmStatic fun clearFilterSelection(rangeStateModel: SetSearchRangeStateModel) {
            rangeStateModel.onFilterSelected(null)
        }

        /** 空回调 */
        @JvmStatic fun emptyCancelAction() {}
    }

    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Skips the body only when the flags in changed mark the inputs as unchanged and the
        // composer allows skipping.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(613029053, changed, -1, "quabevio.melvovio.fragments.search.views.SetSearchRangeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SetSearchRangeScreen.kt:157)")
        }
        val stateModel = rangeStateModel
        val editMode = inEditMode
        val modifier: Modifier = Modifier
        val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
        val compositionLocalMap = composer.currentCompositionLocalMap
        val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
        val companion = ComposeUiNode.Companion
        val constructor = companion.Constructor
        // A Column node needs an applier; invalidApplier fails at once if there is none.
        if (composer.applier == null) {
            ComposablesKt.invalidApplier()
        }
        // Creates the node on first composition and reuses the existing node on recomposition.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val nodeComposer = Updater.constructor_impl(composer)
        val setNodeValues = NodeSetters.setNodeValues(companion, nodeComposer, columnMeasurePolicy, nodeComposer, compositionLocalMap)
        // Node values are reapplied only on insert or when the remembered composite key hash
        // differs from the current one.
        if (nodeComposer.inserting || nodeComposer.rememberedValue() != hashCode) {
            NodeGroupHelper.rememberAndApply(setNodeValues, hashCode, nodeComposer, hashCode)
        }
        Updater.set_impl_2(nodeComposer, materialized, companion.SetModifier)
        val scope = ColumnScopeInstance
        // The default entry counts as selected exactly when no filter is chosen.
        val selected = stateModel.currentFilter == null
        val editing = editMode.value
        composer.startReplaceGroup(1734533010)
        // The select callback is rebuilt only when the state model instance changes, so
        // SearchRangeFilter gets the same lambda otherwise.
        val changedState = composer.changedInstance(stateModel)
        var rememberedValue = composer.rememberedValue()
        if (changedState || rememberedValue == Composer.Empty) {
            rememberedValue = SetSearchRangeStateAction(stateModel, 7)
            composer.updateRememberedValue(rememberedValue)
        }
        val onSelect = rememberedValue as Function0<Unit>
        // The dismiss and cancel callbacks read no inputs, so each is built once and kept for the
        // life of this group.
        rememberedValue = ReplaceGroups.nextRememberedValue(composer, 1734535921)
        if (rememberedValue == Composer.Empty) {
            rememberedValue = SetSearchRangeDefaultAction(0)
            composer.updateRememberedValue(rememberedValue)
        }
        val onDismiss = rememberedValue as Function0<Unit>
        rememberedValue = ReplaceGroups.nextRememberedValue(composer, 1734538827)
        if (rememberedValue == Composer.Empty) {
            rememberedValue = SetSearchRangeDefaultAction(1)
            composer.updateRememberedValue(rememberedValue)
        }
        val onCancel = rememberedValue as Function0<Unit>
        composer.endReplaceGroup()
        // Passing a null filter makes SearchRangeFilter draw the default entry rather than a
        // stored record.
        SetSearchRangeScreenKt.SearchRangeFilter(null, selected, editing, onSelect, onDismiss, onCancel, composer, 221190)
        composer.startReplaceGroup(1734541022)
        // The divider after the default entry is drawn only when defaultFilters has entries; with
        // an empty list nothing follows it.
        if (!stateModel.defaultFilters.isEmpty()) {
            CommonSelectionKt.OTHorizontalDivider_iJQMabo(modifier.absolutePadding(left = 16.dp), 0L, composer, 6, 2)
        }
        if (NodeGroupHelper.endNodeAndCheckTrace(composer)) {
            ComposerKt.traceEventEnd()
        }
    }
}
