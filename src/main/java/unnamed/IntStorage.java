/*
 * Contract for an indexed store of ints: its backing array, its length, and reads and writes by
 * index.
 */
package unnamed;

public interface IntStorage extends LibraryItem {
    int[] getData();

    int Length();

    int get(int index);

    void set(int index, int value);
}
