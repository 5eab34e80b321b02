package unnamed;

/**
 * A library item that also supplies details and a name through getName2.
 */
public interface PageSource extends LibraryItem
{
    ByteSource3 getDetails();

    String getName2();
}
