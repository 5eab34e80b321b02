/*
 * Marker interface adding no members to LibraryItem.
 */
package unnamed;

public interface VerseRecordMarker extends LibraryItem
{
}
