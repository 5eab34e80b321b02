/*
 * Implements ISQLDatabase on Android SQLite. open maps a database path to one SQLiteOpenHelper
 * kept in a static cache shared by all instances, and the other operations go through that
 * helper's database. Queries return AndroidSQLCursor objects, while execute, update and inserts
 * with values fire database-changed events on success. The nested helper prepares the file when it
 * is first built for a path: a missing file is copied from a bundled asset, and an existing daily
 * reading or reading template database with another encoding is migrated or replaced. close does
 * nothing, and closeMeForReal closes the helper and drops it from the cache.
 */
package core.otData.sql.android;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import quabevio.melvovio.database.Exporter;
import quabevio.melvovio.database.Importer;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FileUtils;

import com.google.common.collect.Maps;

import core.otData.sql.ISQLCursor;
import core.otData.sql.ISQLDatabase;
import core.otData.sql.otSQLArgs;
import core.otData.sql.otSQLContentValues;
import core.otData.syncservice.otSQLStatements;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Random;

/**
 * An Android implementation used internally to interact with the SQLite database.
 */
@SuppressLint("NewApi")
public class AndroidSQLDatabase extends ISQLDatabase {

    /**
     * Keyed by path and file name, so all instances that open the same file share one helper; each
     * access to the map is synchronized on it.
     */
    private static final HashMap<String, SQLiteOpenHelper> mOpenerCache = Maps.newHashMap();

    /** Log tag constant */
    private static final String TAG = AndroidSQLDatabase.class.getSimpleName();

    /**
     * Seeded with the current time; supplies the low 32 bits of generateUniqueId.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());


    /**
     * Set by open and used as the cache key by closeMeForReal.
     */
    private String mPathFileName = null;
    private SQLiteOpenHelper mOpener = null;

    private Context mContext;

    /**
     * The return result of a successful SQLite operation.
     */
    private static final int SQLITE_OK = 0;

    /**
     * The return result of a generic SQLite error.
     */
    private static final int SQLITE_ERROR = 1;

    public AndroidSQLDatabase(Context context) {
        this.mContext = context;
    }

    @Deprecated
    public AndroidSQLDatabase(){
        // Takes the application context of the activity held by ActivityManager.
        this(ActivityManager.Instance().GetAsQuabeVioActivity().getApplicationContext());
    }

    @Override
    public int open(otURL databaseUrl, int openMode) {
        // Does nothing once a helper is held, so a second call with another URL keeps the first
        // database; a null URL with no helper gives SQLITE_ERROR.
        if (mOpener==null && databaseUrl != null){
            mFileUrl = new otURL();
            mFileUrl.Strcpy(databaseUrl);

            String pathandfilename = mFileUrl.GetPathAndFileName().toString();
            mPathFileName = pathandfilename;

            try {
                synchronized (mOpenerCache) {
                    mOpener = mOpenerCache.get(mPathFileName);
                    if (mOpener == null) {
                    	// Building the helper may copy, migrate or replace the database file (see
                    	// the MySQLiteOpenHelper constructor); version is fixed at 1. Exceptions
                    	// are caught below and leave mOpener null.
                    	mOpener = new MySQLiteOpenHelper(mContext, mPathFileName, null, 1);
                    	mOpenerCache.put(mPathFileName, mOpener);
                    }
                }
            } catch (Exception e) {
            	
            	loge(TAG, "Error opening", e);
            	mOpener = null;
            }
        }

        return mOpener != null ? SQLITE_OK : SQLITE_ERROR;
    }

    /**
     * Does nothing, so the shared helper stays open for other instances; closeMeForReal releases
     * it.
     */
    @Override
    public void close() {
    }
    /**
     * Closes the helper for this path and removes it from the cache, which also affects every
     * other instance sharing it. If this instance holds no helper, one is looked up by path first.
     * The cache entry is removed and mOpener cleared even when close throws.
     */
    public void closeMeForReal() {
        if (mOpener==null) {
            synchronized (mOpenerCache) {
                mOpener = mOpenerCache.get(mPathFileName);
                if (mOpener != null) {
                    try {
                        mOpener.close();
                    } catch (Exception e) {

                        loge(TAG, "Couldn't close database.", e);
                    } finally {
                        mOpenerCache.remove(mPathFileName);
                        mOpener = null;
                    }
                }
            }
        }else{
            synchronized (mOpenerCache) {
                try {
                    mOpener.close();
                } catch (Exception e) {

                    loge(TAG, "Couldn't close database.", e);
                } finally {
                    mOpenerCache.remove(mPathFileName);
                    mOpener = null;
                }
            }
        }
    }

