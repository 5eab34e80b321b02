/*
 * Abstract base whose subclasses supply a book as a DecryptingStream.
 */
package unnamed;

public abstract class BookProvider extends OTBaseObject
{
    public abstract DecryptingStream createBook();
}
