package quabevio.melvovio.fragments.help.views

import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import quabevio.melvovio.logging.CoreLogger

/**
 * The event log's global level, as a log verbosity (1 Debug to 5 Critical): NONE keeps only the
 * errors, STANDARD adds info and warnings, VERBOSE keeps every message.
 */
enum class LoggingVerbosity(val verbosity: Int) {
    NONE(4),
    STANDARD(2),
    VERBOSE(1);

    companion object {
        fun set(level: LoggingVerbosity) {
            MainScope().launch(Dispatchers.IO) {
                CoreLogger.setGlobalVerbosity(level.verbosity)
            }
        }
    }
}

/** Lets the reader's web views be inspected from a connected debugger, or stops it. */
fun setDebuggableEnabled(enabled: Boolean) {
    WebView.setWebContentsDebuggingEnabled(enabled)
}
