package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;

public class SqliteDatabase extends DisposableBase
{
	// region Static Fields
	public final static KeyedStore connectionCounts = new KeyedStore(BaseDataEntity.class);
	public final static ItemList openPaths = new ItemList(String.class);
	public final static JsonSet emptyArgs = new JsonSet(new String[0]);
	public final static KeyedStore openCounts = new KeyedStore(Integer.class);
	public final static Object sharedLock = new Object();
	// endregion

	// region Fields
	public final ReentrantLock connectionLock = new ReentrantLock();
	public final Object cacheLock = new Object();
	public long handle;
	public final UniqueIdValue tempNames = new UniqueIdValue();
	public String path;
	public boolean isOpen;
	public boolean closePending;
	public int openFlags;
	// endregion

	// region Methods

	/**
	 Migrate the encoding of a SQLite database file to UTF-8.
	 @param file The database file.
	 @param callback Optional callback that receives the progress of the migration.
	 @return @tt True if the file needed no migration or was migrated successfully.
	*/
	public static boolean migrateEncoding(DatabaseFile file, ValueCallback2 callback)
	{
		if (file == null)
		{
			return false;
		}

		// Test to see if the encoding needs to be upgraded.
		if (!isNotUtf8(file))
		{
			return true;
		}

		// Open the original database read-only.
		SqliteDatabase dbOld = new SqliteDatabase();
		// Flag 1 is SQLite's read-only open flag. The source is only read.
		dbOld.openFile(file, 1);

		try
		{
			otLogger.Instance().LogDebug(String.format("Migrating encoding of database file '%1$s' to UTF-8", file.getPath()));
			double started = DateTimeValue.now().epochSeconds();
			boolean success = true;

			// Create the temporary target file.
			String nameTemp = String.format("%1$d.sqlite", TimestampId.generateId());
			FileDirectory temp = (FileDirectory)AppServices.getApplicationData().GetTemporaryFolder();
			DatabaseFile fileTemp = temp.openFile(
				1,
				nameTemp);

			// Execute the migration.
			// 1. Create a UTF-8 database
			// 2. Copy existing tables and data
			SqliteDatabase dbNew = new SqliteDatabase();

			if (!dbNew.openFile(
				fileTemp,
				2) ||
				!dbNew.Execute("PRAGMA journal_mode=WAL"))
			{
				success = false;
			}

			else
			{
				SavepointTransaction savepoint = dbNew.BeginTransaction();

				try
				{	
					// Copy schema and records.
					// 1. Create tables first!
					// 2. Read all rows from the old database.
					ItemList tableNames = new ItemList(String.class);
					ItemList deferred = new ItemList(String.class);

					// Tables sort first so that indexes, triggers and views are created only after
					// the tables they refer to exist. Internal sqlite_ objects and entries without
					// SQL are left out.
					SqliteStatement stmtSchema = (SqliteStatement)dbOld.query(
						"SELECT type, name, sql                 FROM sqlite_master                 WHERE sql NOT NULL AND name NOT LIKE 'sqlite_%'                 ORDER BY CASE type WHEN 'table' THEN 0 ELSE 1 END, tbl_name");

					try
					{
						long totalRecords = 0;

						while (stmtSchema.step())
						{
							String sql = Sqlite3.sqlite3_column_text16(stmtSchema.handle, 2);

							if (sql == null)
							{
								continue;
							}

							String type = Sqlite3.sqlite3_column_text16(stmtSchema.handle, 0);

							// The reference check can short-circuit, and value equality decides
							// otherwise. Only tables are counted and copied; the CREATE statements
							// of other objects run after all rows are copied.
							if (type == null ||
								type != "table" && !StringUtils.equals(type, "table"))
							{
								deferred.add(sql);
								continue;
							}

							success &= dbNew.Execute(sql);

							if (!success)
							{
								break;
							}

							String name = Sqlite3.sqlite3_column_text16(stmtSchema.handle, 1);
							tableNames.add(name);

							SqliteStatement stmtCount = (SqliteStatement)dbOld.query(
								String.format("SELECT COUNT(*) FROM %1$s", quoteName(name)));

							try
							{
								if (stmtCount.step())
								{
									totalRecords += Sqlite3.sqlite3_column_int64(stmtCount.handle, 0);
								}
							}
							finally
							{
								stmtCount.Dispose();
							}
						}

						long progressInterval = 10000;

						// The interval is the smaller of 10000 rows and 5% of the total, e.g.
						// 100000 rows gives 5000 and about twenty callbacks. Below 20 rows it is
						// 0, so every row reports progress.
						if (progressInterval > (totalRecords / 20))
						{
							progressInterval = totalRecords / 20;
						}

						otLogger.Instance().LogDebug(String.format("DB encoding migration: begin inserting %d rows", totalRecords));
						ArrayList names = tableNames.items;
						int numTables = names.size();
						long numInserted = 0;
						long lastProgress = 0;

						// Read all rows.
						for (int indexTable = 0; indexTable < numTables; indexTable++)
						{
							String tableName = (String)names.get(indexTable);

							// Stop once a statement has failed.
							if (!success)
							{
								break;
							}

							SqliteStatement stmtRows = (SqliteStatement)dbOld.query(
								String.format("SELECT * FROM %1$s", quoteName(tableName)));

							try
							{
								// The first step() both detects an empty table (zero columns,
								// skipped) and loads the first row, which the do-while below
								// inserts before stepping again. The column list comes from this
								// first row and is reused for every row.
								int numFields = stmtRows.step() ? Sqlite3.sqlite3_column_count(stmtRows.handle) : 0;

								if (numFields == 0)
								{
									continue;
								}

								MutableOTString columns = MutableOTString.format("INSERT INTO %1$s (", quoteName(tableName));

								for (int i = 0; i < numFields; i++)
								{
									columns.appendString(quoteName(Sqlite3.sqlite3_column_name16(stmtRows.handle, i)));
									
									if (i < numFields - 1)
									{
										columns.appendString(", ");
									}
								}

								columns.appendString(")");

								// Insert each row of the table.
								do
								{
									MutableOTString text = MutableOTString.format("%1$s VALUES (", columns.buffer.toString());

									for (int i = 0; i < numFields; i++)
									{
										// Column types follow SQLite's codes: 1 integer, 2 float,
										// 4 blob, 5 null. The default label sits before case 5, but
										// Java matches labels regardless of order, so nulls still
										// reach case 5. Blobs are written as hex literals, byte for
										// byte.
										switch (Sqlite3.sqlite3_column_type(stmtRows.handle, i))
										{
											case Sqlite3.SQLITE_INTEGER:
												long value64 = Sqlite3.sqlite3_column_int64(stmtRows.handle, i);
												text.appendFormatted("%d", value64);

												break;

											case Sqlite3.SQLITE_FLOAT:
												double valueF = Sqlite3.sqlite3_column_double(stmtRows.handle, i);
												text.appendString(Double.toString(valueF));

												break;

											case Sqlite3.SQLITE_BLOB:
												byte[] valueBlob = Sqlite3.sqlite3_column_blob(stmtRows.handle, i);
												text.appendFormatted("X'%1$s'", ByteBuffer2.toHexString(valueBlob, valueBlob.length));

												break;

											default:
												// Text and any other column type are written as quoted text.
												String valueText = Sqlite3.sqlite3_column_text16(stmtRows.handle, i);

												// Escape internal apostrophes.
												MutableOTString ctext = new MutableOTString(valueText);

												ctext.replaceAllPattern("'", "''", false);
												valueText = ctext.buffer.toString();

												text.appendFormatted("'%1$s'", valueText);

												break;

											case Sqlite3.SQLITE_NULL:
												text.appendString("null");
												break;
										}

										if (i < numFields - 1)
										{
											text.appendString(", ");
										}
									}

									// Finish the statement.
									text.appendString(")");
									success &= dbNew.Execute(text.buffer.toString());

									if (!success)
									{
										break;
									}

									numInserted++;

									if (numInserted - lastProgress >= progressInterval)
									{
										double progress = (double)numInserted / (double)totalRecords;

										if (callback != null)
										{
											callback.invoke_3(progress);
										}

										lastProgress = numInserted;
									}
								}
								while (stmtRows.step());
							}
							finally
							{
								stmtRows.Dispose();
							}
						}

						// Create indexes, triggers and views once all rows are copied.
						for (int i = 0; success && i < deferred.items.size(); i++)
						{
							success &= dbNew.Execute((String)deferred.get(i));
						}
					}
					finally
					{
						stmtSchema.Dispose();
					}

					savepoint.commit();
				}
				finally
				{
					savepoint.Dispose();
				}
			}

			// Switching back from WAL checkpoints the log into the main file and drops the -wal
			// file, so the temporary database can be moved on its own.
			dbNew.Execute("PRAGMA journal_mode=DELETE");
			dbNew.Dispose();

			// Replace original database file and move sidecars.
			Directory dirOriginal = file.getParent();
			String nameOriginal = file.GetName();

			// The original file is replaced only after a full copy. dbOld is closed first, so the
			// original connection no longer holds the file when it is overwritten.
			if (success)
			{
				dbOld.Close();
				success &= SqliteDatabase.moveSidecarFiles(fileTemp, dirOriginal, nameOriginal);
				double finished = DateTimeValue.now().epochSeconds();

				otLogger.Instance().LogDebug(String.format("Done converting database in %.3f seconds", finished - started));
			}

			return success;
		}

		finally
		{
			dbOld.Dispose();
		}
	}

