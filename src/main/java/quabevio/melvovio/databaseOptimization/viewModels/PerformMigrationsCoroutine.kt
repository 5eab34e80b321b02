/*
 * Re-encodes the app's stored databases in a fixed order: annotations, daily reading, bookshelf,
 * history events, messages, store, and finally related-content user queries. The daily reading
 * step covers the managed daily reading data and also every reading plan .sqlite file. Each step
 * writes its running progress into its own view model value, then ends at 1.0 on success or -1.0
 * on failure. After the first failure, every later step is skipped and marked -1.0. The completion
 * state becomes SUCCESS only when all steps pass, and FAILED otherwise.
 */
package quabevio.melvovio.databaseOptimization.viewModels

import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationCompletionEnum

import core.otFoundation.logging.otLogger
import core.otRelatedContent.config.RCUserQueryProvider

import unnamed.AppServices
import unnamed.DatabaseFile
import unnamed.FileDirectory
import unnamed.ManagedDataSyncBase
import unnamed.SqliteDatabase
import unnamed.TextString
import unnamed.ValueCallback2

internal class PerformMigrationsCoroutine(private val viewModel: DatabaseOptimizationViewModel) {

    /**
     * migrationSuccess carries the result from one step to the next. It is reassigned only when a
     * step actually runs, so once it is false it stays false to the end.
     */
    fun invokeSuspend() {
        var migrationSuccess: Boolean

        migrationSuccess = ManagedDataSyncBase.MigrateEncoding("managed_annotations", ValueCallback2 { progress -> viewModel._annotationManagerProgress.value = progress as Double })
        if (migrationSuccess) {
            viewModel._annotationManagerProgress.value = 1.0
        } else {
            viewModel._annotationManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            val dailyReadingProgress: (Double) -> Unit = { progress -> viewModel._dailyReadingManagerProgress.value = progress }
            val files = (AppServices.getReadingPlansFolder() as FileDirectory).listFiles()
            val count = files.length
            // The managed daily reading migration fills the first half of the bar because its
            // callback value is halved, so a reported 0.6 shows as 0.3.
            var dailyReadingSuccess = ManagedDataSyncBase.MigrateEncoding("managed_daily_reading", ValueCallback2 { progress -> dailyReadingProgress((progress as Double) / 2.0) })
            // With no files the loop does not run, and the step's result is the managed migration
            // result alone.
            for (i in 0 until count) {
                val file = files.elements[i] as DatabaseFile
                val fileName = TextString(file.GetName())
                if (fileName.endsWith(".sqlite", false)) {
                    otLogger.Instance().LogDebug("Migrating reading plan database " + fileName.value)
                    // Files already in UTF-8 are left as they are. A converted file's result is
                    // ANDed in, so a single failure turns the whole step false.
                    if (SqliteDatabase.isNotUtf8(file)) {
                        dailyReadingSuccess = SqliteDatabase.migrateEncoding(file, null) and dailyReadingSuccess
                    }
                }
                // reading plan files fill the second half of the progress
                dailyReadingProgress(i.toDouble() / count / 2.0 + 0.5)
                // If the managed daily reading migration already failed, this break still happens
                // only after the first file has been handled.
                if (!dailyReadingSuccess) {
                    break
                }
            }
            migrationSuccess = dailyReadingSuccess
            if (migrationSuccess) {
                viewModel._dailyReadingManagerProgress.value = 1.0
            } else {
                viewModel._dailyReadingManagerProgress.value = -1.0
            }
        } else {
            // Annotations failed, so daily reading is skipped and gets the same -1.0 as a failure.
            viewModel._dailyReadingManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = ManagedDataSyncBase.MigrateEncoding("managed_bookshelf", ValueCallback2 { progress -> viewModel._libraryProgress.value = progress as Double })
            if (migrationSuccess) {
                viewModel._libraryProgress.value = 1.0
            } else {
                viewModel._libraryProgress.value = -1.0
            }
        } else {
            viewModel._libraryProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = ManagedDataSyncBase.MigrateEncoding("managed_history_events", ValueCallback2 { progress -> viewModel._historyManagerProgress.value = progress as Double })
            if (migrationSuccess) {
                viewModel._historyManagerProgress.value = 1.0
            } else {
                viewModel._historyManagerProgress.value = -1.0
            }
        } else {
            viewModel._historyManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = ManagedDataSyncBase.MigrateEncoding("managed_messages", ValueCallback2 { progress -> viewModel._messageDataManagerProgress.value = progress as Double })
            if (migrationSuccess) {
                viewModel._messageDataManagerProgress.value = 1.0
            } else {
                viewModel._messageDataManagerProgress.value = -1.0
            }
        } else {
            viewModel._messageDataManagerProgress.value = -1.0
        }

        if (migrationSuccess) {
            migrationSuccess = ManagedDataSyncBase.MigrateEncoding("managed_store", ValueCallback2 { progress -> viewModel._storeProgress.value = progress as Double })
            if (migrationSuccess) {
                viewModel._storeProgress.value = 1.0
            } else {
                viewModel._storeProgress.value = -1.0
            }
        } else {
            viewModel._storeProgress.value = -1.0
        }

        if (migrationSuccess) {
            // The related-content provider takes a plain lambda rather than a ValueCallback2, but
            // the progress convention is the same.
            migrationSuccess = RCUserQueryProvider.MigrateEncoding { progress -> viewModel._rcUserQueryProviderProgress.value = progress as Double }
            if (migrationSuccess) {
                viewModel._rcUserQueryProviderProgress.value = 1.0
            } else {
                viewModel._rcUserQueryProviderProgress.value = -1.0
            }
        } else {
            viewModel._rcUserQueryProviderProgress.value = -1.0
        }

        // Every earlier failure leaves migrationSuccess false through all remaining branches, so
        // SUCCESS means all seven steps passed.
        if (migrationSuccess) {
            viewModel._databaseOptimizationCompletionState.value = DatabaseOptimizationCompletionEnum.SUCCESS
        } else {
            viewModel._databaseOptimizationCompletionState.value = DatabaseOptimizationCompletionEnum.FAILED
        }
    }
}
