/*
 * Finds the collection components of a product, by key through componentMap or by role through a
 * scan of componentList. A component's product is then resolved through the otLibrary singleton
 * from its component_product_id column.
 */
package unnamed;

import core.otBook.library.otLibrary;

import java.util.Iterator;

public final class ProductComponentList extends OTBaseObject {
    public int orderIndex;
    public DocumentProduct productRef;
    public ItemList elementList;
    public ItemList componentList;
    public KeyedStore componentMap;

    /** The book set's own product (productRef), as the notifications name it. */
    public final DocumentProduct getBook() {
        return this.productRef;
    }

    public final boolean containsComponent(long key) {
        return this.componentMap.map.containsKey(key);
    }

    public final CollectionComponent getComponent(long key) {
        return (CollectionComponent) this.componentMap.getValue(key);
    }

    /**
     * The first component in componentList order whose role matches wins. With no match the result
     * is null, and the library is not queried.
     */
    public final DocumentProduct getComponentProduct(int role) {
        Iterator iterator = this.componentList.items.iterator();

        CollectionComponent component;
        while (true) {
            if (!iterator.hasNext()) {
                component = null;
                break;
            }

            component = (CollectionComponent) iterator.next();
            if (component.getRole() == role) {
                break;
            }
        }

        return component == null ? null : otLibrary.getInstance().getDocument(component.getInt64AtColumnNamed("component_product_id"));
    }

    /**
     * Returns -1 for an absent key; otherwise the long component_order value cast to int.
     */
    public final int getComponentOrder(long key) {
        return this.componentMap.map.containsKey(key) ? (int) ((CollectionComponent) this.componentMap.getValue(key)).getInt64AtColumnNamed("component_order") : -1;
    }
}
