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
import androidx.navigation3.runtime.NavKey
import unnamed.NodeGroupHelper
import unnamed.NodeSetters
import unnamed.SearchFilterRecord

/**
 * 自定义筛选条目
 *
 * 类型：Function4<LazyItemScope, Int, Composer, Int, Unit> (LazyColumn itemsIndexed 的 itemContent)
 */
class CustomFilterItem(
    private val items: List<Any?>,
    private val rangeStateModel: SetSearchRangeStateModel,
    private val inEditMode: MutableState<Boolean>,
    private val onNavigate: (NavKey) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changedBits: Int
        // When the caller gave no change info for item, it is compared here: 4 means changed, 2
        // means unchanged.
        if ((changed and 6) == 0) {
            changedBits = changed or (if (composer.changed(item)) 4 else 2)
        } else {
            changedBits = changed
        }
        // The index gets the same treatment in its own bits: 32 means changed, 16 means unchanged.
        if ((changed and 48) == 0) {
            changedBits = changedBits or (if (composer.changed(index)) 32 else 16)
        }
        // The body runs unless the masked bits equal 146; for example item unchanged (2) plus
        // index unchanged (16) plus bit 128, with bit 0 clear, allows a skip.
        if (composer.shouldExecute((changedBits and 147) != 146, changedBits and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039820996, changedBits, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            // Every entry of items must be a SearchFilterRecord; any other type throws
            // ClassCastException here.
            val itemRecord = items[index] as SearchFilterRecord
            composer.startReplaceGroup(1934884596)

            val modifier: Modifier = Modifier
            val columnKt = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val currentCompositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier)
            val companion2 = ComposeUiNode.Companion
            val constructor = companion2.Constructor
            if (composer.applier == null) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updaterObj = Updater.constructor_impl(composer)
            val columnResult = NodeSetters.setNodeValues(companion2, updaterObj, columnKt, updaterObj, currentCompositionLocalMap)
            if (updaterObj.inserting || updaterObj.rememberedValue() != currentCompositeKeyHashCode) {
                NodeGroupHelper.rememberAndApply(columnResult, currentCompositeKeyHashCode, updaterObj, currentCompositeKeyHashCode)
            }
            Updater.set_impl_2(updaterObj, materializedModifier, companion2.SetModifier)
            val columnInstance = ColumnScopeInstance
            val currentFilter = rangeStateModel.currentFilter
            // Selection matches by object id, not by reference, so a different instance of the
            // same record still shows as selected.
            val isSelected = currentFilter != null && currentFilter.GetObjectId() == itemRecord.GetObjectId()
            val editMode = inEditMode
            val editModeValue = editMode.value
            composer.startReplaceGroup(1734472020)
            // Callbacks are rebuilt when either the state model or this row's record changes, so a
            // reused row never acts on an earlier record.
            val changed2 = composer.changedInstance(rangeStateModel) or composer.changedInstance(itemRecord)
            var allocateResult = composer.rememberedValue()
            if (changed2 || allocateResult == Composer.Empty) {
                allocateResult = CustomFilterSelectAction(rangeStateModel, itemRecord)
                composer.updateRememberedValue(allocateResult)
            }
            val filterSelect = allocateResult as Function0<Unit>
            composer.endReplaceGroup()
            composer.startReplaceGroup(1734475312)
            // onNavigate is compared by equality rather than by instance, unlike the state model
            // and record.
            val changed3 = composer.changed(onNavigate) or composer.changedInstance(itemRecord)
            var editRangeAction = composer.rememberedValue()
            if (changed3 || editRangeAction == Composer.Empty) {
                editRangeAction = CustomFilterNavigateAction(onNavigate, itemRecord)
                composer.updateRememberedValue(editRangeAction)
            }
            val navigateAction = editRangeAction as Function0<Unit>
            composer.endReplaceGroup()
            composer.startReplaceGroup(1734488147)
            val changed4 = composer.changedInstance(rangeStateModel) or composer.changedInstance(itemRecord)
            var filterSelectAction = composer.rememberedValue()
            if (changed4 || filterSelectAction == Composer.Empty) {
                filterSelectAction = CustomFilterModelAction(rangeStateModel, itemRecord)
                composer.updateRememberedValue(filterSelectAction)
            }
            val updatedFilterAction = filterSelectAction as Function0<Unit>
            composer.endReplaceGroup()
            SetSearchRangeScreenKt.SearchRangeFilter(itemRecord, isSelected, editModeValue, filterSelect, navigateAction, updatedFilterAction, composer, 0)
            composer.startReplaceGroup(1734491587)
            // No divider after the last row. The index comes from items but is checked against
            // customFilters, so both lists must have the same length and order.
            if (index != rangeStateModel.customFilters.lastIndex) {
                val dividerModifier = modifier.absolutePadding(left = 16.dp)
                CommonSelectionKt.OTHorizontalDivider_iJQMabo(dividerModifier, 0L, composer, 6, 2)
            }
            composer.endReplaceGroup()
            // The node and the outer replace group close in the reverse of the order they were
            // opened.
            composer.endNode()
            composer.endReplaceGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
