/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package quabevio.melvovio.UXControl.events;

public class FirstRunShowDownloads {
}
