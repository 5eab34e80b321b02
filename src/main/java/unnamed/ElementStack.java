package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

/**
 * Last-in, first-out stack kept as a singly linked chain. Each node holds its value in host and
 * the node below it in device.
 */
public final class ElementStack extends OTBaseObject {
    public final Class elementType = otXmlElement.class;
    public int size = 0;
    public ManifestLoader top = null;

    public final void Clear() {
        this.top = null;
        this.size = 0;
    }

    /**
     * Returns null both when the stack is empty and when null was pushed; check size to tell the
     * two apart.
     */
    public final Object peek() {
        ManifestLoader manifestLoader = this.top;
        if (manifestLoader == null)
            return null;
        return manifestLoader.host;
    }

    public final Object pop() {
        ManifestLoader manifestLoader = this.top;
        if (manifestLoader == null)
            return null;
        this.size--;
        Object object = manifestLoader.host;
        ManifestLoader manifestLoader2 = (ManifestLoader) manifestLoader.device;
        manifestLoader.device = null;
        this.top = manifestLoader2;
        return object;
    }

    public final void push(Object object) {
        this.size = this.size + 1;
        ManifestLoader manifestLoader = new ManifestLoader(object);
        manifestLoader.device = this.top;
        this.top = manifestLoader;
    }

    /**
     * The array runs from top to bottom, so the most recently pushed element comes first.
     */
    public final ObjectArray build() {
        ItemList itemList = new ItemList(this.elementType);
        for (ManifestLoader manifestLoader = this.top; manifestLoader != null; manifestLoader = (ManifestLoader) manifestLoader.device)
            itemList.add(manifestLoader.host);
        return itemList.toTypedArray();
    }
}
