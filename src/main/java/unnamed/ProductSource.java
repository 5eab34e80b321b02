package unnamed;

/**
 * Content a text window shows for a product that is not a place in the product's own text (a
 * parsing page, for example). History keeps it as its product id and its JSON data.
 */
public abstract class ProductSource extends OTBaseObject implements DictionarySource {
    public long productId;

    public abstract JsonObjectWrapper getJsonData();
}
