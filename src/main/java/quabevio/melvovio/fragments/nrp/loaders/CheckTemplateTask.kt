package quabevio.melvovio.fragments.nrp.loaders

import android.os.AsyncTask
import androidx.fragment.app.Fragment
import quabevio.melvovio.fragments.nrp.DailyReadingLauncher
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanStarted
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavKey
import java.lang.ref.WeakReference
import unnamed.ReadingPlan2

/**
 * Opens a plan that was just set up. In the background it checks that the plan's template is
 * installed; then it posts ReadingPlanStarted (so the setup screens close) and opens the plan's
 * schedule, or the template's detail screen (which downloads it) when the template is missing.
 * Nothing happens once the fragment is gone.
 */
@Suppress("DEPRECATION")
class CheckTemplateTask(private val fragmentRef: WeakReference<out Fragment>) :
    AsyncTask<ReadingPlan2, Void, Boolean>() {

    private var plan: ReadingPlan2? = null

    override fun doInBackground(vararg plans: ReadingPlan2): Boolean {
        val p = plans.firstOrNull() ?: return false
        plan = p
        return NrpUtil.isTemplateReallyInstalled(p.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID))
    }

    override fun onPostExecute(installed: Boolean) {
        val p = plan ?: return
        val context = fragmentRef.get()?.context ?: return
        EventBusRP.getDefault().post(ReadingPlanStarted())
        val startKey: DailyReadingNavKey = if (installed) {
            DailyReadingNavKey.DailyReadingViewScheduleScreen(p.GetObjectId())
        } else {
            DailyReadingNavKey.DailyReadingTemplateDetailScreen(p.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID))
        }
        DailyReadingLauncher.launchDailyReading(context, null, startKey)
    }
}
