package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

public class Hyperlink extends OTBaseObject
{
    /**
     * Raw value of the JSON data key; getVerseLocation expects a TextString node inside it.
     */
    public OTBaseObject data;
    /**
     * Full href text, set only when the href is non-empty.
     */
    public TextString target;
    /**
     * Resolved book location, or null when resolution failed or was not attempted.
     */
    public BookLocation location;
    public ScreenRect clientRect;
    public BookLocation sourceLocation;
    public TextString targetName;
    /**
     * Integer hyperlinkType from the JSON; it stays 0 until parse sets it.
     */
    public int type;
    
    public Hyperlink() {
        this.target = null;
        this.location = null;
        this.data = null;
        this.clientRect = null;
        this.sourceLocation = null;
        this.targetName = null;
        this.type = 0;
    }
    
    /**
     * Resolves an href of the form path#anchor inside product productId to a book location. Returns null
     * when the product, a parent set, a spine entry, or a matching anchor or block is not found.
     */
    public static BookLocation resolveLocation(final TextString link, final long productId) {
        // A missing library record leaves context null, and the method then falls through to
        // return null.
        final DocumentProduct documentProduct = otLibrary.getInstance().findLibraryRecord(productId);
        ProductContext context;
        if (documentProduct == null) {
            context = null;
        }
        else {
            context = documentProduct.getContent();
        }
        // Splitting on '#' gives one part for a bare path and two for path#anchor. Part 0 is the
        // path and is looked up in the product's own spine, even for components.
        final QueryResult2 parts = link.splitBy('#');
        if (context != null) {
            final TextString href = (TextString)parts.get(0L);
            final int productType = documentProduct.getProductKind();
            ProductContext targetContext;
            if (productType == 1) {
                // Component products resolve against their parent book set
                targetContext = otLibrary.getInstance().findProductContext(documentProduct.getInt64AtColumnNamed("parent_bookset_id"));
                if (targetContext == null) {
                    return null;
                }
            }
            else {
                targetContext = context;
            }
            final SpineRecord spine = context.getSpine();
            SpineItem entry;
            if (spine == null) {
                entry = null;
            }
            else {
                entry = spine.findByHref(href.value);
            }
            if (entry != null) {
                // For a component, the entry is looked up again as a spine item of the parent set,
                // matched by manifest identifier and component id productId.
                if (productType == 1) {
                    // The query selects the spine_items row whose default-named column equals the
                    // id of the manifest item with this identifier and component_product_id equal
                    // to productId. No match returns null.
                    final BookComponent bookComponent = asType(targetContext.getManager(), BookComponent.class);
                    final Object[] args = new Object[2];
                    args[0] = entry.getIdentifier();
                    final Object[] formatArgs = { "spine_items", SpineItem.getDefaultName(), "manifest_items", "identifier", "component_product_id" };
                    final LazyValue columns = ManifestItemRecord.columns;
                    final String query = String.format("SELECT id FROM %1$s WHERE %2$s =                                     (SELECT id FROM %3$s WHERE %4$s = ? AND %5$s = ?)", formatArgs);
                    args[1] = productId;
                    entry = (SpineItem)bookComponent.Query(query, new TypedArrayArgs(Object.class, args), new ComponentListener(bookComponent));
                    if (entry == null) {
                        return null;
                    }
                }
                // With two parts the anchor is looked up. The test passes when either side of '#'
                // is non-empty, so a lone "#" resolves nothing.
                if (parts.items.size() == 2) {
                    final String anchor = ((TextString)parts.get(1L)).value;
                    if (anchor.length() > 0 || href.value.length() > 0) {
                        final AnchorIndex index = targetContext.getIndex();
                        if (index != null) {
                            // The anchor index is queried with the spine position plus one, so
                            // spine index 0 gives key 1.
                            final AnchorRecord anchorRecord = index.findAnchor(entry.getSpineIndex() + 1L, anchor);
                            if (anchorRecord != null) {
                                final BookLocation location = anchorRecord.GetLocation();
                                if (location != null) {
                                    // The anchor is attached as an attribute selector, so anchor
                                    // n5 becomes [id="n5"].
                                    location.setAnchor(TextString.format("[id=\"%1$s\"]", anchor));
                                }
                                return location;
                            }
                        }
                    }
                }
                else if (parts.items.size() == 1) {
                    final BlockQueries notes = targetContext.getNotes();
                    if (notes != null) {
                        final LazyValue schema = EPubBlockLocation.blockQueryLazy;
                        final LazyValue spineColumns = SpineItem.bookTableLazy;
                        // LIMIT ?,1 uses the spine index as a row offset. Index 2 skips two
                        // spine_items rows by rowid and takes the third, and the query selects
                        // blocks whose spine_item_id is that row.
                        final String query = String.format("        SELECT rowid         FROM %1$s         WHERE %2$s=(SELECT rowid FROM %3$s ORDER BY rowid LIMIT ?,1)     ", "blocks", "spine_item_id", "spine_items");
                        final TrackTimeline database = notes.database;
                        final Object[] args = { entry.getSpineIndex() };
                        final TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
                        final HashCountQuery countQuery = new HashCountQuery(notes, 1);
                        final DataObject block = (EPubBlockLocation)((SqliteDataContext)database).Query(query, typedArgs, countQuery);
                        if (block != null) {
                            // The location starts at word offset 0 of the found block, within the
                            // target product rather than the component.
                            return otEPubWordLocation.create(targetContext.GetProductId(), block.GetObjectId(), 0L);
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns null when hyperlinkType is absent or not a scalar. The clientRect and windowSize
     * objects must be present, since they are read without a null test.
     */
    public static Hyperlink parse(final JsonObjectWrapper jsonObjectWrapper) {
        final JsonScalarValue typeValue = asType(jsonObjectWrapper.GetValue("hyperlinkType"), JsonScalarValue.class);
        if (typeValue == null) {
            return null;
        }
        final Hyperlink hyperlink = new Hyperlink();
        hyperlink.type = typeValue.getIntValue();
        final JsonObjectWrapper clientRectObject = jsonObjectWrapper.GetObject("clientRect");
        final int left = clientRectObject.GetInt("left");
        final int top = clientRectObject.GetInt("top");
        final int width = clientRectObject.GetInt("width");
        final int height = clientRectObject.GetInt("height");
        // Left and top become the origin, and width and height become the size.
        hyperlink.clientRect = new ScreenRect(left, top, width, height);
        final JsonObjectWrapper object = jsonObjectWrapper.GetObject("windowSize");
        final int windowWidth = object.GetInt("width");
        final int windowHeight = object.GetInt("height");
        new IntPair(windowWidth, windowHeight);
        hyperlink.sourceLocation = BookLocation.parseLocation(jsonObjectWrapper.GetObject("sourceLocation"));
        final String getString = jsonObjectWrapper.GetString("target");
        final TextString targetName = new TextString(getString);
        if (hyperlink.targetName != targetName) {
            hyperlink.targetName = targetName;
        }
        final ValueNode value = jsonObjectWrapper.GetValue("data");
        final JsonObjectWrapper dataObject = asType(value, JsonObjectWrapper.class);
        // A positive productId is copied into the data object as well. Zero or negative values are
        // not written.
        final long productId = jsonObjectWrapper.GetLong("productId");
        if (dataObject != null && productId > 0L) {
            dataObject.PutLong(productId, "productId");
        }
        ValueNode dataParse;
        if (dataObject == null) {
            dataParse = null;
        }
        else {
            dataParse = dataObject.GetValue("data-parse");
        }
        TextString dataParseText;
        if (dataParse == null) {
            dataParseText = null;
        }
        else {
            dataParseText = asType(dataParse.getNode(), TextString.class);
        }
        if (dataParseText != null) {
            // data-parse holds JSON text. It is normalized and parsed, and a single object
            // is wrapped in a one-element array.
            final ValueNode parse = JsonValues.parse(TextUtils2.unescapeHtml(dataParseText, null).value);
            JsonArrayValue arrayValue;
            if (parse instanceof JsonObjectWrapper) {
                arrayValue = new JsonArrayValue();
                arrayValue.addObject(asType(parse, JsonObjectWrapper.class));
            }
            else {
                arrayValue = asType(parse, JsonArrayValue.class);
            }
            if (parse != null) {
                dataObject.PutValue("data-parse", arrayValue);
            }
        }
        hyperlink.data = (OTBaseObject)value;
        JsonScalarValue hrefValue = asType(jsonObjectWrapper.GetValue("href"), JsonScalarValue.class);
        // href counts as missing when it is absent, not a scalar, or not convertible to text, and
        // data-href is then tried.
        if (hrefValue == null || JsonValues2.toText(hrefValue.value) == null) {
            hrefValue = asType(jsonObjectWrapper.GetValue("data-href"), JsonScalarValue.class);
        }
        if (hrefValue != null) {
            final Object value2 = hrefValue.value;
            if (JsonValues2.toText(value2) != null) {
                final TextString link = new TextString(JsonValues2.toText(value2));
                if (link.value.length() > 0) {
                    hyperlink.target = link;
                    if (link.startsWithIgnoreCase("ot://") && link.indexOfFrom('/', 5) > 5) {
                        final TextString substringOf = link.substringOf(5, link.indexOfFrom('/', 5));
                        if (substringOf.endsWithOption(".otPub", false)) {
                            DocumentProduct documentProduct = otLibrary.getInstance().findDocumentByUrl(substringOf);
                            if (documentProduct == null) {
                                final MutableOTString mutableOTString = new MutableOTString(substringOf);
                                // When the name is not found as given, the pattern .otpub is
                                // replaced with _otPub and the lookup is retried.
                                mutableOTString.replaceAllPattern(".otpub", "_otPub", false);
                                documentProduct = otLibrary.getInstance().findDocumentByUrl(new TextString(mutableOTString));
                            }
                            if (documentProduct != null && documentProduct.getContent() != null) {
                                final long getObjectId = documentProduct.GetObjectId();
                                hyperlink.location = resolveLocation(link.substringOf(substringOf.value.length() + 5, link.value.length()), getObjectId);
                            }
                        }
                    }
                    if (hyperlink.location == null && !link.startsWithIgnoreCase("http")) {
                        hyperlink.location = resolveLocation(link, productId);
                    }
                }
            }
        }
        return hyperlink;
    }
    
    public final otVerseLocation getVerseLocation() {
        Object value;
        // Null when data is unset or its node is not a TextString.
        if (this.data == null || (value = asType(((ValueNode)this.data).getNode(), TextString.class)) == null) {
            return null;
        }
        // A range such as A-B is cut to its first part. Text with more than one dash is passed on
        // whole.
        final QueryResult2 splitChars = ((TextString)value).splitChars("-");
        if (splitChars.items.size() == 2) {
            value = splitChars.get(0L);
        }
        final otVerseLocation location = otVerseLocation.fromString((TextString)value);
        if (location != null) {
            final int book = location.book;
            // Only books with a positive number that are not flagged special are adjusted; other
            // locations return as parsed.
            if (book > 0 && !BookNameFormatter.isSpecialBook(book)) {
                final int book2 = location.book;
                boolean b = false;
                Label_0115: {
                    // b records whether chapter or verse was 0 before the defaults below. The
                    // repeated book test always holds here.
                    if (book2 > 0 && !BookNameFormatter.isSpecialBook(book2)) {
                        final int chapter = location.chapter;
                        if (chapter != 0 && location.verse != 0) {
                            b = false;
                            break Label_0115;
                        }
                        b = true;
                        break Label_0115;
                    }
                    b = false;
                }
                // A missing chapter or verse defaults to 1, so chapter 3 with verse 0 becomes 3:1.
                if (location.chapter == 0) {
                    location.chapter = 1;
                }
                if (location.verse == 0) {
                    location.verse = 1;
                }
                // Defaulted chapter or verse invalidates the cached values
                if (b) {
                    location.rowId = -1L;
                    location.wordLocation = null;
                    location.baseLocation = null;
                }
            }
        }
        return location;
    }
}
