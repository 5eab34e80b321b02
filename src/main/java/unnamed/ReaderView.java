/*
 * Contract for a view that shows a document, reports its visible start and end locations, moves to
 * a location and runs scripts on the page.
 */
package unnamed;

public interface ReaderView extends ViewContract
{
  void ChangeLocation(BookLocation location);

  BookLocation GetCurrentEndLocation();

  BookLocation GetCurrentStartLocation();

  DocumentProduct GetDocument();

  void RunJavascriptOnPage(TextString script);
}
