package unnamed

import android.app.Activity

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.a
import androidx.compose.ui.test.junit4.b
import androidx.test.core.app.ActivityScenario

import kotlin.jvm.internal.Ref

class ActivityTestAction(
    private val activityRef: Ref.ObjectRef<*>,
    private val caseIndex: Int
) : ActivityScenario.ActivityAction<Activity> {
    /**
     * The cast throws ClassCastException if the scenario's activity is not a ComponentActivity.
     * caseIndex 0 calls b; every other value calls a.
     */
    override fun perform(activity: Activity) {
        val componentActivity = activity as ComponentActivity
        when (caseIndex) {
            0 -> b(activityRef, componentActivity)
            else -> a(activityRef, componentActivity)
        }
    }
}
