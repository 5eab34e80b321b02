/*
 * Loads the book library on a background coroutine and announces the result on the main thread.
 * startTask marks the work as running. On the IO dispatcher it resets fetched titles when the app
 * version is new, rescans local files and copies the available document ids. On Main it then
 * clears isRunning, sets finished and posts InitializeLibraryDone with those ids to the first-run
 * event bus.
 */
package quabevio.melvovio.util

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus
import quabevio.melvovio.util.events.InitializeLibraryDone
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ObjectArray

class InitializeLibraryUtil private constructor() {
    companion object {
        /**
         * Set before the launch, so a caller that checks right after startTask already sees true;
         * the end-of-task flag changes happen together on the main thread.
         */
        var isRunning = false
            private set
        private var finished = false

        /** For Java callers: the object that holds startTask and isRunning. */
        @JvmStatic
        fun getInstance(): Companion = this

        fun isFinished(): Boolean = finished

        fun startTask() {
            isRunning = true
            GlobalScope.launch(Dispatchers.IO) {
                // background task
                // first update so apps can get titles
                if (QuabeVioApplication.getInstance().isNewVersion()) {
                    otLibrary.getInstance().resetFetchingInfoTitles()
                }
                // now load products
                otLibrary.getInstance().rescanLocalFiles()
                val pindexes: ObjectArray =
                    otLibrary.getInstance().availableDocumentIds
                // The ObjectArray is copied into a list sized to its length, so the event carries
                // plain Long ids.
                val indexes = ArrayList<Long>(pindexes.length)
                for (idx in 0 until pindexes.length) {
                    indexes.add(pindexes.get(idx.toLong()) as Long)
                }
                // Switching to Main before touching the flags and posting means subscribers
                // receive InitializeLibraryDone on the UI thread.
                launch(Dispatchers.Main) {
                    // post actions to ui
                    isRunning = false
                    finished = true
                    FirstRunEventBus.getDefault().post(InitializeLibraryDone(indexes))
                }
            }
        }
    }
}
