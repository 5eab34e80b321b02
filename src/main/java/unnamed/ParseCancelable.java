/*
 * Token source that adds a single CancelParsing operation.
 */
package unnamed;

public interface ParseCancelable extends TokenSource {
   void CancelParsing();
}
