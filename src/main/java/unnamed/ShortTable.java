/*
 * Holds a version number fixed at 1 and a table of 200 shorts that starts with every entry zero.
 */
package unnamed;

public class ShortTable extends OTBaseObject {
    public final short version;
    public final short[] table;

    public ShortTable() {
        this.version = (short)1;
        short[] shortArray = new short[200];
        this.table = shortArray;
        for (int num = 0; num < 200; num++) {
            shortArray[num] = 0;
        }
    }
}
