/*
 * Data-access interface of lookups keyed by long ids, plus track selection and an option call that
 * takes a DatabaseSession. Each of the four default methods passes its argument unchanged to one
 * abstract lookup: getOffsetFor, getPositionAt, getWindow or getSegment. Implementers therefore
 * supply only the abstract methods.
 */
package unnamed;

public interface TrackTimeline extends DatabaseAccess {
    void selectTrack(int audio);
    ManifestItemRecord getFrame(long d);
    EPubBlockLocation getSegment(long d);
    AnchorRecord getChunk(long d);
    EPubBlockLocation getWindow(long d);
    SpineItem getRange(long d);
    EPubBlockLocation getTail(long d);
    TableOfContentsEntry getSampleAt(long d);
    AbstractRecord2 getBlock(long d);
    long getPositionAt(long d);
    long getDurationBetween(long d, long t);
    long getOffsetFor(long d);
    boolean applyOption(int item, DatabaseSession session);

    /** A book set's block lookups under the names the reader view uses. */
    default long getProductIdForBlock(long blockId) {
        return getOffsetFor(blockId);
    }

    default long getComponentBlockId(long blockId) {
        return getPositionAt(blockId);
    }

    default EPubBlockLocation getFirstBlock(long componentProductId) {
        return getWindow(componentProductId);
    }

    default EPubBlockLocation getLastBlock(long componentProductId) {
        return getSegment(componentProductId);
    }
}
