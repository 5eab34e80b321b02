/*
 * Runs the encoding migration of every managed data set in a fixed order, and exposes per-step
 * progress and an overall outcome as state flows for a UI to observe. performMigrations launches
 * one coroutine in the view model scope. Each step reports fractional progress through a callback,
 * then ends at 1.0 on success or -1.0 on failure. After the first failure, each later step is not
 * attempted and is marked -1.0 directly, so observers see every flow settle. The completion flow
 * starts IN_PROGRESS and is set once, to SUCCESS or FAILED, at the end.
 */
package quabevio.melvovio.databaseOptimization.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationCompletionEnum
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationFinishedActionsEnum
import core.otBook.library.otLibrary
import core.otFoundation.logging.otLogger
import core.otRelatedContent.config.RCUserQueryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.AppServices
import unnamed.DailyReadingManager
import unnamed.DatabaseFile
import unnamed.FileDirectory
import unnamed.ManagedDataSyncBase
import unnamed.ManagedMessagesDataSet
import unnamed.SqliteDatabase
import unnamed.StoreManager
import unnamed.TextString
import unnamed.ValueCallback2

class DatabaseOptimizationViewModel(val onDatabaseOptimizationActions: (DatabaseOptimizationFinishedActionsEnum) -> Unit) : ViewModel(){

    /**
     * Each progress flow starts at 0.0, moves through the fractions reported by its migration, and
     * ends at 1.0 or -1.0; it is read through the StateFlow views below.
     */
    internal var _historyManagerProgress = MutableStateFlow(0.0)
    internal var _storeProgress = MutableStateFlow(0.0)
    internal var _rcUserQueryProviderProgress = MutableStateFlow(0.0)
    internal var _annotationManagerProgress = MutableStateFlow(0.0)
    internal var _dailyReadingManagerProgress = MutableStateFlow(0.0)
    internal var _messageDataManagerProgress = MutableStateFlow(0.0)
    internal var _libraryProgress = MutableStateFlow(0.0)

    val historyManagerProgress: StateFlow<Double> get() = _historyManagerProgress
    val storeProgress: StateFlow<Double> get() = _storeProgress
    val rcUserQueryProviderProgress: StateFlow<Double> get() = _rcUserQueryProviderProgress
    val annotationManagerProgress: StateFlow<Double> get() = _annotationManagerProgress
    val dailyReadingManagerProgress: StateFlow<Double> get() = _dailyReadingManagerProgress
    val messageDataManagerProgress: StateFlow<Double> get() = _messageDataManagerProgress
    val libraryProgress: StateFlow<Double> get() = _libraryProgress

    /**
     * Stays IN_PROGRESS until every step has either run or been skipped.
     */
    internal var _databaseOptimizationCompletionState =
        MutableStateFlow(DatabaseOptimizationCompletionEnum.IN_PROGRESS)

    val databaseOptimizationCompletionState: StateFlow<DatabaseOptimizationCompletionEnum>
        get() = _databaseOptimizationCompletionState

