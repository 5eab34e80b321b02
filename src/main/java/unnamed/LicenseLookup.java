/*
 * Turns a publication's unpacked files into a PublicationContainer in one pass: getContentName
 * finds the package path in container.xml, readXml parses that file, and lookup walks its
 * metadata, manifest and spine children in that order. Manifest items go into two stores, one
 * keyed by id and one by href, and spine entries keep only their idref and position. A failure
 * along the way (no settings, no container.xml, no rootfile, unreadable XML) gives null rather
 * than an exception. lookupPublication, findContainer and load do exactly what lookup does, and
 * fromSettings what getContentName does.
 */
package unnamed;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import core.otFoundation.logging.otLogger;

/**
 * Reads a publication's package document: META-INF/container.xml names it (its rootfile), and its
 * metadata, manifest and spine give the PublicationContainer. The metadata is kept under the keys
 * MetadataStore reads: an element's name ("dc:title"), an identifier with its scheme prefix
 * ("dc:identifier/urn:productid:") and a refining meta as "meta/#id/property".
 */
public final class LicenseLookup {
    private LicenseLookup() {
    }

    public static PublicationContainer lookup(SettingsBase settings) {
        if (settings == null) {
            return null;
        }
        String path = getContentName(settings);
        if (path == null) {
            return null;
        }
        Element opf = readXml(settings, path);
        if (opf == null) {
            return null;
        }
        MetadataStore store = new MetadataStore(1);
        // A store of this kind keeps its creators where getCreators reads them (its lock field).
        ItemList creators = new ItemList(TextResolver.class);
        store.lock = creators;
        // and its resource types (dc:type) where getResourceType reads them (its fallback field).
        ItemList types = new ItemList(String.class);
        store.fallback = types;
        store.cache = new KeyedStore(String.class);
        // A package without a metadata element makes firstChild return null, and children(null) is
        // empty, so the store just stays empty.
        Element metadata = firstChild(opf, "metadata");
        for (Element element : children(metadata)) {
            readMetadata(store.cache, element);
            // creator and type elements also go through readMetadata, which keeps only the first
            // under the plain tag name; these lists keep every one, in document order.
            if (localName(element).equals("creator")) {
                creators.add(new TextResolver(null, new TextString(element.getTextContent().trim())));
            }
            if (localName(element).equals("type")) {
                types.add(element.getTextContent().trim());
            }
        }
        KeyedStore items = new KeyedStore(ResourceItem.class);
        KeyedStore itemsByHref = new KeyedStore(ResourceItem.class);
        for (Element item : children(firstChild(opf, "manifest"))) {
            if (!localName(item).equals("item")) {
                continue;
            }
            // getAttribute gives an empty string for a missing attribute, so an item lacking id,
            // href or media-type is still built, with empty strings rather than null.
            TaggedMediaItem resource = new TaggedMediaItem(item.getAttribute("id"), item.getAttribute("href"), item.getAttribute("media-type"));
            String properties = item.getAttribute("properties");
            // properties is a space-separated list: "nav scripted" gives the tags nav and
            // scripted. The trim stops leading spaces from producing an empty first token.
            if (properties.length() > 0) {
                for (String property : properties.trim().split("\\s+")) {
                    resource.tags.add(property);
                }
            }
            items.putValue(resource.GetIdentifier(), resource);
            itemsByHref.putValue(resource.getHref(), resource);
        }
        ItemList spine = new ItemList(VersionedItem.class);
        for (Element itemRef : children(firstChild(opf, "spine"))) {
            if (!localName(itemRef).equals("itemref")) {
                continue;
            }
            DataRecord record = new DataRecord();
            record.name = itemRef.getAttribute("idref");
            // Read before add, so with Length counting entries the first itemref gets 0, the next
            // 1.
            record.rowId = spine.Length();
            spine.add(record);
        }
        ObjectArray itemArray = new ObjectArray(VersionedItem.class, spine.items.toArray());
        PublicationContainer container = new PublicationContainer(store, items, itemArray, itemsByHref);
        container.path = path;
        return container;
    }

    public static PublicationContainer lookupPublication(SettingsBase settings) {
        return lookup(settings);
    }

