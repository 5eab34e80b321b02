package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a SectionEntryList from a version-1 (XML) manifest read off the stream: the customer from
 * account/customerId, the check-back date, and one DrmInfo per documents/document (identifier,
 * key, drm/violationPolicy, drm/authorizedInstall/status, timeLimited/expires).
 */
public class ManifestXmlParser extends OTBaseObject implements ViewFactory {

    @Override
    public final SectionEntryList createView(ByteArrayStream stream) {
        // Reads from the current position to the end, as LicenseJsonParser does.
        int position = stream.Tell();
        int remaining = stream.Length() - position;
        byte[] buffer = new byte[remaining];
        int bytesRead = stream.Read(buffer, 0, remaining);

        Element root;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(buffer, 0, Math.max(bytesRead, 0)));
            root = document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
        // Nothing is read unless the root is <manifest>.
        if (root == null || !"manifest".equals(root.getTagName())) {
            return null;
        }

        long customerId = number(text(child(child(root, "account"), "customerId")));
        DateTimeValue checkAt = date(text(child(root, "checkBack")));

        ItemList drms = new ItemList(DrmInfo.class);
        Element documents = child(root, "documents");
        for (Node node = documents == null ? null : documents.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element) || !"document".equals(((Element) node).getTagName())) {
                continue;
            }
            Element document = (Element) node;
            long productId = number(text(child(document, "identifier")));
            String key = text(child(document, "key"));
            Element drm = child(document, "drm");
            int violationPolicy = (int) number(text(child(drm, "violationPolicy")));
            int authStatus = (int) number(text(child(child(drm, "authorizedInstall"), "status")));
            DateTimeValue expiration = date(text(child(child(document, "timeLimited"), "expires")));
            DrmInfo info = new DrmInfo(productId, key, new QueryProcessor(expiration, false), false, violationPolicy, authStatus);
            info.trial = "trial".equals(text(child(child(document, "timeLimited"), "type")));
            drms.add(info);
        }

        return new SectionEntryList(customerId, checkAt, drms);
    }

    /** The first child element named name, or null. */
    public static Element child(Element parent, String name) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }

    public static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }

    /** The number the text starts with; 0 for a missing or non-numeric text. */
    public static long number(String text) {
        return text == null || text.isEmpty() ? 0L : StringFormatUtils.parseLeadingLong(text);
    }

    /** "never", "none" or a missing date give null. */
    public static DateTimeValue date(String text) {
        if (text == null || text.isEmpty() || "never".equals(text) || "none".equals(text)) {
            return null;
        }
        return DateTimeValue.parseIso(text);
    }
}
