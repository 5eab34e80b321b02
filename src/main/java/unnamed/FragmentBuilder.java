package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;

/** The markup of a run of words from a book location, as a location's HTML fragment. */
public final class FragmentBuilder extends OTBaseObject {
    private final otEPubWordLocation start;
    private final otEPubWordLocation end;

    private FragmentBuilder(otEPubWordLocation start, otEPubWordLocation end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The words from the location's word on, up to wordCount of them, continuing into the following
     * blocks of the book when a block ends first.
     */
    public static FragmentBuilder Build(BookLocation location, int wordCount) {
        otEPubWordLocation start = location == null ? null : location.getWordLocation();
        if (start == null) {
            return new FragmentBuilder(null, null);
        }
        otEPubWordLocation end = otEPubWordLocation.copyOf(start);
        ProductContext context = otLibrary.getInstance().getPurchaseInfo(start.productId);
        BlockQueries blocks = context == null ? null : context.getNotes();
        long remaining = wordCount;
        long offset = start.wordOffset;
        long spineId = start.getSpineItemId();
        while (blocks != null && remaining > 0) {
            DataObject block = blocks.getBlockById(spineId);
            if (block == null) {
                break;
            }
            long words = block.GetInt64("word_count");
            if (offset + remaining > words) {
                remaining -= words - offset;
                offset = 0;
                spineId++;
            } else {
                end = otEPubWordLocation.create(start.productId, spineId, offset + remaining);
                remaining = 0;
            }
        }
        return new FragmentBuilder(start, end);
    }

    /** The fragment's markup; "" when the location or its book is missing. */
    public String ToHtml() {
        if (start == null) {
            return "";
        }
        String html = XmlStringBuilder.getWordRangeText(start, end);
        return html == null ? "" : html;
    }
}