	/**
	 Move a database file and its sidecar files.
	 @param fileSource Source database file.
	 @param directoryDest Destination directory.
	 @param nameDest Destination file name.
	 @return @tt True if all files were moved successfully.
	*/
	public static boolean moveSidecarFiles(DatabaseFile fileSource, Directory directoryDest, String nameDest)
	{
		String nameSource = fileSource.GetName();
		Directory directorySource = OTBaseObject.asType(fileSource.getParent(), Directory.class);
		boolean success = fileSource.Move(
			directoryDest, 
			nameDest,
			true);

		// Try to get SHM and WAL files.
		// 1. Delete the existing SHM file in the destination directory.
		// 2. Move the temporary SHM file into the destination directory.
		String nameNewSHM = String.format("%1$s-shm", nameDest);
		// Any destination sidecars are deleted first, so a stale -shm or -wal left by the replaced
		// database is never paired with the new main file.
		DatabaseFile fileSHM = ((FileDirectory)directoryDest).getFile(nameNewSHM);

		if (fileSHM != null)
		{
			((FileEntry)fileSHM).delete();
		}

		nameNewSHM = String.format("%1$s-shm", nameSource);
		// The source sidecars are looked up by the source name and directory captured before the
		// main file was moved.
		fileSHM = ((FileDirectory)directorySource).getFile(nameNewSHM);

		if (fileSHM != null)
		{
			nameNewSHM = StringHelper.concatStrings(nameDest, "-shm");
			success &= ((FileEntry)fileSHM).Move(
				(FileDirectory)directoryDest,
				nameNewSHM,
				true);
		}

		// 3. Delete the existing WAL file in the destination directory.
		// 4. Move the temporary WAL file into the destination directory.
		String nameNewWAL = String.format("%1$s-wal", nameDest);
		DatabaseFile fileWAL = ((FileDirectory)directoryDest).getFile(nameNewWAL);

		if (fileWAL != null)
		{
			((FileEntry)fileWAL).delete();
		}

		nameNewWAL = String.format("%1$s-wal", nameSource);
		fileWAL = ((FileDirectory)directorySource).getFile(nameNewWAL);

		if (fileWAL != null)
		{
			nameNewWAL = StringHelper.concatStrings(nameDest, "-wal");
			success &= ((FileEntry)fileWAL).Move(
				(FileDirectory)directoryDest,
				nameNewWAL,
				true);
		}

		return success;
	}
		