    public static PublicationContainer findContainer(SettingsBase settings) {
        return lookup(settings);
    }

    public static PublicationContainer load(SettingsBase settings) {
        return lookup(settings);
    }

    /** The path of the package document, as container.xml's first rootfile names it; null if none. */
    public static String getContentName(SettingsBase settings) {
        Element container = readXml(settings, "META-INF/container.xml");
        if (container == null) {
            return null;
        }
        // The "*" query walks every descendant element in document order, so the rootfile is found
        // at any depth and with any prefix, because localName drops the prefix.
        NodeList rootFiles = container.getElementsByTagName("*");
        for (int i = 0; i < rootFiles.getLength(); i++) {
            Element rootFile = (Element) rootFiles.item(i);
            // A rootfile with an empty or missing full-path is skipped, and the search goes on to
            // the next one.
            if (localName(rootFile).equals("rootfile") && rootFile.getAttribute("full-path").length() > 0) {
                return rootFile.getAttribute("full-path");
            }
        }
        return null;
    }

    public static String fromSettings(SettingsBase settings) {
        return getContentName(settings);
    }

    private static void readMetadata(KeyedStore cache, Element element) {
        String name = element.getTagName();
        String text = element.getTextContent() == null ? "" : element.getTextContent().trim();
        // meta elements never reach the plain-name keys below. For refines "#c1", property "role"
        // and text "aut", the key "meta/#c1/role" gets "aut"; a name/content meta goes under
        // meta/name with its content attribute, and a meta with neither is dropped.
        if (localName(element).equals("meta")) {
            String property = element.getAttribute("property");
            if (property.length() > 0) {
                String refines = element.getAttribute("refines");
                cache.putValue(refines.length() > 0 ? String.format("meta/%1$s/%2$s", refines, property) : String.format("meta/%1$s", property), text);
            } else if (element.getAttribute("name").length() > 0) {
                cache.putValue(String.format("meta/%1$s", element.getAttribute("name")), element.getAttribute("content"));
            }
            return;
        }
        // Only the first element of a tag name is kept under the plain key, so a second dc:title
        // does not replace the first.
        if (!cache.map.containsKey(name)) {
            cache.putValue(name, text);
        }
        // "urn:productid:12" is also kept as "dc:identifier/urn:productid:" -> "12".
        int scheme = text.lastIndexOf(':');
        // Both parts must be non-empty, and this key is written for any element with an inner
        // colon, with no first-wins check: a title "Part 1: Intro" gives "dc:title/Part 1:" -> "
        // Intro".
        if (scheme > 0 && scheme < text.length() - 1) {
            cache.putValue(String.format("%1$s/%2$s", name, text.substring(0, scheme + 1)), text.substring(scheme + 1));
        }
    }

    private static Element readXml(SettingsBase settings, String path) {
        // A missing resource or file gives null without logging; only a parse failure is logged.
        DatabaseFile file = settings.getResource(path);
        File javaFile = file == null ? null : file.getFile();
        if (javaFile == null || !javaFile.exists()) {
            return null;
        }
        try {
            // The factory stays at its default, not namespace-aware, so getTagName returns the
            // prefixed name and localName strips the prefix by hand.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Any external entity, such as a DTD the file names, resolves to empty input, so the
            // parse reads nothing outside the file.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(javaFile);
            return document.getDocumentElement();
        } catch (Exception e) {
            otLogger.Instance().LogError(String.format("Couldn't read '%1$s': %2$s", path, e.getMessage()));
            return null;
        }
    }

    private static String localName(Element element) {
        String name = element.getTagName();
        // Only the first colon splits: "opf:meta" gives "meta", and a name without a colon comes
        // back unchanged.
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Element child : children(parent)) {
            if (localName(child).equals(localName)) {
                return child;
            }
        }
        return null;
    }

    private static java.util.List<Element> children(Element parent) {
        java.util.ArrayList<Element> list = new java.util.ArrayList<>();
        // A null parent gives an empty list, so a missing section leads to an empty loop instead
        // of an exception.
        if (parent == null) {
            return list;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text, comment and other non-element nodes are skipped, so whitespace between tags
            // never appears as a child.
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
