/*
 * Models one product shown in the library, built either from a ProductInfo or from a JSON store
 * feed entry. The two constructors fill different fields. The ProductInfo path sets id, name,
 * subtitle, price, image link and the audio flag. The JSON path also sets the product form, the
 * free and owned flags and the bundle ids. Product form, bundle ids and ownership can be changed
 * later through setters, and elements order by product id.
 */
package quabevio.melvovio.fragments.library.data;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.store.data.ProductFormEnum;
import quabevio.melvovio.store.util.StoreUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonObjectWrapper;
import unnamed.JsonValues2;
import unnamed.ProductInfo;

public class Element implements Comparable<Element> {
    private long product_id;

    private String product_name;

    private String subtitle;

    /**
     * Kept as text. The ProductInfo constructor stores String.valueOf of a double, such as "-1.0",
     * while the JSON constructor keeps the feed's own text.
     */
    private String list_price; 

    private String img_link;
    private boolean isAudio;
    private boolean isFree;
    private boolean ownsProduct;
    /**
     * Null unless the JSON constructor or setBundleIds sets it; the ProductInfo constructor never
     * assigns it.
     */
    private List<Long> bundleIds;
    /**
     * Stays null for elements built from ProductInfo until setProductForm is called.
     */
    private ProductFormEnum productForm;

    /**
     * Returns an empty list when the bundledIds key is missing or the array is empty. An entry
     * that getLong cannot read is logged and skipped, so the result can be shorter than the array.
     * For example, [5, "x", 7] gives [5, 7].
     */
    private static List<Long> parseBundleIds(JSONObject jsonObject) {
        List<Long> parsedBundleIds = new ArrayList<>();
        JSONArray bundledIdArr = jsonObject.optJSONArray("bundledIds");

        if (bundledIdArr == null || bundledIdArr.length() == 0) {
            return parsedBundleIds;
        }

        Object currValue = null;

        for (int j = 0; j < bundledIdArr.length(); j++) {
            try {
                // Read before getLong so that, if getLong throws, the catch block logs this entry
                // rather than the previous one.
                currValue = bundledIdArr.get(j);
                parsedBundleIds.add(bundledIdArr.getLong(j));
            } catch (JSONException e) {
                CrashlyticsDelegate.Companion.log("Couldn't parse product id in store feed: " + currValue);
                e.printStackTrace();
            }
        }

        return parsedBundleIds;
    }

    public List<Long> getBundleIds() {
        return bundleIds;
    }

    public String getImgLink() {
        return img_link;
    }

    /**
     * Get the string representation of the list price of the product.
     *
     * @return the list price.
     */
    public String getListPrice() {
        return list_price;
    }

    public ProductFormEnum getProductForm(){
        return productForm;
    }

    public void setProductForm(ProductFormEnum productForm) {
            this.productForm = productForm;
    }

    /**
     * Get the id of the product.
     *
     * @return the id.
     */
    public long getProductId() {
        return product_id;
    }

    /**
     * Get the name of the product.
     *
     * @return the name.
     */
    public String getProductName() {
        return product_name;
    }

    /**
     * Get the subtitle of the product.
     *
     * @return the subtitle.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @return true, if this product is a digital audio purchase
     */
    public boolean isAudio() {
        return isAudio;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean ownsProduct() {
        return ownsProduct;
    }

    public void setBundleIds(List<Long> bundleIds) {
        this.bundleIds = bundleIds;
    }

    public void setOwnsProduct(boolean ownedByUser) {
        this.ownsProduct = ownedByUser;
    }

    @Override
    public int compareTo(Element e) {
        // Subtracts the ids and casts the long difference to int. For ids 10 and 3 the result is
        // 7, so this element sorts after the other.
        return (int) (this.getProductId() - e.getProductId());
    }


    public Element(ProductInfo prodInfo) {
        super();
        this.product_id = prodInfo.GetProductId();
        JsonObjectWrapper product = prodInfo.product;
        // product may be null. In that case name, subtitle and image link stay null and the price
        // becomes -1.0.
        this.product_name = (product != null) ?
                product.GetString("product_name") : null;

        this.subtitle = (product != null) ? product.GetString("subtitle") : null;

        // -1 without product data, 0 when the product has no list price
        double listPrice;
        if (product != null) {
            Object listPriceValue = product.json.opt("list_price");
            listPrice = (listPriceValue != null) ? JsonValues2.toDouble(listPriceValue) : 0.0d;
        } else {
            listPrice = -1.0d;
        }
        this.list_price = String.valueOf(listPrice);

        this.img_link = (product != null) ?
                product.GetString("img_link") : null;

        // Only a product type of 2 sets isAudio here; the JSON constructor decides it from the
        // product form instead.
        this.isAudio = prodInfo.getProductType() == 2;
    }

    /**
     * Builds an element from a store feed entry. A JSONException, NullPointerException or
     * NumberFormatException is logged and swallowed; fields set before the failure keep their
     * values, and the rest stay at their
     * defaults.
     */
    public Element(String jsonString) {
        try {
            JSONObject productData = new JSONObject(jsonString);

            // A missing or non-numeric productId makes parseLong throw a NumberFormatException.
            // Every field after this one then keeps its default value.
            product_id = Long.parseLong(productData.optString("productId"));
            product_name = productData.optString("title");
            subtitle = "";
            // The price stays as the feed's text, with no numeric conversion, unlike the
            // ProductInfo constructor.
            list_price = "" + productData.optString("list_price");
            String productForm = productData.optString("productForm");
            // The product form must be set before the next two lines, which derive isAudio and the
            // image URL from it.
            this.productForm = ProductFormEnum.Companion.getEnumFromProductFormString(productForm);
            isAudio = this.productForm == ProductFormEnum.AUDIO;
            // The image link is built from the id and the form rather than read from the feed.
            img_link = StoreUtils.requestBitmapUrlForProductForm(product_id, this.productForm);
            isFree = productData.optBoolean("isFree");
            ownsProduct = productData.optBoolean("owns_product");
            // Runs last, so a failure on any earlier line leaves bundleIds null rather than an
            // empty list.
            bundleIds = parseBundleIds(productData);
        } catch (NullPointerException | JSONException | NumberFormatException e) {
            CrashlyticsDelegate.Companion.logException(e);
            e.printStackTrace();
        }
    }

}