    @Override
    public boolean executeWithBindArgs(otString sqlStatement,
                                       otSQLArgs bindArgs) {
        boolean success = false;
        if(mOpener != null) {
            SQLiteDatabase db = mOpener.getReadableDatabase();
            if (db != null) {
                // The otString arguments are handed to execSQL as objects, not converted to
                // String.
                Object[] objects = null;
                if (bindArgs != null) {
                    objects = new Object[bindArgs.Length()];
                    for (int i = 0, len = bindArgs.Length(); i < len; i++) {
                        objects[i] = bindArgs.GetAt(i);
                    }
                }

                try {
                    // An empty or missing argument list uses the execSQL overload without bind
                    // arguments.
                    if (objects != null && objects.length > 0) {
                        db.execSQL(sqlStatement.toString(), objects);
                    } else {
                        db.execSQL(sqlStatement.toString());
                    }
                    success = true;
                } catch (SQLException e) {
                    loge(TAG, "error performing executeWithBindArgs", e);
                    success = false;
                }
            }
            if (success) {
                // Listeners are told only after the statement succeeded.
                fireDatabaseChangedEventForExecuteStmt(sqlStatement);
            }
        }
        return success;
    }

    @Override
    public ISQLCursor queryWithBindArgs(otString sqlStatement,
                                        otSQLArgs bindArgs) {
    	AndroidSQLCursor cursor = null;
    	if(mOpener != null) {
	        SQLiteDatabase db = mOpener.getReadableDatabase();
	        if (db != null) {
	        	cursor = 
	        		new AndroidSQLCursor(mOpener, sqlStatement, bindArgs);
	        	// Building the cursor never fails outright; a cursor whose query failed is turned
	        	// into null here, so callers get null on failure.
	        	if (!cursor.isValid()){
	        		cursor = null;
	        	}
	        }
    	}

        return cursor;
    }

