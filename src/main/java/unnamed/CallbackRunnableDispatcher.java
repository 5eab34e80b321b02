/*
 * Wraps one deferred call as a Runnable so it can be posted for later execution. The constructor
 * captures two untyped operands and a kind. run() casts the operands to the pair of types that
 * kind's static target expects and forwards them. The targets cover ad insertion, window layout,
 * player state, spherical video, futures, video events, view transitions, WebView startup and the
 * text engine. Each branch returns right after its single call, so exactly one target runs per
 * invocation.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.webkit.WebViewOutcomeReceiver;
import androidx.webkit.WebViewStartupException;
import androidx.webkit.internal.WebViewProviderFactoryAdapter;
import androidx.webkit.internal.WebViewStartupResultImpl;
import androidx.window.area.RearDisplaySessionImpl;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend;

import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public final class CallbackRunnableDispatcher implements Runnable {
  public CallbackRunnableDispatcher(Object first, Object second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    // The kind selects both the target and the casts applied to first and second. Operands that
    // don't match the chosen kind are caught only here, as a ClassCastException when run()
    // executes, not at construction.
    switch (this.kind) {
      case 0: {
        ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) this.first, (ImmutableMap) this.second);
        return;
      }
      case 1: {
        SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.first, (WindowLayoutInfo) this.second);
        return;
      }
      case 2: {
        SimpleBasePlayer.z((SimpleBasePlayer) this.first, (ListenableFuture) this.second);
        return;
      }
      case 3: {
        SphericalGLSurfaceView.b((SphericalGLSurfaceView) this.first, (SurfaceTexture) this.second);
        return;
      }
      case 4: {
        Util.a((SettableFuture) this.first, (ListenableFuture) this.second);
        return;
      }
      case 5: {
        VideoRendererEventListener.EventDispatcher.f((VideoRendererEventListener.EventDispatcher) this.first, (VideoSize) this.second);
        return;
      }
      case 6: {
        VideoRendererEventListener.EventDispatcher.j((VideoRendererEventListener.EventDispatcher) this.first, (String) this.second);
        return;
      }
      case 7: {
        VideoRendererEventListener.EventDispatcher.b((VideoRendererEventListener.EventDispatcher) this.first, (Exception) this.second);
        return;
      }
      case 8: {
        ViewTransition.a((ViewTransition) this.first, (View[]) this.second);
        return;
      }
      case 9: {
        WebTextEngineFragment.handleTextResult((WebTextEngineFragment) this.first, (String) this.second);
        return;
      }
      case 10: {
        WebViewProviderFactoryAdapter.a((WebViewOutcomeReceiver) this.first, (WebViewStartupException) this.second);
        return;
      }
      case 11: {
        WebViewProviderFactoryAdapter.d((WebViewOutcomeReceiver) this.first, (WebViewStartupResultImpl) this.second);
        return;
      }
    }
    // Every kind outside 0 to 11 reaches this call. For any such kind, first must be a
    // RearDisplaySessionConsumer and second a RearDisplaySessionImpl.
    WindowAreaControllerImpl.RearDisplaySessionConsumer.a((WindowAreaControllerImpl.RearDisplaySessionConsumer) this.first, (RearDisplaySessionImpl) this.second);
  }

  /**
   * Final and set once, so a given instance makes the same call every time run() is invoked.
   */
  public final int kind;
  /**
   * In cases 4, 10 and 11 this is a future or outcome receiver passed as the first argument, not
   * an instance of the class whose helper is called.
   */
  public final Object first;
  public final Object second;
}
