/*
 * Answers entity lookups against an SQLite entity database: by overlap of entity verse ranges with
 * query locations, by entity type, by title search, or by identifier or row id. Range queries join
 * the verse range table to the entity table through QueryRelationship, and row handlers turn each
 * returned rowid into an RCEntity bound to the querying context. The data model and shared
 * instance come from static holders. openDatabase migrates a file whose stored version is 0 with a
 * bundled script before opening it.
 */
package core.otRelatedContent.entity;

import com.melvovio.core.R;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otData.sql.Sqlite3;
import core.otFoundation.application.android.IoC;
import core.otFoundation.exception.otArgumentNullException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import unnamed.AppServices;
import unnamed.TextString;
import unnamed.BookLocation;
import unnamed.DatabaseAccess;
import unnamed.DatabaseFile;
import unnamed.DatabaseRowHandler;
import unnamed.DatabaseSession;
import unnamed.DispatchingCallback;
import unnamed.FileDirectory;
import unnamed.Invoker4;
import unnamed.ItemList;
import unnamed.JsonArray;
import unnamed.JsonSet;
import unnamed.LazyValue;
import unnamed.MultiCallback;
import unnamed.MutableOTString;
import unnamed.NotificationTableRegistry;
import unnamed.ObjectArray;
import unnamed.QueryResult2;
import unnamed.RegexMatcher;
import unnamed.RowCursor;
import unnamed.SqliteDataContext;
import unnamed.SqliteRowMapper;
import unnamed.SqliteStatement;
import unnamed.TableModel;
import unnamed.TimestampId;
import unnamed.TypedArrayArgs;

public class RCEntityDatabase extends SqliteDataContext implements IEntitiesProvider
{

	static LazyValue sDataModel = new LazyValue(new MultiCallback(10));

	static LazyValue sInstance = new LazyValue(new MultiCallback(11));

	/**
	 * These public static wrappers forward to private helpers; rowId must be non-null because each
	 * helper unboxes it with longValue.
	 */
	public static RCEntity createEntity(DatabaseAccess context, Long rowId)
	{
		return newEntity(rowId, context);
	}

	public static NotificationTableRegistry createDataModel()
	{
		return buildDataModel();
	}

	public static void readCount(TimestampId timestampId, DatabaseAccess context, RowCursor cursor)
	{
		readCountRow(timestampId, context, cursor);
	}

	public static void readEntities(ItemList list, DatabaseAccess context, RowCursor cursor)
	{
		readEntityRows(list, context, cursor);
	}

	public static RCEntity createEntityFromId(DatabaseAccess context, Long rowId)
	{
		return newEntityFromId(context, rowId);
	}

	public static void readMappedEntities(RCEntityDatabase database, Invoker4 callback, ItemList list, DatabaseAccess context, RowCursor cursor)
	{
		database.readMappedEntityRows(callback, list, context, cursor);
	}

	public static RCEntity createEntityFromRow(DatabaseAccess context, Long rowId)
	{
		return newEntityFromRow(rowId, context);
	}

	public static RCEntityDatabase createInstance()
	{
		return openDatabase();
	}

	/**
	 * Steps the cursor once and stores column 0 as a 64-bit value; a null cursor or an empty
	 * result leaves timestampId untouched, so CountEntities keeps its initial zero.
	 */
	private static void readCountRow(TimestampId timestampId, DatabaseAccess context, RowCursor cursor)
	{
		if (cursor != null)
		{
			var stmt = (SqliteStatement) cursor;
			if (stmt.step())
			{
				timestampId.setValue(Sqlite3.sqlite3_column_int64(stmt.handle, 0));
			}
		}
	}

	private static void readEntityRows(ItemList list, DatabaseAccess context, RowCursor cursor)
	{
		if (cursor != null)
		{
			var stmt = (SqliteStatement) cursor;
			while (stmt.step())
			{
				long id = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
				var item = new RCEntity(id, context);
				list.add(item);
			}
		}
	}

	private static RCEntity newEntityFromId(DatabaseAccess context, Long rowId)
	{
		return new RCEntity(rowId.longValue(), context);
	}

	private void readMappedEntityRows(Invoker4 callback, ItemList list, DatabaseAccess context, RowCursor cursor)
	{
		if (cursor != null)
		{
			var stmt = (SqliteStatement) cursor;
			while (stmt.step())
			{
				long id = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
				// The callback decides how an id becomes an entity and receives this database
				// first; its result must be an RCEntity or the cast throws.
				var item = (RCEntity) callback.invoke_4(this, id);
				list.add(item);
			}
		}
	}

