/*
 * Related-content result for one book over a set of location ranges, filtered by content classes.
 * GetCount answers from a known count while no section is built; otherwise it asks the book's
 * content source and caches the figure. GetSections fills a single RCItemsSection from the source
 * and caches it until SetLocation replaces the ranges. GetSubtitle handles documents of type 3
 * with a BookComponent manager by mapping the loaded items back to their spine products and
 * joining their distinct author names. A private lock guards the ranges, the section and the
 * count.
 */
package core.otRelatedContent.items;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.query.IRCContentSource;
import core.otRelatedContent.query.IRCLocationQuery;
import core.otRelatedContent.query.IRCQueryBook;
import core.otRelatedContent.query.IRCQueryRanges;
import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCItemsSection;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Author;
import unnamed.QueryResult2;
import unnamed.BookComponent;
import unnamed.BookLocation;
import unnamed.CancellationToken;
import unnamed.DocumentProduct;
import unnamed.ItemList;
import unnamed.JsonArray;
import unnamed.JsonSet;
import unnamed.LibraryLifecycleListener;
import unnamed.ObjectArray;
import unnamed.ProductContext;
import unnamed.TimestampId;

public class RCBookResult extends RCBookResultBase implements IRCLocationQuery {

  /**
   * Guards mRanges, mSection and mKnownCount across GetCount, SetLocation and GetSections.
   */
  private Object _lock = new Object();
  private RCItemsSection mSection;
  /**
   * Null until a constructor supplies it or GetCount computes it; the wrapper object lets null
   * mean that the count is unknown.
   */
  private TimestampId mKnownCount;
  private ObjectArray mRanges;
  private ObjectArray mContentClasses;

  public RCBookResult (IRCQueryBook book, ObjectArray ranges, ObjectArray contentClasses) {
    this(book, ranges, contentClasses, otLibrary.getInstance());
  }

  public RCBookResult (IRCQueryBook book, ObjectArray ranges, ObjectArray contentClasses, LibraryLifecycleListener library) {
    super(book, library);
    mRanges = ranges;
    mContentClasses = contentClasses;
  }

  public RCBookResult (IRCQueryBook book, ObjectArray ranges, ObjectArray contentClasses, long knownCount) {
    this(book, ranges, contentClasses, knownCount, otLibrary.getInstance());
  }

  public RCBookResult (IRCQueryBook book, ObjectArray ranges, ObjectArray contentClasses, long knownCount, LibraryLifecycleListener library) {
    this(book, ranges, contentClasses, library);
    // Chains to the library constructor first, then records the count the caller already knows.
    mKnownCount = new TimestampId(knownCount);
  }

  //region - Properties -
  public ObjectArray GetContentClasses () {
    return mContentClasses;
  }
  //endregion

  //region - Overriding IRCQuery -
  @Override
  public long GetCount () {
    synchronized (_lock) {
      if (mRanges == null) {
        throw new otArgumentNullException("ranges");
      }

      // Before sections are loaded, the count is found without building them: the known count if
      // there is one, otherwise a source count that is then cached, or 0 when the book has no
      // content source.
      if (mSection == null) {
        if (mKnownCount != null) {
          return mKnownCount.value;
        }
        IRCContentSource provider = mProvider.GetContentSource();
        long result = provider == null ? 0 : provider.CountContent(mRanges, mContentClasses);
        mKnownCount = new TimestampId(result);
        return result;
      }

      // Once the section is loaded, its item count is the answer.
      return mSection.GetCount();
    }
  }

  @Override
  public IRCQueryRanges GetLocation () {
    return null;
  }

  @Override
  public boolean SetLocation (IRCQueryRanges location) {
    if (location == null) {
      throw new otArgumentNullException("location");
    }

    synchronized (_lock) {
      // Dropping the section makes the next GetSections reload from the new ranges. mKnownCount is
      // kept, so GetCount keeps returning it until sections are loaded again.
      mRanges = location.GetRanges();

      mSection = null;
      return true;
    }
  }

  @Override
  public String GetItemIdentifier () {
    return String.format("RCBookResult.%d", GetProductId());
  }
  //endregion

