/*
 * Stand-in for androidx.compose.ui:ui-viewbinding (AndroidViewBinding), which the registry does not
 * serve. Only what the app's code calls: the release step of a binding's view (d) and the no-op
 * blocks a binding gets when none is given (a, b, g), with the AndroidViewBinding composable that
 * uses them. Views come from the binding's inflate function and are shown through AndroidView.
 */
@file:JvmName("AndroidViewBindingKt")

package androidx.compose.ui.viewinterop

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import java.util.WeakHashMap

private val bindings = WeakHashMap<View, ViewBinding>()

/** Shows the views the binding's inflate function makes; update runs on each recomposition. */
@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    onRelease: T.() -> Unit = { a(this) },
    update: T.() -> Unit = { b(this) },
) {
    val context = LocalContext.current
    val hostView = LocalView.current
    val fragment = try {
        FragmentManager.findFragment<Fragment>(hostView)
    } catch (e: IllegalStateException) {
        null
    }
    AndroidView(
        factory = { ctx ->
            val binding = factory(LayoutInflater.from(ctx), FrameLayout(ctx), false)
            bindings[binding.root] = binding
            binding.root
        },
        modifier = modifier,
        update = { view ->
            @Suppress("UNCHECKED_CAST")
            (bindings[view] as? T)?.update()
        },
        onRelease = { view ->
            @Suppress("UNCHECKED_CAST")
            d({ binding: Any? -> (binding as? T)?.onRelease() }, fragment, context, view)
        },
    )
}

/**
 * Releases a binding's view: the release block runs on its binding, then the fragments shown in the
 * view's FragmentContainerViews are removed from the fragment manager that holds them (the host
 * fragment's child manager, else the activity's).
 */
fun d(onRelease: Function1<Any?, Unit>, fragment: Fragment?, context: Context, view: View) {
    onRelease(bindings.remove(view) ?: view)
    val manager = fragment?.childFragmentManager ?: activityOf(context)?.supportFragmentManager ?: return
    forEachContainer(view) { container ->
        val shown = manager.findFragmentById(container.id)
        if (shown != null && !manager.isStateSaved) {
            manager.beginTransaction().remove(shown).commitNow()
        }
    }
}

/** The release block a binding gets when none is given: does nothing. */
fun a(binding: ViewBinding) {}

/** The update block a binding gets when none is given: does nothing. */
fun b(binding: ViewBinding) {}

/** The reset block a binding gets when none is given: does nothing. */
fun g(binding: ViewBinding) {}

private fun activityOf(context: Context): FragmentActivity? {
    var current: Context? = context
    while (current != null) {
        if (current is FragmentActivity) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}

private fun forEachContainer(view: View, action: (FragmentContainerView) -> Unit) {
    if (view is FragmentContainerView) action(view)
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) forEachContainer(view.getChildAt(i), action)
    }
}
