/*
 * Holds the verse-of-the-day list as a StateFlow and opens a tapped verse in the main Bible view.
 * The first state loads results for the constructor's translation id and timestamp over an 8-day
 * span. It also carries onVOTDReadVerse as the callback the UI invokes for an entry. Each onResume
 * reloads the list with the translation VOTDRepo currently reports and replaces only the result
 * list in the state.
 */
package quabevio.melvovio.fragments.vvotd.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo
import quabevio.melvovio.fragments.vvotd.stateModels.VOTDMainStateModel
import quabevio.melvovio.logging.CoreLogger

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import java.util.regex.Pattern

import unnamed.TextString

class VOTDViewModel(translationProductId: Int, private val timestamp: Long, votdSource: String) : ViewModel(), DefaultLifecycleObserver {

    private val DAYS_TO_DISPLAY = 8
    private val votdSource = votdSource

    private val _votdStateModel = MutableStateFlow<VOTDMainStateModel>(VOTDMainStateModel(
                                            VOTDRepo.getVOTDResults(timestamp, translationProductId, DAYS_TO_DISPLAY),
                                            ::onVOTDReadVerse))
    val votdStateModel = _votdStateModel.asStateFlow()

    /**
     * Passing null keeps the current list, and copy() leaves the read-verse callback in place.
     */
    private fun updateVOTDStateModel(votdContentResults: List<VerseOfTheDayResult>? = null) {
        _votdStateModel.update { currentState ->
            currentState.copy(votdContentResults = votdContentResults ?: currentState.votdContentResults)
        }
    }

    private fun verseReferenceFromUrl(oturl: String): String? {
        val pattern = Pattern.compile("melvovio:\\/\\/bible\\/(\\d+\\.\\d+\\.\\d+)")
        val matcher = pattern.matcher(oturl)

        if (matcher.find() && matcher.groupCount() > 0) {
            return matcher.group(1)
        }
        return null
    }

    private fun onVOTDReadVerse(votdResult: VerseOfTheDayResult) {
        val oturl = votdResult.url
        val verseRef = verseReferenceFromUrl(oturl)
        // A url with no matching reference is ignored, and nothing is opened or logged.
        if (verseRef != null) {
            val verseLoc = otVerseLocation.fromString(TextString(verseRef))
            // Failures in the library lookup or the navigation are logged and reported to
            // Crashlytics rather than thrown. The location parse above sits outside this block.
            try {
                val recentId = otLibrary.getMostRecentlyOpenedBibleId()
                // Falls back to the default document when the most recently opened id has no
                // document. If both are null, nothing happens.
                val document = otLibrary.getInstance().getDocument(recentId) ?: otLibrary.getInstance().getDefaultDocument()
                if (document != null) {
                    BibleWebViewRepo.openDocumentInMainWebView(document, verseLoc)
                    // After the document opens, the main toolbar is hidden and a close-drawer
                    // event is posted.
                    MainToolbarRepo().setToolbarVisibilityJavaCompat(false)
                    UXEventBus.getDefault().post(CloseDrawerEvent())
                }
            }
            catch (ex: Throwable) {
                CoreLogger.LogMessage(ex.stackTraceToString(), "VOTD", 4)
                CrashlyticsDelegate.logException(ex)
            }
        }
    }

    /**
     * Rereads the translation setting on every resume, so a change made on the settings screen
     * shows up. The timestamp stays the one fixed at construction.
     */
    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)

        // update votd message stream
        val votdTransId = VOTDRepo.getVOTDTranslation()
        val votdMessages = VOTDRepo.getVOTDResults(timestamp, votdTransId, DAYS_TO_DISPLAY)
        updateVOTDStateModel(votdMessages)
    }
}
