/*
 * A library item that builds a section entry list from a byte stream.
 */
package unnamed;

public interface ViewFactory extends LibraryItem {
   SectionEntryList createView(ByteArrayStream stream);
}
