/*
 * An extension that forwards one item to requestVerseContent on the state model and returns that
 * call's result.
 */
package quabevio.melvovio.fragments.compareBibles.views

import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel

internal fun CompareBiblesStateModel.runRequestVerseContent(
    item: CompareBibleData,
) = requestVerseContent(item)
