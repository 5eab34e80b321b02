/*
 * Collects log messages from the otLogger listener hook and from its own LogMessage helpers,
 * filters them by verbosity, keeps at most 5000 in memory and mirrors them to a JSON file in the
 * app's local folder. On first use the object loads the previous file on an IO coroutine and then
 * registers itself as a listener. Each incoming message is handled in its own coroutine under
 * logMutex, which is also taken by the history load and by getFile, so the list and file writes
 * are not touched concurrently by these paths. The global threshold comes from a DataStore
 * preference; per-category thresholds live only in an in-memory map. File writes are throttled to
 * one per second unless forced, as getFile does.
 */
package quabevio.melvovio.logging

import android.util.Log

import androidx.datastore.preferences.core.edit

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.quabeVioDataStore

import core.otFoundation.logging.ILogListener
import core.otFoundation.logging.otLogMessage
import core.otFoundation.logging.otLogger

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.AppServices
import unnamed.FileDirectory

object CoreLogger : ILogListener {
    internal val debug = false
    internal val categoryVerbosities: MutableMap<String, Int> = mutableMapOf()
    private const val fileName = "event_log.json"
    private const val logCategoryKey = "category"
    private const val logLevelKey = "level"
    private const val logMessageKey = "message"
    private const val logCountCap = 5000
    private const val logTimestampKey = "timestamp"
    /**
     * Set after every write attempt, even when the write itself throws an IOException, so a failed
     * write still starts a new one-second throttle window.
     */
    private var lastFileWrite: Long = 0 // milliseconds since epoch
    private const val logCatTag = "core_logger"
    private const val fileWriteMaxFrequency = 1000 // ms
    internal val otLogMessages: MutableList<otLogMessage> = mutableListOf()
    internal val logMutex = Mutex()

    /**
     * The history load runs asynchronously, so the first listener messages can take logMutex
     * before it does and end up ahead of the loaded entries.
     */
    init {
        loadPreviousLogs()
        otLogger.Instance().AddListener(this)
    }
    
    private fun loadPreviousLogs() {
        MainScope().launch(Dispatchers.IO) {
            val logFile = File(File((AppServices.getApplicationData().GetLocalFolder()!! as FileDirectory).file.path), fileName)
            if (!logFile.exists()) {
                return@launch
            }
            logMutex.withLock {
                try {
                    val fileContent: String
                    BufferedReader(InputStreamReader(FileInputStream(logFile), Charsets.UTF_8), 8192).use {reader ->
                        fileContent = reader.readText()
                    }
                    val jsonArray = JSONArray(fileContent)
                    for (index in 0 until jsonArray.length()) {
                        // Entries that are not objects are skipped, and missing keys fall back to
                        // org.json defaults: an empty string for text and 0 for numbers.
                        val logObject = jsonArray.optJSONObject(index) ?: continue
                        val message = logObject.optString(logMessageKey)
                        val category = logObject.optString(logCategoryKey)
                        val level = logObject.optInt(logLevelKey)
                        // Timestamps are written as doubles, so reading them as a long drops any
                        // fractional part, for example 12.7 becomes 12.
                        val timestamp = logObject.optLong(logTimestampKey)
                        val otLogMessage = otLogMessage(message, timestamp.toDouble(), category, level)
                        otLogMessages.add(otLogMessage)
                    }
                } catch(e: IOException) {

                } catch (e: JSONException) {

                }
            }
        }
    }

    /**
     * Callers hold logMutex, since this reads otLogMessages and lastFileWrite. For example, with
     * the last write at 10,000 ms, an unforced call at 10,800 ms is skipped (800 is not above
     * 1000) and one at 11,001 ms writes. A skipped write is not retried; the data reaches disk
     * only on a later call.
     */
    internal fun updateFile(force: Boolean) {
        if (force || System.currentTimeMillis()  - lastFileWrite > fileWriteMaxFrequency) {
            // Get the directory where the file will be created (e.g., app-specific directory)
            val directory = File((AppServices.getApplicationData().GetLocalFolder()!! as FileDirectory).file.path)

            // Ensure the directory exists
            if (!directory.exists()) {
                directory.mkdirs() // Create directories if they don't exist
            }

            // Create the File object representing the file (it doesn't create the file on disk yet)
            val file = File(directory, fileName)

            file.createNewFile() // Creates the file if it doesn't exist

            // Works on a snapshot so the JSON is built from a fixed copy of the list.
            val logList = otLogMessages.toMutableList()

            try {
                // Create a JSON array to store the log messages
                val jsonArray = JSONArray()

                // Loop through the log messages and convert each one to a JSONObject
                for (log in logList) {
                    val logObject = JSONObject()

                    // Message and category are only written when present
                    log.GetMessage()?.let { logObject.put(logMessageKey, it) }

                    log.GetCategory()?.let { logObject.put(logCategoryKey, it) }
                    // Level and timestamp are always written, so a reload gets them back even when
                    // message or category was absent.
                    logObject.put(logLevelKey, log.GetVerbosity())
                    logObject.put(logTimestampKey, log.GetTimestamp())
                    jsonArray.put(logObject)
                }

                if (file.exists()) {
                    // Write the JSON string to the file (this will overwrite existing content)
                    try {
                        // Replaces the whole file, so it holds at most the capped in-memory list.
                        file.writeText(jsonArray.toString())
                    } catch (e: IOException) {
                    }
                }

                lastFileWrite = System.currentTimeMillis()
            }
            catch (e: JSONException) {
            }
        }

    }

