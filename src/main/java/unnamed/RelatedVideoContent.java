/*
 * Adapts a TrackItem to the related-content and video product interfaces by delegating each getter
 * to the wrapped item. Ids come from the item's product and object ids, and the text fields and
 * length are read by fixed keys.
 */
package unnamed;

import core.otFoundation.image.otImage;
import core.otRelatedContent.items.IRCContent;
import core.otRelatedContent.items.IVideoProductItem;

public final class RelatedVideoContent extends OTBaseObject implements IRCContent, IVideoProductItem {
    public final TrackItem video;

    public RelatedVideoContent(TrackItem w) {
        this.video = w;
    }

    @Override
    public final int GetContentClass() {
        return 13;
    }

    @Override
    public final String GetItemIdentifier() {
        // Joins product id then object id; for example, product 12 and object 7 give
        // RCVideoItem_12.7.
        return String.format("RCVideoItem_%1$d.%2$d", new Object[]{Long.valueOf(this.video.GetProductId()), Long.valueOf(this.video.GetObjectId())});
    }

    @Override
    public final long GetProductId() {
        return this.video.GetProductId();
    }

    @Override
    public final long GetTrackId() {
        return this.video.GetObjectId();
    }

    @Override
    public final otImage GetThumbnail() {
        return this.video.GetThumbnail();
    }

    @Override
    public final String GetTitle() {
        return this.video.GetString("title");
    }

    @Override
    public final String GetTrackTitle() {
        // The track title is the same value as the item title.
        return GetTitle();
    }

    @Override
    public final long GetLengthInMilliseconds() {
        return this.video.GetInt64("length");
    }

    @Override
    public final String GetSubtitle() {
        return this.video.GetString("description");
    }

    @Override
    public final String GetUrl() {
        return this.video.GetString("url");
    }
}
