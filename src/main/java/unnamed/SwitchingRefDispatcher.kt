package unnamed

import android.webkit.WebView

import androidx.compose.foundation.layout.e
import androidx.compose.foundation.layout.d
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.test.m
import androidx.compose.ui.unit.DpRect

import quabevio.melvovio.messaging.views.loadHtmlIntoWebView

import kotlin.jvm.internal.Ref

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.a

class SwitchingRefDispatcher
    (
    val ref: Ref.ObjectRef<*>,
    val selector: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Selector picks the call; any value besides 0 to 3 runs the last branch. Casts check only
        // the raw class, so a wrong generic argument on ref is not caught here.
        return when(this.selector) {
            0 -> m(this.ref as Ref.ObjectRef<DpRect?>, p1 as DpRect)
            1 -> e(this.ref as Ref.ObjectRef<Placeable?>, p1 as Placeable)
            2 -> d(this.ref as Ref.ObjectRef<Placeable?>, p1 as Placeable)
            3 -> loadHtmlIntoWebView(this.ref as Ref.ObjectRef<WebView?>, p1 as WebView)
            else -> a(this.ref as Ref.ObjectRef<JsonElement?>, p1 as JsonElement)
        }
    }
}
