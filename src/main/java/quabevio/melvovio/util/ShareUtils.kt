package quabevio.melvovio.util

import android.content.Context
import android.content.Intent

import quabevio.melvovio.R

import core.otBook.location.otVerseLocation

import unnamed.DocumentProduct

/**
 * Opens the system "Share via" chooser for text the reader shares (a verse range or a selection).
 */
object ShareUtils {

    /**
     * Shares content as plain text under the subject title (left out when empty). The document
     * and the verse range name where the text came from; a selection that is no verse range gives
     * null locations.
     */
    @JvmStatic
    fun createShareIntent(
        context: Context,
        doc: DocumentProduct?,
        isTextSelection: Boolean,
        startLocation: otVerseLocation?,
        endLocation: otVerseLocation?,
        title: String,
        content: String
    ) {
        sharePlainText(context, content, context.getString(R.string.share), title)
    }

    /** Shares text as text/plain through a chooser with the given title. */
    @JvmStatic
    fun sharePlainText(context: Context, text: String, chooserTitle: String, subject: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        if (!subject.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        intent.putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(intent, chooserTitle)
        // A context that is no activity needs a new task to start one.
        if (context !is android.app.Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }
}
