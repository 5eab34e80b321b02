/*
 * Holds a start position, an end position and an AudioTrack2 cursor, with no behavior.
 */
package unnamed;

public final class PositionRange extends OTBaseObject implements RecordMarker {
  public long startPosition;
  public long endPosition;
  public AudioTrack2 cursor;
}
