package quabevio.melvovio.fragments.search.stateModels

import android.content.Context
import quabevio.melvovio.fragments.search.data.AIQueryResponse
import quabevio.melvovio.fragments.search.data.VerseReferenceItem
import kotlinx.coroutines.flow.Flow

/**
 * Callbacks take part in equals and compare by instance, so rebuilding with fresh lambdas can make
 * states unequal; aiIsAllowed holds a stream, not a current value.
 */
data class AISearchStateModel(
    val aiLoading: Boolean,
    val aiQueryResponse: AIQueryResponse,
    val aiIsAllowed: Flow<Boolean>,
    val isStrongSearch: Boolean,
    val docIsBible: Boolean,
    val isLoggedIn: Boolean,
    val maxCharactersPerRequest: Int?,
    val onCopyAIResult: (Context, VerseReferenceItem) -> Unit,
    val onOpenAIResultInCurrentWindow: (VerseReferenceItem) -> Unit,
    val onOpenAIResultInMainWindow: (VerseReferenceItem) -> Unit,
    val onOpenAIResultInSplitWindow: (VerseReferenceItem) -> Unit,
    // What a result's media screen asks for: web images and videos (no setting of this build turns them off).
    val isGlobalWebImagesOn: Boolean = true,
    val shouldDisplayVideos: Boolean = true,
    // Opens the search's document at book/chapter/verse and logs that a result was opened.
    val navigateToAndStoreLog: (bookId: Int, chapter: Int, verse: Int) -> Unit = { _, _, _ -> }
)