	private static RCEntity newEntityFromRow(Long rowId, DatabaseAccess context)
	{
		return new RCEntity(rowId.longValue(), context);
	}

	private static RCEntity newEntity(Long rowId, DatabaseAccess context)
	{
		return new RCEntity(rowId.longValue(), context);
	}

	private static NotificationTableRegistry buildDataModel()
	{
		var dataModel = new NotificationTableRegistry();
		var entityTable = RCEntity.TableModel();
		var locationTable = RCVerseRange.TableModel();
		var referenceTable = RCCrossReferencesGroup.TableModel();
		// Entities and cross-reference groups each relate to the verse range table, and the
		// reference table also links to the entity table; all three tables are registered in the
		// returned registry.
		entityTable.addRelationship(locationTable, 0, false, 0);
		referenceTable.addLinkedTable(entityTable);
		referenceTable.addRelationship(locationTable, 0, false, 0);
		dataModel.registerTable(entityTable);
		dataModel.registerTable(locationTable);
		dataModel.registerTable(referenceTable);
		return dataModel;
	}

	/**
	 * Counts distinct entity rowids of the given type whose verse ranges overlap any of the
	 * ranges, reading the single COUNT value into a TimestampId that starts at zero and narrowing
	 * it to int. Null ranges throw; an empty array drops the range test and keeps only the type
	 * filter.
	 */
	@Override
	public int CountEntities(int entityTypeId, ObjectArray ranges)
	{
		// Validate argument
		if (ranges == null)
		{
			throw new otArgumentNullException("ranges");
		}

		// Prepare counter
		var tsId = new TimestampId(0L);

		// Build predicate
		String predicate = BuildPredicate(entityTypeId, ranges);

		// Query database
		QueryRelationship(
			RCVerseRange.TableName(),
			RCEntity.TableName(),
			String.format("COUNT(DISTINCT %1$s.rowid)", RCEntity.TableName()),
			predicate,
			null,
			null,
			new DatabaseRowHandler(tsId, 0));

		// Return the count
		return (int) tsId.value;
	}

	@Override
	public ObjectArray GetEntities(int entityTypeId, ObjectArray ranges)
	{
		return GetEntities(entityTypeId, ranges, new MultiCallback(9));
	}

	/**
	 * Uses the same predicate as CountEntities but selects distinct entity rowids ordered by
	 * entity title; rows reach result through a DispatchingCallback built from this database, the
	 * factory callback and the list.
	 */
	@Override
	public ObjectArray GetEntities(int entityTypeId, ObjectArray ranges, Invoker4 callback)
	{
		// Validate argument
		if (ranges == null)
		{
			throw new otArgumentNullException("ranges");
		}

		// Build predicate
		String predicate = BuildPredicate(entityTypeId, ranges);
		var result = new ItemList(RCEntity.class);

		// Query database
		QueryRelationship(
			RCVerseRange.TableName(),
			RCEntity.TableName(),
			String.format("DISTINCT %1$s.rowid", RCEntity.TableName()),
			predicate,
			null,
			TextString.joinAll(".", RCEntity.TableName(), "title"),
			new DispatchingCallback(this, 4, callback, result));

		// Return the result
		return result.toTypedArray();
	}

	/**
	 * The entities of every type whose verse ranges meet start..end, ordered by title; at most
	 * maxCount of them, all when maxCount is negative.
	 */
	public QueryResult2 GetEntitiesFromVerseRange(otVerseLocation start, otVerseLocation end, int maxCount)
	{
		// The two values fill the filter's two placeholders in order: the start hash is compared
		// with the end column and the end hash with the start column.
		ObjectArray args = new ObjectArray(Object.class, 2);
		args.elements[0] = Long.valueOf(start.GetHash());
		args.elements[1] = Long.valueOf(end.GetHash());
		// The same overlap test as BuildPredicate: the stored [start,end] meets the query [s,e].
		String filter = String.format("%1$s.rowid IN (SELECT %1$s.rowid FROM %1$s WHERE ?<=%3$s AND %2$s<=?)",
				RCVerseRange.TableName(), RCVerseRange.START_COLUMN_NAME, RCVerseRange.END_COLUMN_NAME);
		var result = new ItemList(RCEntity.class);
		QueryRelationship(
			RCVerseRange.TableName(),
			RCEntity.TableName(),
			String.format("DISTINCT %1$s.rowid", RCEntity.TableName()),
			filter,
			args,
			TextString.joinAll(".", RCEntity.TableName(), "title"),
			new DispatchingCallback(this, 4, new MultiCallback(9), result));
		JsonArray entities = new JsonArray();
		int count = result.items.size();
		// All matches are fetched first and trimmed here: a negative maxCount copies all, so with
		// 10 matches maxCount 3 keeps the first three by title and maxCount 0 returns an empty
		// array.
		for (int i = 0; i < count && (maxCount < 0 || i < maxCount); i++)
		{
			entities.add((RCEntity) result.items.get(i));
		}
		return entities;
	}

