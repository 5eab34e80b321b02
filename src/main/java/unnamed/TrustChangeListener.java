/*
 * Callback receiving a template source and its trust results.
 */
package unnamed;

public interface TrustChangeListener extends LibraryItem {
    void OnTrustChanged(TemplateSource source, JsonSet trustResults);
}
