/*
 * Backs the copy-or-share verse popup, keeping a verse range whose start is fixed and whose end
 * the user can move forward or back. Every change is pushed into one state flow, whose model also
 * carries this class's methods as callbacks for the UI. Each range change or toggle recomputes the
 * range name and the verse text from the range, the document snapshot and the sharing flag.
 * Copy-or-share logs an event, puts the text on the clipboard, builds a share intent when sharing,
 * and then closes the popup.
 */
package quabevio.melvovio.fragments.copy.viewModels

import quabevio.melvovio.activities.QuabeVioMainActivity
import androidx.lifecycle.ViewModel

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.repo.AnnotationsUtil
import quabevio.melvovio.fragments.copy.repo.CopyRepo
import quabevio.melvovio.fragments.copy.stateModels.CopyVerseStateModel
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.ShareUtils
import quabevio.melvovio.util.TextUtils

import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

import unnamed.SettingsManager

/**
 * Only the end location ever moves. The window id is used only to look up the web view data.
 */
class CopyVerseViewModel(
    launchedFromWindowId: Int,
    private val isSharingVerse: Boolean,
    private val startVerseLocation: otVerseLocation?,
    private var endVerseLocation: otVerseLocation?
) : ViewModel() {
    val repo = CopyRepo()

    /**
     * Looked up once at construction, and may be null when that window has no data.
     */
    val webViewData: StateFlow<WebViewDataModel?>? = BibleWebViewRepo.getWebViewDataForWindowId(launchedFromWindowId)

    /**
     * A snapshot taken at construction, so later emissions of webViewData do not change it. If any
     * step in the chain is null, the content uses object id -1L and the range name is empty.
     */
    private val doc = webViewData?.value?.readerCoreInterface?.GetDocument()

    private val analyticsContextKey =
        if (isSharingVerse) "share_verse_popup" else "copy_verse_popup"

    /**
     * Rises and falls by one on each increase and decrease, and is read only as an analytics
     * parameter.
     */
    private var verseCount = 1

    private val _copyStateModel: MutableStateFlow<CopyVerseStateModel>
    val copyStateModel: StateFlow<CopyVerseStateModel>

    /**
     * The state must exist before getVerseContentText fills in the content, so it starts with
     * empty content and decrease disabled. The method references are the UI's only way back into
     * this class.
     */
    init {
        _copyStateModel =
            MutableStateFlow(
                CopyVerseStateModel(
                    isSharingVerse,
                    getVerseRangeName(),
                    "",
                    SettingsCore.settings.map { it.copyVerseData },
                    false,
                    ::onToggleVerseNumbersIncluded,
                    ::onToggleTranslationIncluded,
                    ::onToggleVerseReferenceIncluded,
                    ::increaseVerseRange,
                    ::decreaseVerseRange,
                    ::onCopyOrShare,
                )
            )

        copyStateModel = _copyStateModel.asStateFlow()
        updateStateModel(verseContent = getVerseContentText())
    }

    /**
     * A spanning range gives "Start — End" built from both references with the false flag. A
     * single verse gives the start reference with the true flag.
     */
    private fun createTitle(): String {
        // On failure, the start reference is returned if it was already read
        var title = ""
        try {
            return if (startVerseLocation != null && !startVerseLocation.IsEqual(endVerseLocation)) {
                title = startVerseLocation.getReferenceString(false).text
                val endText = endVerseLocation!!.getReferenceString(false).text
                String.format("%s — %s", title, endText)
            } else {
                startVerseLocation?.getReferenceString(true).toString()
            }
        } catch (t: Throwable) {
            CrashlyticsDelegate.logException(t)
        }

        return title
    }

    /**
     * Steps back only while end differs from start. For example, verses 3–5 (count 3) become 3–4
     * (count 2) with decrease still enabled, and one more step gives 3–3, which disables it.
     */
    internal fun decreaseVerseRange() {
        if (startVerseLocation != null && !startVerseLocation.IsEqual(endVerseLocation)) {
            AnalyticsDelegate.logEvent(analyticsContextKey, "decreased_verse_range")
            endVerseLocation?.moveToPreviousVerse()
            verseCount--

            if (startVerseLocation.IsEqual(endVerseLocation)) {
                // This is a separate update from the one below, so observers may briefly see
                // decrease disabled before the new range and content arrive.
                updateStateModel(decreaseVerseRangeEnabled = false)
            }

            updateStateModel(
                verseRange = getVerseRangeName(),
                verseContent = getVerseContentText()
            )
        } else {
            updateStateModel(decreaseVerseRangeEnabled = false)
        }
    }

    /**
     * -1L stands in for the object id when there is no document.
     */
    private fun getVerseContentText(): String {
        return repo.getVerseContentText(
            doc?.GetObjectId() ?: -1L,
            startVerseLocation,
            endVerseLocation,
            isSharingVerse
        )
    }

    /**
     * Empty unless the document and both ends are present.
     */
    private fun getVerseRangeName(): String {
        return if (doc != null && startVerseLocation != null && endVerseLocation != null) {
            AnnotationsUtil.getAnnotationTitleForVerseBased(
                doc,
                startVerseLocation,
                endVerseLocation!!,
                true
            )
        } else ""
    }

    /**
     * Steps forward with no bound check here, then re-enables decrease once end differs from
     * start.
     */
    internal fun increaseVerseRange() {
        AnalyticsDelegate.logEvent(analyticsContextKey, "increased_verse_range")
        endVerseLocation?.moveToNextVerse()
        verseCount++

        updateStateModel(verseRange = getVerseRangeName(), verseContent = getVerseContentText())

        if (startVerseLocation != null && !startVerseLocation.IsEqual(endVerseLocation)) {
            updateStateModel(decreaseVerseRangeEnabled = true)
        }
    }

    /**
     * Copies to the clipboard in both modes. Share also needs both ends and the document, and the
     * popup closes in every case.
     */
    internal fun onCopyOrShare() {
        if (isSharingVerse) {
            AnalyticsDelegate.logEvent(
                analyticsContextKey, "share_text",
                AnalyticsParam("verse_count", verseCount)
            )
        } else {
            AnalyticsDelegate.logEvent(
                analyticsContextKey, "copy_text",
                AnalyticsParam("verse_count", verseCount)
            )
        }
        // trimIndent removes the common leading indentation and any blank first and last lines.
        val content = getVerseContentText().trimIndent()
        val context = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()

        TextUtils.copyToClipboard(context, content)
        if (isSharingVerse && startVerseLocation != null && endVerseLocation != null && doc != null) {
            ShareUtils.createShareIntent(
                context!!,
                this.doc,
                false,
                startVerseLocation,
                endVerseLocation,
                createTitle(),
                content,
            )
        }

        MainViewPopupRepo.closeMainViewPopup()
    }
    /**
     * Each toggle stores its boolean setting and then rebuilds the content text.
     */
    internal fun onToggleTranslationIncluded(includeTranslation: Boolean) {
        SettingsManager.getInstance().setBoolean(1293, includeTranslation, true)
        updateStateModel(verseContent = getVerseContentText())
    }

    internal fun onToggleVerseNumbersIncluded(includeVerseNumbers: Boolean) {
        SettingsManager.getInstance().setBoolean(1292, includeVerseNumbers, true)
        updateStateModel(verseContent = getVerseContentText())
    }

    internal fun onToggleVerseReferenceIncluded(includeVerseReference: Boolean) {
        SettingsManager.getInstance().setBoolean(1374, includeVerseReference, true)
        updateStateModel(verseContent = getVerseContentText())
    }

    /**
     * A null argument keeps the current value. update applies the copy atomically against the
     * latest state.
     */
    private fun updateStateModel(
        verseRange: String? = null,
        verseContent: String? = null,
        decreaseVerseRangeEnabled: Boolean? = null
    ) {
        _copyStateModel.update {
            it.copy(
                verseRange = verseRange ?: it.verseRange,
                verseContent = verseContent ?: it.verseContent,
                decreaseVerseRangeEnabled = decreaseVerseRangeEnabled
                    ?: it.decreaseVerseRangeEnabled
            )
        }
    }
}
