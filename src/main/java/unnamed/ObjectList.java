package unnamed;

public interface ObjectList<T> extends LibraryItem, Iterable<T> {
   int Length();

   /**
    * The index is a long, while Length() returns an int.
    */
   T get(long index);

   /** The item at index, as callers also name get. */
   default T getItem(long index) {
      return get(index);
   }

   /** The item at index, as callers also name get. */
   default T itemAt(long index) {
      return get(index);
   }

   default int size() {
      return Length();
   }
}
