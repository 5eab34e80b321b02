/*
 * Binds one item to stateModel.onOpenVerse as a () -> Unit, matching the dropdown's onOpenVerse
 * parameter. Each call reuses the same item.
 */
package quabevio.melvovio.fragments.compareBibles.views

import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel

internal class OpenVerseAction(
    private val stateModel: CompareBiblesStateModel,
    private val item: CompareBibleData,
) : () -> Unit {
    override fun invoke() {
        stateModel.onOpenVerse(item)
    }
}