	/** GetEntitiesFromVerseRange over the span of the verses; empty for no verses. */
	public QueryResult2 GetEntitiesFromVerses(QueryResult2 verses, int maxCount)
	{
		otVerseLocation first = null;
		otVerseLocation last = null;
		int count = verses == null ? 0 : verses.items.size();
		for (int i = 0; i < count; i++)
		{
			Object item = verses.items.get(i);
			// Items that are not verse locations are skipped, so a list holding none of them
			// yields an empty array.
			otVerseLocation verse = item instanceof otVerseLocation ? (otVerseLocation) item : null;
			if (verse == null)
			{
				continue;
			}
			if (first == null || verse.compareWith(first) < 0)
			{
				first = verse;
			}
			if (last == null || verse.compareWith(last) > 0)
			{
				last = verse;
			}
		}
		if (first == null)
		{
			return new JsonArray();
		}
		// One query covers the whole span from first to last, so entities lying only between
		// non-adjacent verses of the list are included too.
		return GetEntitiesFromVerseRange(first, last, maxCount);
	}

	public RCEntityDatabase()
	{
		this(GetInstalledFile());
	}

	public RCEntityDatabase(DatabaseFile file)
	{
		super(file);
	}

	public String BuildPredicate(int entityTypeId, ObjectArray ranges)
	{
		// Build predicate
		var predicate = new MutableOTString();
		// The IN subquery is opened only when there are ranges and closed by the matching check
		// after the loop; with no ranges only the type test remains.
		if (ranges.length > 0)
		{
			predicate.appendFormatted("%1$s.rowid IN (SELECT %1$s.rowid FROM %1$s WHERE ", RCVerseRange.TableName());
		}

		for (long index = 0; index < ranges.length; ++index)
		{
			if (index > 0)
			{
				predicate.appendString(" OR ");
			}

			// Each range adds an overlap test joined by OR; for a range from book 1, chapter 2,
			// verse 3 to verse 10 the packed values are 66051 and 66058, giving "66051<=end AND
			// start<=66058". Chapter and verse must stay below 256 or their fields overlap.
			otLocationRange range = (otLocationRange) ranges.elements[(int) index];
			otVerseLocation start = BookLocation.convertLocation(range.start).getVerseLocation2();
			otVerseLocation end = BookLocation.convertLocation(range.end).getVerseLocation2();

			// Locations are packed as book << 16 | chapter << 8 | verse
			predicate.appendFormatted(
				"%1$d<=%4$s AND %3$s<=%2$d",
				((start.book << 16) | ((start.chapter << 8))) | start.verse,
				(((end.book << 16) | ((end.chapter << 8))) | end.verse),
				RCVerseRange.START_COLUMN_NAME,
				RCVerseRange.END_COLUMN_NAME);
		}

		if (ranges.length > 0)
		{
			predicate.appendString(") AND ");
		}

		// The type test always ends the predicate; with type 2 and that single range the result is
		// "verse_ranges.rowid IN (SELECT verse_ranges.rowid FROM verse_ranges WHERE 66051<=end AND
		// start<=66058) AND entity_type_id LIKE 2".
		predicate.appendFormatted("%1$s LIKE %2$d", "entity_type_id", entityTypeId);

		return predicate.buffer.toString();
	}

