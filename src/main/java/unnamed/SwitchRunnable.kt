/*
 * Runs one of several deferred callbacks chosen by caseIndex, casting the three stored arguments
 * to whatever types that case expects when run is called. The cases forward media format and error
 * events to ExoPlayer listeners, deliver download notifications to listeners and playback
 * fragments, let a Firebase messaging service handle an intent and finish its task, chain or
 * complete Guava futures, start WebView, and end an on-draw wait. Each branch makes its call and
 * returns, and an argument of the wrong type throws ClassCastException only at run time.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver

import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewOutcomeReceiver
import androidx.webkit.WebViewStartUpConfig
import androidx.webkit.WebViewStartUpResult
import androidx.webkit.WebViewStartupException

import quabevio.melvovio.fragments.audio.EbookPlaybackInfoFragment
import quabevio.melvovio.fragments.audio.VersifiedPlaybackInfoFragment
import quabevio.melvovio.fragments.library.util.DownloadProgressListener
import quabevio.melvovio.fragments.nrp.util.TemplatesDownloadCollector


import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.messaging.EnhancedIntentService

import kotlin.jvm.internal.Ref

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

/**
 * The role of each argument varies by case: the target object is arg0 in some branches and arg1 or
 * arg2 in others, so a new case must match the slots its creator filled.
 */
class SwitchRunnable(
    private val arg0: Any?,
    private val caseIndex: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> {
                (arg0 as AudioRendererEventListener.EventDispatcher).inputFormatChanged(
                    arg1 as Format,
                    arg2 as DecoderReuseEvaluation
                )
                return
            }

            // The notification's first argument is always null here; the String comes from arg0
            // and the object, which may be null, from arg2.
            1 -> {
                (arg1 as DownloadProgressListener).HandleNotification(
                    null,
                    arg0 as String,
                    arg2 as OTBaseObject?
                )
                return
            }

            // The window index and media period id are read from the dispatcher at run time, so
            // the error is reported for whatever period it holds then.
            2 -> {
                val dispatcher = arg0 as DrmSessionEventListener.EventDispatcher
                (arg1 as DrmSessionEventListener).onDrmSessionManagerError(
                    dispatcher.windowIndex,
                    dispatcher.mediaPeriodId,
                    arg2 as Exception
                )
                return
            }

            // Cases 3 and 9 make the same call on different fragment types, each taking the
            // fragment from arg2.
            3 -> {
                (arg2 as EbookPlaybackInfoFragment).handleDownloadNotification(
                    arg0 as String,
                    arg1 as OTBaseObject
                )
                return
            }

            4 -> {
                // This is the only branch whose second and third casts allow null, so a missing
                // Intent or TaskCompletionSource reaches the call as null.
                // The service handles the intent, then the task completes whatever happened.
                try {
                    (arg0 as EnhancedIntentService).handleIntent(arg1 as Intent?)
                } finally {
                    @Suppress("UNCHECKED_CAST")
                    (arg2 as TaskCompletionSource<Any?>?)?.setResult(null)
                }
                return
            }

            5 -> {
                val dispatcher = arg0 as MediaSourceEventListener.EventDispatcher
                (arg1 as MediaSourceEventListener).onDownstreamFormatChanged(
                    dispatcher.windowIndex,
                    dispatcher.mediaPeriodId,
                    arg2 as MediaLoadData
                )
                return
            }

            6 -> {
                TemplatesDownloadCollector.dispatchNotification(
                    arg0 as OTBaseObject?,
                    arg1 as String,
                    arg2 as TemplatesDownloadCollector
                )
                return
            }

            7 -> {
                // The input future is done: its value goes through the function into the output,
                // a cancellation or failure is passed on instead.
                @Suppress("UNCHECKED_CAST")
                val output = arg1 as SettableFuture<Any?>
                @Suppress("UNCHECKED_CAST")
                val function = arg2 as AsyncFunction<Any?, Any?>
                // getDone does not wait; a future that is not yet done throws
                // IllegalStateException, which the Throwable branch turns into a failed output.
                val value: Any? = try {
                    Futures.getDone(arg0 as ListenableFuture<*>)
                } catch (e: CancellationException) {
                    output.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    // The ExecutionException wrapper is dropped so the output fails with the
                    // input's own error; the wrapper is kept only if it has no cause.
                    output.setException(e.cause ?: e)
                    return
                } catch (e: Throwable) {
                    output.setException(e)
                    return
                }
                try {
                    // setFuture ties the output to the future returned by the function, so the
                    // output completes when that one does; a null result or a throwing function
                    // makes the output fail instead.
                    output.setFuture(function.apply(value))
                } catch (e: Throwable) {
                    output.setException(e)
                }
                return
            }

            8 -> {
                // arg2 is passed without a cast, so any value, null included, is accepted here.
                // Runs the runnable unless the future was cancelled, then completes it with arg2.
                @Suppress("UNCHECKED_CAST")
                val output = arg0 as SettableFuture<Any?>
                try {
                    // A cancelled output skips the runnable entirely, so its side effects never
                    // happen.
                    if (output.isCancelled) {
                        return
                    }
                    (arg1 as Runnable).run()
                    // The value is set only after the runnable returns normally; an exception from
                    // it fails the output instead.
                    output.set(arg2)
                } catch (e: Throwable) {
                    output.setException(e)
                }
                return
            }

            9 -> {
                (arg2 as VersifiedPlaybackInfoFragment).handleDownloadNotification(
                    arg0 as String,
                    arg1 as OTBaseObject
                )
                return
            }

            // Same call as case 0, on the video dispatcher.
            10 -> {
                (arg0 as VideoRendererEventListener.EventDispatcher).inputFormatChanged(
                    arg1 as Format,
                    arg2 as DecoderReuseEvaluation
                )
                return
            }

            // Cases 11 and 12 call the two startUpWebView overloads, one reporting through an
            // outcome receiver and one through a callback; both read the Context from arg2.
            11 -> {
                @Suppress("UNCHECKED_CAST")
                WebViewCompat.startUpWebView(
                    arg2 as Context,
                    arg0 as WebViewStartUpConfig,
                    arg1 as WebViewOutcomeReceiver<WebViewStartUpResult, WebViewStartupException>
                )
                return
            }

            12 -> {
                WebViewCompat.startUpWebView(
                    arg2 as Context,
                    arg0 as WebViewStartUpConfig,
                    arg1 as WebViewCompat.WebViewStartUpCallback
                )
                return
            }

            else -> {
                // Every caseIndex not matched above lands here, so a mistyped index surfaces as a
                // ClassCastException in this branch.
                // A frame was drawn: mark it done and stop listening for draws.
                (arg0 as Ref.BooleanRef).element = true
                (arg1 as View).viewTreeObserver.removeOnDrawListener(arg2 as ViewTreeObserver.OnDrawListener)
                return
            }
        }
    }
}
