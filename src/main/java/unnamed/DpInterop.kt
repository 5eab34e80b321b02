@file:JvmName("DpInterop")

package unnamed

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Java can't call Compose's Dp members (their JVM names are mangled): BuilderUtils goes through these.

/** The value as a boxed Dp. */
fun boxDp(value: Float): Any = value.dp

/** m with a width of value dp. */
fun widthDp(m: Modifier, value: Float): Modifier = m.width(value.dp)
