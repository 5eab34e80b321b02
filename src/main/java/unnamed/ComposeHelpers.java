/*
 * Static helpers that append text to a StringBuilder, issue fixed sequences of Compose vector path
 * commands, and wrap a single long in a ValueArray or ValueDictionary. Further helpers set up
 * TableModel entries and columns, link TextString labels in a KeyedStore, and log a warning. The
 * path helpers draw on the caller's PathBuilder, so earlier commands on that builder stay in the
 * result.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.PathBuilder;

import com.google.android.exoplayer2.util.Log;

import java.util.List;

public abstract class ComposeHelpers {

    /**
     * Appends to the caller's builder, so the result includes any earlier contents. For example,
     * sb holding "a", value "b" and ch ';' returns "ab;".
     */
    public static String appendCharSuffix(char ch, String value, StringBuilder sb) {
        sb.append(value);
        sb.append(ch);
        return sb.toString();
    }

    /**
     * length only sets the initial capacity and never truncates. For example, (4, 7, "id") returns
     * "id7".
     */
    public static String buildPrefixed(int length, int value, String prefix) {
        return new StringBuilder(length).append(prefix).append(value).toString();
    }

    /**
     * Draws a vertical line to y, a line to (cp1, cp2) and a horizontal line to x, then closes the
     * subpath. It returns the node list of the whole builder.
     */
    public static List buildPathA(PathBuilder pb, float y, float cp1, float cp2, float x) {
        pb.verticalLineTo(y);
        pb.lineTo(cp1, cp2);
        pb.horizontalLineTo(x);
        pb.close();
        return pb.getNodes();
    }

    public static ValueArray createTimestamp(long value) {
        ValueArray arr = new ValueArray();
        arr.addLong(value);
        return arr;
    }

    public static ValueDictionary createNamedValue(long value, String key) {
        ValueDictionary dict = new ValueDictionary();
        dict.putLong(value, key);
        return dict;
    }

    /**
     * Stores a new TextString made from key under textStr in the store. It then returns a separate
     * TextString made from value.
     */
    public static TextString linkLabels(String key, KeyedStore store, TextString textStr, String value) {
        store.putValue(textStr, new TextString(key));
        return new TextString(value);
    }

    public static TableModel createConfiguredNode(
            String name,
            int initialSize,
            String initialName,
            boolean generateUniqueNames,
            int sizeHint) {
        TableModel model = new TableModel(name, generateUniqueNames);
        model.addEntry(initialSize, sizeHint, initialName);
        return model;
    }

    public static SqlColumnDefinition attachValue(TableModel model, SqlColumnDefinition definition) {
        model.addColumn(definition);
        // Returns a fresh SqlColumnDefinition, not the definition that was just added to the
        // model.
        return new SqlColumnDefinition();
    }

    /**
     * Closes the current subpath first, then starts a new one at (relY, relX) and draws a
     * horizontal line and then a vertical line. The new subpath is left open and no node list is
     * returned.
     */
    public static void buildPathB(PathBuilder pb, float relY, float relX, float cp1, float cp2) {
        pb.close();
        pb.moveTo(relY, relX);
        pb.horizontalLineTo(cp1);
        pb.verticalLineTo(cp2);
    }

    public static void logWarning(String prefix, String message, String tag) {
        // The logged text is prefix followed directly by message, with no separator, under the
        // given tag.
        Log.w(tag, new StringBuilder(prefix).append(message).toString());
    }

    /**
     * Absolute and relative commands are mixed. relX and relY are offsets from the current point,
     * while x and y are absolute coordinates.
     */
    public static List buildPathRelative(PathBuilder pb, float x, float relX, float relY, float y) {
        pb.horizontalLineTo(x);
        pb.verticalLineToRelative(relX);
        pb.horizontalLineToRelative(relY);
        pb.verticalLineTo(y);
        pb.close();
        return pb.getNodes();
    }
}
