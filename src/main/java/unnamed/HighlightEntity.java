/*
 * Stores one highlighter as a row of the "highlighters" table, reading and writing its columns
 * through ManagedObject's accessors. The id-based constructor binds the row to an
 * AnnotationManager's data context and then runs applyDefaults, which can rewrite thickness and
 * type from brush_id and save. The thickness and type setters call syncBrushId so brush_id keeps
 * tracking them, while readColor and ToJsonValue read the stored columns back for display and JSON
 * export.
 */
package unnamed;

public class HighlightEntity extends ManagedObject implements JsonConvertible {
    /**
     * Built once by TableModel() and shared by every instance; GetTableName reads this field
     * directly, so TableModel() must have run before that call.
     */
    public static TableModel highlighterTable;
    /**
     * Cached object that readColor refills and returns on each call, so a caller holding an
     * earlier result sees its values change.
     */
    public ColorValue color = null;
    public AnnotationManager parentContext;

    public HighlightEntity() {
        this.color = null;
        applyDefaults();
    }

    /**
     * Writes the id as a string, and the color, intensity and pen thickness as ints, with pen
     * thickness under the key "lineWidth". Type is "UNDERLINE" only when highlight_type is 2;
     * every other value, including 0 or 1, gives "BRUSH".
     */
    @Override
    public final ValueNode ToJsonValue() {
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
        jsonObjectWrapper.PutLongAsString(GetObjectId(), "id");
        ColorValue readColor = readColor();
        jsonObjectWrapper.PutInt(readColor.red, "r");
        jsonObjectWrapper.PutInt(readColor.green, "g");
        jsonObjectWrapper.PutInt(readColor.blue, "b");
        jsonObjectWrapper.PutInt((int) getInt64AtColumnNamed("intensity"), "intensity");
        jsonObjectWrapper.PutInt((int) getInt64AtColumnNamed("pen_thickness"), "lineWidth");
        jsonObjectWrapper.PutString("type", getInt64AtColumnNamed("highlight_type") == 2 ? "UNDERLINE" : "BRUSH");
        return jsonObjectWrapper;
    }

