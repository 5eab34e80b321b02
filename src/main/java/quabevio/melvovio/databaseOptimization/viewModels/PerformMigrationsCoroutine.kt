package quabevio.melvovio.databaseOptimization.viewModels

import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationCompletionEnum

import core.otFoundation.logging.otLogger
import core.otRelatedContent.config.RCUserQueryProvider

import unnamed.ArrayContainer
import unnamed.DatabaseMigrator
import unnamed.FileStorage
import unnamed.ReadingPlanMigrator
import unnamed.ReadingPlanProgressCounter
import unnamed.StorageDirectory
import unnamed.StorageFile
import unnamed.WrappedString

internal class PerformMigrationsCoroutine(private val viewModel: DatabaseOptimizationViewModel) {

    /**
     * Stages run in a fixed order, and each starts only if every earlier stage succeeded. A stage
     * ends at 1.0 on success and -1.0 on failure or when skipped. The completion state follows the
     * last result.
     */
    fun invokeSuspend() {
        var migrationSuccess: Boolean

        migrationSuccess = DatabaseMigrator.MigrateEncoding("managed_annotations") { progress -> viewModel._annotationManagerProgress.value = progress }
        if (migrationSuccess) {
            viewModel._annotationManagerProgress.value = 1.0
        } else {
            viewModel._annotationManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            val dailyReadingProgress: (Double) -> Unit = { progress -> viewModel._dailyReadingManagerProgress.value = progress }
            val files: ArrayContainer = (FileStorage.getDirectory() as StorageDirectory).listFiles()
            val count = files.count
            // The managed database result seeds the flag, so if it failed the file loop stops
            // after the first entry.
            var dailyReadingSuccess = DatabaseMigrator.MigrateEncoding("managed_daily_reading", ReadingPlanProgressCounter(count, dailyReadingProgress))
            // Every directory entry advances progress, not only .sqlite files. With count 4, after
            // i = 1 it reports 1/4/2 + 0.5 = 0.625. An empty directory skips the loop.
            for (i in 0 until count) {
                val file = files.items[i] as StorageFile
                val fileName = WrappedString(file.GetName())
                if (fileName.endsWith(".sqlite", false)) {
                    otLogger.Instance().LogDebug("Migrating reading plan database " + fileName.value)
                    if (ReadingPlanMigrator.needsMigration(file)) {
                        // The non-short-circuit and still runs migrate after an earlier failure,
                        // and once the flag is false it stays false.
                        dailyReadingSuccess = ReadingPlanMigrator.migrate(file, null) and dailyReadingSuccess
                    }
                }
                // reading plan files fill the second half of the progress
                dailyReadingProgress(i.toDouble() / count / 2.0 + 0.5)
                if (!dailyReadingSuccess) {
                    break
                }
            }
            migrationSuccess = dailyReadingSuccess
            if (migrationSuccess) {
                // Set explicitly because the loop's last report, (count-1)/count/2 + 0.5, stays
                // below 1.0.
                viewModel._dailyReadingManagerProgress.value = 1.0
            } else {
                viewModel._dailyReadingManagerProgress.value = -1.0
            }
        } else {
            viewModel._dailyReadingManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = DatabaseMigrator.MigrateEncoding("managed_bookshelf") { progress -> viewModel._libraryProgress.value = progress }
            if (migrationSuccess) {
                viewModel._libraryProgress.value = 1.0
            } else {
                viewModel._libraryProgress.value = -1.0
            }
        } else {
            viewModel._libraryProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = DatabaseMigrator.MigrateEncoding("managed_history_events") { progress -> viewModel._historyManagerProgress.value = progress }
            if (migrationSuccess) {
                viewModel._historyManagerProgress.value = 1.0
            } else {
                viewModel._historyManagerProgress.value = -1.0
            }
        } else {
            viewModel._historyManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = DatabaseMigrator.MigrateEncoding("managed_messages") { progress -> viewModel._messageDataManagerProgress.value = progress }
            if (migrationSuccess) {
                viewModel._messageDataManagerProgress.value = 1.0
            } else {
                viewModel._messageDataManagerProgress.value = -1.0
            }
        } else {
            viewModel._messageDataManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = DatabaseMigrator.MigrateEncoding("managed_store") { progress -> viewModel._storeProgress.value = progress }
            if (migrationSuccess) {
                viewModel._storeProgress.value = 1.0
            } else {
                viewModel._storeProgress.value = -1.0
            }
        } else {
            viewModel._storeProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = RCUserQueryProvider.MigrateEncoding { progress -> viewModel._rcUserQueryProviderProgress.value = progress }
            if (migrationSuccess) {
                viewModel._rcUserQueryProviderProgress.value = 1.0
            } else {
                viewModel._rcUserQueryProviderProgress.value = -1.0
            }
        } else {
            viewModel._rcUserQueryProviderProgress.value = -1.0
        }

        if (migrationSuccess) {
            viewModel._databaseOptimizationCompletionState.value = DatabaseOptimizationCompletionEnum.SUCCESS
        } else {
            viewModel._databaseOptimizationCompletionState.value = DatabaseOptimizationCompletionEnum.FAILED
        }
    }
}
