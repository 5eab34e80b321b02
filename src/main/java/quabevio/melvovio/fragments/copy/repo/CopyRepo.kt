/*
 * Builds plain-text copies of selected words or verse ranges. It renders SelectedFragment HTML
 * with ReaderSettings switched by SettingsManager boolean keys, then flattens the HTML through
 * Html.fromHtml. Selection copy builds two candidate texts and keeps the longer one. When key 1293
 * is set, the copy is prefixed with a reference title.
 */
package quabevio.melvovio.fragments.copy.repo

import android.text.Html

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioCoreInterface
import quabevio.melvovio.util.TextUtils

import core.otBook.location.otEPubWordLocation
import core.otBook.location.otVerseLocation

import unnamed.DocumentProduct
import unnamed.ReaderSettings
import unnamed.SelectedFragment
import unnamed.SelectionInfo
import unnamed.SettingsManager
import unnamed.TextString
import unnamed.XmlStringBuilder

class CopyRepo {

    private fun createTitle(startLocation: otEPubWordLocation?): String {
        var title = ""
        // Gives an empty string if the location, its verse location or its reference text is null.
        val range = startLocation?.getVerseLocation()?.getReferenceText(true)?.value
        range?.let { title = it}
        return title
    }

    private fun getCopyTitle(doc: DocumentProduct?, startLocation: otEPubWordLocation?): String {
        val title = createTitle(startLocation)
        var paraphraseAbbr = ""
        if (SettingsManager.getInstance().getBoolean(1293, false)
            && doc != null) {
            paraphraseAbbr = doc.getAbbreviatedTitle()?: ""
        }
        // For example, title "A" with abbreviation "B" gives "A (B)". A null start location gives
        // " (B)".
        return if (paraphraseAbbr != "") {
            "$title ($paraphraseAbbr)"
        } else {
            title
        }
    }


    private fun getSelectedText(
        selectionInfo: SelectionInfo?,
        doc: DocumentProduct?,
        startLocation: otEPubWordLocation?,
        endLocation: otEPubWordLocation?,
        includeVerseNumbers: Boolean): String? {

        // Renders the word range itself only when both ends and the document exist. Otherwise it
        // uses the selection's own text, which may be null.
        return if (startLocation != null && endLocation != null && doc != null) {
            val words = XmlStringBuilder.getWordRangeText(startLocation, endLocation)
            val wordTexts = String.format("\n%s", words)
            val settings = ReaderSettings.createWithoutOptions()
            settings.italicNotes = false
            // Key 1292 arrives here as includeVerseNumbers, so it controls bold notes in this
            // rendering.
            settings.boldNotes = includeVerseNumbers
            settings.redLetter = false
            val fragment = SelectedFragment(doc.GetObjectId(), TextString(wordTexts).value, startLocation, endLocation, settings)
            Html.fromHtml(fragment.toTextString().value, 0).toString()
        } else {
            selectionInfo?.selectedText?.value
        }
    }

    private fun getSelectedTextWithOptions(quabeVioCoreInterface: QuabeVioCoreInterface): String? {
        val options = SettingsManager.getInstance().getBoolean(1292, false)
        val readerSettings = ReaderSettings.createWithoutOptions()
        readerSettings.boldNotes = options
        return quabeVioCoreInterface.GetSelectedText(readerSettings)?.value
    }

    fun getTextSelectionCopyText(quabeVioCoreInterface: QuabeVioCoreInterface, selectionInfo: SelectionInfo?, doc: DocumentProduct?, startLocation: otEPubWordLocation?, endLocation: otEPubWordLocation?): String {
        val includeVerseNumbers = SettingsManager.getInstance().getBoolean(1292, false)
        val selectedTextWithVerseNumbers = getSelectedText(selectionInfo, doc, startLocation, endLocation, includeVerseNumbers)
        val selectedTextWithOptions = getSelectedTextWithOptions(quabeVioCoreInterface)

        // Uses the core-interface text only if the other text is null or the core text is strictly
        // longer. For example, 120 characters against 100 picks the core text, and equal lengths
        // pick the verse-number text. If both are null, the template inserts the word "null".
        val content = "<div>${if (selectedTextWithOptions != null && (selectedTextWithVerseNumbers == null || selectedTextWithOptions.length > selectedTextWithVerseNumbers.length)) selectedTextWithOptions else selectedTextWithVerseNumbers}</div>"

        // Tags are stripped before the text is decoded, so entities still turn into characters.
        var html = Html.fromHtml(TextUtils.stripTags(content), 0).toString()

        if (SettingsManager.getInstance().getBoolean(1293, false)) {
            val title = getCopyTitle(doc, startLocation)
            html = title + "\n" + html
        }
        return html
    }

    /**
     * endVerseLocation may be null and is passed through unchanged.
     */
    fun getVerseContentText(productId: Long, startVerseLocation: otVerseLocation?, endVerseLocation: otVerseLocation?, isSharingVerse: Boolean): String =
        if (startVerseLocation == null) "" else
        try {
            val verses = XmlStringBuilder.getVerseRangeText(startVerseLocation, endVerseLocation)
            val verseTexts = String.format("\n%s", verses)
            val html = ReaderSettings.createWithoutOptions()
            // After this check, the separator is "\n" in every case, so each verse starts on its
            // own line.
            if ("\n" !== html.separator) {
                html.separator = "\n"
            }
            html.boldNotes = SettingsManager.getInstance().getBoolean(
                    1292, false)
            html.redLetter = SettingsManager.getInstance().getBoolean(
                    1293, false)
            html.italicNotes = SettingsManager.getInstance().getBoolean(
                    1374, false)
            // dirty carries the sharing flag into the rendering settings.
            html.dirty = isSharingVerse
            Html.fromHtml(
                    SelectedFragment(productId,
                            TextString(verseTexts).value,
                            startVerseLocation,
                            endVerseLocation, html).toTextString().value, 0).toString()
        } catch (exception: Throwable) {
            // Any failure is logged and yields an empty string rather than propagating.
            CrashlyticsDelegate.logException(exception)
            ""
        }
}
