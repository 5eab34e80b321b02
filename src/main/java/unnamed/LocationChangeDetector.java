/*
 * Decides whether a reading position moved by comparing a new verse and word location with an old
 * verse location.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

public final class LocationChangeDetector
extends OTBaseObject {
    public otVerseLocation verseCurrent;
    public otVerseLocation verseEnd;
    public otVerseLocation verseStart;
    public int changedEnds;
    public otEPubWordLocation wordEnd;
    public otEPubWordLocation wordStart;

    /**
     * Returns true when exactly one of newVerse and oldLocation is null, and false when both are
     * null. Otherwise it returns false only if the verses compare equal and, where the old
     * location has a word location, its spine item id and word offset both match newWord. For
     * equal verses with old offset 12 and new offset 15, bl2 stays false, bl3 becomes false and
     * the result is true.
     */
    public static boolean isLocationChanged(otVerseLocation newVerse, otEPubWordLocation newWord, otVerseLocation oldLocation) {
        boolean bl = newVerse == null;
        boolean bl2 = false;
        boolean bl3 = bl ^ (oldLocation == null);
        if (bl3) {
            return true;
        }
        if (oldLocation != null && newVerse != null) {
            bl = newVerse.compareWith(oldLocation) == 0L;
            bl3 = bl;
            otEPubWordLocation wordLocation = oldLocation.getWordLocation();
            if (wordLocation != null) {
                // newWord is read only here, so it may be null when the old location carries no
                // word location, but not otherwise.
                if (wordLocation.getSpineItemId() == newWord.getSpineItemId() && wordLocation.wordOffset == newWord.wordOffset) {
                    bl2 = true;
                }
                bl3 = bl & bl2;
            }
            return bl3 ^ true;
        }
        return false;
    }
}
