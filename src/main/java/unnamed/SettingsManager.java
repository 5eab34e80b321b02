/*
 * Keeps reader settings in a SQLite table of (id, type, value) rows and turns them into CSS
 * stylesheets for the text views. getInstance creates the single manager, opens the settings
 * database from the config folder and calls ensureSchema, which creates the table and seeds
 * default rows only when the table did not exist yet. Defaults are gathered as flat triples in a
 * ValueArray by the put helpers and written in one multi-row INSERT. saveAndNotifyAll and
 * saveAndNotifyFonts rewrite the color or font defaults with INSERT OR REPLACE and then post
 * SettingsChangeEvent notifications. buildStylesheet maps a display scope to setting ids, reads
 * colors through getColorOrDefault and fonts through getFont, and emits one CSS rule per text
 * feature.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.css.otCSSRule;
import core.otFoundation.css.otStylesheet;
import core.otFoundation.font.otFontManager;
import core.otFoundation.logging.otLogger;
import core.otReader.readerSettings.otColorThemer;

import java.util.Iterator;

/**
 * Settings are read back through getString, getBoolean and getFont of SettingsStore, and written
 * through writeSettingRows or saveStringSetting.
 */
public class SettingsManager extends SettingsStore {
    /**
     * Set once inside getInstance while instanceLock is held. It is assigned before the database
     * is opened, so it stays non-null even when the file is missing or opening fails.
     */
    public static SettingsManager instance;
    public static final Object instanceLock = new Object();

    /**
     * Guards cache in getCache and serializes the rewrite-and-notify steps of saveAndNotifyAll and
     * saveAndNotifyFonts.
     */
    public final Object cacheLock = new Object();
    public SearchScope cache = new SearchScope();
    /**
     * Created once per manager and consulted by getColorOrDefault for forced theme colors;
     * buildStylesheet and putDefaultColor create fresh themers for their own lookups instead.
     */
    public final otColorThemer colorThemer;
    /**
     * Starts true and is cleared by ensureSchema once the settings table is found or created;
     * nothing here sets it back to true.
     */
    public boolean settingsTableMissing = true;

    /**
     * Does not touch the database; getInstance attaches it after construction.
     */
    public SettingsManager() {
        new ColorPalette();
        colorThemer = otColorThemer.CreateColorThemer();
    }

    /**
     * Creation, file lookup and database opening all run while instanceLock is held, so concurrent
     * first callers receive the same manager and the open-and-ensureSchema sequence runs only for
     * the caller that created it. Later calls just return the existing instance.
     */
    public static SettingsManager getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SettingsManager();
                FileDirectory dataDirectory = (FileDirectory) AppServices.configFolderFactory.getValue();
                // A null file leaves database untouched and skips ensureSchema, and the manager is
                // still returned.
                FileEntry settingsFile = dataDirectory.openFile(3, "setting_db.sqlite");
                SettingsManager manager = instance;

