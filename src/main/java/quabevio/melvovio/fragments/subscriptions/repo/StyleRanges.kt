package quabevio.melvovio.fragments.subscriptions.repo

import kotlin.math.max
import kotlin.math.min

/**
 * One run of a feed text with the decorations that fall inside it. range holds the run's
 * characters within the whole text (inclusive); styleRanges holds, per decoration type, the
 * decorated characters (inclusive) in the same positions as the text the run is drawn into.
 */
open class FeedTextStyle(
    val text: String,
    val range: IntRange,
    val styleRanges: Map<FeedTextDecorationType, List<IntRange>>,
)

/**
 * A wavy-underlined run. It is drawn on its own, so its styleRanges count from the run's first
 * character.
 */
class WavyUnderlineStyle(
    text: String,
    range: IntRange,
    styleRanges: Map<FeedTextDecorationType, List<IntRange>>,
) : FeedTextStyle(text, range, styleRanges)

/**
 * Splits a feed text into runs in text order: each wavy-underlined stretch is a run of its own and
 * the text between them forms plain runs. Every other decoration is attached to the runs it
 * covers. A wavy stretch that starts inside an earlier one is not drawn wavy. No caller sets
 * showAll.
 */
class StyleRanges(textContent: FeedTextContent, showAll: Boolean) {

    val allStyleData: List<FeedTextStyle>

    init {
        val text = textContent.text
        // Decorations are cut to the text; empty ones and ones starting past the end are dropped.
        val decorations = textContent.textDecorations
            .filter { it.length > 0 && it.start >= 0 && it.start < text.length }
            .map { it.type to (it.start..min(it.start + it.length, text.length) - 1) }
        val wavy = decorations.filter { it.first == FeedTextDecorationType.WAVY_UNDERLINE }
            .map { it.second }
            .sortedBy { it.first }
        val others = decorations.filter { it.first != FeedTextDecorationType.WAVY_UNDERLINE }

        val runs = ArrayList<FeedTextStyle>()
        var pos = 0
        for (w in wavy) {
            if (w.first < pos) continue
            if (w.first > pos) runs.add(plainRun(text, pos..w.first - 1, others))
            runs.add(wavyRun(text, w, others))
            pos = w.last + 1
        }
        if (pos < text.length) runs.add(plainRun(text, pos until text.length, others))
        allStyleData = runs.sortedWith { a, b -> compareStyles(a, b) }
    }

    private fun plainRun(text: String, run: IntRange, others: List<Pair<FeedTextDecorationType, IntRange>>) =
        FeedTextStyle(text.substring(run.first, run.last + 1), run, rangesWithin(run, others, 0))

    private fun wavyRun(text: String, run: IntRange, others: List<Pair<FeedTextDecorationType, IntRange>>) =
        WavyUnderlineStyle(text.substring(run.first, run.last + 1), run, rangesWithin(run, others, run.first))

    /** The parts of the decorations inside run, moved back by shift. */
    private fun rangesWithin(
        run: IntRange,
        others: List<Pair<FeedTextDecorationType, IntRange>>,
        shift: Int,
    ): Map<FeedTextDecorationType, List<IntRange>> {
        val result = LinkedHashMap<FeedTextDecorationType, MutableList<IntRange>>()
        for ((type, r) in others) {
            val first = max(r.first, run.first)
            val last = min(r.last, run.last)
            if (first > last) continue
            result.getOrPut(type) { ArrayList() }.add((first - shift)..(last - shift))
        }
        return result
    }

    companion object {
        /** Runs in text order. */
        @JvmStatic
        fun compareStyles(a: FeedTextStyle, b: FeedTextStyle): Int = a.range.first.compareTo(b.range.first)
    }
}