  public ObjectArray GetSections (CancellationToken token) {
    if (token == null) {
      throw new otArgumentNullException("token");
    }

    synchronized (_lock) {
      if (mRanges == null) {
        throw new otArgumentNullException("ranges");
      }

      // The cached section is returned wrapped in a new one-element array.
      if (mSection != null) {
        return new ObjectArray(IRCSection.class, new IRCSection[] {mSection}, 1, false);
      }

      IRCContentSource provider = mProvider.GetContentSource();
      // With no content source the result is an empty array and mSection stays null, so a later
      // call tries again.
      if (provider == null) {
        return new ObjectArray(IRCSection.class, 0);
      }

      // The section is titled with the book title and filled in the order the source returns
      // items.
      String title = GetTitle();
      mSection = new RCItemsSection(title);
      Iterator items = provider.GetContent(mRanges, mContentClasses).iterator();
      while (items.hasNext()) {
        mSection.Append((IRCContent) items.next());
      }

      return new ObjectArray(IRCSection.class, new IRCSection[] {mSection}, 1, false);
    }
  }

  //region - Overriding RCBookResultBase -
  public String GetSubtitle () {
    // Each step accepts null: a document that is not a DocumentProduct, missing content, or a
    // manager that is not a BookComponent all fall back to the base subtitle.
    DocumentProduct document = asType(GetDocument(), DocumentProduct.class);
    ProductContext resource = document == null ? null : document.getContent();
    BookComponent manager = resource == null ? null : asType(resource.getManager(), BookComponent.class);
    if (manager == null || document.getDocumentType() != 3) {
      return super.GetSubtitle();
    }
    // Loads the sections if needed, with the shared token; after this GetCount reads the section.
    ObjectArray sections = GetSections(CancellationToken.sharedInstance);
    if (sections == null || sections.length == 0) {
      return super.GetSubtitle();
    }

    // spineItems is used for membership tests while idrefs keeps first-seen order, so each spine
    // product is listed once; for example, items that map to products 7, 7 and 9 give idrefs [7,
    // 9].
    JsonSet spineItems = new JsonSet(new Long[0]);
    ItemList idrefs = new ItemList(Long.class);

    Iterator sectionIterator = sections.iterator();
    while (sectionIterator.hasNext()) {
      ObjectArray items = ((IRCSection) sectionIterator.next()).LoadData(CancellationToken.sharedInstance);
      if (items == null || items.length == 0) {
        continue;
      }

      Iterator itemIterator = items.iterator();
      while (itemIterator.hasNext()) {
        IRCBookContent bc = asType((IRCItem) itemIterator.next(), IRCBookContent.class);
        BookLocation bl = bc == null ? null : asType(bc.GetLocation(), BookLocation.class);
        otEPubWordLocation wl = bl == null ? null : bl.getWordLocation();
        // Items that are not book content, or that have no word location, are skipped.
        if (wl == null) {
          continue;
        }

        long idref = manager.getProductIdForSpineItem(wl.getSpineItemId());
        if (!spineItems.items.contains(idref)) {
          spineItems.add(idref);
          idrefs.add(idref);
        }
      }
    }

    ArrayList idrefItems = idrefs.items;
    // When no item mapped to a spine product, the base subtitle is used.
    if (idrefItems.size() <= 0) {
      return super.GetSubtitle();
    }

    JsonSet authorIds = new JsonSet(new Long[0]);
    JsonArray authors = new JsonArray();
    int idrefCount = idrefItems.size();
    for (int i = 0; i < idrefCount; i++) {
      long idref = (Long) idrefItems.get(i);
      // Products missing from the library, or with no author query result, are skipped.
      DocumentProduct item = ((otLibrary) mResourceProvider).getDocument(idref);
      QueryResult2 queryResult = item == null ? null : item.queryAuthors();
      if (queryResult == null) {
        continue;
      }

      ArrayList authorItems = queryResult.items;
      int authorCount = authorItems.size();
      for (int k = 0; k < authorCount; k++) {
        Author author = (Author) authorItems.get(k);
        Long authorId = author.GetObjectId();

        // Authors are deduplicated by object id across all products, and their display names keep
        // first-seen order.
        if (!authorIds.items.contains(authorId)) {
          authorIds.add(author.GetObjectId());
          authors.addItem(author.getDisplayName());
        }
      }
    }

    if (authors.items.size() > 0) {
      return Author.joinNames(authors);
    }

    return super.GetSubtitle();
  }
  //endregion
}
