/*
 * Wraps a product JSON object and derives a numeric product type and an id from it.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

public final class ProductInfo extends OTBaseObject
{
    public JsonObjectWrapper product;

    /**
     * productForm is compared ignoring case: missing, empty or etext gives 1, audio gives 2, video
     * gives 7, and anything else gives 0. A null product counts as missing, so it yields 1.
     */
    public final int getProductType() {
        String s = null;
        if (this.product != null) {
            s = this.product.GetString("productForm");
        }
        if (s == null || s == "etext" || StringUtils.equalsIgnoreCase(s, "etext") || s == "" || StringUtils.equalsIgnoreCase(s, "")) {
            return 1;
        }
        if (s == "audio" || StringUtils.equalsIgnoreCase((CharSequence)s, (CharSequence)"audio")) {
            return 2;
        }
        if (s == "video" || StringUtils.equalsIgnoreCase((CharSequence)s, (CharSequence)"video")) {
            return 7;
        }
        return 0;
    }
    
    /**
     * Returns -1 when no product object is set.
     */
    public final long GetProductId() {
        if (this.product != null) {
            return this.product.GetLong("product_id");
        }
        return -1L;
    }
}