	public ObjectArray FindEntities(String title)
	{
		// Clean data
		title = title.replaceAll("^\\s*|\\s*$", "");

		// A trailing asterisk asks for substring matching only, so the exact title is then not
		// tried; title must be non-null because it is trimmed first.
		boolean finishesByAsterisk = RegexMatcher.containsMatch(title, "\\*$");
		if (finishesByAsterisk)
		{
			title = title.replaceAll("\\*$", "");
		}

		// Build predicate variations
		var predicates = new ItemList(String.class);
		if (!finishesByAsterisk)
		{
			predicates.add(title);
		}
		predicates.add(String.format("%%%1$s%%", title));

		// A single trailing s, not ss, also tries the singular: "Kings*" yields "%Kings%", "King"
		// and "%King%", while "Bliss" gets no singular form.
		if (RegexMatcher.containsMatch(title, "(?<!s)s$"))
		{
			predicates.add(title.replaceAll("s$", ""));
			predicates.add(String.format("%%%1$s%%", title.replaceAll("s$", "")));
		}

		// Extend predicate
		final String predicate = String.format("%1$s LIKE ?", "title");

		// Find
		var tested = new JsonSet(new String[0]);
		// Every query appends to this one list and the loop stops after the first query that adds
		// rows, so later variants never mix in.
		var result = new ItemList(RCEntity.class);
		for (Object item : predicates.items)
		{
			String testTitle = (String) item;

			// Check if already tested
			if (tested.items.contains(testTitle))
			{
				continue;
			}

			tested.add(testTitle);

			// Query database
			Query(
				"rowid",
				RCEntity.TableName(),
				predicate,
				new TypedArrayArgs(Object.class, new Object[] { testTitle }),
				new SqliteRowMapper(0, result));

			// Break if results
			if (result.items.size() > 0)
				break;
		}

		return result.toTypedArray();
	}

	public static RCEntityDatabase Instance()
	{
		return (RCEntityDatabase) sInstance.getValue();
	}

	@Override
	public NotificationTableRegistry GetDataModel()
	{
		return DataModel();
	}

	public RCEntity GetEntityFromIdentifier(String identifier)
	{
		return GetEntity(identifier);
	}

	/** True when the entity database file is in the settings folder. */
	public boolean IsEntityDatabaseInstalled()
	{
		return GetInstalledFile() != null;
	}

	public RCEntity GetEntity(String identifier)
	{
		String predicate = String.format("%1$s = ?", "identifier");
		return (RCEntity) GetEntity(RCEntity.TableName(), predicate, new TypedArrayArgs(Object.class, new Object[] { identifier }), new MultiCallback(7));
	}

	@Override
	public RCEntity GetEntity(long id)
	{
		return (RCEntity) GetEntity(RCEntity.TableName(), id, new MultiCallback(8));
	}

	@Override
	public int GetExpectedVersion()
	{
		// openDatabase writes this value as the stored version after a successful migration.
		return 1;
	}

	public static DatabaseFile GetInstalledFile()
	{
		return ((FileDirectory) AppServices.getSettings()).getFile("otEntityDatabase.sqlite");
	}

	public static NotificationTableRegistry DataModel()
	{
		return (NotificationTableRegistry) sDataModel.getValue();
	}

	/**
	 * Reads the stored version through a separate context that is disposed in the finally block
	 * before entityDatabase itself is opened; returns null when that final open fails, so callers
	 * of this path must handle null.
	 */
	private static RCEntityDatabase openDatabase()
	{
		// Open data source
		RCEntityDatabase entityDatabase = new RCEntityDatabase();

		// Migrate if necessary
		SqliteDataContext context = new SqliteDataContext(entityDatabase.GetFile());
		try
		{
			// get current version
			boolean opened = context.Open(1);
			if (opened == true)
			{
				int version = context.GetCurrentVersion();
				// Version 0 is the only value that starts a migration; any other version is opened
				// as is.
				if (version == 0)
				{
					opened = context.Open(2);
					if (opened == true)
					{
						// Load migration file
						InputStream stream = IoC.Graph().getContext().getResources().openRawResource(R.raw.entity_database_migration);
						try
						{
							// Begin migration
							DatabaseSession handle = context.GetDatabaseHandle();
							try
							{
								String contents = IOUtils.toString(stream, "UTF8");

								// The whole script runs in one Execute call, and only a true
								// result records the expected version; a failed script leaves
								// version 0, so the migration runs again the next time this method
								// opens the file.
								if (handle.database.Execute(contents) == true)
								{
									context.SetCurrentVersion(entityDatabase.GetExpectedVersion());
								}
							}
							finally
							{
								if (handle != null)
									handle.Dispose();
							}
						}
						catch (IOException e)
						{
							// Migration script unreadable - open without migrating
						}
						finally
						{
							IOUtils.closeQuietly(stream);
						}
					}
				}
			}

		}
		finally
		{
			context.Dispose();
		}

		// Open the database
		if (entityDatabase.Open(1) == false)
		{
			// A failed open still closes the instance before it is dropped, and null is returned.
			entityDatabase.Close();
			entityDatabase = null;
		}

		// Return
		return entityDatabase;
	}

}
