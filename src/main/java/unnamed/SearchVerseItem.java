/*
 * Presents a verse location as a related-content entry. Its identifier, title and location all
 * come from verseLocation, which must be set before any of them is read.
 */
package unnamed;

import core.otBook.location.otVerseLocation;

public final class SearchVerseItem extends OTBaseObject implements RelatedContentItem {
   public otVerseLocation verseLocation;

   @Override
   public final String GetItemIdentifier() {
      otVerseLocation location = this.verseLocation;
      Object[] parts = new Object[]{location.book, location.chapter, location.verse};
      // For example, book 43, chapter 3, verse 16 gives search_verse_43.3.16.
      return String.format("search_verse_%1$d.%2$d.%3$d", parts);
   }

   @Override
   public final BookLocation GetLocation() {
      return this.verseLocation;
   }

   @Override
   public final String GetSubtitle() {
      return LocalizerHolder.localizer.getStringResource("search_go_to_verse");
   }

   @Override
   public final String GetTitle() {
      return this.verseLocation.toDisplayString(true).value;
   }
}
