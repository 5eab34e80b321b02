package quabevio.melvovio.UXControl.events;

/**
 * The store price of the product the drawer banner features, for the banner to show.
 */
public class FeaturedPriceEvent {
    public String price;
}
