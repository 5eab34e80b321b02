package quabevio.melvovio.util

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.logging.CoreLogger
import com.google.common.io.ByteSource
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.UncaughtExceptionHandler
import java.nio.charset.Charset
import unnamed.AppServices
import unnamed.Directory
import unnamed.FileDirectory
import unnamed.StackLogger

/**
 * Logs an uncaught exception to the core log and to crashes.txt, records that the session ended in
 * a crash, then passes the same thread and throwable on to the wrapped handler.
 */
class DefaultExceptionHandler(systemHandler: UncaughtExceptionHandler) : UncaughtExceptionHandler {
    private val systemHandler: UncaughtExceptionHandler

    /**
     * Returns a String representation of the given Throwable
     * @param e the given Throwable
     * @return String representation
     */
    private fun getStackTrace(e: Throwable): String {
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        return sw.toString()
    }

    /**
     * Glob for the first crash in the passed in content and remove it if found.
     * @param content content of the crashes.txt file
     * @return crashes.txt content without the earliest crash
     */
    private fun removeEarliestCrash(content: String): String {
        // Lazily matches from the first marker up to the next one and puts that second marker
        // back, so only the oldest entry is dropped. With a single marker nothing matches and the
        // content comes back unchanged.
        val firstCrash = Regex(
                "^----------CRASH START----------(.|\\r?\\n)+?(----------CRASH START----------)")
        return firstCrash.replaceFirst(content, "$2")
    }

    /**
     * Retrieve the number of parts the crash markers split the crashes.txt content into
     * @param content the content of the crashes.txt file
     * @return the number of parts split at each crash marker
     */
    private fun totalCrashesLogged(content: String): Int {
        // This counts parts, not markers. The text before the first marker is an empty part, so 20
        // logged crashes give 21.
        return content.split("----------CRASH START----------").toTypedArray().size
    }

    /**
     * Writes the given Throwable to crashes.txt in the settings directory. If the crashes.txt file grows too
     * large remove the oldest crash and append the newly discovered crash
     * @param e the given Throwable
     */
    private fun writeToFile(e: Throwable) {
        try {
            // create file if it does not exist
            val settingsParentDir: Directory =
                AppServices.getSettings()
            val file = File(
                    (settingsParentDir as FileDirectory).file.path,
                    "crashes.txt")
            // Creating the file keeps the read below from failing on the very first crash.
            if (!file.exists()) {
                file.createNewFile()
            }
            val fis = FileInputStream(file)
            val bs: ByteSource = object : ByteSource() {
                override fun openStream(): InputStream {
                    return fis
                }
            }
            var crashes = bs.asCharSource(Charsets.UTF_8).read()
            val totalCrashes = totalCrashesLogged(crashes)
            // At 21 parts (20 crashes) the oldest is removed before the new one is appended, so
            // the file stays at 20 entries.
            if (totalCrashes > 20) {
                crashes = removeEarliestCrash(crashes)
            }
            val output = (crashes + "----------CRASH START----------\n"
                    + getStackTrace(e) + "\n")
            val defaultCharset = Charset.defaultCharset()
            file.writeText(output, defaultCharset)
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
    }

    /**
     * Logs the crash to disk via the writeToFile method and then hands off to the system handler.
     * @param t the current thread the error occurred from
     * @param e the error
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Everything here runs before the wrapped handler, which may end the process. Logging, the
        // file write and the crash flag must all come first.
        val logger = CoreLogger
        val msg = StringBuilder().append(e.message).append("\n")
        val trace = getStackTrace(e)
        logger.LogError(msg.append(trace).toString(), "DefaultExceptionHandler")
        val logger2 = StackLogger.getInstance()
        logger2.logCallerMessage("----------CRASH START----------")
        //Log the crash to crashes.txt file
        writeToFile(e)
        //Reference to this application instance
        val app = QuabeVioApplication.getInstance()
        // The application instance may be absent if the crash happens very early. In that case the
        // crash flag is not recorded.
        if (app != null) {
            //Track that we crashed
            LastSessionCrashedPersister.setSessionEndedInCrash(app, true)
        }
        //Default handling
        systemHandler.uncaughtException(t, e)
    }

    init {
        this.systemHandler = systemHandler
    }
}