	/**
	 True while a writable connection to the file is open (its open count is above zero).
	*/
	public static boolean isOpen(DatabaseFile file)
	{
		synchronized (sharedLock)
		{
			Object count = openCounts.getValue(file.getPath());
			return count instanceof Integer && (Integer) count > 0;
		}
	}

	/**
	 Lets go of the cached connection entries of the file (releasePath), so the file can be copied
	 or replaced; callback, when given, gets true.
	*/
	public static void close(DatabaseFile file, ValueCallback2 callback)
	{
		releasePath(file.getPath());
		if (callback != null)
		{
			callback.invoke_3(Boolean.TRUE);
		}
	}

	/**
	 Copy a database file into a directory under the given name.
	 @return @tt True if the file was copied.
	*/
	public static boolean copyTo(DatabaseFile fileSource, Directory directoryDest, String nameDest)
	{
		return ((FileEntry) fileSource).Copy(directoryDest, nameDest);
	}

	/**
	 Determine whether the SQLite database needs encoding migration.
	 @param file The database file.
	 @return @tt True if the SQLite database needs encoding migration.
	*/
	public static boolean isNotUtf8(final DatabaseFile file)
	{
		SqliteDatabase db = new SqliteDatabase();

		try
		{
			// A file that cannot be opened is reported as not needing migration, so
			// migrateEncoding returns true for it.
			if (!db.openFile(file, 2))
			{
				return false;
			}

			SqliteStatement stmt = (SqliteStatement)db.query("PRAGMA encoding");

			try
			{
				// A missing encoding row is treated as needing migration.
				if (!stmt.step())
				{
					return true;
				}

				String encoding = Sqlite3.sqlite3_column_text16(stmt.handle, 0);

				if (encoding != null &&
					(encoding == "UTF-8" || StringUtils.equals(encoding, "UTF-8")))
				{
					return false;
				}

				return true;
			}
			finally
			{
				stmt.Dispose();
			}
		}
		finally
		{
			db.Dispose();
		}
	}