    /**
     * The order is annotations, daily reading with reading plans, bookshelf, history events,
     * messages, store, then related-content queries; calling this twice launches two coroutines
     * writing the same flows.
     */
    fun performMigrations() {
        // The migrations run on the IO dispatcher, and the progress flows are set from there.
        viewModelScope.launch(Dispatchers.IO) {
            // Once a migration is finished, its progress is set to 1.0 on success or -1.0 on failure.
            var failed = false

            // annotations
            if (!failed) {
                // The callback value arrives untyped and is cast to Double before it is published.
                failed = !(ManagedDataSyncBase.MigrateEncoding(
                    "managed_annotations",
                    { progress -> _annotationManagerProgress.value = progress as Double }
                ))
                if (!failed) {
                    _annotationManagerProgress.value = 1.0
                } else {
                    _annotationManagerProgress.value = -1.0
                }
            } else {
                _annotationManagerProgress.value = -1.0
            }

            // dailyreading
            if (!failed) {
                // Wraps the flow setter so both halves of this step can scale their share before
                // publishing.
                val dailyReadingProgress: (Double) -> Unit =
                    { progress -> _dailyReadingManagerProgress.value = progress }
                // the bare reads in this method only make sure the owning classes are initialized
                DailyReadingManager.dataModel
                val files = (AppServices.getReadingPlansFolder() as FileDirectory).listFiles()
                val count = files.length
                // The managed data set fills 0.0 to 0.5, so a reported 0.6 is shown as 0.3.
                var migrated = ManagedDataSyncBase.MigrateEncoding(
                    "managed_daily_reading",
                    ValueCallback2 { progress -> dailyReadingProgress((progress as Double) / 2.0) }
                )

                // reading plan databases fill the second half of the progress
                for (i in 0 until count) {
                    // Each file index advances progress, even for non-.sqlite files, which are
                    // otherwise skipped.
                    val file = files.elements[i] as DatabaseFile
                    val name = TextString(file.GetName())
                    if (name.endsWith(".sqlite", false)) {
                        // Logged before the encoding check, so every .sqlite plan is logged even
                        // when it is already UTF-8.
                        otLogger.Instance().LogDebug("Migrating reading plan database " + name.value)
                        if (SqliteDatabase.isNotUtf8(file)) {
                            // Non-short-circuit and: the database is migrated before the results
                            // are combined, and migrated stays false once any earlier part failed.
                            migrated = SqliteDatabase.migrateEncoding(file, null) and migrated
                        }
                    }
                    // With count 4, index 2 gives 2/4/2 + 0.5 = 0.75; the last file gives 0.875,
                    // and 1.0 is set after the loop.
                    dailyReadingProgress(i.toDouble() / count / 2.0 + 0.5)
                    // A failure, including one from the data set migration, stops the loop after
                    // the current file.
                    if (!migrated) {
                        break
                    }
                }
                // With no files the loop is skipped, and the step's outcome is the data set
                // migration alone.
                failed = !migrated

                if (!failed) {
                    _dailyReadingManagerProgress.value = 1.0
                } else
                    _dailyReadingManagerProgress.value = -1.0
            } else {
                _dailyReadingManagerProgress.value = -1.0
            }

            // library
            if (!failed) {
                otLibrary.instance
                failed = !(ManagedDataSyncBase.MigrateEncoding(
                    "managed_bookshelf",
                    { progress -> _libraryProgress.value = progress as Double }
                ))
                if (!failed)
                    _libraryProgress.value = 1.0
                else
                    _libraryProgress.value = -1.0
            } else {
                _libraryProgress.value = -1.0
            }

            // history manager
            if (!failed) {
                failed = !(ManagedDataSyncBase.MigrateEncoding(
                    "managed_history_events",
                    { progress -> _historyManagerProgress.value = progress as Double }
                ))
                if (!failed)
                    _historyManagerProgress.value = 1.0
                else
                    _historyManagerProgress.value = -1.0
            } else {
                _historyManagerProgress.value = -1.0
            }

            // messages
            if (!failed) {
                ManagedMessagesDataSet.instanceHolder
                failed = !(ManagedDataSyncBase.MigrateEncoding(
                    "managed_messages",
                    { progress -> _messageDataManagerProgress.value = progress as Double }
                ))
                if (!failed)
                    _messageDataManagerProgress.value = 1.0
                else
                    _messageDataManagerProgress.value = -1.0
            } else {
                _messageDataManagerProgress.value = -1.0
            }

            // store
            if (!failed) {
                StoreManager.instanceHolder
                failed = !(ManagedDataSyncBase.MigrateEncoding(
                    "managed_store",
                    { progress -> _storeProgress.value = progress as Double }
                ))

                if (!failed)
                    _storeProgress.value = 1.0
                else
                    _storeProgress.value = -1.0
            } else {
                _storeProgress.value = -1.0
            }

            // queries
            if (!failed) {
                // Unlike the other steps, this migration takes no data set name.
                failed = !(RCUserQueryProvider.MigrateEncoding(
                    { progress -> _rcUserQueryProviderProgress.value = progress as Double }
                ))
                if (!failed)
                    _rcUserQueryProviderProgress.value = 1.0
                else
                    _rcUserQueryProviderProgress.value = -1.0
            } else {
                _rcUserQueryProviderProgress.value = -1.0
            }

            // Written only after all seven steps have set their final progress, so observers may
            // treat it as the end signal.
            if (!failed) {
                // Migration success
                _databaseOptimizationCompletionState.value = DatabaseOptimizationCompletionEnum.SUCCESS
            } else {
                // Migration failed
                _databaseOptimizationCompletionState.value = DatabaseOptimizationCompletionEnum.FAILED
            }
        }
    }

}
