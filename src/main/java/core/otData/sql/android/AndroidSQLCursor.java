/*
 * Runs one raw SQL query against the database of a shared SQLiteOpenHelper and exposes the
 * resulting Android Cursor through the ISQLCursor interface. The constructor stores the statement
 * and bind arguments and runs the query at once. reset closes the cursor and runs the same query
 * again, and close releases the cursor and the helper. Row movement and column reads go to the
 * Android Cursor, and fall back to fixed values when the query failed and no cursor exists. Column
 * names are cached after the first getColumnNames call, and the hash of statement plus arguments
 * is computed once and then kept.
 */
package core.otData.sql.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import core.otData.sql.ISQLCursor;
import core.otData.sql.otSQLArgs;
import core.otData.sql.otSQLCol;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public class AndroidSQLCursor extends otObject implements ISQLCursor {
    /**
     * Filled by getColumnNames; once set, getColumnName reads names from it instead of from the
     * cursor.
     */
    private otMutableArray<otObject> mColumnNamesCache = null;
    private otMutableArray<otObject> mRows;
    /**
     * Cached result of GetHash; 0 means it has not been computed yet.
     */
    private long mCursorsHashedValue = 0;
    /**
     * Stored and returned for callers through the setter and getter; nothing in this class changes
     * it on its own.
     */
    private int mValidCacheVersion = 0;
    private otSQLArgs mBindArgs = null;
    private otString mSQLStatementString = null;
    /**
     * Stays null when rawQuery threw, so every accessor checks for null before using it.
     */
    private Cursor cursor = null;
    private SQLiteOpenHelper mOpener;
    /**
     * Debug switch; while false, query exceptions and per-call traces are not printed.
     */
    private boolean logging = false;

    public AndroidSQLCursor(SQLiteOpenHelper opener, otString sqlStatement, otSQLArgs bindArgs) {
        this.mOpener =opener;
        // Kept so that reset can run the same statement again and GetHash can include it.
        this.mSQLStatementString = new otString(sqlStatement);
        this.mBindArgs = bindArgs;
        query();
    }

    /**
     * Turns each bind argument into a String and runs the statement with rawQuery on the writable
     * database. Any exception is swallowed and leaves the cursor unset, which callers see through
     * isValid returning false.
     */
    private void query() {
        String[] args = null;
        String sql = null;
        if (mSQLStatementString != null){
            sql = mSQLStatementString.toString();
        }
        if (mBindArgs != null){
            // With no bind arguments the array stays null, and rawQuery runs the statement without
            // arguments.
            args = new String[mBindArgs.Length()];
            for (int i=0, len=mBindArgs.Length();i< len;i++){
                args[i] = mBindArgs.GetAt(i).toString();
            }
        }
        try {
            cursor = this.mOpener.getWritableDatabase().rawQuery(sql, args);
        }catch (Exception e) {
            if (logging) e.printStackTrace();
        }
    }
    @Override
    public boolean columnAtIndexExists(int index) {
        // True only for 0 <= index < column count, and always false when the query failed.
        boolean result = (cursor != null && index >=0 && index<cursor.getColumnCount());
        if (logging) System.out.println("Android:"+ this.toString() + "columnAtIndexExists(int index)"+index+" "+result);

        return result;
    }
    @Override
    public boolean first() {
        boolean result = false;
        if (cursor != null) {
            result = cursor.moveToFirst();
        }
        if (logging) System.out.println("Android:"+ this.toString() + "first()"+result);

        return result;
    }
    @Override
    public int getColumnCount() {
        // -1 signals that there is no cursor, because a real column count is never negative.
        int result = -1;
        if (cursor != null){
            result = cursor.getColumnCount();
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getColumnCount()"+result);

        return result;
    }

    @Override
    public int getColumnIndex(char[] columnName) {
        otString cn = new otString(columnName);
        String column_name = cn.toString();

        int result = -1;
        if (cursor != null){
            result = cursor.getColumnIndex(column_name);
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getColumnIndex(char[] columnName)"+result);

        return result;
    }

    @Override
    public otString getColumnName(int index) {
        otString result = null;
        if (cursor != null) {
            // Before getColumnNames has run, the name is read from the cursor and its char array
            // gets a trailing '\0'; after that, the cached entry is returned.
            if (this.mColumnNamesCache == null) {
                String column_name = cursor.getColumnName(index);
                if (column_name != null) {
                    result = new otString((column_name +'\0').toCharArray());
                }
            }else{
                result = (otString) this.mColumnNamesCache.GetAt(index);
            }
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getColumnName(int index) " + index +":" +result.toString());

        return result;
    }

    @Override
    public otArray<otObject> getColumnNames() {
        otArray<otObject> result = null;
        if (cursor != null) {
            if (this.mColumnNamesCache == null) {
                String [] column_names = cursor.getColumnNames();
                // Built once; later calls return the same array without asking the cursor again.
                this.mColumnNamesCache = new otMutableArray<otObject>(column_names.length,10);
                for (int i = 0, len = column_names.length; i < len; i++) {
                    otString colName = new otString(column_names[i].toCharArray());
                    this.mColumnNamesCache.Append(colName);
                }
            }
            result = this.mColumnNamesCache;
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getColumnNames()");

        return result;
    }

    public boolean doesColumnExist(String columnName) {
        boolean result = false;
        if (cursor != null) {

            // getColumnIndex gives -1 for an unknown name, which maps to false here; insert in the
            // database class relies on this to skip keys that are not columns.
            if (cursor.getColumnIndex(columnName) != -1) {
                result = true;
            } else {
                result = false;
            }
        }
        if (logging) System.out.println("Android:"+ this.toString() + "doesColumnExist(String columnName)"+columnName.toString() + " "+ result);

        return result;
    }

    @Override
    public double getDoubleAtCol(int index) {
        // Returns -1 when there is no cursor, which a caller cannot tell apart from a stored -1.
        double result = -1;
        if (cursor != null){
            result = cursor.getDouble(index);
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getDoubleAtCol(int index)"+index + " " + result);

        return result;
    }

    @Override
    public long getInt64AtCol(int index) {
        long result = -1;
        if (cursor != null){
            result = cursor.getLong(index);
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getInt64AtCol(int index)"+index + " " + result);

        return result;
    }

    @Override
    public int getRowCount() {
        // Gives 0 rows when the query failed, unlike getColumnCount, which gives -1.
        int result = 0;
        if (cursor != null){
            result = cursor.getCount();
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getRowCount()"+result);

        return result;
    }

    @Override
    public otString getSQLStatementString() {
        return this.mSQLStatementString;
    }

    @Override
    public otString getStringAtCol(int index) {
        otString result = null;
        if (cursor != null){
            // A SQL NULL comes back from getString as null, and is returned as a null otString.
            String value = cursor.getString(index);
            if (value != null) {
                // Like getColumnName, the char array carries a trailing '\0'.
                result = new otString((value+'\0').toCharArray());
            }
        }
        if (logging) System.out.println("Android:"+ this.toString() + "getStringAtCol(int index)"+index + result);

        return result;
    }

    @Override
    public otString getTypeAtCol(int index) {
        // Every column is reported as the string type, whatever the index.
        return new otString(otSQLCol.ATTRIBUTE_TYPE_STRING);
    }

    @Override
    public int getValidCacheVersion() {
        return this.mValidCacheVersion;
    }

    @Override
    public boolean last() {
        boolean result = false;
        // last and next also refuse a closed cursor, while first, prev and position only check for
        // null.
        if (isValid()){
            result = cursor.moveToLast();
        }
        if (logging) System.out.println("Android:"+ this.toString() + "last()"+result);

        return result;
    }
    @Override
    public boolean next() {
        boolean result = false;
        if (isValid()){
            result = cursor.moveToNext();
        }

        if (logging) System.out.println("Android:"+ this.toString() + "next()"+result);

        return result;
    }

    @Override
    public boolean position(int row) {
        boolean result = false;
        if (cursor != null) {
            result = cursor.moveToPosition(row);
        }
        if (logging) System.out.println("Android:"+ this.toString() + "position(int row)"+row + " "+result);

        return result;
    }

    @Override
    public boolean prev() {
        boolean result = false;
        if (cursor != null) {
            result = cursor.moveToPrevious();
        }
        if (logging) System.out.println("Android:"+ this.toString() + "prev()"+result);

        return result;
    }

    /**
     * Closes the current cursor and runs the stored statement again with the same arguments. It
     * returns true even when the new query fails, so callers check isValid to learn the outcome.
     */
    @Override
    public boolean reset() {
        if (cursor != null) {
            cursor.close();
        }
        query();

        return true;
    }
    @Override
    public void setValidCacheVersion(int version) {
        this.mValidCacheVersion = version;
    }
    public boolean isValid(){
        return cursor != null && !cursor.isClosed();
    }

    @Override
    public void close(){
        if (cursor != null) {
            this.cursor.close();
            this.cursor = null;
            this.mOpener = null;
        }
    }

    public long GetHash(int initval) {
        // Computed once. The statement's own hash starts the chain, and each bind argument is
        // folded in through GetHash(hash), so initval only matters when there is no statement.
        // Later calls return the stored value whatever initval they pass, but a result of 0 is
        // recomputed on every call.
        if (mCursorsHashedValue == 0) {
            long hash = initval;
            if (mSQLStatementString != null) {
                hash = mSQLStatementString.GetHash();
            }
            if (mBindArgs != null) {
                int len = mBindArgs.Length();
                for (int i=0;i<len;i++){
                    otString curArg = mBindArgs.GetAt(i);
                    hash = curArg.GetHash(hash);
                }
            }
            mCursorsHashedValue = hash;
        }
        return mCursorsHashedValue;
    }

    @Override
    public long GetHash() {
        // Seeds the chain with 0.
        return GetHash(0);
    }

    @Override
    public boolean Init_doNotCallMe() {
        return false;
    }

    /**
     * Tells callers that cursors of this class are not to be kept in a cursor cache.
     */
    @Override
    public boolean CursorShouldBeCached() {
        return false;
    }
}