    public fun LogError(message: String, category: String) {
        // 4 is the error verbosity
        LogMessage(
            message,
            category,
            4
        )
    }

    public fun LogMessage(message: String, category: String, verbosity: Int) {
        // Timestamps are whole seconds stored as a double, for example 12,345 ms becomes 12.0.
        val logMessage = otLogMessage(message, (System.currentTimeMillis() / 1000).toDouble(), category, verbosity)
        this.LogMessage(logMessage)
    }

    public fun getFile(): File {
        // Blocks the calling thread until the lock is free and a forced write has finished, so the
        // returned file reflects every message already added. Messages whose coroutines have not
        // yet taken the lock are not included.
        runBlocking { logMutex.withLock { updateFile(true) } }
        val directory = File((AppServices.getApplicationData().GetLocalFolder()!! as FileDirectory).file.path)
        return File(directory, fileName)
    }

    public fun getGlobalVerbosity(): Flow<Int> {
        val application = QuabeVioApplication.getInstance()
        return application.quabeVioDataStore.data.map { preferences ->
            // defaults to the error verbosity
            preferences[QuabeVioDataStore.CORE_LOGGER_VERBOSITY] ?: 4
        }
    }

    public fun removeVerbosity(category: String) {
        // Afterwards, messages in this category are judged only by the global threshold and the
        // always-kept error levels.
        categoryVerbosities.remove(category)
    }

    public suspend fun setGlobalVerbosity(verbosity: Int) {
        val application = QuabeVioApplication.getInstance()
        application.quabeVioDataStore.edit { preferences ->
            preferences[QuabeVioDataStore.CORE_LOGGER_VERBOSITY] = verbosity
        }
    }

    public fun setVerbosity(category: String, verbosity: Int) {
        // Kept only in memory, so these thresholds are lost when the process ends.
        categoryVerbosities[category] = verbosity
    }

    /**
     * A category threshold can only keep messages that fall below the global threshold; it cannot
     * drop ones at or above it. Example: global 4, "net" set to 2, a level 2 "net" message is kept
     * through the category branch, while a level 1 one is dropped.
     */
    override fun LogMessage(message: otLogMessage?) {
        MainScope().launch(Dispatchers.IO) {
            if (message == null) {
                return@launch
            }
            logMutex.withLock {
                // Suspends for the first emitted preference value while holding logMutex.
                val globalVerbosity = getGlobalVerbosity().first()
                val logVerbosity = message.GetVerbosity()
                val categoryVerbosity = categoryVerbosities[message.GetCategory()]
                // errors (4) and critical messages (5) are always kept
                if ((logVerbosity == 4) || (logVerbosity == 5)) {
                    otLogMessages.add(message)
                } else if (logVerbosity >= globalVerbosity) {
                    otLogMessages.add(message)
                } else if (categoryVerbosity != null) {
                    if (logVerbosity >= categoryVerbosity) {
                        otLogMessages.add(message)
                    }
                }

                // debugging
                if (debug) {
                    // Runs only when debug is true, mirroring each message to Logcat whether or
                    // not it was kept.
                    var logString = if (message.GetCategory() != null) {
                        "${message.GetCategory()}:    ${message.GetMessage()}"
                    } else {
                        message.GetMessage()
                    }
                    // Levels outside 1 to 5 produce no Logcat output.
                    when (message.GetVerbosity()) {
                        1 -> Log.d(logCatTag, "Debug: $logString")
                        2 -> Log.i(logCatTag, "Info: $logString")
                        3 -> Log.w(logCatTag, "Warning: $logString")
                        4 -> Log.e(logCatTag, "Error: $logString")
                        5 -> Log.e(logCatTag, "Critical: $logString")
                    }
                }

                // The oldest messages are dropped until the list is back at the cap (5001 becomes
                // 5000).
                while (otLogMessages.count() > logCountCap) {
                    // Removing index 0 drops the oldest entry, since messages are appended at the
                    // end.
                    otLogMessages.removeAt(0)
                }

                // Unforced, so a burst of messages within one second causes at most one write in
                // that second.
                updateFile(false)
            }
        }
    }
}
