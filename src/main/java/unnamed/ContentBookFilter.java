/*
 * Holds a float scale and decides whether a product counts as a content book.
 */
package unnamed;

import core.otBook.library.otLibrary;

public final class ContentBookFilter
        extends OTBaseObject { public final float scale;

    public ContentBookFilter(float scale) {
        this.scale = scale;
    }

    public static boolean isContentBook(long productId) {
        ProductContext info = otLibrary.getInstance().getPurchaseInfo(productId);
        // False without purchase info, for the bible or dictionary flags, or when feature bit 512
        // is set.
        return !(info == null || info.hasFlag("bible") || info.hasFlag("dictionary") || (info.getFeatureFlags() & 512) != 0);
    }
}
