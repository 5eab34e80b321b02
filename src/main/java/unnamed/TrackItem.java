/*
 * Represents a row of the tracks table read through DatabaseAccess. It offers the row's product id
 * and a thumbnail decoded from Base64 text into an image.
 */
package unnamed;

import core.otFoundation.image.otImage;

public final class TrackItem extends DataObject {

    public static final LazyValue cache = new LazyValue(new ModelFactory(22));

    public TrackItem(long rowId, DatabaseAccess context) {
        super(rowId, context);
        this.mContext = context;
    }

    public final long GetProductId() {
        return MetadataEntity2.getLongValue(
                mContext, "product_id"
        );
    }

    @Override
    public final String GetTableName() {
        return "tracks";
    }

    public final otImage GetThumbnail() {
        final String thumbnail = (
            this.GetString("thumbnail")
        );
        // A null or empty thumbnail column returns null rather than an empty image.
        if (thumbnail != null && thumbnail.length() != 0) {
            ByteBuffer2 decoded = ByteBuffer2.fromBase64(thumbnail);
            return otImage.CreateImageFromData(decoded.buffer, decoded.length);
        }
        return null;
    }
}
