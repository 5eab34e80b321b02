/*
 * A LibraryItem that also receives onResult calls carrying a TextString and a long.
 */
package unnamed;

public interface ResultListener extends LibraryItem
{
    void onResult(final TextString p0, final long p1);
}
