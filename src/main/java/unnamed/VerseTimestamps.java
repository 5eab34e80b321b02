/*
 * Keeps three JsonArrays, keys, emptyMarks and values, aligned by index, so entry i of each
 * belongs to the same key. setPrimaryValue writes the values slot and setSecondaryValue writes the
 * emptyMarks slot of an existing key. For a new key, each setter appends a new TextString of the
 * key and one entry to both other arrays: the written time on its own side and a placeholder on
 * the other. The placeholder is TimestampId() when a primary value adds the key and
 * TimestampId(-1) when a secondary value does.
 */
package unnamed;

public class VerseTimestamps extends OTBaseObject {
    public int revision;
    public int statusCode;
    public final JsonArray keys;
    public final JsonArray emptyMarks;
    public final JsonArray values;

    public VerseTimestamps() {
        this.statusCode = 12303;
        this.keys = new JsonArray();
        this.emptyMarks = new JsonArray();
        this.values = new JsonArray();
    }

    public final void setPrimaryValue(TextString textString, long time) {
        JsonArray keys = this.keys;
        final int i = keys.indexOf(textString);
        JsonArray values = this.values;
        if (i != -1) {
            TimestampId timestamp = new TimestampId(time);
            // If the arrays ever fall out of step, the update is skipped without an error.
            if (i >= 0 && i < values.items.size()) {
                values.items.set(i, timestamp);
            }
            return;
        }
        TimestampId emptyMark = new TimestampId();
        TimestampId timestamp = new TimestampId(time);
        // All three appends happen together so the arrays stay the same length.
        keys.add(new TextString(textString));
        this.emptyMarks.add(emptyMark);
        values.add(timestamp);
    }

    public final void setSecondaryValue(TextString textString, long time) {
        JsonArray keys = this.keys;
        final int i = keys.indexOf(textString);
        JsonArray emptyMarks = this.emptyMarks;
        if (i != -1) {
            TimestampId timestamp = new TimestampId(time);
            if (i >= 0 && i < emptyMarks.items.size()) {
                emptyMarks.items.set(i, timestamp);
            }
            return;
        }
        TimestampId timestamp = new TimestampId(time);
        // A new key set from this side gets -1 in values, unlike the no-argument placeholder
        // setPrimaryValue puts in emptyMarks.
        TimestampId unset = new TimestampId(-1L);
        keys.add(new TextString(textString));
        emptyMarks.add(timestamp);
        this.values.add(unset);
    }
}
