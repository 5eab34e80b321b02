package unnamed;

/**
 * A request's body: its content as bytes and its content type (the Content-Type header).
 */
public interface RequestBody extends LibraryItem
{
    ByteSource3 getContent();

    String getContentType();
}
