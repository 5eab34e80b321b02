package quabevio.melvovio.fragments.reader.models.dataModels

/**
 * An event on one reader web view's event bus in BibleWebViewRepo (open a document, the view was
 * scrolled).
 */
interface IWebViewEvents
