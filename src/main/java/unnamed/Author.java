package unnamed;

import core.otBook.library.otLibrary;

/**
 * An author row of the library ("authors"): first and last name from the store, or the raw name
 * a book's own metadata gave (pdb_value).
 */
public final class Author extends ManagedObject {
    public static final TableModel MODEL = buildModel();

    public static TableModel buildModel() {
        TableModel model = new TableModel("authors", false);
        model.addColumn(1, 0, "first_name");
        model.addColumn(1, 0, "last_name");
        model.addColumn(1, 0, "pdb_value");
        return model;
    }

    public static TableModel TableModel() {
        return MODEL;
    }

    public static TextString TableName() {
        return MODEL.GetTableName();
    }

    public Author(long id, otLibrary library) {
        super(id, TableName(), library != null ? library.GetManagedDataContext() : null);
    }

    /** The raw name when one is stored, else "First Last". */
    public final TextString getFullName() {
        TextString raw = getStringAtColumnNamed("pdb_value");
        if (raw != null && raw.value.length() > 0) {
            return raw;
        }
        TextString first = getStringAtColumnNamed("first_name");
        TextString last = getStringAtColumnNamed("last_name");
        String name = ((first == null ? "" : first.value.toString()) + " " + (last == null ? "" : last.value.toString())).trim();
        return new TextString(name);
    }

    public final TextString getDisplayName() {
        return getFullName();
    }

    /** The names joined with ", ", e.g. "A, B". */
    public static String joinNames(JsonArray names) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < names.items.size(); i++) {
            if (i > 0) {
                joined.append(", ");
            }
            joined.append(names.items.get(i).toString());
        }
        return joined.toString();
    }

    /** The author whose stored raw name is fullName, or null. */
    public static Author findByFullName(otLibrary library, TextString fullName) {
        ValueArray args = new ValueArray();
        args.addValue(fullName);
        return findFirst(library, String.format("SELECT id FROM %1$s WHERE %2$s = ?", TableName().value, "pdb_value"), args);
    }

    /** The author with this first and last name, or null. */
    public static Author findByFirstLast(otLibrary library, TextString firstName, TextString lastName) {
        ValueArray args = new ValueArray();
        args.addValue(firstName);
        args.addValue(lastName);
        return findFirst(library, String.format("SELECT id FROM %1$s WHERE %2$s = ? AND %3$s = ?", TableName().value, "first_name", "last_name"), args);
    }

    private static Author findFirst(otLibrary library, String sql, ValueArray args) {
        DataContext context = library == null ? null : library.GetManagedDataContext();
        if (context == null || context.database == null) {
            return null;
        }
        SqliteRowCursor rows = context.database.executeQuery(sql, args);
        if (rows == null) {
            return null;
        }
        try {
            return rows.hasRow() ? new Author(rows.readLong(0), library) : null;
        } finally {
            rows.Dispose();
        }
    }
}
