/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package quabevio.melvovio.events;

public class SearchFiltersChangedEvent {

    public SearchFiltersChangedEvent() {}
}
