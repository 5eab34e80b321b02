package unnamed

import android.webkit.WebView

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.DpRect

import quabevio.melvovio.messaging.views.loadHtmlIntoWebView

import kotlin.jvm.internal.Ref

import kotlinx.serialization.json.JsonElement

class SwitchingRefDispatcher
    (
    val ref: Ref.ObjectRef<*>,
    val selector: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Selector picks the call; any value besides 0 to 3 runs the last branch. Casts check only
        // the raw class, so a wrong generic argument on ref is not caught here.
        return when(this.selector) {
            // 0 to 2 and the last branch store p1 in the shared ref; 3 loads the HTML the ref holds.
            0 -> { (this.ref as Ref.ObjectRef<DpRect?>).element = p1 as DpRect; Unit }
            1 -> { (this.ref as Ref.ObjectRef<Placeable?>).element = p1 as Placeable; Unit }
            2 -> { (this.ref as Ref.ObjectRef<Placeable?>).element = p1 as Placeable; Unit }
            3 -> loadHtmlIntoWebView((this.ref as Ref.ObjectRef<String>).element, p1 as WebView)
            else -> { (this.ref as Ref.ObjectRef<JsonElement?>).element = p1 as JsonElement; Unit }
        }
    }
}
