package unnamed

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.compose.ui.test.android.`WindowCapture_androidKt$forceRedraw$1$2`
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewOutcomeReceiver
import androidx.webkit.WebViewStartUpConfig

import quabevio.melvovio.fragments.audio.EbookPlaybackInfoFragment
import quabevio.melvovio.fragments.audio.`EbookPlaybackInfoFragment$setupDownloadListener$1`
import quabevio.melvovio.fragments.audio.VersifiedPlaybackInfoFragment
import quabevio.melvovio.fragments.audio.`VersifiedPlaybackInfoFragment$setupDownloadListener$1`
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
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.messaging.EnhancedIntentService

import kotlin.jvm.internal.Ref

/**
 * One Runnable type stands in for many deferred calls. caseIndex picks which static method
 * receives the three stored arguments. The arguments are cast only when run executes, so a wrong
 * order or type fails with ClassCastException then, not at construction.
 */
class SwitchRunnable(
    private val arg0: Any?,
    private val caseIndex: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : Runnable {
    override fun run() {
        // Any caseIndex outside 0..12, negatives included, falls through to the last branch
        // instead of failing.
        when (caseIndex) {
            0 -> {
                AudioRendererEventListener.EventDispatcher.d(
                    arg0 as AudioRendererEventListener.EventDispatcher,
                    arg1 as Format,
                    arg2 as DecoderReuseEvaluation
                )
                return
            }

            1 -> {
                DownloadProgressListener.dispatchNotification(
                    arg0 as String,
                    arg1 as DownloadProgressListener,
                    arg2 as DownloadProgress
                )
                return
            }

            2 -> {
                DrmSessionEventListener.EventDispatcher.e(
                    arg0 as DrmSessionEventListener.EventDispatcher,
                    arg1 as DrmSessionEventListener,
                    arg2 as Exception
                )
                return
            }

            3 -> {
                `EbookPlaybackInfoFragment$setupDownloadListener$1`.handleNotification(
                    arg0 as String,
                    arg1 as DownloadProgress,
                    arg2 as EbookPlaybackInfoFragment
                )
                return
            }

            4 -> {
                // This is the only branch whose second and third casts allow null, so a missing
                // Intent or TaskCompletionSource reaches the call as null.
                EnhancedIntentService.a(
                    arg0 as EnhancedIntentService,
                    arg1 as Intent?,
                    arg2 as TaskCompletionSource<*>?
                )
                return
            }

            5 -> {
                MediaSourceEventListener.EventDispatcher.e(
                    arg0 as MediaSourceEventListener.EventDispatcher,
                    arg1 as MediaSourceEventListener,
                    arg2 as MediaLoadData
                )
                return
            }

            6 -> {
                // Here DownloadProgress comes first and the String second, the reverse of cases 1,
                // 3 and 9. Swapping them compiles and only fails when run executes.
                TemplatesDownloadCollector.dispatchNotification(
                    arg0 as DownloadProgress,
                    arg1 as String,
                    arg2 as TemplatesDownloadCollector
                )
                return
            }

            7 -> {
                Util.d(
                    arg0 as ListenableFuture<*>,
                    arg1 as SettableFuture<*>,
                    arg2 as AsyncFunction<*, *>
                )
                return
            }

            8 -> {
                // arg2 is passed without a cast, so any value, null included, is accepted here.
                Util.b(
                    arg0 as SettableFuture<*>,
                    arg1 as Runnable,
                    arg2
                )
                return
            }

            9 -> {
                `VersifiedPlaybackInfoFragment$setupDownloadListener$1`.handleNotificationForFragment(
                    arg0 as String,
                    arg1 as DownloadProgress,
                    arg2 as VersifiedPlaybackInfoFragment
                )
                return
            }

            10 -> {
                VideoRendererEventListener.EventDispatcher.i(
                    arg0 as VideoRendererEventListener.EventDispatcher,
                    arg1 as Format,
                    arg2 as DecoderReuseEvaluation
                )
                return
            }

            11 -> {
                // Cases 11 and 12 accept a null Context. The first two arguments must be non-null.
                WebViewCompat.d(
                    arg0 as WebViewStartUpConfig,
                    arg1 as WebViewOutcomeReceiver,
                    arg2 as Context?
                )
                return
            }

            12 -> {
                WebViewCompat.c(
                    arg0 as WebViewStartUpConfig,
                    arg1 as WebViewCompat.WebViewStartUpCallback,
                    arg2 as Context?
                )
                return
            }

            else -> {
                // Every caseIndex not matched above lands here, so a mistyped index surfaces as a
                // ClassCastException in this branch.
                `WindowCapture_androidKt$forceRedraw$1$2`.a(
                    arg0 as Ref.BooleanRef,
                    arg1 as View,
                    arg2 as `WindowCapture_androidKt$forceRedraw$1$2`
                )
                return
            }
        }
    }
}
