/*
 * Presents a row of rc_verse_ranges as a cross reference between two verse locations in one
 * product. GetStart and GetEnd decode packed integers from the start and end columns. GetTitle
 * formats that pair as a range, and GetItemIdentifier combines the product and object ids.
 */
package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otRelatedContent.entity.ICrossReference;

public class VerseRangeRecord extends AbstractRecord2 implements ICrossReference
{
  public static final LazyValue FACTORY = new LazyValue(new SchemaBuilder(8));

  public VerseRangeRecord(long objectId, TrackTimeline timeline)
  {
    super(objectId, timeline);
  }

  // Verse positions are packed as book << 16 | chapter << 8 | verse.
  @Override
  public final BookLocation GetEnd()
  {
    long productId = ProductIdReader.readProductId(this.source);
    int packed = (int)this.GetInt64("end");
    // Only the low 24 bits matter after the cast to int: 0x2A0310 gives book 42, chapter 3, verse
    // 16, each part between 0 and 255.
    long book = (long)(packed >> 16 & 255);
    long chapter = (long)(packed >> 8 & 255);
    long verse = (long)(packed & 255);
    return new otVerseLocation(productId, (int) book, (int) chapter, 0L, (int) verse);
  }

  @Override
  public final String GetItemIdentifier()
  {
    long productId = ProductIdReader.readProductId(this.source);
    long objectId = this.GetObjectId();
    // Product 7 and object 12 give otPubVerseRange_7.12.
    return String.format("otPubVerseRange_%1$d.%2$d", Long.valueOf(productId), Long.valueOf(objectId));
  }

  @Override
  public final BookLocation GetStart()
  {
    long productId = ProductIdReader.readProductId(this.source);
    int packed = (int)this.GetInt64("start");
    long book = (long)(packed >> 16 & 255);
    long chapter = (long)(packed >> 8 & 255);
    long verse = (long)(packed & 255);
    return new otVerseLocation(productId, (int) book, (int) chapter, 0L, (int) verse);
  }

  @Override
  public final String GetSubtitle()
  {
    return null;
  }

  @Override
  public final String GetTableName()
  {
    return "rc_verse_ranges";
  }

  @Override
  public final String GetTitle()
  {
    // Builds the display text from a fresh range each call, decoding both columns again.
    return (new otLocationRange(this.GetStart(), this.GetEnd())).getDisplayText(false).value;
  }
}