                if (settingsFile != null) {
                    manager.database = new Database();
                    // Open reports success with 0; any other result counts as failure.
                    boolean opened = manager.database.Open(settingsFile, 2) == 0;
                    if (opened) {
                        // closed is cleared only after a successful open, and ensureSchema runs
                        // only then.
                        manager.closed = false;
                        manager.ensureSchema();
                    }
                    // On failure the handle is closed and dropped, so later code sees database ==
                    // null rather than a handle that failed to open.
                    if (!opened) {
                        otLogger.Instance().LogError("Failed to open settings SQLite!");
                        manager.database.Close();
                        manager.database = null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Same as getInstance under a second name.
     */
    public static SettingsManager Instance() {
        return getInstance();
    }

    /**
     * Returns true only when this call created the settings table and seeded it. An existing
     * table, a failed creation or a null database all return false. The existence check, the
     * creation and the seeding share the one transaction opened here, and both exits end it.
     */
    public final boolean ensureSchema() {
        if (database == null) {
            return false;
        }
        database.beginTransaction();
        boolean createdSettings = false;
        if (database != null) {
            // A readable cursor means sqlite_master lists a table named settings, so it already
            // exists and no defaults are inserted.
            SqliteRowCursor cursor = (SqliteRowCursor) database.query("SELECT * FROM sqlite_master WHERE type='table' AND name='settings'", null);
            boolean tableReady;
            try {
                tableReady = cursor != null && cursor.isReadable();
                if (!tableReady) {
                    // IF NOT EXISTS keeps the statement harmless if the table already exists by
                    // the time it runs. createdSettings follows the ExecuteSQL result, so a failed
                    // creation skips seeding.
                    tableReady = database.ExecuteSQL("CREATE TABLE IF NOT EXISTS settings (id integer PRIMARY KEY, type varchar, value varchar)");
                    createdSettings = tableReady;
                }
            } finally {
                // The cursor is disposed even when the creation throws.
                if (cursor != null) {
                    cursor.Dispose();
                }
            }
            // Cleared both when the table was found and when it was just created.
            if (tableReady) {
                settingsTableMissing = false;
            }
        }

        // An existing table is never reseeded, so a default added to the list below reaches only
        // databases whose table is created afterwards.
        if (!createdSettings) {
            database.endTransaction();
            return createdSettings;
        }

        // Each setting occupies three consecutive slots: id, type name, value. Booleans are stored
        // as 0 or 1 under the type bool. Every helper must add all three slots or none, because
        // the statement below counts rows as Length()/3.
        ValueArray defaults = new ValueArray();
        putTypedValue(defaults, 145, "bool", 1);
        putTypedValue(defaults, 191, "bool", 0);
        putTypedValue(defaults, 1275, "int64", 0);
        putTypedValue(defaults, 1301, "bool", 1);
        putTypedValue(defaults, 1316, "bool", 1);
        putTypedValue(defaults, 1299, "bool", 1);
        putTypedValue(defaults, 1294, "bool", 1);
        putTypedValue(defaults, 1290, "bool", 1);
        putTypedValue(defaults, 157, "int64", 1);
        putTypedValue(defaults, 156, "bool", 0);
        putTypedValue(defaults, 139, "bool", 1);
        putTypedValue(defaults, 1364, "bool", 1);
        putTypedValue(defaults, 107, "int64", 0);
        putTypedValue(defaults, 146, "int64", 0);
        // Id 174 is added slot by slot as a string row, since putTypedValue only accepts long
        // values.
        defaults.addLong(174);
        defaults.addString("string");
        defaults.addString("");
        putTypedValue(defaults, 1310, "bool", 1);
        putTypedValue(defaults, 132, "int64", 1);
        putTypedValue(defaults, 154, "int64", 200);
        putTypedValue(defaults, 170, "int64", 4);
        putTypedValue(defaults, 137, "int64", -1);
        putTypedValue(defaults, 143, "int64", -1);
        putTypedValue(defaults, 175, "bool", 1);
        putTypedValue(defaults, 176, "bool", 1);
        putTypedValue(defaults, 126, "int64", 1);
        putTypedValue(defaults, 127, "int64", 1);
        putTypedValue(defaults, 129, "int64", 3);
        putTypedValue(defaults, 131, "int64", 1);
        putTypedValue(defaults, 158, "int64", 1);
        putTypedValue(defaults, 128, "bool", 1);
        putTypedValue(defaults, 103, "int64", 1);
        putTypedValue(defaults, 180, "int64", 2);
        putTypedValue(defaults, 181, "int64", 2);
        putTypedValue(defaults, 1347, "bool", 1);
        // One empty list serves four ids; putLongCollection only iterates it, and each id gets its
        // own serialized empty JSON array.
        ObjectArray emptyLongs = new ObjectArray(Long.class, 0);
        putLongCollection(defaults, 122, emptyLongs);
        putLongCollection(defaults, 1201, emptyLongs);
        putLongCollection(defaults, 123, emptyLongs);
        putLongCollection(defaults, 119, emptyLongs);
        putTypedValue(defaults, 183, "bool", 0);
        putTypedValue(defaults, 1314, "int64", -1);
        putTypedValue(defaults, 1319, "bool", 1);
        putTypedValue(defaults, 1326, "bool", 1);
        putTypedValue(defaults, 1321, "bool", 0);
        putTypedValue(defaults, 1322, "int64", 0);
        putTypedValue(defaults, 1351, "int64", 2);
        putTypedValue(defaults, 1324, "int64", 0);
        putTypedValue(defaults, 1233, "bool", 0);
        putTypedValue(defaults, 1329, "bool", 0);
        putTypedValue(defaults, 1336, "int64", 471);
        putTypedValue(defaults, 1335, "int64", 300);
        putTypedValue(defaults, 1332, "bool", 1);
        putTypedValue(defaults, 1349, "bool", 1);
        putTypedValue(defaults, 1350, "bool", 1);
        putTypedValue(defaults, 1296, "bool", 1);
        putTypedValue(defaults, 1354, "int64", 12);
        putTypedValue(defaults, 1355, "int64", 0);
        putTypedValue(defaults, 1365, "bool", 1);
        putTypedValue(defaults, 1361, "bool", 1);
        // Color ids without a theme default add no row; font rows are added for every font id.
        putDefaultColors(defaults);
        putDefaultFonts(defaults);
        // Defaults never overwrite values that are already stored.
        MutableOTString sql = new MutableOTString("INSERT OR IGNORE INTO settings(id, type, value) VALUES(?, ?, ?)");
        int rows = defaults.Length() / 3;
        for (int i = 1; i < rows; i++) {
            sql.append(", (?, ?, ?)");
        }
        database.ExecuteSQL(sql.buffer.toString(), defaults);
        database.endTransaction();
        return createdSettings;
    }

    /**
     * Only queues font rows; nothing is written until the caller runs the statement. Variants with
     * a different size are built with new TextFont from the default font and then resized, while
     * unchanged ids receive the manager's default directly.
     */
    public final void putDefaultFonts(ValueArray values) {
        putFont(values, 110, otFontManager.Instance().GetDefaultTextEngineFont());
        putFont(values, 159, otFontManager.Instance().GetDefaultTextEngineFont());
        putFont(values, 160, otFontManager.Instance().GetDefaultTextEngineFont());

        // base is shared by 1302, 1303 and 1305, all at size 12.
        TextFont base = new TextFont(otFontManager.Instance().GetDefaultTextEngineFont());
        base.size = 12;
        putFont(values, 1302, base);
        putFont(values, 1303, base);
        putFont(values, 1305, base);

        putFont(values, 1271, otFontManager.Instance().GetDefaultTextEngineFont());

        TextFont compare = new TextFont(otFontManager.Instance().GetDefaultTextEngineFont());
        putFont(values, 1205, compare);

        // daily is built with the no-argument constructor and only its size of 14 is set; the
        // Greek branch below reuses that 14 for its large font.
        TextFont daily = new TextFont();
        daily.size = 14;
        putFont(values, 1231, daily);

        // Without a Hebrew default, the Hebrew ids take getFont of matching general ids: 177 from
        // 110, 178 from 159, 179 from 160, 1208 from 1205 and 1274 from 1271. getFont runs before
        // this batch is written, so it cannot see the rows just queued in values.
        TextFont hebrewCompactFont = otFontManager.Instance().GetDefaultHebrewFont();
        if (hebrewCompactFont == null) {
            putFont(values, 177, getFont(110));
            putFont(values, 178, getFont(159));
            putFont(values, 179, getFont(160));
            TextFont hebrewLarge = new TextFont(otFontManager.Instance().GetDefaultTextEngineFont());
            hebrewLarge.size = 16;
            putFont(values, 1304, hebrewLarge);
            putFont(values, 1208, getFont(1205));
            putFont(values, 1274, getFont(1271));
        } else {
            putFont(values, 177, hebrewCompactFont);
            putFont(values, 178, hebrewCompactFont);
            putFont(values, 179, hebrewCompactFont);
            // The large Hebrew variant is fixed at size 16 in both branches.
            TextFont hebrewLarge = new TextFont(hebrewCompactFont);
            hebrewLarge.size = 16;
            putFont(values, 1304, hebrewLarge);
            putFont(values, 1208, hebrewCompactFont);
            putFont(values, 1274, hebrewCompactFont);
        }

        // Greek fonts follow the same pattern as Hebrew: a manager default if one exists,
        // otherwise getFont of the matching general id.
        TextFont greekCompactFont = otFontManager.Instance().GetDefaultGreekFont();
        if (greekCompactFont == null) {
            putFont(values, 118, getFont(110));
            putFont(values, 161, getFont(159));
            putFont(values, 162, getFont(160));
            // Id 1303 was already queued from base, so it appears twice in one statement. INSERT
            // OR IGNORE in ensureSchema keeps the first row for the id, while INSERT OR REPLACE in
            // writeSettingRows ends with the later one.
            putFont(values, 1303, getFont(1302));
            putFont(values, 1206, getFont(1205));
            putFont(values, 1272, getFont(1271));
        } else {
            putFont(values, 118, greekCompactFont);
            putFont(values, 161, greekCompactFont);
            putFont(values, 162, greekCompactFont);
            TextFont largeGreek = new TextFont(greekCompactFont);
            // Example: largeGreek gets size 14 from daily, not the 12 of base.
            largeGreek.size = daily.size;
            putFont(values, 1303, largeGreek);
            putFont(values, 1206, greekCompactFont);
            putFont(values, 1272, greekCompactFont);
        }
    }

    /**
     * Adds one complete triple; boolean settings pass through here as the longs 0 and 1.
     */
    public static void putTypedValue(ValueArray values, int id, String type, long value) {
        values.addLong(id);
        values.addString(type);
        values.addLong(value);
    }

    /**
     * Always adds three slots; a null font stores a null value instead of skipping the row, which
     * keeps Length()/3 exact.
     */
    public static void putFont(ValueArray values, int id, TextFont font) {
        values.addLong(id);
        values.addString("font");
        values.addString(font != null ? font.toJson().value : null);
    }

    /**
     * Stored under the type int_collection as the JSON text of the array. Every element must be a
     * Long: another type fails the cast with ClassCastException and a null element fails unboxing
     * with NullPointerException.
     */
    public static void putLongCollection(ValueArray values, int id, ObjectArray items) {
        values.addLong(id);
        values.addString("int_collection");
        JsonArrayValue array = new JsonArrayValue();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            long item = (Long) iterator.next();
            array.array.put(item);
        }
        values.addString(array.array.toString());
    }

    /**
     * The order here sets the order of the inserted rows and of the ids posted by
     * saveAndNotifyAll.
     */
    public static void putDefaultColors(ValueArray values) {
        putDefaultColor(values, 401);
        putDefaultColor(values, 402);
        putDefaultColor(values, 403);
        putDefaultColor(values, 404);
        putDefaultColor(values, 405);
        putDefaultColor(values, 453);
        putDefaultColor(values, 406);
        putDefaultColor(values, 407);
        putDefaultColor(values, 408);
        putDefaultColor(values, 409);
        putDefaultColor(values, 410);
        putDefaultColor(values, 411);
        putDefaultColor(values, 412);
        putDefaultColor(values, 413);
        putDefaultColor(values, 414);
        putDefaultColor(values, 415);
        putDefaultColor(values, 416);
        putDefaultColor(values, 417);
        putDefaultColor(values, 418);
        putDefaultColor(values, 419);
        putDefaultColor(values, 420);
        putDefaultColor(values, 421);
        putDefaultColor(values, 422);
        putDefaultColor(values, 423);
        putDefaultColor(values, 442);
        putDefaultColor(values, 443);
        putDefaultColor(values, 444);
        putDefaultColor(values, 445);
        putDefaultColor(values, 446);
        putDefaultColor(values, 447);
        putDefaultColor(values, 448);
        putDefaultColor(values, 454);
        putDefaultColor(values, 455);
        putDefaultColor(values, 456);
        putDefaultColor(values, 457);
        putDefaultColor(values, 458);
        putDefaultColor(values, 459);
        putDefaultColor(values, 460);
        putDefaultColor(values, 449);
        putDefaultColor(values, 450);
        putDefaultColor(values, 1375);
        putDefaultColor(values, 451);
    }

    /**
     * A fresh themer is created for each id. Ids with no default color add nothing, so the row
     * count only shrinks by whole triples.
     */
    public static void putDefaultColor(ValueArray values, int id) {
        ColorValue color = otColorThemer.CreateColorThemer().GetDefaultColorForId(id);
        if (color != null) {
            values.addLong(id);
            values.addString("color");
            values.addString(color.serialize().value);
        }
    }

    /**
     * Same placeholder building as in ensureSchema but with INSERT OR REPLACE, so stored values
     * for these ids are overwritten. No transaction is opened here, and a null database ends in a
     * NullPointerException.
     */
    public final void writeSettingRows(ValueArray values) {
        MutableOTString sql = new MutableOTString("INSERT OR REPLACE INTO settings (id, type, value) VALUES (?, ?, ?)");
        int rows = values.Length() / 3;
        for (int i = 1; i < rows; i++) {
            sql.append(", (?, ?, ?)");
        }
        database.ExecuteSQL(sql.buffer.toString(), values);
    }

    /** The store the color settings screen writes chosen colors to: the settings manager itself. */
    public static SettingsManager getColorSettings() {
        return getInstance();
    }

    /**
     * Stores one property row of a color setting; the "color" row holds the color code that
     * getColorOrDefault reads back.
     */
    public final void setColorProperty(int colorId, String property, String value) {
        saveStringSetting(colorId, property, value);
    }

    /** A modified color setting is announced (SettingsChangeEvent), so the new color is shown. */
    public final void setColorModified(int colorId, boolean modified) {
        notifySettingsChanged(colorId, modified);
    }

    /**
     * Precedence: a forced theme color, then the stored value, then fallback. fallback is used
     * only when nothing is stored; a stored string that ColorValue cannot parse yields null rather
     * than fallback.
     */
    public final ColorValue getColorOrDefault(int settingId, ColorValue fallback) {
        ColorValue themeColor = null;
        if (colorThemer.ShouldForceThemeColors()) {
            themeColor = colorThemer.GetColorForId(settingId);
        }
        if (themeColor != null) {
            return themeColor;
        }
        // The null default lets a missing setting be told apart from a stored one.
        TextString rawValue = getString(settingId, (TextString) null);
        if (rawValue != null) {
            ColorValue colorValue = new ColorValue();
            if (colorValue.parse(rawValue)) {
                return colorValue;
            }
            return null;
        } else {
            return fallback;
        }
    }

    /**
     * Recreates the cache while holding the lock when it has been set to null, so the value
     * returned is non-null at the moment of return.
     */
    public final SearchScope getCache() {
        synchronized (cacheLock) {
            if (cache == null) {
                cache = new SearchScope();
            }
            return cache;
        }
    }

    /**
     * Rewrites every default color with INSERT OR REPLACE, which replaces any stored color choice
     * for those ids, and then announces the change twice.
     */
    public final void saveAndNotifyAll() {
        JsonArray notifyIds;
        synchronized (cacheLock) {
            ValueArray values = new ValueArray();
            putDefaultColors(values);
            writeSettingRows(values);
            notifyIds = new JsonArray();
            int length = values.Length();
            // Stepping by three lands on the id slot of each triple, so the first notification
            // lists exactly the color ids just written.
            for (int i = 0; i < length; i += 3) {
                TimestampId value = OTBaseObject.asType(values.get(i), TimestampId.class);
                notifyIds.addItem(value);
            }
            otNotificationCenter.Instance().PostNotification(this, "SettingsChangeEvent", notifyIds);
        }

        // The second notification, posted outside cacheLock, names background and text ids as
        // buildStylesheet uses them: 402/401 for scope 1, 410/411 for scopes 2 and 7, 443/442 for
        // the fallback scope branch and 452/451 for scope 12.
        notifyIds = new JsonArray();
        notifyIds.addItem(new TimestampId(402L));
        notifyIds.addItem(new TimestampId(401L));
        notifyIds.addItem(new TimestampId(443L));
        notifyIds.addItem(new TimestampId(442L));
        notifyIds.addItem(new TimestampId(410L));
        notifyIds.addItem(new TimestampId(411L));
        notifyIds.addItem(new TimestampId(452L));
        notifyIds.addItem(new TimestampId(451L));
        OTBaseObject payload = OTBaseObject.asType(notifyIds, OTBaseObject.class);
        otNotificationCenter.Instance().PostNotification(this, "SettingsChangeEvent", payload);
    }

    /**
     * Same two-step pattern as saveAndNotifyAll, applied to the default font rows, so stored font
     * choices for those ids are replaced.
     */
    public final void saveAndNotifyFonts() {
        JsonArray notifyIds;
        synchronized (cacheLock) {
            ValueArray values = new ValueArray();
            putDefaultFonts(values);
            writeSettingRows(values);
            notifyIds = new JsonArray();
            int length = values.Length();
            for (int i = 0; i < length; i += 3) {
                TimestampId value = OTBaseObject.asType(values.get(i), TimestampId.class);
                notifyIds.addItem(value);
            }
            otNotificationCenter.Instance().PostNotification(this, "SettingsChangeEvent", notifyIds);
        }

        // 110, 159, 1271 and 1205 are the primary font ids of scope 1, scopes 2 and 7, the
        // fallback scope branch and scope 12.
        notifyIds = new JsonArray();
        notifyIds.addItem(new TimestampId(110L));
        notifyIds.addItem(new TimestampId(159L));
        notifyIds.addItem(new TimestampId(1271L));
        notifyIds.addItem(new TimestampId(1205L));
        OTBaseObject payload = OTBaseObject.asType(notifyIds, OTBaseObject.class);
        otNotificationCenter.Instance().PostNotification(this, "SettingsChangeEvent", payload);
    }

    public final otStylesheet GetStylesheet(int scope) {
        return buildStylesheet(scope);
    }

    /**
     * Builds a new stylesheet from current settings on every call; nothing is cached. Rules are
     * added in a fixed order, so among equally specific selectors a later rule wins under normal
     * CSS cascading.
     */
    public final otStylesheet buildStylesheet(int scope) {
        otStylesheet stylesheet = new otStylesheet();

        int hideNotesSettingId;
        int textColorId;
        int primaryFontId;
        int hebrewFontId;
        int greekFontId;
        int strongsColorId;
        int backgroundColorId;
        int redLetterColorId;
        int verseNumberColorId;
        int footnoteColorId;
        int linkColorId;

        // Setting ids of the colors and fonts used for each display scope.
        if (scope == 1) {
            // Scope 12 below sets its accent ids to -1, so the later lookups use the shared ids
            // 409, 408, 403, 404 and 421. Only scopes 3 and 11 hide notes through 1319; all others
            // use 1233.
            hideNotesSettingId = 1233;
            textColorId = 401;
            primaryFontId = 110;
            hebrewFontId = 177;
            greekFontId = 118;
            strongsColorId = 408;
            backgroundColorId = 402;
            verseNumberColorId = 403;
            footnoteColorId = 404;
            linkColorId = 421;
            redLetterColorId = 409;
        } else if (scope == 2 || scope == 7) {
            greekFontId = 161;
            textColorId = 411;
            hideNotesSettingId = 1233;
            backgroundColorId = 410;
            primaryFontId = 159;
            redLetterColorId = 412;
            strongsColorId = 413;
            verseNumberColorId = 414;
            footnoteColorId = 415;
            linkColorId = 422;
            hebrewFontId = 178;
        } else if (scope == 3 || scope == 11) {
            textColorId = 407;
            primaryFontId = 160;
            backgroundColorId = 406;
            redLetterColorId = 416;
            strongsColorId = 417;
            verseNumberColorId = 418;
            footnoteColorId = 419;
            linkColorId = 423;
            hebrewFontId = 179;
            greekFontId = 162;
            hideNotesSettingId = 1319;
        } else if (scope == 12) {
            redLetterColorId = -1;
            strongsColorId = -1;
            verseNumberColorId = -1;
            footnoteColorId = -1;
            linkColorId = -1;
            hideNotesSettingId = 1233;
            primaryFontId = 1205;
            hebrewFontId = 1208;
            greekFontId = 1206;
            backgroundColorId = 452;
            textColorId = 451;
        } else if (scope == 4 || scope != 13) {
            hideNotesSettingId = 1233;
            backgroundColorId = 443;
            textColorId = 442;
            primaryFontId = 1271;
            redLetterColorId = 447;
            strongsColorId = 446;
            verseNumberColorId = 444;
            footnoteColorId = 445;
            linkColorId = 448;
            hebrewFontId = 1274;
            greekFontId = 1272;
        } else {
            greekFontId = 1303;
            backgroundColorId = 455;
            hideNotesSettingId = 1233;
            primaryFontId = 1302;
            textColorId = 454;
            redLetterColorId = 459;
            footnoteColorId = 457;
            strongsColorId = 458;
            verseNumberColorId = 444;
            hebrewFontId = 1305;
            linkColorId = 448;
        }

        // 1349 turns on Strong's coloring and 1332 red-letter coloring; both read as false when
        // unset.
        boolean showStrongs = getInstance().getBoolean(1349, false);
        getInstance().getBoolean(130, false);
        boolean hasRedLetters = getInstance().getBoolean(1332, false);
        // With red letters off, red-letter spans are given the plain text color id.
        if (!hasRedLetters) {
            redLetterColorId = textColorId;
        }

        TextString bodySelector = otStylesheet.GetBodySelector();
        TextString fontSelector = otStylesheet.GetFontSelector();

        otCSSRule bodyRule = new otCSSRule(bodySelector);
        TextString backgroundKey = new TextString("background");
        TextString colorKey = new TextString("color");

        ColorValue backgroundColor = null;
        // Scope 12 takes its background straight from a new themer instead of stored settings;
        // text id 451 is handled the same way below.
        if (backgroundColorId == 452) {
            otColorThemer themer = otColorThemer.CreateColorThemer();
            backgroundColor = themer.GetColorForId(backgroundColorId);
        } else {
            backgroundColor = getColorOrDefault(backgroundColorId, backgroundColor);
        }
        if (backgroundColor != null) {
            bodyRule.SetProperty(backgroundKey, new TextString(backgroundColor.toCssValue(true)));
        }

        ColorValue textColor = null;
        if (textColorId == 451) {
            otColorThemer themer = otColorThemer.CreateColorThemer();
            textColor = themer.GetColorForId(textColorId);
        } else {
            textColor = getColorOrDefault(textColorId, textColor);
        }
        // The text color also goes to every link inside body; with no text color neither rule is
        // given a color.
        if (textColor != null) {
            bodyRule.SetProperty(colorKey, new TextString(textColor.toCssValue(false)));
            TextString linkSelector = new TextString("body a");
            otCSSRule linkRule = new otCSSRule(linkSelector);
            linkRule.SetProperty("color", new TextString(textColor.toCssValue(false)));
            stylesheet.AddRule(linkRule);
        }

        TextFont pageFont = getFont(primaryFontId);
        // A missing font falls back to the engine default, which scopes 12 and 13 then set to size
        // 11.
        if (pageFont == null) {
            pageFont = otFontManager.Instance().GetDefaultTextEngineFont();
            if (scope == 12 || scope == 13) {
                pageFont.size = 11;
            }
        }
        otCSSRule fontRule = new otCSSRule(fontSelector);
        TextString fontFace = new TextString(pageFont.face);
        // San Francisco is mapped to the CSS -apple-system keyword; any other face containing a
        // space is wrapped in double quotes, so Times New Roman becomes a quoted family name.
        if (fontFace.equalsString("San Francisco", true)) {
            fontFace = new TextString("-apple-system");
        }
        if (fontFace.indexOfFrom(' ', 0) >= 0) {
            fontFace = TextString.format("\"%1$s\"", fontFace.value);
        }
        fontRule.SetProperty("font-family", fontFace.value);
        fontRule.SetFontSizeProperty(pageFont.size);
        // The font rule is added before the body rule.
        stylesheet.AddRule(fontRule);
        stylesheet.AddRule(bodyRule);

        // Scope 12 forces the page font size in points and strips vertical margins and padding on
        // every element, with !important so later rules cannot override them.
        if (scope == 12) {
            otCSSRule noMarginRule = new otCSSRule("*");
            noMarginRule.SetProperty("font-size", String.format("%1$dpt !important", pageFont.size));
            noMarginRule.SetProperty("margin-top", "0 !important");
            noMarginRule.SetProperty("margin-bottom", "0 !important");
            noMarginRule.SetProperty("padding-top", "0 !important");
            noMarginRule.SetProperty("padding-bottom", "0 !important");
            stylesheet.AddRule(noMarginRule);
        }

        MutableOTString redLetterSelector = new MutableOTString(bodySelector);
        redLetterSelector.append(" .red-letter");
        otCSSRule redLetterRule = new otCSSRule(new TextString(redLetterSelector));
        // A non-positive id, such as the -1 of scope 12, falls back to 409. When red letters are
        // off or no color resolves, currentColor !important makes the spans take the surrounding
        // color.
        ColorValue redLetterColor = redLetterColorId > 0 ? getColorOrDefault(redLetterColorId, null) : getColorOrDefault(409, null);
        if (hasRedLetters && redLetterColor != null) {
            redLetterRule.SetProperty(colorKey, new TextString(redLetterColor.toCssValue(false)));
        } else {
            redLetterRule.SetProperty(colorKey, "currentColor !important");
        }
        stylesheet.AddRule(redLetterRule);

        MutableOTString strongsSelector = new MutableOTString(bodySelector);
        strongsSelector.append(" .strongs");
        otCSSRule strongsRule = new otCSSRule(new TextString(strongsSelector));
        // The strongs class is colored only while 1349 is on, but the ::after rule below is
        // colored whenever a color resolves.
        ColorValue strongsColor = strongsColorId > 0 ? getColorOrDefault(strongsColorId, null) : getColorOrDefault(408, null);
        if (strongsColor != null && showStrongs) {
            strongsRule.SetProperty(colorKey, new TextString(strongsColor.toCssValue(false)));
        }
        stylesheet.AddRule(strongsRule);

        MutableOTString strongsAfterSelector = new MutableOTString(bodySelector);
        strongsAfterSelector.append(" .strongs::after");
        otCSSRule strongsAfterRule = new otCSSRule(new TextString(strongsAfterSelector));
        if (strongsColor != null) {
            strongsAfterRule.SetProperty(colorKey, new TextString(strongsColor.toCssValue(false)));
        }
        stylesheet.AddRule(strongsAfterRule);

        // Above size 16, note markers are sized from the font size used as a pixel value: size 18
        // gives 18px !important for both height and width.
        if (pageFont.size > 16) {
            otCSSRule noteRule = new otCSSRule("a.note");
            String size = String.format("%dpx !important", pageFont.size);
            noteRule.SetProperty("height", size);
            noteRule.SetProperty("width", size);
            stylesheet.AddRule(noteRule);
        }

        // Red-letter and Strong's colors are resolved again with the same fallback ids, plus the
        // text color, for the combined rule below.
        ColorValue redStrongsColor = getColorOrDefault(redLetterColorId > 0 ? redLetterColorId : 409, null);
        ColorValue strongsFallback = getColorOrDefault(strongsColorId <= 0 ? 408 : strongsColorId, null);
        ColorValue fallbackColor = getColorOrDefault(textColorId, null);
        ColorValue blendedColor = null;
        // Strong's numbers inside red-letter text get the average of both colors.
        if (strongsFallback != null && redStrongsColor != null && hasRedLetters && showStrongs) {
            blendedColor = new ColorValue();
            int r = (strongsFallback.red + redStrongsColor.red) / 2;
            int g = (strongsFallback.green + redStrongsColor.green) / 2;
            int b = (strongsFallback.blue + redStrongsColor.blue) / 2;
            blendedColor.red = r;
            blendedColor.green = g;
            blendedColor.blue = b;
            blendedColor.alpha = 255;
        } else if (strongsFallback != null && !hasRedLetters && showStrongs) {
            blendedColor = strongsFallback;
        } else if (redStrongsColor != null && hasRedLetters && !showStrongs) {
            blendedColor = redStrongsColor;
        } else if (fallbackColor != null && !hasRedLetters && !showStrongs) {
            blendedColor = fallbackColor;
        }
        if (blendedColor != null) {
            MutableOTString redStrongsSelector = new MutableOTString(bodySelector);
            redStrongsSelector.append(" .red-letter .strongs");
            otCSSRule redStrongsRule = new otCSSRule(new TextString(redStrongsSelector));
            redStrongsRule.SetProperty(colorKey, new TextString(blendedColor.toCssValue(false)));
            stylesheet.AddRule(redStrongsRule);
        }

        MutableOTString vnumSelector = new MutableOTString(bodySelector);
        vnumSelector.append(" .vnum");
        otCSSRule vnumRule = new otCSSRule(new TextString(vnumSelector));
        ColorValue vnumColor = verseNumberColorId > 0 ? getColorOrDefault(verseNumberColorId, null) : getColorOrDefault(403, null);
        if (vnumColor != null) {
            vnumRule.SetProperty(colorKey, new TextString(vnumColor.toCssValue(false)));
        }
        stylesheet.AddRule(vnumRule);

        // Verse numbers inside red-letter spans take the red-letter color, but only while red
        // letters are on and that color resolves.
        if (hasRedLetters && redStrongsColor != null) {
            MutableOTString redVnumSelector = new MutableOTString(bodySelector);
            redVnumSelector.append(" span.red-letter a.vnum");
            otCSSRule redVnumRule = new otCSSRule(new TextString(redVnumSelector));
            redVnumRule.SetProperty(colorKey, new TextString(redStrongsColor.toCssValue(false)));
            stylesheet.AddRule(redVnumRule);
        }

        MutableOTString footnoteSelector = new MutableOTString(bodySelector);
        footnoteSelector.append(" .footnote");
        otCSSRule footnoteRule = new otCSSRule(new TextString(footnoteSelector));
        ColorValue footnoteColor = footnoteColorId > 0 ? getColorOrDefault(footnoteColorId, null) : getColorOrDefault(404, null);
        if (footnoteColor != null) {
            footnoteRule.SetProperty(colorKey, new TextString(footnoteColor.toCssValue(false)));
        }
        stylesheet.AddRule(footnoteRule);

        // Scope 12 hides footnotes through a bare .footnote selector, not limited to body.
        if (scope == 12) {
            otCSSRule hideFootnotesRule = new otCSSRule(".footnote");
            hideFootnotesRule.SetProperty("display", "none");
            stylesheet.AddRule(hideFootnotesRule);
        }

        MutableOTString searchSelector = new MutableOTString("mark.searchHit");
        otCSSRule searchRule = new otCSSRule(new TextString(searchSelector));
        // Search hits get their background from 405; the text color is applied only when that
        // background resolves.
        ColorValue searchColor = getColorOrDefault(405, null);
        if (searchColor != null) {
            searchRule.SetProperty(backgroundKey, new TextString(searchColor.toCssValue(true)));
            ColorValue textColorForSearch = getColorOrDefault(textColorId, null);
            if (textColorForSearch != null) {
                searchRule.SetProperty(colorKey, textColorForSearch.toCssValue(false));
            }
        }
        stylesheet.AddRule(searchRule);

        MutableOTString linkSelectorRule = new MutableOTString(bodySelector);
        linkSelectorRule.append(" .link");
        otCSSRule linkRule = new otCSSRule(new TextString(linkSelectorRule));
        // Scope 13 colors links with its text color and ignores linkColorId; other scopes use
        // linkColorId, or 421 when it is not positive.
        ColorValue linkColor = scope == 13 ? getColorOrDefault(textColorId, null) : (linkColorId > 0 ? getColorOrDefault(linkColorId, null) : getColorOrDefault(421, null));
        if (linkColor != null) {
            linkRule.SetProperty(colorKey, new TextString(linkColor.toCssValue(false)));
        }
        stylesheet.AddRule(linkRule);

        MutableOTString hebrewSelector = new MutableOTString(fontSelector);
        hebrewSelector.append(" .hebrew");
        otCSSRule hebrewRule = new otCSSRule(new TextString(hebrewSelector));
        // Fallback chain: stored font, then the manager's Hebrew default, then the page font. The
        // page font was already dereferenced above, so hebrewFont is non-null here; its size is
        // set together with the page size.
        TextFont hebrewFont = getFont(hebrewFontId);
        if (hebrewFont == null) {
            hebrewFont = otFontManager.Instance().GetDefaultHebrewFont();
        }
        if (hebrewFont == null) {
            hebrewFont = pageFont;
        }
        hebrewRule.SetFontSizeProperty(hebrewFont.size, pageFont.size);
        stylesheet.AddRule(hebrewRule);

        // Scope 12 forces the Hebrew size in points on Hebrew elements and all their descendants.
        if (scope == 12) {
            otCSSRule hebrewAllRule = new otCSSRule("*.hebrew, *.hebrew *");
            hebrewAllRule.SetProperty("font-size", TextString.format("%1$dpt !important", hebrewFont.size).value);
            stylesheet.AddRule(hebrewAllRule);
        }

        MutableOTString greekSelector = new MutableOTString(fontSelector);
        greekSelector.append(" .greek");
        otCSSRule greekRule = new otCSSRule(new TextString(greekSelector));
        // Same fallback chain as for Hebrew, using the manager's Greek default.
        TextFont greekFont = getFont(greekFontId);
        if (greekFont == null) {
            greekFont = otFontManager.Instance().GetDefaultGreekFont();
        }
        if (greekFont == null) {
            greekFont = pageFont;
        }
        greekRule.SetFontSizeProperty(greekFont.size, pageFont.size);
        stylesheet.AddRule(greekRule);

        if (scope == 12) {
            otCSSRule greekAllRule = new otCSSRule("*.greek, *.greek *");
            greekAllRule.SetProperty("font-size", TextString.format("%1$dpt !important", greekFont.size).value);
            stylesheet.AddRule(greekAllRule);
        }

        // %1$s repeats the body selector in each of the three note selectors, so links, images and
        // SVGs with class note are all hidden.
        boolean hideNotes = getBoolean(hideNotesSettingId, false);
        if (hideNotes) {
            TextString noteSelector = TextString.format("%1$s a.note, %1$s img.note, %1$s svg.note", bodySelector.value);
            otCSSRule hideNotesRule = new otCSSRule(noteSelector);
            hideNotesRule.SetProperty("display", "none");
            stylesheet.AddRule(hideNotesRule);
        }

        if (scope == 12) {
            // Scope 12 hides every image and table.
            otCSSRule hideMediaRule = new otCSSRule("img, table");
            hideMediaRule.SetProperty("display", "none");
            stylesheet.AddRule(hideMediaRule);
        }

        // The daily reading button colors come from theme ids 461 and 462, not from stored
        // settings. While its div is pressed, the button text and border take the button
        // background color and the div takes theme color 402.
        otCSSRule dailyButtonRule = new otCSSRule("button.dailyReadingButton");
        otColorThemer themer = otColorThemer.CreateColorThemer();
        String dailyButtonColor = themer.GetColorForId(461).toCssValue(false);
        dailyButtonRule.SetProperty("background", dailyButtonColor);
        String dailyButtonText = themer.GetColorForId(462).toCssValue(false);
        dailyButtonRule.SetProperty("color", dailyButtonText);
        stylesheet.AddRule(dailyButtonRule);

        otCSSRule dailyButtonActiveRule = new otCSSRule("div.dailyReadingDiv:active button.dailyReadingButton");
        dailyButtonActiveRule.SetProperty("color", dailyButtonColor);
        dailyButtonActiveRule.SetProperty("border-color", dailyButtonColor);
        stylesheet.AddRule(dailyButtonActiveRule);

        otCSSRule dailyDivActiveRule = new otCSSRule("div.dailyReadingDiv:active");
        dailyDivActiveRule.SetProperty("background", themer.GetColorForId(402).toCssValue(false));
        stylesheet.AddRule(dailyDivActiveRule);

        // Setting 172 puts each verse on its own line, except in scope 12. A generated \A before
        // every verse-number anchor but the first of its type, and before those directly inside
        // red-letter spans, becomes a line break under pre-line. A verse number right after a note
        // gets no break, and br.pre-note-break elements are shown inline instead.
        if (scope != 12) {
            boolean newLineVerses = getInstance().getBoolean(172, false);
            if (newLineVerses) {
                otCSSRule vnumRule2 = new otCSSRule("a:not(:first-of-type)[data-vnum]:before, span.red-letter > a[data-vnum]:before");
                vnumRule2.SetProperty("content", "\"\\A\"");
                vnumRule2.SetProperty("white-space", "pre-line");
                vnumRule2.SetProperty("position", "static");
                vnumRule2.SetProperty("display", "inline");
                stylesheet.AddRule(vnumRule2);

                otCSSRule vnumAfterNoteRule = new otCSSRule("a.note + a.vnum[data-vnum]::before");
                vnumAfterNoteRule.SetProperty("content", "none");
                stylesheet.AddRule(vnumAfterNoteRule);

                otCSSRule preNoteBreakRule = new otCSSRule("br.pre-note-break");
                preNoteBreakRule.SetProperty("display", "inline !important");
                stylesheet.AddRule(preNoteBreakRule);
            }
        }

        boolean showStrongNumbers = getInstance().getBoolean(130, false);
        // Setting 130 shows Strong's numbers from the data-strongs attribute as small labels
        // aligned to the top of the text, except in scope 12; the tagged words themselves are set
        // to currentColor.
        if (showStrongNumbers && scope != 12) {
            otCSSRule strongsColorRule = new otCSSRule(String.format("%1$s .strongs[data-strongs]",
                    otStylesheet.GetBodySelector().value));
            strongsColorRule.SetProperty("color", "currentColor");
            stylesheet.AddRule(strongsColorRule);

            otCSSRule strongsAfterRuleInner = new otCSSRule(".strongs::after");
            strongsAfterRuleInner.SetProperty("content", "attr(data-strongs)");
            strongsAfterRuleInner.SetProperty("font-size", "65%");
            strongsAfterRuleInner.SetProperty("vertical-align", "text-top");
            stylesheet.AddRule(strongsAfterRuleInner);
        }

        return stylesheet;
    }
}
