/*
 * An immutable holder for a category's title, its products, a list of URL strings and two more
 * product lists, paid and morePaid. The given lists are stored as references, not copies.
 */
package quabevio.melvovio.store.data;

import java.util.List;

public class CategoryResult {
    public final List<Product> morePaid;
    public final List<Product> paid;
    public final List<Product> productList;
    public final String title;
    public final List<String> urls;

    public CategoryResult(String title, List<Product> productList, List<String> urls, List<Product> paid, List<Product> morePaid) {
        this.title = title;
        this.productList = productList;
        this.urls = urls;
        this.paid = paid;
        this.morePaid = morePaid;
    }
}