    public HighlightEntity(long objectId, AnnotationManager annotationManager) {
        super(objectId, TableName(), annotationManager.GetManagedDataContext());
        this.parentContext = annotationManager;
        this.color = null;
        // Runs after the row is bound, so a stored row without a thickness or type is rewritten
        // and saved as it is loaded.
        applyDefaults();
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    @Override
    public final TextString GetTableName() {
        return highlighterTable.GetTableName();
    }

    /**
     * Builds the schema only on the first call and returns the same object on every call after
     * that. Each attachValue call gets the table and the column just filled, and its result is the
     * next column to fill; the last column is added with addColumn. Defaults are 255 for each
     * color channel, 10 for intensity, 1 for brush_id and 99999 for user_sort_index.
     */
    public static TableModel TableModel() {
        if (highlighterTable == null) {
            TableModel tableModel2 = new TableModel("highlighters", true);
            highlighterTable = tableModel2;
            SqlColumnDefinition nameColumn = new SqlColumnDefinition();
            nameColumn.columnName = "name";
            nameColumn.dataType = 1;
            nameColumn.notNull = true;
            nameColumn.autoIncrement = false;
            SqlColumnDefinition redColumn = ComposeHelpers.attachValue(tableModel2, nameColumn);
            redColumn.columnName = "red";
            redColumn.dataType = 2;
            redColumn.notNull = true;
            redColumn.SetLongValue(255L);
            redColumn.autoIncrement = false;
            SqlColumnDefinition greenColumn = ComposeHelpers.attachValue(highlighterTable, redColumn);
            greenColumn.columnName = "green";
            greenColumn.dataType = 2;
            greenColumn.notNull = true;
            greenColumn.SetLongValue(255L);
            greenColumn.autoIncrement = false;
            SqlColumnDefinition blueColumn = ComposeHelpers.attachValue(highlighterTable, greenColumn);
            blueColumn.columnName = "blue";
            blueColumn.dataType = 2;
            blueColumn.notNull = true;
            blueColumn.SetLongValue(255L);
            blueColumn.autoIncrement = false;
            SqlColumnDefinition intensityColumn = ComposeHelpers.attachValue(highlighterTable, blueColumn);
            intensityColumn.columnName = "intensity";
            intensityColumn.dataType = 2;
            intensityColumn.notNull = true;
            intensityColumn.SetLongValue(10L);
            intensityColumn.autoIncrement = false;
            SqlColumnDefinition brushIdColumn = ComposeHelpers.attachValue(highlighterTable, intensityColumn);
            brushIdColumn.columnName = "brush_id";
            brushIdColumn.dataType = 2;
            brushIdColumn.notNull = true;
            brushIdColumn.SetLongValue(1L);
            brushIdColumn.autoIncrement = false;
            SqlColumnDefinition userSortIndexColumn = ComposeHelpers.attachValue(highlighterTable, brushIdColumn);
            userSortIndexColumn.columnName = "user_sort_index";
            userSortIndexColumn.dataType = 2;
            userSortIndexColumn.notNull = true;
            userSortIndexColumn.SetLongValue(99999L);
            userSortIndexColumn.autoIncrement = false;
            highlighterTable.addColumn(userSortIndexColumn);
            highlighterTable.registerCallback(2, new DatabaseInitializer(5));
        }
        return highlighterTable;
    }

    /** readColor under the name the annotation screens use. */
    public final ColorValue getHighlightColor() {
        return readColor();
    }

    /**
     * Copies red, green and blue, narrowed from long to int, into the cached ColorValue. Alpha is
     * not read from the row and is always 255.
     */
    public final ColorValue readColor() {
        if (this.color == null) {
            this.color = new ColorValue();
        }
        this.color.red = (int) getInt64AtColumnNamed("red");
        this.color.green = (int) getInt64AtColumnNamed("green");
        this.color.blue = (int) getInt64AtColumnNamed("blue");
        this.color.alpha = 255;
        ColorValue colorValue2 = this.color;
        colorValue2.alpha = 255;
        return colorValue2;
    }

    public final void setRed(long red) {
        putInt64AtColumnNamed("red", red);
    }

    public final void setGreen(long green) {
        putInt64AtColumnNamed("green", green);
    }

    public final void setBlue(long blue) {
        putInt64AtColumnNamed("blue", blue);
    }

    public final void setUserSortIndex(long sortIndex) {
        putInt64AtColumnNamed("user_sort_index", sortIndex);
    }

    /**
     * Changing thickness re-derives brush_id through syncBrushId; the columns are written but Save
     * is not called here.
     */
    public final void setPenThickness(long thickness) {
        putInt64AtColumnNamed("pen_thickness", thickness);
        syncBrushId();
    }

    public final void setHighlightType(long type) {
        putInt64AtColumnNamed("highlight_type", type);
        syncBrushId();
    }

    // Derives pen thickness and highlight type from a legacy brush id when they are missing.
    public final void applyDefaults() {
        // Runs only for a stored row (positive object id) whose pen_thickness or highlight_type is
        // zero or negative; both columns are then rewritten and the row saved.
        if (this.mObjectId > 0 && (getInt64AtColumnNamed("pen_thickness") <= 0 || getInt64AtColumnNamed("highlight_type") <= 0)) {
            long brushId = getInt64AtColumnNamed("brush_id");
            // Ids ending in 01 to 04 in the 100, 200 and 300 series give thickness 1 to 4, and any
            // other id gives 1. For example, 203 gives 3, and the default brush id 1 gives 1.
            long thickness = (brushId == 301 || brushId == 101 || brushId == 201) ? 1L : (brushId == 302 || brushId == 102 || brushId == 202) ? 2L : (brushId == 303 || brushId == 103 || brushId == 203) ? 3L : (brushId == 304 || brushId == 104 || brushId == 204) ? 4L : 1L;
            putInt64AtColumnNamed("pen_thickness", thickness);
            // Ids up to 104 become type 1 and larger ids type 2, so 203 becomes type 2 and the
            // default id 1 becomes type 1.
            if (brushId <= 104) {
                putInt64AtColumnNamed("highlight_type", 1L);
            } else {
                putInt64AtColumnNamed("highlight_type", 2L);
            }
            Save();
        }
    }

    // Maps highlight type and pen thickness back to a brush id.
    public final void syncBrushId() {
        long thickness = getInt64AtColumnNamed("pen_thickness");
        // Type 1 always maps to brush id 1, whatever the thickness. Any other type maps thickness
        // 1 to 4 onto 201 to 204. For example, thickness 3 gives 203, which applyDefaults turns
        // back into thickness 3 and type 2. A thickness outside 1 to 4 leaves brush_id unchanged.
        if (getInt64AtColumnNamed("highlight_type") == 1) {
            putInt64AtColumnNamed("brush_id", 1L);
        } else if (thickness == 1) {
            putInt64AtColumnNamed("brush_id", 201L);
        } else if (thickness == 2) {
            putInt64AtColumnNamed("brush_id", 202L);
        } else if (thickness == 3) {
            putInt64AtColumnNamed("brush_id", 203L);
        } else if (thickness != 4) {
        } else {
            putInt64AtColumnNamed("brush_id", 204L);
        }
    }
}
