/*
 * Settings store over a SQL settings table keyed by an integer id, with type and value columns.
 * Reads query the value for a key and return the caller's default when the store is closed, no
 * database is set, or no row exists. Writes use INSERT OR REPLACE, so each id holds one row.
 * Booleans are stored as int64 0 or 1 and fonts as JSON text. After a write, notifySettingsChanged
 * either posts SettingsChangeEvent with the key, or appends the key to a list registered for the
 * current thread in threadEvents. Several methods are alternate names that forward to the same
 * getters and setters.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

public class SettingsStore extends OTBaseObject {
    /**
     * Starts true. While it is true, reads return their defaults and database writes are skipped,
     * but change notifications are still posted.
     */
    public boolean closed;
    /**
     * May be null. Reads then return defaults and writes do nothing.
     */
    public Database database;
    /**
     * Guards the threadEvents lookup in notifySettingsChanged.
     */
    public final Object lock;
    /**
     * Pending key lists indexed by thread id. A thread that has a list gets its notifications
     * queued there instead of posted.
     */
    public final KeyedStore threadEvents;

    public SettingsStore() {
        this.lock = new Object();
        this.threadEvents = new KeyedStore(JsonArray.class);
        this.closed = true;
    }

    /** The app's settings store: the SettingsManager singleton. */
    public static SettingsStore getInstance() {
        return SettingsManager.getInstance();
    }

    @Override
    public final void HandleNotification(OTBaseObject sender, String name, OTBaseObject args) {
    }

    public final boolean getBoolean(int key, boolean defaultValue) {
        // Any stored value above zero reads as true; zero or a negative reads as false. A default
        // of true becomes 1, so a missing key returns true.
        return getInt64(key, defaultValue ? 1 : 0) > 0;
    }

    public final boolean GetBool(int key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public final boolean getBool(int key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public final long getLong(int key, int defaultValue) {
        return getInt64(key, defaultValue);
    }

    public final TextString getText(int key, TextString defaultValue) {
        return getString(key, defaultValue);
    }

    public final TextString getSetting(int key, TextString defaultValue) {
        return getString(key, defaultValue);
    }

    public final void setBool(int key, boolean value, boolean notify) {
        setBoolean(key, value, notify);
    }

    public final void SetBool(int key, boolean value, boolean notify) {
        setBoolean(key, value, notify);
    }

    public final void setBooleanSetting(int key, boolean value, boolean notify) {
        setBoolean(key, value, notify);
    }

    public final void setLong(int key, boolean notify, long value) {
        setInt64(key, notify, value);
    }

    public final TextFont getFont(int key) {
        // A missing row or a closed store gives a null font rather than a default one.
        TextString value = getString(key, null);
        if (value == null) {
            return null;
        }
        TextFont font = new TextFont();
        // Text that does not parse to a JSON object still yields a fresh TextFont with default
        // fields, not null.
        JsonObjectWrapper json = asType(JsonValues.parse(value.value), JsonObjectWrapper.class);
        if (json != null) {
            font.setFace(json.getString("face"));
            font.size = json.getInt("size");
            font.bold = json.getBool("bold");
            font.italic = json.getBool("italic");
            font.underline = json.getBool("underline");
            font.strikeThrough = json.getBool("strike");
            font.smallCaps = json.getBool("smallCaps");
            font.cgiPhoneFont = json.getBool("CGIPhoneFont");
            font.shadowOffsetX = json.getInt("shadowOffsetX");
            font.shadowOffsetY = json.getInt("shadowOffsetY");
            font.shadowBlur = json.getInt("shadowBlur");
            font.ignoreFaceSetting = json.getBool("ignoringFaceSetting");
            font.ignorePartialResize = json.getBool("ignoringPartialResize");
            String colorText = json.getString("color");
            // The color is replaced only when a color key is present; otherwise the TextFont's own
            // default color is kept.
            if (colorText != null) {
                font.color = null;
                font.color = new ColorValue();
                TextString textColor = new TextString(colorText);
                font.color.setValue(textColor);
            }
        }
        return font;
    }

    public final long getInt64(int key, int defaultValue) {
        SqliteRowCursor rs;
        // The int default is widened to long and returned when the store is closed, there is no
        // database, or there is no row.
        long val = defaultValue;
        if (this.closed) {
            return val;
        }
        // The key is an int formatted with %d, so only digits and a sign reach the SQL text.
        TextString sql = TextString.format("SELECT value FROM settings WHERE id = %1$d", key);
        Database db = this.database;
        if (db != null) {
            Disposable result = db.query(sql.value, null);
            if (result != null) {
                // The cursor is disposed on both paths: the catch disposes it and rethrows, and
                // the normal path disposes it below.
                try {
                    rs = (SqliteRowCursor) result;
                    // Only column 0 of the first row is read. If isReadable is false there is no
                    // row, and the default is kept.
                    if (rs.isReadable()) {
                        val = rs.readLong(0);
                    }
                } catch (Throwable th) {
                    result.Dispose();
                    throw th;
                }
            }
            if (result != null) {
                result.Dispose();
            }
        }
        return val;
    }

    public final TextString getString(int key, TextString defaultValue) {
        SqliteRowCursor rs;
        TextString val = defaultValue;
        if (this.closed) {
            return val;
        }
        TextString sql = TextString.format("SELECT value FROM settings WHERE id = %1$d", key);
        Database db = this.database;
        if (db != null) {
            Disposable result = db.query(sql.value, null);
            if (result != null) {
                try {
                    rs = (SqliteRowCursor) result;
                    // Same pattern as getInt64, reading the value column as text.
                    if (rs.isReadable()) {
                        val = rs.readString(0);
                    }
                } catch (Throwable th) {
                    result.Dispose();
                    throw th;
                }
            }
            if (result != null) {
                result.Dispose();
            }
        }
        return val;
    }

    public final void setBoolean(int key, boolean value, boolean notify) {
        // Stored as int64 0 or 1 with type bool, which getBoolean reads back through getInt64.
        saveInt64Setting(key, "bool", value ? 1 : 0);
        notifySettingsChanged(key, notify);
    }

    public final TypographyFont getTypographyFont(int key) {
        return TypographyFont.of(getFont(key));
    }

    public final void setTypographyFont(int key, TypographyFont value) {
        setFont(key, value);
    }

    public final void setFont(int key, TextFont value) {
        // A null font is saved with a null value instead of deleting the row.
        saveStringSetting(key, "font", value != null ? value.toJson().value : null);
        // Font changes always notify; there is no caller flag here.
        notifySettingsChanged(key, true);
    }

    public final void setInt64(int key, boolean notify, long value) {
        saveInt64Setting(key, "int64", value);
        notifySettingsChanged(key, notify);
    }

    public final void setString(int key, TextString value, boolean notify) {
        // value must not be null, because its text is read directly.
        saveStringSetting(key, "string", value.value);
        notifySettingsChanged(key, notify);
    }

    public final void saveInt64Setting(int key, String type, long value) {
        if (!this.closed) {
            // Values are bound in order to the id, type and value placeholders.
            ValueArray values = new ValueArray();
            values.addLong(key);
            values.addString(type);
            values.addLong(value);
            Database db = this.database;
            if (db != null) {
                // INSERT OR REPLACE keeps one row per id, overwriting its type and value.
                db.ExecuteSQL("INSERT OR REPLACE INTO settings(id, type, value) VALUES(?, ?, ?)", values);
            }
        }
    }

    public final void saveStringSetting(int key, String type, String value) {
        if (!this.closed) {
            ValueArray values = new ValueArray();
            values.addLong(key);
            values.addString(type);
            values.addString(value);
            Database db = this.database;
            if (db != null) {
                db.ExecuteSQL("INSERT OR REPLACE INTO settings(id, type, value) VALUES(?, ?, ?)", values);
            }
        }
    }

    /** saveStringSetting under the name callers use. */
    public final void putSetting(int key, String type, String value) {
        saveStringSetting(key, type, value);
    }

    /** Announces a saved setting (notifySettingsChanged), as the set* methods do after saving. */
    public final void saveSetting(int key, boolean notify) {
        notifySettingsChanged(key, notify);
    }

    public final void notifySettingsChanged(int key, boolean notify) {
        JsonArray args = null;
        if (notify) {
            // If this thread is collecting changes, queue the key instead of posting now
            synchronized (this.lock) {
                JsonArray pending = (JsonArray) this.threadEvents.getValue(Thread.currentThread().getId());
                // Only keys above zero are queued. For a key of zero or below, notify stays true
                // and the event is posted with null args, even when a list exists.
                if (pending != null && key > 0) {
                    pending.addItem(new TimestampId(key));
                    // Cleared so the direct post below is skipped for this key.
                    notify = false;
                }
            }
        }
        if (notify) {
            if (key > 0) {
                args = new JsonArray();
                args.addItem(new TimestampId(key));
            }
            // args holds the single key, or is null when the key is zero or negative.
            otNotificationCenter.Instance().PostNotification(this, "SettingsChangeEvent", args);
        }
    }

    public final boolean hasSetting(int key) {
        boolean has = false;
        if (this.closed) {
            return has;
        }
        TextString sql = TextString.format("SELECT value FROM settings WHERE id = %1$d", key);
        Database db = this.database;
        if (db != null) {
            Disposable rs = db.query(sql.value, null);
            if (rs != null) {
                try {
                    SqliteRowCursor rows = (SqliteRowCursor) rs;
                    // True whenever the query yields a row for the key, whatever its stored value.
                    has = rows.isReadable();
                } catch (Throwable th) {
                    rs.Dispose();
                    throw th;
                }
            }
            if (rs != null) {
                rs.Dispose();
            }
        }
        return has;
    }

    @Override
    public final int Compare(Object value) {
        // Every store compares equal to any value.
        return 0;
    }
}
