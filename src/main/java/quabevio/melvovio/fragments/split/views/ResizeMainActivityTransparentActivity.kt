/*
 * Launches, at most once per process, an activity whose Compose content is an empty Box and which
 * finishes itself right after its first composition.
 */
package quabevio.melvovio.fragments.split.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment

class ResizeMainActivityTransparentActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Box(contentAlignment = Alignment.TopStart) {

            }
            // SideEffect runs after the composition has been applied, so finish() is called once
            // the content has been set.
            SideEffect {
                finish()
            }
        }
    }

    companion object {
        /**
         * The flag is never reset, not even when the activity finishes, so every call after the
         * first does nothing.
         */
        private var alreadyLaunched = false
        fun launchIfNeeded(context: Context) {
            if (!alreadyLaunched) {
                alreadyLaunched = true
                val intent = Intent(context, ResizeMainActivityTransparentActivity::class.java)
                // NEW_TASK is required when the caller passes a non-Activity context. Without it,
                // startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
