package quabevio.melvovio.common

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

/**
 * A value shared between coroutines, read and written atomically; used as a property delegate:
 * `var count by atomic(0)`.
 */
class AtomicValue<T>(initial: T) {
    private val ref = AtomicReference(initial)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = ref.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        ref.set(value)
    }
}

fun <T> atomic(initial: T): AtomicValue<T> = AtomicValue(initial)
