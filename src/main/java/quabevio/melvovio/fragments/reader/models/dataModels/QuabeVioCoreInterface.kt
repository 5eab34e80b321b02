/*
 * Extends the web text view engine to drive a BibleWebView: it turns word lists into highlighted
 * search hits, adds one-column, Greek-font and search-hit CSS rules to the settings stylesheet,
 * and evaluates page scripts on the main thread. Scripts reach the page only through webTextView,
 * so it must be set before RunJavascriptOnPage runs. getVerseFromTextView finds a verse shown in
 * one text view that also exists in another product's verse data.
 */
package quabevio.melvovio.fragments.reader.models.dataModels

import android.app.Activity

import android.content.res.Configuration
import android.webkit.ValueCallback

import quabevio.melvovio.fragments.reader.view.BibleWebView
import quabevio.melvovio.stylekit.css.CSSRuleKeysEnum
import quabevio.melvovio.stylekit.css.CustomizeCSSRulesManager
import quabevio.melvovio.stylekit.css.GreekFontCSSRule
import quabevio.melvovio.stylekit.css.MarkSearchHitCSSRule
import quabevio.melvovio.stylekit.css.OneColumnCSSRule
import quabevio.melvovio.util.ActivityManager

import core.otBook.location.otVerseLocation
import core.otFoundation.css.otStylesheet
import core.otReader.webTextView.otWebTextView

import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import unnamed.BookContentMarker
import unnamed.DocumentProduct
import unnamed.OTBaseObject
import unnamed.PlainMarker
import unnamed.QueryResult2
import unnamed.ProductContext
import unnamed.SettingsManager
import unnamed.TextString
import unnamed.WordLocationList

class QuabeVioCoreInterface : otWebTextView {
    /**
     * This is where RunJavascriptOnPage sends scripts; while it is null, scripts are dropped
     * without error.
     */
    var webTextView: BibleWebView? = null
    /** The window this reader is (the engine sets it once it has made the reader). */
    val windowId: Long get() = mWindowId

    constructor() : super()

    /**
     * Passes windowId twice: once as the Long and once through toInt(), which keeps only the low
     * 32 bits of values outside the Int range.
     */
    constructor(windowId: Long, usageManager: BookContentMarker?, historyManager: PlainMarker?) :
        super(windowId, windowId.toInt(), usageManager, historyManager)

    /** Highlights the given words on the page as search hits (e.g. a Strong's number's words in a verse). */
    fun FlashSearchHits(words: WordLocationList) {
        // Wraps the word locations in a QueryResult2, which is the form SetSearchHitsToHighlight
        // takes.
        val hits = QueryResult2(words.locations.toTypedArray<OTBaseObject>())
        SetSearchHitsToHighlight(hits)
    }

    /**
     * Matches LF, VT, FF, CR, NEL and the Unicode line and paragraph separators; the escapes are
     * read by the regex engine, not by Kotlin.
     */
    private val formateSpecifier = "\\u000A|\\u000B|\\u000C|\\u000D|\\u0085|\\u2028|\\u2029"
    /**
     * Compiled once per instance and reused by every escapeForJavascript call.
     */
    private val newlinePattern = Pattern.compile(formateSpecifier)

    // Replaces line-break characters with spaces so the script can be evaluated
    private fun escapeForJavascript(text: String): String {
        // Each break character becomes one space, so the length is kept; for example, "a\r\nb"
        // becomes "a  b".
        return newlinePattern.matcher(text).replaceAll(" ")
    }