	public final SavepointTransaction BeginTransaction()
	{
		connectionLock.lock();
		try
		{
			return new SavepointTransaction(this, null);
		}
		finally
		{
			connectionLock.unlock();
		}
	}

	/**
	 Close the database channel.
	 @return @tt True if the database was closed successfully.
	*/
	public final boolean Close()
	{
		connectionLock.lock();
		try
		{
			if (!isOpen ||
				closePending)
			{
				return true;
			}

			// closeHandle returns early unless closePending is set, so the flag has to be set
			// before the call. A second Close returns true without touching the handle.
			closePending = true;
			return closeHandle();
		}
		finally
		{
			connectionLock.unlock();
		}
	}

	/**
	 Release all resources used by the database.
	 @param disposing @tt True to close the connection, @tt false to release the native handle directly.
	*/
	@Override
	public final void Dispose(boolean disposing)
	{	
		// Dispose managed resources.
		if (disposing)
		{
			// Wait for any holder of the cache lock.
			synchronized (cacheLock)
			{
				
			}

			Close();
		}

		// Dispose unmanaged resources.
		else
		{
			if (handle != 0)
			{
				// This path releases only the native handle. It takes no lock and leaves the
				// writable-connection count unchanged.
				Sqlite3.sqlite3_close_v2(handle);
				handle = 0;
				isOpen = false;
			}
		}
	}

	/**
	 Executes an SQL statement on the database.
	 @param sql
		The SQL statement to execute. No return value is expected.
	 @return @tt True on success, or @tt false on error.
	*/
	public final boolean Execute(String sql)
	{
		boolean success = false;

		connectionLock.lock();
		try
		{
			int resultCode = Sqlite3.sqlite3_exec(handle, sql);

			if (resultCode != 0)
			{
				TextString error = TextString.format("DATABASE:\nFailed to execute statement: `%1$s`\nResult code: %2$d\nMessage: `%3$s`\nPath:`%4$s`", sql, resultCode, Sqlite3.sqlite3_errmsg(handle), path);

				otLogger.Instance().LogError(error);
				otTelemetry.LogError(error.value);
			}

			success = resultCode == 0;
		}
		finally
		{
			connectionLock.unlock();
		}

		return success;
	}

