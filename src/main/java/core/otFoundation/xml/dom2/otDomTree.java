package core.otFoundation.xml.dom2;

import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

import unnamed.OTBaseObject;

/**
 * A tree of {@link otXmlElement}s that make up a document.
 */
public class otDomTree extends OTBaseObject {
    private otXmlElement mRoot;

    /**
     * Creates a new DOM tree with the given root node.
     * @param rootElement The root element of the tree; must not be null.
     */
    public otDomTree(otXmlElement rootElement) {
        // Requiring a root means GetRootElement never returns null.
        if (rootElement == null)
            throw new otArgumentNullException("rootElement");

        mRoot = rootElement;
    }

    /**
     * @return {@link otXmlElement} Returns the &lt;body/&gt; element.
     */
    public otXmlElement GetBodyElement() {
        // Delegates the lookup for the element named "body", starting at the root, to
        // otXmlElement.GetFirstChildWithName.
        return otXmlElement.GetFirstChildWithName(mRoot, "body");
    }

    /**
     * @return {@link otXmlElement} Returns the DOM tree's root element.
     */
    public otXmlElement GetRootElement() {
        return mRoot;
    }
}
