/*
 * Hosts the database optimization screen: onCreate builds a view model whose factory receives
 * onDatabaseOptimizationActions as its callback, renders the model's view in the app theme, then
 * starts migrations. The view model reports a finishing choice back through that callback.
 * COMPLETE and SKIP post a DatabaseOptimizationFinished event on the keyboard event bus and close
 * the activity. EMAIL_SUPPORT leaves the screen open and offers a support email chooser.
 */
package quabevio.melvovio.databaseOptimization

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.databaseOptimization.events.DatabaseOptimizationFinished
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationFinishedActionsEnum
import quabevio.melvovio.databaseOptimization.repo.DatabaseOptimizationRepo
import quabevio.melvovio.databaseOptimization.viewModels.DatabaseOptimizationViewModel
import quabevio.melvovio.databaseOptimization.viewModels.DatabaseOptimizationViewModelFactory
import quabevio.melvovio.databaseOptimization.views.DatabaseOptimizationView
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.SupportEmailUtil
import quabevio.melvovio.util.keyboard.events.KeyBoardEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DatabaseOptimizationActivity : ComponentActivity() {

    private fun onDatabaseOptimizationActions(action: DatabaseOptimizationFinishedActionsEnum) {
        when (action) {
            DatabaseOptimizationFinishedActionsEnum.COMPLETE -> {
                KeyBoardEventBus.getDefault().post(
                    DatabaseOptimizationFinished(
                        DatabaseOptimizationFinishedActionsEnum.COMPLETE
                    )
                );
                finish()
            }

            // Unlike COMPLETE, this path runs first-launch core data setup and records the skip
            // itself, and it does both before posting the event and finishing.
            DatabaseOptimizationFinishedActionsEnum.SKIP -> {
                val application = QuabeVioApplication.getInstance()
                application.initializeCoreDataOnFirstLaunchIfNeeded()
                DatabaseOptimizationRepo.skipOptimization(this)
                KeyBoardEventBus.getDefault().post(
                    DatabaseOptimizationFinished(
                        DatabaseOptimizationFinishedActionsEnum.SKIP
                    )
                );
                finish()
            }

            DatabaseOptimizationFinishedActionsEnum.EMAIL_SUPPORT -> {
                // promptEmail is a suspend function, so it needs a coroutine. lifecycleScope ties
                // that coroutine to this activity, which stays open on this path.
                lifecycleScope.launch(Dispatchers.Main) {
                    promptEmail()
                }
            }
        }
    }

    private suspend fun promptEmail() {
        // Three newline entries are passed as the extra text for the support message.
        val addlText = arrayOf("\n", "\n", "\n")
        val msg: Intent =
            SupportEmailUtil.startBuildMessageTask(this, addlText, true)
        val chooser = Intent.createChooser(msg, "Request Help\u2026")
        // The chooser is started only when some activity can resolve it; otherwise the tap does
        // nothing.
        if (chooser.resolveActivity(packageManager) != null) startActivity(
            chooser
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = DatabaseOptimizationViewModelFactory(::onDatabaseOptimizationActions)
        val viewModel = ViewModelProvider(this, factory).get(
            DatabaseOptimizationViewModel::class.java
        )

        setContent {
            QuabeVioTheme {
                DatabaseOptimizationView(
                    viewModel
                )
            }
        }

        // This runs on each onCreate, including recreation, against the view model that
        // ViewModelProvider retains for this activity.
        viewModel.performMigrations()
    }
}
