package unnamed;

import core.otBook.library.otLibrary;
import core.otRelatedContent.items.IRCBookContent;
import core.otRelatedContent.items.IRCContent;

/**
 * A vc_verses row standing in as related content when no rc_content row matches (see
 * RelatedContentSource). Its html fragment is the verse preview, loaded through content.
 */
public class VerseNodeContent extends VerseItem implements IRCBookContent, IRCContent {
    public LazyValue content;

    public VerseNodeContent(long objectId, TrackTimeline timeline) {
        super(objectId, timeline);
    }

    @Override
    public final String GetHtmlFragment() {
        return (String) this.content.getValue();
    }

    @Override
    public final DocumentContentItem GetDocument() {
        return otLibrary.getInstance().getDocument(ProductIdReader.readProductId(this.source));
    }

    @Override
    public final String GetSubtitle() {
        return null;
    }

    /** Verse rows carry no content class of their own. */
    @Override
    public final int GetContentClass() {
        return 0;
    }

    @Override
    public final String GetItemIdentifier() {
        return String.format("otPubVerseContent_%1$d.%2$d", Long.valueOf(ProductIdReader.readProductId(this.source)), Long.valueOf(GetObjectId()));
    }
}
