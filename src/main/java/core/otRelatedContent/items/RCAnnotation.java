/*
 * Related-content entry that holds only an annotation id and fetches the annotation from the
 * provider, cast to AnnotationManager, on every title or subtitle request. The title falls back to
 * an empty string when the annotation or its title is missing. The subtitle is the display text of
 * the annotation's start verse.
 */
package core.otRelatedContent.items;

import core.otBook.location.otVerseLocation;

import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;
import unnamed.BookLocation;
import unnamed.OTBaseObject;
import unnamed.TaskListener;
import unnamed.TextString;

public class RCAnnotation extends OTBaseObject implements IRCItem {

  /**
   * Declared as TaskListener but cast to AnnotationManager on every read, so the object passed in
   * must be an AnnotationManager.
   */
  private TaskListener mProvider;
  private long mAnnotationId;

  public RCAnnotation (TaskListener provider, long annotationId) {
    mProvider = provider;
    mAnnotationId = annotationId;
  }

  //region - Properties -
  public AnnotationRecord GetAnnotation () {
    return ((AnnotationManager) mProvider).getAnnotation(mAnnotationId);
  }

  public long GetAnnotationId () {
    return mAnnotationId;
  }
  //endregion

  //region - IRCItem Overrides -
  public String GetTitle () {
    AnnotationRecord annotation = ((AnnotationManager) mProvider).getAnnotation(mAnnotationId);
    TextString title = annotation != null ? annotation.getTitle() : null;
    return title != null ? title.value : "";
  }

  public String GetSubtitle () {
    AnnotationRecord annotation = ((AnnotationManager) mProvider).getAnnotation(mAnnotationId);
    // A missing annotation gives null. A missing start location, a missing verse, or a book number
    // of zero or less gives an empty string.
    if (annotation == null) {
      return null;
    }
    BookLocation startLocation = annotation.getStartLocation();
    otVerseLocation verseLocation = startLocation == null ? null : startLocation.getVerseLocation();
    TextString subtitle = verseLocation == null || verseLocation.book <= 0 ? null : verseLocation.toDisplayText(true);
    return subtitle != null ? subtitle.value : "";
  }

  public String GetItemIdentifier () {
    return String.format("RCAnnotation_%d", mAnnotationId);
  }
  //endregion
}
