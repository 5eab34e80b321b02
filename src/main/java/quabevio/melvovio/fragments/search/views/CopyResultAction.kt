/*
 * Builds a no-argument callback that passes a copy request for one search result, plus the Android
 * context it was built with, to the state model.
 */
package quabevio.melvovio.fragments.search.views

import android.content.Context

import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel

import core.otRelatedContent.items.IRCItem

import unnamed.SearchResultItem

internal class CopyResultAction(
    private val searchStateModel: SearchBookContentStateModel,
    private val context: Context,
    private val ircItem: IRCItem,
) : () -> Unit {
    override operator fun invoke() {
        // The item must be a SearchResultItem; any other IRCItem fails this cast with
        // ClassCastException.
        searchStateModel.onCopyResult(context, ircItem as SearchResultItem)
    }
}
