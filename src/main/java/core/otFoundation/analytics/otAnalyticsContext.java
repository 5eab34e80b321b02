/*
 * Builds the SQLite-backed storage for analytics: a static data model registers the batch, event
 * and experiment-entity tables, and each context opened on a database file reports schema version
 * 2 and supplies its migrations. The single migration, tagged version 2, adds the local-forced
 * column to the experiment table and logs when it starts and how it ended.
 */
package core.otFoundation.analytics;

import core.otFoundation.application.otTelemetry;

import unnamed.DatabaseAccess;
import unnamed.DatabaseFile;
import unnamed.ItemList;
import unnamed.MultiBehaviorAdapter;
import unnamed.NotificationTableRegistry;
import unnamed.ObjectList;
import unnamed.OTBaseObject;
import unnamed.LazyValue;
import unnamed.SqliteDataContext;
import unnamed.Transform;
import unnamed.VersionedTask;

/**
 * Context/data model for analytics functionality
 */

public class otAnalyticsContext extends SqliteDataContext
{
	/**
	 * GetExpectedVersion returns this value, and the one migration in GetMigrations is also tagged
	 * 2, so the two stay in step.
	 */
	public static final int SCHEMA_VERSION = 2;
	
	// Factory object
	public static Transform Factory = new MultiBehaviorAdapter(25);

	// Singleton version of the analytics data model.
	static LazyValue sDataModel = new LazyValue(new MultiBehaviorAdapter(26));

	// Provides access to the singleton data model
	public static NotificationTableRegistry DataModel()
	{
		return (NotificationTableRegistry) sDataModel.getValue();
	}

	/** The data model (the factory sDataModel builds it with). */
	public static NotificationTableRegistry createInstance()
	{
		return buildDataModel();
	}

	/** A context on the database file (the Factory's work). */
	public static SqliteDataContext createFromFile(DatabaseFile file)
	{
		return buildContext(file);
	}

	public static NotificationTableRegistry createDataModel()
	{
		return buildDataModel();
	}

	public static SqliteDataContext createContext(DatabaseFile file)
	{
		return buildContext(file);
	}

	private static SqliteDataContext buildContext(DatabaseFile file)
	{
		return new otAnalyticsContext(file);
	}

	private static NotificationTableRegistry buildDataModel()
	{
		NotificationTableRegistry dataModel = new NotificationTableRegistry();

		// The registered tables are exactly these three, so a new analytics table needs its own
		// line here.
		dataModel.registerTable(otAnalyticsBatch.TableModel());
		dataModel.registerTable(otAnalyticsEvent.TableModel());
		dataModel.registerTable(otAnalyticsExperimentEntity.TableModel());

		return dataModel;
	}

	public otAnalyticsContext(DatabaseFile dbFile)
	{
		super(dbFile);
	}

	@Override
	public int GetExpectedVersion()
	{
		return SCHEMA_VERSION;
	}

	@Override
	public NotificationTableRegistry GetDataModel()
	{
		// Goes through the static DataModel(), so every context draws on the one sDataModel holder
		// rather than building its own model.
		return DataModel();
	}

	@Override
	public ObjectList GetMigrations() {
		ItemList migrations = new ItemList(VersionedTask.class);
		migrations.add(new ExperimentLocalForcedMigration());
		return migrations.toTypedArray();
	}

	public static class ExperimentLocalForcedMigration extends OTBaseObject implements VersionedTask {
		@Override
		public int GetVersion() {
			return 2;
		}

		@Override
		public boolean Run(DatabaseAccess dbAccess)
		{
			otTelemetry.LogError("Begin experiment entity local forced migration");

			// With the shown names this runs ALTER TABLE main.analytics_experiments ADD COLUMN
			// "local_forced" TEXT; and Run returns Execute's result, so a failed statement is
			// reported as a failed migration.
			boolean success = dbAccess.Execute(
					String.format("            ALTER TABLE main.%1$s ADD COLUMN \"%2$s\" TEXT;",
					otAnalyticsExperimentEntity.TableName(), otAnalyticsExperimentEntity.LocalForcedColName)
			);

			otTelemetry.LogError("Done experiment entity local forced migration: " + (success ? "succeeded" : "failed"));

			return success;
		}
	}

}
