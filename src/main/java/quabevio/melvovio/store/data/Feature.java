package quabevio.melvovio.store.data;

/**
 * One feature a product page lists (the store record's "features": name, description and icons),
 * as the legacy product page's ProductDetail holds it.
 */
public class Feature {
    private final String name;
    private final String description;
    private final String iconUrl;
    private final String darkIconUrl;

    public Feature(String name, String description, String iconUrl, String darkIconUrl) {
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.darkIconUrl = darkIconUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDarkIconUrl() {
        return darkIconUrl;
    }
}
