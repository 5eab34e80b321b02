/*
 * Turns product description HTML into Android Spanned text, either as one block or as an ordered
 * list of text and video segments. Both entry points parse with Jsoup and first strip elements
 * with class mobile_hide, except those carrying data-youtube-id. The segmented path walks body
 * nodes depth-first in document order: an element with a video id becomes a Video with a built
 * player URL, a listed text tag or an anchor outside one becomes Text, and any other node is
 * descended into. Consecutive Text segments are then merged with one newline at each seam, edge
 * newlines are trimmed and blank results dropped. Parse failures are logged to Crashlytics.
 */
package quabevio.melvovio.store.data

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

import unnamed.ServiceUrls

/**
 * Parses [htmlDescription] into a single [Spanned], after removing elements hidden on mobile.
 * Falls back to parsing the raw HTML if Jsoup fails; returns null for a null or blank input.
 */
fun parseHtmlDescription(htmlDescription: String?) : Spanned? {
    if (htmlDescription.isNullOrBlank()) return null

    // Any exception from parsing or conversion logs the input and retries Html.fromHtml on the raw
    // string, so mobile_hide content is kept on that path.
    return try {
        val doc = Jsoup.parse(htmlDescription)
        removeHideMobile(doc)
        Html.fromHtml(doc.body().html(), 0)
    } catch (e: Exception) {
        CrashlyticsDelegate.log("trying to parse: $htmlDescription")
        CrashlyticsDelegate.logException(e)
        Html.fromHtml(htmlDescription, 0)
    }
}

/**
 * Each element with one of these tags becomes a single Text from its whole outer HTML and its
 * children are not visited, so a video marker nested inside one is rendered only as part of its
 * text.
 */
private val TEXT_CONTENT_TAGS =
    setOf(
        "p",
        "li",
        "h1",
        "h2",
        "h3",
        "h4",
        "h5",
        "h6",
        "blockquote",
        "pre",
        "figcaption",
        "caption",
        "dt",
        "dd",
        "td",
        "th",
        "summary",
        "address",
    )

/**
 * Produces an ordered list of text segments interleaved with video segments, preserving
 * the relative order found in [htmlDescription]. An element carrying `data-youtube-id`
 * becomes a video segment; adjacent text segments are merged into one.
 * Returns an empty list for a null or blank input, or when parsing fails.
 */
fun parseHtmlDescriptionContent(htmlDescription: String?): List<ProductDescriptionContent> {
    if (htmlDescription.isNullOrBlank()) return emptyList()

    return try {
        val doc = Jsoup.parse(htmlDescription)
        removeHideMobile(doc)

        val orderedContent = mutableListOf<ProductDescriptionContent>()
        doc.body().childNodes().forEach { child ->
            collectOrderedContent(child, orderedContent)
        }
        coalesceAdjacentTextContent(orderedContent)
    } catch (e: Exception) {
        CrashlyticsDelegate.log("trying to parse for ordered content: $htmlDescription")
        CrashlyticsDelegate.logException(e)
        emptyList()
    }
}

// Joins two text blocks with exactly one newline between them when neither or both supply one.
private fun appendTextWithNormalizedBoundary(target: SpannableStringBuilder, next: Spanned) {
    // Example: "A" + "B" gives "A\nB"; "A\n" + "B" gives "A\nB" unchanged; "A\n" + "\n\nB" drops
    // the leading newlines of next, giving "A\nB". If either side is empty, next is appended as
    // is.
    if (target.isNotEmpty() && next.isNotEmpty()) {
        val targetEndsWithNewline = target[target.lastIndex] == '\n'
        val nextStartsWithNewline = next[0] == '\n'
        when {
            targetEndsWithNewline || nextStartsWithNewline ->
                if (targetEndsWithNewline && nextStartsWithNewline) {
                    var firstNonNewline = 0
                    while (firstNonNewline < next.length && next[firstNonNewline] == '\n') {
                        firstNonNewline++
                    }
                    // When next is nothing but newlines, nothing is appended.
                    if (firstNonNewline < next.length) {
                        target.append(next, firstNonNewline, next.length)
                    }
                    return
                }
            else -> target.append('\n')
        }
    }

    target.append(next)
}

