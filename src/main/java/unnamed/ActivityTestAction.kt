package unnamed

import android.app.Activity

import androidx.activity.ComponentActivity
import androidx.test.core.app.ActivityScenario

import kotlin.jvm.internal.Ref

class ActivityTestAction(
    private val activityRef: Ref.ObjectRef<*>,
    private val caseIndex: Int
) : ActivityScenario.ActivityAction<Activity> {
    /**
     * The cast throws ClassCastException if the scenario's activity is not a ComponentActivity.
     * Both cases are the test environments' onActivity callbacks: they keep the activity in the
     * captured reference.
     */
    override fun perform(activity: Activity) {
        val componentActivity = activity as ComponentActivity
        @Suppress("UNCHECKED_CAST")
        when (caseIndex) {
            0 -> (activityRef as Ref.ObjectRef<Any?>).element = componentActivity
            else -> (activityRef as Ref.ObjectRef<Any?>).element = componentActivity
        }
    }
}
