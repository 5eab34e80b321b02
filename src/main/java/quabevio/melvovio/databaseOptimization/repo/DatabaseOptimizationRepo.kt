/*
 * Decides whether the managed-data encoding migration still has to run, and lets the user postpone
 * it. needsOptimization first honours a one-shot skip flag stored in the default shared
 * preferences. It then asks each managed data set and every reading plan database whether its
 * encoding must be migrated, and returns true if any of them does. skipOptimization only writes
 * the preference. The next needsOptimization call consumes that preference and keeps answering
 * false for the rest of the process through an in-memory flag. The two private helpers read and
 * write booleans keyed by a string resource.
 */
package quabevio.melvovio.databaseOptimization.repo

import android.content.Context
import androidx.preference.PreferenceManager
import quabevio.melvovio.R
import core.otBook.library.otLibrary
import core.otRelatedContent.config.RCUserQueryProvider
import unnamed.AppServices
import unnamed.DailyReadingManager
import unnamed.DatabaseFile
import unnamed.FileDirectory
import unnamed.ManagedDataSyncBase
import unnamed.ManagedMessagesDataSet
import unnamed.SqliteDatabase
import unnamed.StoreManager
import unnamed.TextString

object DatabaseOptimizationRepo {

    /**
     * Lives only as long as the process; once set, needsOptimization answers false until restart.
     */
    private var _skipOptimization = false
    /**
     * Couples a reader and a writer for the skip preference, both keyed by the same string
     * resource.
     */
    private val SKIP_MANAGED_DATA_OPTIMIZATION_PREFERENCE =
        BooleanSetting(
            getBoolean = {
                context ->
                getBooleanFor(
                    R.string.skip_managed_data_optimization_preference,
                    false,
                    context
                )
            },
            setBoolean = {
                context, skip ->
                setBooleanFor(
                    R.string.skip_managed_data_optimization_preference,
                    skip,
                    context
                )
            }
        )

    /**
     * The checks stop at the first data set that needs migration; the final true covers every
     * branch where a check found work, including a single non-UTF-8 reading plan database.
     */
    fun needsOptimization(context: Context): Boolean {
        if (_skipOptimization) return false
        // A skip request applies once: remember it for this session and clear the preference.
        if (SKIP_MANAGED_DATA_OPTIMIZATION_PREFERENCE.getBoolean(context)) {
            _skipOptimization = true
            SKIP_MANAGED_DATA_OPTIMIZATION_PREFERENCE.setBoolean(context, false)
            return false
        }
        if (!ManagedDataSyncBase.NeedsToMigrateEncoding("managed_annotations")) {
            // the bare reads below only make sure the owning classes are initialized
            DailyReadingManager.dataModel
            var needsMigration = ManagedDataSyncBase.NeedsToMigrateEncoding("managed_daily_reading")
            if (!needsMigration) {
                // check each reading plan database
                for (entry in (AppServices.getReadingPlansFolder() as FileDirectory).listFiles()) {
                    val file = entry as DatabaseFile
                    if (!TextString(file.GetName()).endsWith(".sqlite", false)) {
                        continue
                    }
                    needsMigration = SqliteDatabase.isNotUtf8(file)
                    if (needsMigration) {
                        break
                    }
                }
            }
            if (!needsMigration) {
                otLibrary.instance
                if (!ManagedDataSyncBase.NeedsToMigrateEncoding("managed_bookshelf") &&
                    !ManagedDataSyncBase.NeedsToMigrateEncoding("managed_history_events")
                ) {
                    ManagedMessagesDataSet.instanceHolder
                    if (!ManagedDataSyncBase.NeedsToMigrateEncoding("managed_messages")) {
                        StoreManager.instanceHolder
                        if (!ManagedDataSyncBase.NeedsToMigrateEncoding("managed_store") &&
                            !RCUserQueryProvider.NeedsToMigrateEncoding()
                        ) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    fun skipOptimization(context: Context) {
        SKIP_MANAGED_DATA_OPTIMIZATION_PREFERENCE.setBoolean(context, true)
    }

    private fun getBooleanFor(
        setting: Int,
        defaultBoolean: Boolean,
        context: Context
    ): Boolean {
        val settingsKey =
            context.getResources().getString(setting)
        val preferenceMgr =
            PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key is first written with the default, so later reads find it stored.
        if (!preferenceMgr.contains(settingsKey)) {
            setBooleanFor(
                setting,
                defaultBoolean,
                context
            )
        }
        return preferenceMgr.getBoolean(
            settingsKey,
            defaultBoolean
        )
    }

    private fun setBooleanFor(setting: Int, value: Boolean, context: Context) {
        val settingsKey = context.getResources().getString(setting)
        val preferenceMgr =
            PreferenceManager.getDefaultSharedPreferences(context)
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new value for the next read.
        preferenceMgr.edit()
            .putBoolean(settingsKey, value).apply()
    }
}
