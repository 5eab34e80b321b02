package quabevio.melvovio.fragments.reader.models.dataModels

/**
 * The reader web view was scrolled by the user; a split window linked to the main window unlinks
 * on it.
 */
class WebViewScrolled : IWebViewEvents
