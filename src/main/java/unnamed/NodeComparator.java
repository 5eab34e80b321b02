/*
 * Orders verse record markers by their title abbreviation, casting each marker to ReadingTemplate
 * to read it. Null markers and null abbreviations sort before non-null ones, and two nulls compare
 * equal. Otherwise TextUtils3.compare decides on the abbreviation text.
 */
package unnamed;

public class NodeComparator extends OTBaseObject implements ObjectComparator2 {
    @Override
    public final int compareItems(Object obj, Object obj2) {
        VerseRecordMarker verseRecordMarker = (VerseRecordMarker) obj;
        VerseRecordMarker verseRecordMarker2 = (VerseRecordMarker) obj2;
        TextString titleAbbr = verseRecordMarker == null ? null : ((ReadingTemplate) verseRecordMarker).getTitleAbbr();
        TextString titleAbbr2 = verseRecordMarker2 != null ? ((ReadingTemplate) verseRecordMarker2).getTitleAbbr() : null;
        if (titleAbbr == null && titleAbbr2 == null) {
            return 0;
        }
        if (titleAbbr != null && titleAbbr2 == null) {
            return 1;
        }
        if (titleAbbr == null && titleAbbr2 != null) {
            return -1;
        }
        return TextUtils3.compare(titleAbbr.value, titleAbbr2.value);
    }
}