    @Override
    public long insert(otString tableName, otSQLContentValues values) {
        long result = -1;
        if(mOpener != null) {
            String nullValue = new String("null");
            if (tableName != null) {
                //Special case where the table is the sync log table and user passed null:
                if (values == null) {
                    String syncLogTable = new otString(otSQLStatements.SYNC_LOG_TABLE_char).toString();
                    String givenTableName = tableName.toString();
                    if (syncLogTable.equals(givenTableName)) {
                        String syncStateColumn = new otString(otSQLStatements.SYNC_LOG_SYNC_STATE_COL_char).toString();
                        result = mOpener.getWritableDatabase().insert(givenTableName, syncStateColumn, new ContentValues());
                    }
                }
                else {
                    //Query one row to learn the table's columns, so only existing columns are inserted.
                    String selectStmt = new String("SELECT * FROM ");
                    selectStmt += tableName.toString();
                    selectStmt += " LIMIT 1";
                    // LIMIT 1 keeps the probe small, and the column names are known even when the
                    // table has no rows.
                    AndroidSQLCursor cursor = (AndroidSQLCursor) query(new otString((selectStmt + '\0').toCharArray()));
                    if (cursor != null) {
                        ContentValues content_values = new ContentValues();
                        for (int i = 0, len = values.getLength(); i < len; i++) {
                            if (cursor.doesColumnExist(values.getKey(i).toString())) {
                                // Each value is stored as its string form, and keys that do not
                                // match a column are skipped.
                                content_values.put(values.getKey(i).toString(), values.getValue(i).toString());
                            }
                        }
                        cursor.close();
                        // insert gives the new row id or -1 on error; "null" is passed as the null
                        // column hack for the case where every key was skipped.
                        result = mOpener.getReadableDatabase().insert(tableName.toString(), nullValue, content_values);
                    }

                    if (result != -1) {
                        // The event carries the new row id.
                        fireDatabaseChangedEvent(tableName, result);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public long update(otString tableName, otSQLContentValues values, otString whereClause, otSQLArgs whereArgs) {
        long result = 0;
        if(mOpener != null) {

            String table_name = tableName.toString();
            ContentValues content_values = new ContentValues();

            // whereClause must not be null. Its leading WHERE is stripped below, for example
            // "WHERE id = ?" becomes "id = ?"; the match is case-sensitive, so "where id = ?" is
            // kept as it is.
            String where_clause = whereClause.toString();
            String[] where_args = null;
            if (whereArgs != null) {
                where_args = new String[whereArgs.Length()];
            }
            //Where clauses come with a leading "WHERE ", while SQLiteDatabase.update
            //expects just the clause.
            where_clause = where_clause.replaceFirst("^\\s*WHERE ", "");

            //Setup content values
            for (int i = 0, len = values.getLength(); i < len; i++) {
                content_values.put(values.getKey(i).toString(), values.getValue(i).toString());
            }
            //Add the arguments if any:
            if (whereArgs != null) {
                for (int i = 0, len = whereArgs.Length(); i < len; i++) {
                    where_args[i] = whereArgs.GetAt(i).toString();
                }
            }
            //Update with content values
            try {
                // Gives the number of rows changed; on SQLiteException the result stays 0 and no
                // event fires.
                result = mOpener.getWritableDatabase().update(table_name, content_values, where_clause, where_args);
            } catch (SQLiteException e) {
                loge(TAG, "error updating", e);
            }
            if (result > 0) {
                //The updated row id isn't known here
                fireDatabaseChangedEvent(tableName, -1);
            }
        }
        return result;
    }

    @Override
    public long generateUniqueId() {
        long now = System.currentTimeMillis()/1000L;
        long right = RANDOM.nextLong();
        // The upper 32 bits hold seconds since the epoch and the lower 32 bits are random, e.g.
        // now = 1000 gives 1000 << 32 = 4294967296000, ORed with the random low word. Ids made in
        // the same second differ only in their random bits.
        long uniqueId = (0xFFFFFFFFL & now) << 32;
        uniqueId |= (0xFFFFFFFFL & right);
        return uniqueId;
    }

    @Override
    public boolean beginTransaction() {
        boolean success = false;
        if(mOpener != null) {
            SQLiteDatabase db = mOpener.getReadableDatabase();
            if (db != null) {
            	// From API 11 on, the transaction starts with beginTransactionNonExclusive
            	// (IMMEDIATE mode); older versions fall back to the exclusive beginTransaction.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            		db.beginTransactionNonExclusive();
            	}else{
            		db.beginTransaction();
            	}
                success = true;
            }
        }
        return success;
    }

    @Override
    public boolean endTransaction() {
        boolean success = false;
        if(mOpener != null) {
            SQLiteDatabase db = mOpener.getReadableDatabase();
            if (db != null) {
                try{
                    // Each transaction is marked successful before it ends, so this always commits
                    // the work done since beginTransaction; there is no rollback path here.
                    db.setTransactionSuccessful();
                    success = true;
                }catch (Exception e) {

                    loge(TAG, "Couldn't set transaction successfull", e);
                }finally {
                    try{
                        db.endTransaction();
                    }catch (Exception e) {

                        loge(TAG, "Couldn't end transaction", e);
                    }
                }

            }

            // Releases held database-changed events, unless this runs while events are already
            // being fired from the queue.
            if(!mFiringEventsFromQueue) {
                holdDatabaseChangedEvents(false);
            }
        }
        return success;
    }

    @Override
    public int getLastSQLError() {
        // Always 0; failures show up only in the log and in the return values of the other
        // methods.
        return 0;
    }

    @Override
    public otString getLastSQLErrorString() {
        return new otString();
    }

    @Override
    public int getLastSQLExtendedError() {
        return 0;
    }

    @Override
    public void unlockCursor(ISQLCursor cursor, boolean ignoreThisValue) {
        if (cursor != null) {
            // Unlocking closes the cursor, so it cannot be used afterwards.
            cursor.close();
        }
    }
    
    
    /**
     * SQLiteOpenHelper that readies the database file on disk before use, copying assets and
     * checking the text encoding.
     */
    private static class MySQLiteOpenHelper extends SQLiteOpenHelper{

    	private static final String TAG = MySQLiteOpenHelper.class.getSimpleName();
    	private Context mContext;
    	private static final String UTF_16LE = "UTF-16le";
    	
    	private String mName;
		public MySQLiteOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			mContext = context;
			mName = name;
			
			File file = new File(mName);
			if(!file.exists()) {
				if (name.toLowerCase().contains("readingtemplate")) {
					findAndCopyReadingTemplate(name);
				} else {					
					copyTemplate(context);
				}
			}
			else if (name.toLowerCase().contains("daily_reading") && !isEncodingCorrect()){
					migrate(context);
			}
			else if (name.toLowerCase().contains("readingtemplate") && !isEncodingCorrect()) {
				// Replace a wrongly encoded reading template with the matching asset.
				close();
				// Runs after close(), so the handle opened by isEncodingCorrect is released before
				// the file is overwritten.
				findAndCopyReadingTemplate(name);
			}
		}

		/**
		 * Retrieves the database file name from the path, iterates over the readingplans
		 * assets, and copies a matching asset to the given path.
		 */
		private void findAndCopyReadingTemplate(String path) {
			// Uses the last path segment, e.g. "/a/b/plan.db" gives "plan.db"; each asset whose
			// name contains it is copied over the path.
			String[] ary = path.split("/");
			String name = ary[ary.length - 1];
			AssetManager man = mContext.getAssets();
			try {
				String[] readingPlans = man.list("readingplans/");
				for (String asset : readingPlans) {
					if (asset.contains(name)) {
						InputStream in = man.open("readingplans/" + asset);
						OutputStream out = new FileOutputStream(path);
						FileUtils.copyFile(in, out);
					}
				}
			} catch (Exception e) {
				// On failure the target file is deleted, so SQLite does not open a partial copy.
				File file = new File(path);
				file.delete();
			}
		}
		
		/**
		 * Moves data into a fresh file: dump to text, close, rename the original to .bak, copy the
		 * template, reopen and import the dump.
		 */
		private void migrate(Context context) {
			SQLiteDatabase db = getWritableDatabase();
			String[] ary = mName.split("/");
			String name = ary[ary.length - 1];
			File dumpFile = new File(context.getFilesDir(), name + ".dump");
			Writer writer = null;
			try{
				writer = new BufferedWriter(new FileWriter(dumpFile));
				// The dump goes into the app files directory; if dumping fails, the method returns
				// and the database is left untouched.
				Exporter.dump(db, writer);
			} catch (Exception e) {
				loge(TAG, "Failed to dump db: " + mName, e);
				return;
			} finally { 
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						loge(TAG, "Error closing db during migration for " + mName, e);
					}
				}
			}
			
			// Closed before the rename so the open handle is not left on the renamed file.
			close();
			File backup = new File(mName + ".bak");
			// If the rename fails, the original stays in place and the dump is discarded.
			if (!new File(mName).renameTo(backup)) {
				dumpFile.delete();
				return;
			}
			copyTemplate(context);
			db = getWritableDatabase();
			
			try {
				Importer.importDB(db, new FileReader(dumpFile));
				// The backup is deleted only after the import succeeds.
				backup.delete();
			} catch (Exception e) {
				loge(TAG, "Failed to import db: " + mName, e);
				// On import failure the partly filled file is deleted and the backup is renamed
				// back, which restores the original database.
				close();
				new File(mName).delete();
				backup.renameTo(new File(mName));
			}				
			dumpFile.delete();
		}
		
		private void copyTemplate(Context context){
			InputStream in = null;
			OutputStream out = null;
			File outFile = new File(mName);
			// Any existing file is removed first, so the copy starts from an empty file.
			outFile.delete();
			
			try {
				in = context.getAssets().open("db_templates/utf_16le_template.sqlite");
				out = new FileOutputStream(outFile);
				FileUtils.copy(in, out);
			} catch (Exception e) {
				loge(TAG, "Error copying template for " + mName, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						// ignore
					}
				}
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}

		private boolean isEncodingCorrect() {
			boolean correct = false;
			SQLiteDatabase db = getWritableDatabase();
			try {
				// A failed query counts as the wrong encoding. This call also opens the database
				// through the helper.
				String encoding = DatabaseUtils.stringForQuery(db, "PRAGMA encoding", null);
				correct = UTF_16LE.equals(encoding);
			} catch (Exception e) {
				loge(TAG, "Error checking encoding for " + mName, e);
			}
			return correct;
		}

		/**
		 * Creates nothing; tables come from the template or asset files copied in the constructor.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

    }
    
    /**
     * Debug messages are discarded.
     */
    private static void logd(String tag, String string){
	}
	
	/**
	 * Errors go to the Android log together with the stack trace.
	 */
	private static void loge(String tag, String string, Exception e){
		Log.e(tag, string, e);
	}
}
