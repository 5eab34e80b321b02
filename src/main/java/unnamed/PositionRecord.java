/*
 * Bare holder of start, end, anchor, offset and extra fields, with no methods.
 */
package unnamed;

public final class PositionRecord extends OTBaseObject {
    public JsonSet start;
    public JsonSet end;
    public ItemList anchor;
    public long offset;
    public DateTimeValue extra;
}
