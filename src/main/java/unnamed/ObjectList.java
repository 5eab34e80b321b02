package unnamed;

public interface ObjectList extends LibraryItem, Iterable {
   int Length();

   /**
    * The index is a long, while Length() returns an int.
    */
   Object get(long index);
}
