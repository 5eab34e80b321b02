package unnamed;

/**
 * Plain mutable holder with no behaviour. Object fields start null and offset starts at 0.
 */
public final class PositionRecord extends OTBaseObject {
    public LongIdSet start;
    public LongIdSet end;
    public ItemList anchor;
    public long offset;
    public DateTimeValue extra;
}