private fun collectOrderedContent(
    node: Node,
    orderedContent: MutableList<ProductDescriptionContent>,
) {
    if (node is Element) {
        // takeIf turns a blank attribute into null, so only a non-blank id selects the video
        // branch.
        val youtubeId = node.attr("data-youtube-id").takeIf { it.isNotBlank() }
        val elementTag = node.normalName().lowercase()
        when {
            youtubeId != null && youtubeId.isNotBlank() -> {
                // The id is appended as the youtubeId query value; returning skips this element's
                // children.
                orderedContent.add(
                    ProductDescriptionContent.Video(
                        ServiceUrls.buildUrl(
                            "www.",
                            "melvovio.com",
                            "/store/br5/app/in-app/",
                            "media/video_player?youtubeId=",
                            youtubeId
                        )
                    )
                )
                return
            }

            elementTag in TEXT_CONTENT_TAGS || shouldRenderStandaloneAnchor(node) -> {
                val html = node.outerHtml()
                val spanned = Html.fromHtml(html, 0)
                // A blank element adds nothing but still returns, so its children are not
                // searched.
                if (spanned.toString().isNotBlank()) {
                    orderedContent.add(ProductDescriptionContent.Text(spanned))
                    return
                }
                return
            }

            else -> Unit
        }
    }

    // Text nodes have no children, so text lying outside a listed tag or standalone anchor yields
    // no segment.
    node.childNodes().forEach { child ->
        collectOrderedContent(child, orderedContent)
    }
}

private fun coalesceAdjacentTextContent(
    orderedContent: List<ProductDescriptionContent>,
): List<ProductDescriptionContent> {
    val coalesced = mutableListOf<ProductDescriptionContent>()
    // Holds the run of consecutive Text segments since the last Video, or null when no run is
    // open.
    var pendingText: SpannableStringBuilder? = null

    fun flushTextBuffer() {
        pendingText?.let { builder ->
            trimEdgeNewlines(builder)?.let { trimmed ->
                if (trimmed.isNotBlank()) {
                    coalesced.add(ProductDescriptionContent.Text(trimmed))
                }
            }
        }
        pendingText = null
    }

    orderedContent.forEach { content ->
        when (content) {
            is ProductDescriptionContent.Text -> {
                val builder = pendingText
                if (builder == null) {
                    // The first segment is copied into a new builder, so the original Spanned is
                    // never modified by later appends.
                    pendingText = SpannableStringBuilder(content.value)
                } else {
                    appendTextWithNormalizedBoundary(builder, content.value)
                }
            }

            is ProductDescriptionContent.Video -> {
                // Flushing before adding the Video keeps the text that preceded it ahead of it in
                // the output.
                flushTextBuffer()
                coalesced.add(content)
            }
        }
    }

    // Emits the trailing text run, if any.
    flushTextBuffer()
    return coalesced
}

/**
 * Example: "\nA\n" gives "A"; an empty or all-newline input gives null.
 */
private fun trimEdgeNewlines(text: Spanned): Spanned? {
    var start = 0
    var end = text.length

    while (start < end && text[start] == '\n') {
        start++
    }
    while (end > start && text[end - 1] == '\n') {
        end--
    }

    // SpannedString copies the range into an immutable Spanned, detached from the builder.
    return if (start >= end) null else SpannedString(text.subSequence(start, end))
}

/**
 * An anchor inside a listed text tag is already rendered with its parent's outer HTML, so only
 * anchors with no parent or another parent are rendered on their own.
 */
private fun shouldRenderStandaloneAnchor(node: Element): Boolean {
    if (!node.normalName().equals("a", ignoreCase = true)) {
        return false
    }

    val parentTag = node.parent()?.normalName()?.lowercase()
    return parentTag == null || parentTag !in TEXT_CONTENT_TAGS
}

// Removes elements hidden on mobile, except those carrying a video id.
private fun removeHideMobile(document: Document) {
    document.select(".mobile_hide").forEach { element ->
        if (!element.hasAttr("data-youtube-id")) {
            element.remove()
        }
    }
}
