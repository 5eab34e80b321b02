@file:JvmName("ComposeBridges")

package unnamed

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

// Calls into Compose value-class members whose JVM names Java can't spell (measure-BRTryo0, toString-impl).

fun measure(measurable: Measurable, constraints: Long): Placeable = measurable.measure(Constraints(constraints))

fun dpText(value: Float): String = Dp(value).toString()
