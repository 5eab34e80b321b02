package unnamed;

public interface ObjectList extends LibraryItem, Iterable {
   int Length();

   /**
    * The index is a long, while Length() returns an int.
    */
   Object get(long index);

   /** The item at index, as callers also name get. */
   default Object getItem(long index) {
      return get(index);
   }

   /** The item at index, as callers also name get. */
   default Object itemAt(long index) {
      return get(index);
   }

   default int size() {
      return Length();
   }
}
