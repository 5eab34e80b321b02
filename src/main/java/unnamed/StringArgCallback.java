/*
 * Pairs a string with an action index to serve three callback shapes. As an interpolator it hands
 * the string to a library lambda. As a one-argument callback it routes a list to billing or
 * navigation code. As a two-argument callback it reads a SQLite cursor, either to test whether the
 * string appears in column 1 or to load column 0 and 1 pairs into a resolver.
 */
package unnamed;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import quabevio.melvovio.iap.GooglePlayBillingManager;
import quabevio.melvovio.util.NavUtils;

import core.otData.sql.Sqlite3;

import org.apache.commons.lang3.StringUtils;

public final class StringArgCallback implements ValueCallback2, Interpolator, Invoker4 {
    public final int action;
    public final String text;

    public StringArgCallback(String str, int i) {
        this.action = i;
        this.text = str;
    }

    @Override
    public final float getInterpolation(float f) {
        // The lambda's result is unboxed from Float, so a null result would throw.
        return (Float) LibraryLambdaCallsKt.callLibraryLambda("androidx.constraintlayout.core.state.Transition", "lambda$getInterpolator$0", this.text, f);
    }

    @Override
    public final void invoke_3(Object obj) {
        int i = this.action;
        String str = this.text;
        ObjectList objectList = (ObjectList) obj;
        // Only action 0 goes to billing; every other action goes to NavUtils.
        switch (i) {
            case 0:
                GooglePlayBillingManager.updateMessageStatusForPurchase(str, objectList);
                return;
            default:
                NavUtils.handleCallbackResult(str, objectList);
                return;
        }
    }

    @Override
    public final Object invoke_4(Object obj, Object obj2) {
        int i = this.action;
        String str = this.text;
        DatabaseAccess databaseAccess = (DatabaseAccess) obj;
        RowCursor rowCursor = (RowCursor) obj2;
        // Action 3 tests membership; any other action builds a TextResolver.
        switch (i) {
            case 3:
                if (rowCursor != null) {
                    SqliteStatement sqliteStatement = (SqliteStatement) rowCursor;
                    if (sqliteStatement.step()) {
                        do {
                            String string = Sqlite3.sqlite3_column_text16(sqliteStatement.handle, 1);
                            // The same instance (both null included) or a case-insensitive match
                            // ends the scan with TRUE. Running out of rows, or a null cursor,
                            // gives FALSE.
                            if (string == str || StringUtils.equalsIgnoreCase(Sqlite3.sqlite3_column_text16(sqliteStatement.handle, 1), str)) {
                                return Boolean.TRUE;
                            }
                        } while (sqliteStatement.step());
                        return Boolean.FALSE;
                    }
                }
                return Boolean.FALSE;
            default:
                TextResolver map = new TextResolver(null, new TextString(str));
                // Each row adds column 0 as the key and column 1 as the value. A null cursor
                // returns the resolver without adding any rows.
                while (rowCursor != null) {
                    SqliteStatement sqliteStatement2 = (SqliteStatement) rowCursor;
                    if (!sqliteStatement2.step()) {
                        break;
                    }
                    TextString key = new TextString(Sqlite3.sqlite3_column_text16(sqliteStatement2.handle, 0));
                    TextString value = new TextString(Sqlite3.sqlite3_column_text16(sqliteStatement2.handle, 1));
                    map.lookup.put(key, value);
                }
                return map;
        }
    }
}