	/**
	 Execute multiple SQL statements and bind the values within a single transaction.
	 @param sql Set of SQL statements to execute.
	 @param args Set of values to bind in the statements.
	 @return @tt True if all statements succeeded.
	*/
	public final boolean executeParams(
		String sql,
		ObjectArray args)
	{
		connectionLock.lock();
		try
		{
			boolean success = true;
			SavepointTransaction savepoint = BeginTransaction();

			try
			{
				int valueNext = 0;

				while (true)
				{
					SqliteStatement stmt = (SqliteStatement)query(sql);

					try
					{
						success = stmt.resultCode == 0;

						if (!success)
						{
							otLogger.Instance().LogError(String.format(
								"SQL error: %1$s - '%2$s'", 
								getErrorMessage(),
								sql));
							break;
						}

						if (args != null &&
							stmt.cursor != null)
						{
							SqliteStatementBinder binder = stmt.cursor;
							int numParams = Sqlite3.sqlite3_bind_parameter_count(binder.statementHandle);
							int indexParam = 1;

							while (success && valueNext < args.length && indexParam <= numParams)
							{
								// valueNext persists across the statements of a compound SQL
								// string, so arguments are used in order. For example, statements
								// with 2 and 1 parameters take args[0..1] and then args[2].
								// Surplus arguments are ignored.
								Object value = args.elements[(int)(long)(valueNext++)];
								success &= binder.bindValue(indexParam++, value);
							}
						}

						// Run the statement.
						while (stmt.step())
						{
						}

						// 101 is SQLITE_DONE. Any other code after the step loop counts as a
						// failure.
						success &= stmt.resultCode == 101;
						// Continue with the remaining text of the SQL. An empty remainder ends the
						// loop.
						sql = stmt.tail;

						// Stop after the last statement or on failure.
						if (TextString.isEmpty2(sql) || !success)
						{
							break;
						}
					}
					finally
					{
						stmt.Dispose();
					}
				}

				// The savepoint is committed only when every statement succeeded.
				if (success)
				{
					// Commit the changes.
					savepoint.commit();
				}

				return success;
			}
			finally
			{
				savepoint.Dispose();
			}
		}
		finally
		{
			connectionLock.unlock();
		}
	}

	/**
	 Retrieve the most recent database error message.
	 A database error message may only apply to a single method.
	 @return
		A @tt string value that describes the most recent database error.
	*/
	public final String getErrorMessage()
	{
		connectionLock.lock();
		try
		{	
			// The message refers to the most recent call on this handle, so read it right after
			// the failing call.
			return Sqlite3.sqlite3_errmsg16(handle);
		}
		finally
		{
			connectionLock.unlock();
		}
	}

	public final int open(int flags,
		String filename)
	{
		connectionLock.lock();
		try
		{
			closePending = false;

			// An open connection is kept as it is, and the new flags and filename are ignored.
			// closePending is still reset, so a pending close is cancelled.
			if (isOpen)
			{
				return 0;
			}
	
			long[] handles = new long[1];

			int resultCode = Sqlite3.sqlite3_open_v2(
				filename,
				handles,
				flags);

			// The handle is kept even on failure, so the caller can read the error message before
			// closing it.
			handle = handles[0];

			if (0 ==
				resultCode)
			{
				path = filename;
				isOpen = true;

				// Count writable connections per path.
				if ((flags & 2) == 2)
				{
					synchronized (sharedLock)
					{
						String key = path;
						Integer openCount = (Integer)openCounts.getValue(key);
						openCounts.putValue(key, openCount + 1);

						if (openCount == 0)
						{
							releasePath(path);
						}
					}
				}
		
				// The busy timeout is 10 seconds, given in milliseconds. A failure here is
				// returned as the open result.
				resultCode = Sqlite3.sqlite3_busy_timeout(handle, 10 * 1000);
			}
	
			return resultCode;
		}
		finally
		{
			connectionLock.unlock();
		}
	}

	/**
	 Open a database file.
	@param file
		The database file.
	@param flags
		The flags used to open the database.
	@return @tt True if the database was opened successfully.
	*/
	public final boolean openFile(DatabaseFile file, int flags)
	{
		boolean success = false;

		connectionLock.lock();
		try
		{
			if (file == null)
			{
				// Unlike migrateEncoding, a null file here throws instead of returning false.
				throw new otArgumentNullException("file");
			}

			String path = file.getPath();

			openFlags = flags;
			int resultCode = open(openFlags, path);
	
			if (0 ==
				resultCode)
			{
				success = true;
			}

			else
			{
				String error = getErrorMessage();
				int resultExt = Sqlite3.sqlite3_extended_errcode(handle);

				otLogger.Instance().LogError(String.format(
					"Couldn't open database: %1$d / %2$d, '%3$s' - '%4$s'", 
					resultCode,
					resultExt,
					error,
					path));

				// Release the handle after a failed open.
				Sqlite3.sqlite3_close_v2(handle);

				handle = 0;
			}
		}
		finally
		{
			connectionLock.unlock();
		}

		return success;
	}

