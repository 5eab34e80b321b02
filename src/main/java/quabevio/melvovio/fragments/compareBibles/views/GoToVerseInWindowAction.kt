/*
 * Binds one item to stateModel.onGoToVerseInWindow behind a () -> Unit interface, so the action
 * can be handed over as a plain callback.
 */
package quabevio.melvovio.fragments.compareBibles.views

import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel

internal class GoToVerseInWindowAction(
    private val stateModel: CompareBiblesStateModel,
    private val item: CompareBibleData,
) : () -> Unit {
    override fun invoke() {
        stateModel.onGoToVerseInWindow(item)
    }
}
