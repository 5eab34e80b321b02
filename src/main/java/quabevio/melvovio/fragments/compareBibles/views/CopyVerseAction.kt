/*
 * Packages copying one item as a () -> Unit callback, for example for onCopyResult. Each invoke
 * passes the stored context and item to stateModel.onCopy.
 */
package quabevio.melvovio.fragments.compareBibles.views

import android.content.Context
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel

internal class CopyVerseAction(
    private val stateModel: CompareBiblesStateModel,
    private val context: Context,
    private val item: CompareBibleData,
) : () -> Unit {
    override fun invoke() {
        stateModel.onCopy(context, item)
    }
}
