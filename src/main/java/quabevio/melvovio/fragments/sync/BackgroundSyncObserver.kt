package quabevio.melvovio.fragments.sync

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import core.otFoundation.device.otDevice
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.SyncManager

/**
 * Process-lifecycle observer that pauses sync when the app goes to the background and resumes it
 * when the app comes back to the foreground.
 *
 * Notes:
 *  - Uses [ProcessLifecycleOwner] so all activities are counted together as "the app".
 *  - [QuabeVioApplication.isSetUp] guards the background pause.
 *  - Sync calls run on the single-thread [syncScope], off the main thread.
 *  - [pausedForBackground] lets [onStart] resume only when this observer paused sync.
 *  - Every failure is passed to [logSafely].
 */
object BackgroundSyncObserver : DefaultLifecycleObserver {

    // Job launched by the last onStop(); consumed and cleared by the next onStart().
    private var flushJob: Job? = null

    /**
     * True when this observer paused sync for a background transition. Only then does the next
     * onStart call setPaused(false).
     */
    private val pausedForBackground: AtomicBoolean = AtomicBoolean(false)

    private const val FLUSH_TIMEOUT_MS = 30000

    /**
     * Whether the app process is currently in the background. Set by [onStop] and cleared by
     * [onStart]; the background job launched by [onStop] checks it before pausing.
     */
    @Volatile
    private var inBackground: Boolean = false

    /** Single-thread scope for sync calls so they never block the main thread. */
    private val syncScope: CoroutineScope = CoroutineScope(
        SupervisorJob() +
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    )

    private fun logSafely(t: Throwable) {
        try {
            CrashlyticsDelegate.logException(t)
        } catch (_: Throwable) {
            // A logging path must never crash the observer itself.
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        inBackground = false
        // If the previous onStop() job is still running, fire a flush on IO.
        if (flushJob?.isActive == true) {
            CoroutineScope(Dispatchers.IO).launch {
                try { SyncManager.getInstance().flush() } catch (t: Throwable) { logSafely(t) }
            }
        }
        flushJob = null
        // syncScope runs on one thread in launch order, so this resume always runs after any pause
        // job queued by an earlier onStop.
        syncScope.launch {
            try {
                // Only un-pause if this observer paused us on the way into the background.
                if (pausedForBackground.getAndSet(false)) {
                    SyncManager.getInstance().setPaused(false)
                }
            } catch (t: Throwable) {
                logSafely(t)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Before setup nothing is paused, and inBackground keeps its last value.
        if (!QuabeVioApplication.getInstance().isSetUp()) return
        inBackground = true
        flushJob = syncScope.launch {
            // This is checked on the sync thread, so a quick return to the foreground skips the
            // pause entirely.
            if (!inBackground) return@launch  // onStart already ran
            try {
                val engine = SyncManager.getInstance()
                // When sync is disabled or not connected, the flag stays false and the next
                // onStart leaves the pause state alone.
                if (!SyncManager.isSyncEnabled() || !engine.isConnected()) {
                    return@launch
                }
                // Any network type other than 1 leaves sync running.
                if (otDevice.getInstance().getNetworkType() != 1) {
                    return@launch
                }
                // The flag is set before the call so that a failing pause can be rolled back
                // below.
                pausedForBackground.set(true)
                try {
                    engine.pause()
                } catch (t: Throwable) {
                    // Undo the pause flag and resume before reporting the failure.
                    pausedForBackground.set(false)
                    try { engine.setPaused(false) }
                    catch (resume: Throwable) { logSafely(resume) }
                    // Rethrown so that the outer catch logs it once.
                    throw t
                }
            } catch (t: Throwable) {
                logSafely(t)
            }
        }
    }

    /** Wire the observer into the ProcessLifecycleOwner. */
    fun register() {
        // LifecycleRegistry requires addObserver to be called on the main thread.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
