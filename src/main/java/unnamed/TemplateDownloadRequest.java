/*
 * Builds the download address for reading templates by putting the inherited productIds, joined by
 * TextString.joinLongs, into the templateIds query parameter; the rest of the request comes from
 * ProductManifestDownloader.
 */
package unnamed;

public final class TemplateDownloadRequest
        extends ProductManifestDownloader {
    @Override
    public final String buildUrl() {
        String productIdsStr = TextString.joinLongs(this.productIds);
        return ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/in-app/xml/download_reading_templates",
                String.format("?templateIds=%1$s", productIdsStr));
    }

    public TemplateDownloadRequest(ObjectList productIds, String languageCode, boolean canUseInApp) {
        super(productIds, languageCode, canUseInApp);
    }
}
