/*
 * Immutable pairing of an integer mode with an XML element, both set in the constructor.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

public final class XmlElementHolder extends OTBaseObject {

    public final int mode;
    public final otXmlElement element;

    public XmlElementHolder(int mode, otXmlElement element) {
        this.mode = mode;
        this.element = element;
    }
}
