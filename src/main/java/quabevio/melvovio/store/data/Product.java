/*
 * Models one store product for listing and implements ILibraryProduct; because the constructor is
 * private, it is built only through static factories. createFromJson parses a store JSON object
 * and returns null when a required key is missing or the product id does not parse. The other
 * factories copy part of a ProductDetail, RelatedProduct or WhatsIncludedProduct, and the
 * remaining fields keep Java defaults. Every factory except createRestorePurchasesProduct ends by
 * deriving coverImageUrl from the product id and form, so those two fields must be set first.
 * ownsProduct counts free items as owned, while isOwnsProduct reports only the raw flag.
 */
package quabevio.melvovio.store.data;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct;
import quabevio.melvovio.store.util.StoreUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements ILibraryProduct {
    /**
     * Null unless a factory sets it; createFromJson always sets a list, which may be empty.
     */
    private List<String> authors;
    /**
     * A non-empty list marks a bundle (see isBundle). createRestorePurchasesProduct leaves it
     * null, and createFromProductDetail copies whatever the detail holds.
     */
    private List<Long> bundleIds;
    public String coverImageUrl;
    private boolean isAudio;
    private boolean isAvailable;
    private boolean isFree;
    /**
     * Set to true by createRestorePurchasesProduct, whose placeholder has no id, title, prices or
     * lists.
     */
    private boolean isRestorePurchasesItem;
    /**
     * A display string: createFromJson adds a "$" in front, while createFromProductDetail copies
     * the detail's value unchanged.
     */
    private String listPrice;
    private String ourPrice;
    private boolean ownsProduct;
    public ProductFormEnum productForm;
    /**
     * Stays 0 on the restore-purchases placeholder, because that factory never sets it.
     */
    public long productId;
    private String publisher;
    /**
     * Built from JSON, this holds the publisher; built from a RelatedProduct, it holds the
     * caller's text.
     */
    public String subtitle;
    /**
     * Only createFromJson sets this, so products from the other factories have null here.
     */
    private List<Long> textProductIds;
    public String title;

    /**
     * Private, so instances come only from the static factories, and every field starts as null,
     * false or 0.
     */
    private Product() {
    }

    /**
     * Parses an id string leniently: null, "null" in any case and "" all give 0. A malformed or
     * out-of-range value also gives 0 after its error is logged, so one bad entry never aborts the
     * caller. For example, "123" gives 123 and "12a" gives 0.
     */
    private static long longValueOf(String value) {
        long result = 0;
        try {
            if (value != null) {
                if (!value.equalsIgnoreCase("null")) {
                    if (!value.equalsIgnoreCase("")) {
                        result = Long.parseLong(value);
                    }
                }
            }
        } catch (NumberFormatException e) {
            CrashlyticsDelegate.Companion.log("Couldn't format string to number: " + value);
            CrashlyticsDelegate.Companion.logException(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The required keys productForm, is_available, title, owns_product, productId and isFree throw
     * JSONException when absent, and a productId that is not a valid long throws
     * NumberFormatException. Both are logged and turned into a null return, so callers must check
     * for null.
     */
    @WorkerThread
    public static Product createFromJson(JSONObject jsonObject) {
        // Declared outside the try so that the NumberFormatException handler can log the raw id
        // that failed to parse.
        String productIdString = null;
        try {
            Product product = new Product();
            String productFormString = jsonObject.getString("productForm");
            ProductFormEnum enumFromProductFormString = ProductFormEnum.Companion.getEnumFromProductFormString(productFormString);
            product.setProductForm(enumFromProductFormString);
            // isAudio is derived rather than read from the JSON: it is true only when the parsed
            // form equals AUDIO.
            ProductFormEnum productFormEnum = ProductFormEnum.AUDIO;
            product.setAudio(enumFromProductFormString == productFormEnum);
            product.setIsAvailable(jsonObject.getBoolean("is_available"));
            // When list_price is absent, optString gives "" and optDouble gives NaN, so the stored
            // price is just "$". A value of 4.5 is stored as "$4.5".
            String listPrice = jsonObject.optString("list_price");
            if (listPrice.equals("")) {
                double listPriceValue = jsonObject.optDouble("list_price");
                if (!Double.isNaN(listPriceValue)) {
                    listPrice = Double.toString(listPriceValue);
                } else {
                    listPrice = "";
                }
            }
            product.setListPrice("$" + listPrice);
            // our_price uses the same fallback as list_price.
            String ourPrice = jsonObject.optString("our_price");
            if (ourPrice.equals("")) {
                double ourPriceValue = jsonObject.optDouble("our_price");
                if (!Double.isNaN(ourPriceValue)) {
                    ourPrice = Double.toString(ourPriceValue);
                } else {
                    ourPrice = "";
                }
            }
            product.setOurPrice("$" + ourPrice);
            product.setTitle(jsonObject.getString("title"));
            // isNull is true for both a missing key and a JSON null; in either case subtitle and
            // publisher both stay null.
            if (!jsonObject.isNull("publisher")) {
                String publisher = jsonObject.getString("publisher");
                product.setSubtitle(publisher);
                product.setPublisher(publisher);
            }
            // A missing or empty authors array yields an empty list, never null. Only JSONObject
            // entries are read, so plain strings in the array are skipped.
            JSONArray authorsArray = jsonObject.optJSONArray("authors");
            if (authorsArray == null || authorsArray.length() <= 0) {
                product.setAuthors(new ArrayList());
            } else {
                ArrayList<String> authors = new ArrayList<>();
                for (int i = 0; i < authorsArray.length(); i++) {
                    Object author = authorsArray.get(i);
                    String name;
                    if ((author instanceof JSONObject) && (name = ((JSONObject) author).optString("name")) != null) {
                        authors.add(name);
                    }
                }
                product.setAuthors(authors);
            }
            product.setOwnsProduct(jsonObject.getBoolean("owns_product"));
            // parseLong may throw NumberFormatException, which the handler below catches. Unlike a
            // bad bundle or text id, this failure discards the whole product.
            productIdString = jsonObject.getString("productId");
            long productId = Long.parseLong(productIdString);
            product.setProductId(productId);
            // Must follow setProductId, because it reads product.productId.
            product.setCoverImageUrl(StoreUtils.requestBitmapUrlForProductForm(product.productId, enumFromProductFormString));
            // A missing bundledIds array gives an empty list, which makes isBundle false. Each
            // entry goes through longValueOf, so a bad entry becomes 0 instead of failing:
            // ["5","x"] gives [5, 0].
            JSONArray bundledIdsArray = jsonObject.optJSONArray("bundledIds");
            ArrayList bundleIds = new ArrayList(bundledIdsArray == null ? 0 : bundledIdsArray.length());
            for (int i2 = 0; i2 < (bundledIdsArray == null ? 0 : bundledIdsArray.length()); i2++) {
                bundleIds.add(Long.valueOf(longValueOf(bundledIdsArray.getString(i2))));
            }
            product.setBundleIds(bundleIds);
            // textProductIds are parsed the same way as bundledIds, so missing gives empty and bad
            // entries become 0.
            JSONArray textProductIdsArray = jsonObject.optJSONArray("textProductIds");
            ArrayList textProductIds = new ArrayList(textProductIdsArray == null ? 0 : textProductIdsArray.length());
            for (int i3 = 0; i3 < (textProductIdsArray == null ? 0 : textProductIdsArray.length()); i3++) {
                textProductIds.add(Long.valueOf(longValueOf(textProductIdsArray.getString(i3))));
            }
            product.setTextProductIds(textProductIds);
            product.setFree(jsonObject.getBoolean("isFree"));
            return product;
        } catch (JSONException e) {
            CrashlyticsDelegate.Companion.logException(e);
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            NumberFormatException numberFormatException = e;
            CrashlyticsDelegate.Companion.log("Couldn't parse product id: " + productIdString);
            CrashlyticsDelegate.Companion.logException(numberFormatException);
            numberFormatException.printStackTrace();
            return null;
        }
    }

    /**
     * Copies id, audio flag, prices, title, authors, free flag, bundle ids and form. ownsProduct,
     * isAvailable, publisher, subtitle and textProductIds keep their defaults, so ownsProduct()
     * here depends only on isFree. Prices are copied as the detail stores them, with no "$" added,
     * and the authors and bundle id lists are shared with the detail, not copied.
     */
    public static Product createFromProductDetail(ProductDetail productDetail) {
        Product product = new Product();
        product.setProductId(productDetail.getProductId());
        product.setAudio(productDetail.isAudio());
        product.setListPrice(productDetail.getListPrice());
        product.setOurPrice(productDetail.getOurPrice());
        product.setTitle(productDetail.getTitle());
        product.setAuthors(productDetail.getAuthors());
        product.setFree(productDetail.isFree());
        product.setBundleIds(productDetail.getBundleIds());
        product.setProductForm(productDetail.getProductForm());
        product.setCoverImageUrl(StoreUtils.requestBitmapUrlForProductForm(product.productId, product.productForm));
        return product;
    }

    /**
     * Builds a minimal entry with id, title, form and the caller's subtitle. bundleIds is set to
     * an empty list so that isBundle returns false; prices, authors and flags stay at their
     * defaults.
     */
    public static Product createFromRelatedProduct(RelatedProduct relatedProduct, String subtitle) {
        Product product = new Product();
        product.setProductId(relatedProduct.getProductId());
        product.setTitle(relatedProduct.getTitle());
        product.setSubtitle(subtitle);
        product.setProductForm(relatedProduct.getProductForm());
        product.setBundleIds(new ArrayList());
        product.setCoverImageUrl(StoreUtils.requestBitmapUrlForProductForm(product.productId, product.productForm));
        return product;
    }

    /**
     * Same as createFromRelatedProduct, except that no subtitle is set.
     */
    public static Product createFromWhatsIncludedProduct(WhatsIncludedProduct whatsIncludedProduct) {
        Product product = new Product();
        product.setProductId(whatsIncludedProduct.getProductId());
        product.setTitle(whatsIncludedProduct.getTitle());
        product.setProductForm(whatsIncludedProduct.getProductForm());
        product.setBundleIds(new ArrayList());
        product.setCoverImageUrl(StoreUtils.requestBitmapUrlForProductForm(product.productId, product.productForm));
        return product;
    }

    /**
     * A placeholder list item that carries only the restore flag. bundleIds stays null, so
     * isBundle must not be called on it.
     */
    public static Product createRestorePurchasesProduct() {
        Product product = new Product();
        product.setRestorePurchasesItem(true);
        return product;
    }

    /**
     * Null when the factory used did not set authors, as with createFromRelatedProduct or
     * createFromWhatsIncludedProduct.
     */
    @Nullable
    public List<String> getAuthors() {
        return this.authors;
    }

    public List<Long> getBundleIds() {
        return this.bundleIds;
    }

    @Override // quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    public boolean getIsAvailable() {
        return this.isAvailable;
    }

    public String getListPrice() {
        return this.listPrice;
    }

    public String getOurPrice() {
        return this.ourPrice;
    }

    @Override // quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
    public ProductFormEnum getProductForm() {
        return this.productForm;
    }

    @Override // quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
    public long getProductId() {
        return this.productId;
    }

    @Override // quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
    @Nullable
    public String getPublisher() {
        return this.publisher;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public List<Long> getTextProductIds() {
        return this.textProductIds;
    }

    @Override // quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
    public String getTitle() {
        return this.title;
    }

    public boolean isAudio() {
        return this.isAudio;
    }

    /**
     * True when at least one bundled id is present; bundleIds must be non-null.
     */
    public boolean isBundle() {
        return this.bundleIds.size() != 0;
    }

    public boolean isFree() {
        return this.isFree;
    }

    /**
     * Returns the raw owns_product flag, so, unlike ownsProduct(), it gives false for a free item
     * whose flag is false.
     */
    public boolean isOwnsProduct() {
        return this.ownsProduct;
    }

    public boolean isRestorePurchasesItem() {
        return this.isRestorePurchasesItem;
    }

    /**
     * Counts free products as owned: ownsProduct false with isFree true gives true.
     */
    public boolean ownsProduct() {
        if (this.ownsProduct || this.isFree) {
            return true;
        }
        return false;
    }

    public void setAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public void setBundleIds(List<Long> bundleIds) {
        this.bundleIds = bundleIds;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public void setOurPrice(String ourPrice) {
        this.ourPrice = ourPrice;
    }

    public void setOwnsProduct(boolean ownsProduct) {
        this.ownsProduct = ownsProduct;
    }

    public void setProductForm(ProductFormEnum productForm) {
        this.productForm = productForm;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRestorePurchasesItem(boolean isRestorePurchasesItem) {
        this.isRestorePurchasesItem = isRestorePurchasesItem;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTextProductIds(List<Long> textProductIds) {
        this.textProductIds = textProductIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
