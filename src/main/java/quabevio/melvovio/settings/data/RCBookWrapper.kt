/*
 * Pairs a related-content query book with its document and a Compose state that holds whether it
 * is enabled.
 */
package quabevio.melvovio.settings.data

import androidx.compose.runtime.MutableState
import core.otRelatedContent.query.IRCQueryBook
import unnamed.DocumentProduct

data class RCBookWrapper(
    val rcBook: IRCQueryBook,
    val otDocument: DocumentProduct,
    val enabled: MutableState<Boolean>,
)