	/**
	 Prepare a database statement.
	 The caller is responsible for disposing the result row cursor.
	@param cmd The statement to prepare.
	@param args Optional arguments to bind in the statement.
	@return The prepared statement.
	*/
	public final RowCursor prepare(
		String cmd,
		ObjectArray args)
	{
		SqliteStatement stmt = null;
		int argNext;

		connectionLock.lock();
		try
		{
			// Wait for any holder of the cache lock.
			synchronized (cacheLock)
			{
			}

			int indexMemory = StringFormatUtils.indexOfIgnoreCase(0, new TextString(path).value, "memdb");
			argNext = 1;

			// Statements go through qualifyStatement only for read-only, non-memory connections
			// with at least one argument. query always passes a non-null array, possibly empty.
			if (indexMemory < 0 &&
				args != null &&
				args.length > 0 &&
				(openFlags & 1) == 1)
			{
				stmt = qualifyStatement(this, cmd);
			}

			else
			{
				stmt = new SqliteStatement(handle, cmd);
			}

			synchronized (cacheLock)
			{
			}
		}
		finally
		{
			connectionLock.unlock();
		}

		// Binding runs outside connectionLock. SQLite parameter indexes start at 1.
		if (args != null)
		{
			stmt.prepare();
			SqliteStatementBinder binder = stmt.cursor;
			ArrayIterator values = (ArrayIterator)args.iterator();

			while (values.hasNext())
			{
				binder.bindValue(argNext, values.next());
				argNext++;
			}
		}

		return stmt;
	}

	public final RowCursor query(String cmd, Object... args)
	{
		return prepare(cmd, new TypedArrayArgs(Object.class, args));
	}

	public static void releaseAt(int index)
	{
		synchronized (sharedLock)
		{
			String path = (String)openPaths.get(index);

			BaseDataEntity connection = 
				(BaseDataEntity)connectionCounts.getValue(path);

			connectionCounts.removeKey(path);
			openPaths.removeAt(index);
		}
	}

	/**
	 Release all cached entries whose path starts with the given path.
	 @param path File path to test.
	*/
	public static void releasePath(String path)
	{
		synchronized (sharedLock)
		{
			// Iterating backwards keeps the indices still to be visited valid after releaseAt
			// removes an entry.
			for (int index = openPaths.items.size() - 1;
				index >= 0;
				index--)
			{
				String indexPath = (String)openPaths.get(index);

				TextString compare = new TextString(indexPath);

				// The match is a case-insensitive prefix, so a path also releases entries such as
				// its "-wal" file or a longer name starting with it.
				if (compare.startsWithIgnoreCase(path))
				{
					// Re-entering sharedLock inside releaseAt is allowed because Java monitors are
					// reentrant.
					releaseAt(index);
				}
			}
		}
	}

	/**
	 Create a statement for the SQL command.
	 @param db Database connection.
	 @param command SQL statement to execute.
	 */
	public static SqliteStatement qualifyStatement(
		SqliteDatabase db,
		String command)
	{
		synchronized (sharedLock)
		{
			String key = String.format(
				"%1$s.%2$s.%3$s",
				db.path,
				db.tempNames.uuid.toString(),
				command);

			return new SqliteStatement(
				db.handle, 
				command);
		}
	}

	/**
	 Get the total number of database rows that have been modified, inserted, or deleted
	 since the database connection was opened.
	 @return The number of database rows modified.
	*/
	public final int getTotalChanges()
	{
		connectionLock.lock();
		try
		{
			return Sqlite3.sqlite3_total_changes(handle);
		}
		finally
		{
			connectionLock.unlock();
		}
	}

	/**
	 Close the database channel.
	 @return @tt True if the database was closed successfully.
	*/
	public final boolean closeHandle()
	{
		connectionLock.lock();
		try
		{
			if (!closePending)
			{
				return true;
			}

			// Wait for any holder of the cache lock.
			synchronized (cacheLock)
			{
			}

			int resultCode = Sqlite3.sqlite3_close_v2(handle);

			// The handle is cleared even if closing failed.
			handle = 0;

			if (0 == resultCode)
			{
				// Clean up other resources.
				isOpen = false;

				if ((openFlags & 2) == 2)
				{
					synchronized (sharedLock)
					{
						String key = path;
						Integer openCount = (Integer)openCounts.getValue(key);

						// Counts never stay at zero: the entry is removed when the last writable
						// connection closes.
						if (openCount == 1)
						{
							openCounts.removeKey(key);
						}

						else
						{
							openCounts.putValue(key, openCount - 1);
						}
					}
				}
			}

			return resultCode == 0;
		}
		finally
		{
			connectionLock.unlock();
		}
	}

	private static String quoteName(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	// endregion
}
