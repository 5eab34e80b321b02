/*
 * Shared base for book results in related content. It holds the queried book and the library used
 * to resolve the book's document by product id. The title and product id come straight from the
 * book. The default subtitle is the abbreviated title for a Bible, the authors text for any other
 * book, and null when the library has no document. Subclasses supply the sections and the count.
 */
package core.otRelatedContent.items;

import core.otBook.library.otLibrary;
import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.query.IRCQuery;
import core.otRelatedContent.query.IRCQueryBook;

import unnamed.CancellationToken;
import unnamed.DocumentContentItem;
import unnamed.DocumentProduct;
import unnamed.LibraryLifecycleListener;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;

public abstract class RCBookResultBase extends OTBaseObject implements IRCQuery {

  protected IRCQueryBook mProvider;
  protected LibraryLifecycleListener mResourceProvider;

  public RCBookResultBase (IRCQueryBook book) {
    this(book, otLibrary.getInstance());
  }

  public RCBookResultBase (IRCQueryBook book, LibraryLifecycleListener library) {
    // A null library is rejected here because every document lookup casts it and calls it.
    if (library == null) {
      throw new otArgumentNullException("resourceProvider");
    }

    mProvider = book;
    mResourceProvider = library;
  }

  //region - IRCQuery Overrides -
  public String GetTitle () {
    return mProvider.GetTitle();
  }

  public abstract ObjectArray GetSections (CancellationToken token);

  public String GetSubtitle () {
    DocumentContentItem document = GetDocument();
    if (document == null) {
      return null;
    }

    // The cast assumes that any document the library returns is a DocumentProduct.
    DocumentProduct book = (DocumentProduct) document;
    if (book.isBible()) {
      return book.getAbbreviatedTitle();
    } else {
      return book.getAuthorsText();
    }
  }

  public String GetItemIdentifier () {
    return String.format("RCBookResultBase_%d", GetProductId());
  }
  //endregion

  //region - Properties -
  public DocumentContentItem GetDocument () {
    long productId = mProvider.GetProductId();
    // The cast to otLibrary means the listener passed to the constructor must be an otLibrary.
    return ((otLibrary) mResourceProvider).getDocument(productId);
  }

  public long GetProductId () {
    return mProvider.GetProductId();
  }
  //endregion

  //region - Virtual Methods -
  public abstract long GetCount ();
  //endregion
}
