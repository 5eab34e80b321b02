/*
 * Plain holder of three long values: offset, position and length.
 */
package unnamed;

public class TimedRange extends OTBaseObject {
    public long offset;
    public long position;
    public long length;
}
