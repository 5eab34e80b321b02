/*
 * Cross-reference result for one book over a set of ranges; every content query uses a single
 * fixed format value. GetSections builds and caches its sections. For a Bible with verse info it
 * makes one section per verse in each range, titled by that verse and kept only when it has items.
 * Otherwise it groups items by each cross-reference group's source verse, with ungrouped items in
 * an untitled section placed first. GetCount prefers the stored count and otherwise sums the
 * cached sections; SetLocation clears both. A private lock guards the ranges, the sections and the
 * count.
 */
package core.otRelatedContent.items;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.entity.ICrossReferencesGroup;
import core.otRelatedContent.query.IRCContentSource;
import core.otRelatedContent.query.IRCLocationQuery;
import core.otRelatedContent.query.IRCQueryBook;
import core.otRelatedContent.query.IRCQueryRanges;
import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCItemsSection;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.BookLocation;
import unnamed.CancellationToken;
import unnamed.DocumentContentItem;
import unnamed.DocumentProduct;
import unnamed.ItemList;
import unnamed.KeyedStore;
import unnamed.ObjectArray;
import unnamed.ProductContext;
import unnamed.ReadableSource;
import unnamed.TimestampId;
import unnamed.VerseLocationStore;

public class RCBookXrefsResult extends RCBookResultBase implements IRCLocationQuery {

  private Object _lock = new Object();
  private ObjectArray mRanges;
  private ObjectArray mSections;
  /**
   * Set by the constructor, cleared by SetLocation, and set again when GetCount sums the loaded
   * sections.
   */
  private TimestampId mKnownCount;

  public RCBookXrefsResult (IRCQueryBook book, ObjectArray ranges, long knownCount) {
    // Uses the default library instance for document lookups.
    super(book);
    mRanges = ranges;
    mKnownCount = new TimestampId(knownCount);
  }

  //region - Overriding IRCQuery -
  @Override
  public long GetCount () {
    synchronized (_lock) {
      if (mKnownCount != null) {
        return mKnownCount.value;
      }

      // With nothing loaded the answer is 0, and it is not cached, so a later call can count real
      // sections.
      if (mSections == null) {
        return 0;
      }

      long result = 0;
      Iterator iterator = mSections.iterator();
      while (iterator.hasNext()) {
        RCItemsSection xrefsSection = asType((IRCSection) iterator.next(), RCItemsSection.class);
        // A section of any other type makes the total -1 and ends the sum; the -1 is then cached
        // like a real count.
        if (xrefsSection == null) {
          result = -1;
          break;
        }

        result += xrefsSection.GetCount();
      }

      mKnownCount = new TimestampId(result);
      return result;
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
      mRanges = location.GetRanges();

      // Clearing the cache makes the next GetSections query the new ranges. The stored count is
      // cleared as well.
      mSections = null;
      mKnownCount = null;
      return true;
    }
  }

  @Override
  public String GetItemIdentifier () {
    return String.format("RCBookXrefsResult.%d", GetProductId());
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

      // The cached array itself is returned, not a copy.
      if (mSections != null) {
        return mSections;
      }

      IRCContentSource provider = mProvider.GetContentSource();
      if (provider == null) {
        // With no content source, an empty array is returned without being cached, so a later call
        // tries again.
        return new ObjectArray(IRCSection.class, 0);
      }

      ItemList sections = new ItemList(IRCSection.class);
      // One fixed format value, passed to every GetContent call below.
      ObjectArray formatsToUse = new ObjectArray(Integer.class, new Integer[] {10}, 1, false);

      ReadableSource resource = mProvider.GetResource();
      DocumentContentItem doc = mProvider.GetDocument();
      VerseLocationStore verseInfo = resource == null ? null : ((ProductContext) resource).getVerseInfo();
      // The per-verse path runs only for a Bible document that has verse info; any other book
      // takes the grouping path.
      if (verseInfo != null && doc != null && ((DocumentProduct) doc).isBible()) {
        Iterator rangeIterator = mRanges.iterator();
        while (rangeIterator.hasNext()) {
          otLocationRange range = (otLocationRange) rangeIterator.next();
          // Each range's start and end are converted to verse locations and expanded to every
          // verse between them.
          ArrayList ret = verseInfo.getVersesBetween(BookLocation.convertLocation(range.start).getVerseLocation(), BookLocation.convertLocation(range.end).getVerseLocation()).items;
          for (Object obj : ret) {
            otVerseLocation vl = (otVerseLocation) obj;
            RCItemsSection section = new RCItemsSection(vl.toDisplayText(true).value);
            otLocationRange[] arg1 = new otLocationRange[1];
            // The source is queried for this one verse alone; for example, a range covering three
            // verses makes three queries and at most three sections.
            arg1[0] = new otLocationRange(vl, vl);

            Iterator items = provider.GetContent(new ObjectArray(otLocationRange.class, arg1, 1, false), formatsToUse).iterator();
            while (items.hasNext()) {
              section.Append((IRCContent) items.next());
            }

            // Verses with no cross-references are dropped.
            if (section.GetCount() > 0) {
              sections.add(section);
            }
          }
        }
      } else {
        ObjectArray items = provider.GetContent(mRanges, formatsToUse);
        KeyedStore map = new KeyedStore(RCItemsSection.class);
        Iterator itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
          IRCContent xref = (IRCContent) itemIterator.next();
          ICrossReferencesGroup group = asType(xref, ICrossReferencesGroup.class);
          otVerseLocation loc = group == null ? null : group.GetSourceLocation();
          // Items that are not a group, or whose group has no source verse, share the empty key.
          String key = loc == null ? "" : loc.toDisplayText(true).value;
          RCItemsSection section = (RCItemsSection) map.getValue(key);
          if (section == null) {
            section = new RCItemsSection(key);
            map.putValue(key, section);
            // The untitled section goes to index 0 and the others are appended in first-seen
            // order; for example, keys A, "" and B give the order "", A, B.
            if (key.length() == 0) {
              sections.insert(0L, section);
            } else {
              sections.add(section);
            }
          }
          section.Append(xref);
        }
      }

      // Kept until SetLocation; an empty result is cached as well.
      mSections = sections.toTypedArray();
      return mSections;
    }
  }
}
