/*
 * A mutable holder for everything shown about a single store product: prices, ownership, audio
 * data, related, included and recommended items, and a loaded cover Bitmap. It implements
 * ILibraryProduct and, having only the implicit no-argument constructor, is filled field by field
 * through its setters, so anything never set stays null, false or 0.
 * Product.createFromProductDetail copies part of it into a Product. ownsProduct and isBundle
 * compute their answers from stored fields rather than keeping a value of their own.
 */
package quabevio.melvovio.store.data;

import android.graphics.Bitmap;
import android.text.Spanned;

import androidx.annotation.Nullable;

import quabevio.melvovio.fragments.library.data.Element;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct;

import java.util.List;

public class ProductDetail implements ILibraryProduct {
    private boolean abridged;
    private long audioDuration;
    private List<Long> audioProductIds;
    public List<String> authors;
    /**
     * Must be set before isBundle is called; a non-empty list marks a bundle.
     */
    private List<Long> bundleIds;
    public String coverImageUrl;
    /** The cover at coverImageUrl, loaded for display; null until set. */
    private Bitmap coverImage;
    private Spanned description;
    private List<Feature> features;
    private List<Long> inSubscriptionIds;
    /**
     * Holds entries of the type that Product.createFromWhatsIncludedProduct turns into a Product.
     */
    private List<WhatsIncludedProduct> included;
    private boolean isAudio;
    /**
     * Product.createFromProductDetail does not copy this, so the resulting Product reads false for
     * it.
     */
    private boolean isAvailable;
    private boolean isFree;
    /**
     * Kept as a display string, which Product.createFromProductDetail copies unchanged.
     */
    private String listPrice;
    private List<String> narrators;
    private String ourPrice;
    /**
     * No getter returns this flag on its own; ownsProduct() combines it with isFree.
     */
    private boolean ownsProduct;
    private long parentBookSet;
    private long preferredAudioRelation;
    public ProductFormEnum productForm;
    public long productId;
    /**
     * Not copied by Product.createFromProductDetail, so a Product built from this detail has a
     * null publisher.
     */
    private String publisher;
    private List<Element> recommended;
    /**
     * Holds entries of the type that Product.createFromRelatedProduct converts.
     */
    private List<RelatedProduct> related;
    private String sampleUrl;
    /**
     * Not carried over by Product.createFromProductDetail.
     */
    private List<Long> textProductIds;
    public String title;
    private int upgradesAvailable;

    public long getAudioDuration() {
        return this.audioDuration;
    }

    public List<Long> getAudioProductIds() {
        return this.audioProductIds;
    }

    public List<String> getAuthors() {
        return this.authors;
    }

    public List<Long> getBundleIds() {
        return this.bundleIds;
    }

    /**
     * Null until setCoverImageUrl is called, because this class never derives it from the id and
     * form, unlike Product's factories.
     */
    @Override // quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
    @Nullable
    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    public Bitmap getCoverImage() {
        return this.coverImage;
    }

    public void setCoverImage(Bitmap coverImage) {
        this.coverImage = coverImage;
    }

    public Spanned getDescription() {
        return this.description;
    }

    public List<Feature> getFeatures() {
        return this.features;
    }

    public List<Long> getInSubscriptionIds() {
        return this.inSubscriptionIds;
    }

    public List<WhatsIncludedProduct> getIncluded() {
        return this.included;
    }

    public String getListPrice() {
        return this.listPrice;
    }

    public List<String> getNarrators() {
        return this.narrators;
    }

    public String getOurPrice() {
        return this.ourPrice;
    }

    public long getParentBookSet() {
        return this.parentBookSet;
    }

    public long getPreferredAudioRelation() {
        return this.preferredAudioRelation;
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
    public String getPublisher() {
        return this.publisher;
    }

    public List<Element> getRecommended() {
        return this.recommended;
    }

    public List<RelatedProduct> getRelated() {
        return this.related;
    }

    public String getSampleUrl() {
        return this.sampleUrl;
    }

    public List<Long> getTextProductIds() {
        return this.textProductIds;
    }

    @Override // quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
    public String getTitle() {
        return this.title;
    }

    public int getUpgradesAvailable() {
        return this.upgradesAvailable;
    }

    public boolean isAbridged() {
        return this.abridged;
    }

    public boolean isAudio() {
        return this.isAudio;
    }

    public boolean isAvailable() {
        return this.isAvailable;
    }

    /**
     * bundleIds must be set first; an empty list gives false.
     */
    public boolean isBundle() {
        if (this.bundleIds.size() != 0) {
            return true;
        }
        return false;
    }

    public boolean isFree() {
        return this.isFree;
    }

    /**
     * True when owned or free: ownsProduct false with isFree true still gives true.
     */
    public boolean ownsProduct() {
        if (this.ownsProduct || this.isFree) {
            return true;
        }
        return false;
    }

    public void setAbridged(boolean abridged) {
        this.abridged = abridged;
    }

    public void setAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setAudioProductIds(List<Long> audioProductIds) {
        this.audioProductIds = audioProductIds;
    }

    /**
     * Stores the list reference itself, and Product.createFromProductDetail in turn shares this
     * same list.
     */
    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    /**
     * Passing null leaves isBundle without a list to check, so a later isBundle call throws.
     */
    public void setBundleIds(List<Long> bundleIds) {
        this.bundleIds = bundleIds;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setDescription(Spanned description) {
        this.description = description;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setInSubscriptionIds(List<Long> inSubscriptionIds) {
        this.inSubscriptionIds = inSubscriptionIds;
    }

    public void setIncluded(List<WhatsIncludedProduct> included) {
        this.included = included;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public void setNarrators(List<String> narrators) {
        this.narrators = narrators;
    }

    public void setOurPrice(String ourPrice) {
        this.ourPrice = ourPrice;
    }

    public void setOwnsProduct(boolean ownsProduct) {
        this.ownsProduct = ownsProduct;
    }

    public void setParentBookSet(long parentBookSet) {
        this.parentBookSet = parentBookSet;
    }

    public void setPreferredAudioRelation(long preferredAudioRelation) {
        this.preferredAudioRelation = preferredAudioRelation;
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

    public void setRecommended(List<Element> recommended) {
        this.recommended = recommended;
    }

    public void setRelated(List<RelatedProduct> related) {
        this.related = related;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public void setTextProductIds(List<Long> textProductIds) {
        this.textProductIds = textProductIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgradesAvailable(int upgradesAvailable) {
        this.upgradesAvailable = upgradesAvailable;
    }
}