    /**
     * Returns null when either argument is absent, docResource has no verse data, or no shown
     * verse matches; a match is re-tagged with docResource's product id.
     */
    private fun getVerseFromTextView(
        docResource: ProductContext?,
        sourceTextView: otWebTextView?
    ): otVerseLocation? {
        if (sourceTextView == null || docResource == null || !docResource.HasVerseData())
            return null

        // If docResource reports verse data but getVerseInfo returns null, the method falls
        // through and returns null.
        val verseContainerBase = docResource.getVerseInfo()
        if (verseContainerBase != null) {
            val content = sourceTextView.GetDocument()?.getContent()
            if (content != null && content.HasVerseData()) {
                val verseContainerNew = content.getVerseInfo()
                val startVerseLocation =
                    sourceTextView.GetCurrentStartLocation()?.getVerseLocation2()
                // Fast path: the view's first visible verse also exists in the target, so John
                // 3:16 shown and present gives John 3:16 under docResource's id.
                if (startVerseLocation != null && verseContainerBase.hasVerseLocation(
                        startVerseLocation
                    )
                ) {
                    val toReturn = otVerseLocation(
                        docResource.GetProductId(),
                        startVerseLocation.book,
                        startVerseLocation.chapter,
                        0,
                        startVerseLocation.verse
                    )
                    return toReturn
                }
                val endVerseLocation =
                    sourceTextView.GetCurrentEndLocation()?.getVerseLocation2()
                // Otherwise it scans the verses between start and end in the view's own
                // versification, in order, and keeps the first one the target also has.
                verseContainerNew.getVersesBetween(startVerseLocation, endVerseLocation).items.iterator()
                    .forEach {
                        val newLocation = it as otVerseLocation
                        if (verseContainerBase.hasVerseLocation(newLocation)) {
                            val toReturn2 = otVerseLocation(
                                docResource.GetProductId(),
                                newLocation.book,
                                newLocation.chapter,
                                0,
                                newLocation.verse
                            )
                            // A return inside forEach's inline lambda exits getVerseFromTextView
                            // itself, which ends the scan at the first match.
                            return toReturn2
                        }
                    }
            }
        }

        return null
    }

    override fun CustomizeSettingsCSS(stylesheet: otStylesheet?) {
        super.CustomizeSettingsCSS(stylesheet)
        // The base customization still runs when the stylesheet is null; only the extra rules are
        // skipped.
        if (stylesheet == null) return

        val doc: DocumentProduct? = GetDocument()

        val settings = SettingsManager.getInstance()
        // Single column is forced either by boolean setting 192 (default false) or by the
        // content's product info.
        val forceOneColumn = settings.getBoolean(
            192,
            false
        ) || doc?.getContent()?.getProductInfo()?.isForceSingleColumn() == true

        val isVerseMapDoc = doc != null && doc.HasVerseData()
        // Orientation is read from the main activity's current configuration, so the result
        // depends on the rotation when the stylesheet is built.
        val isLandscape = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
            .resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Only window types 1 and 2 count as non-primary; every other type gets one column
        // unconditionally.
        val isNonPrimaryWindow =
            GetWindowType() == 1 || GetWindowType() == 2

        val customizeCSSRulesManager = CustomizeCSSRulesManager()
        // Example: a verse-mapped document in a type-1 window in portrait stays multi-column
        // unless it is forced, while a document without verse data there gets one column.
        if (forceOneColumn || !isNonPrimaryWindow || (!isVerseMapDoc && !isLandscape)) {
            customizeCSSRulesManager.addRule(
                CSSRuleKeysEnum.ONE_COLUMN,
                OneColumnCSSRule(IsStaticContent())
            )
        }
        // The Greek font rule receives mWindowId truncated to Int.
        customizeCSSRulesManager.addRule(
            CSSRuleKeysEnum.GREEK_FONT,
            GreekFontCSSRule(mWindowId.toInt())
        )
        customizeCSSRulesManager.addRule(
            CSSRuleKeysEnum.GREEK_FONT,
            MarkSearchHitCSSRule(ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>())
        )
        // Registered rules are written into the stylesheet only here, after all of them have been
        // added.
        customizeCSSRulesManager.addRulesToStylesheet(stylesheet)
    }

    override fun RunJavascriptOnPage(javascriptStr: TextString?) {
        if (javascriptStr != null) {
            val html = javascriptStr.toString()
            val js = escapeForJavascript(html)
            val coroutineScope = MainScope()
            // The launch is asynchronous, so evaluation happens after this method returns and
            // webTextView is read at that later time; the script's result is discarded.
            coroutineScope.launch(Dispatchers.Main) {
                webTextView?.evaluateJavascript(js, ValueCallback { })
            }
        }
    }

}
