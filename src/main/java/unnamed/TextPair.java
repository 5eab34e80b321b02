/*
 * Two text fields, title and subtitle, each starting as a new TextString.
 */
package unnamed;

public class TextPair
extends OTBaseObject {
    public TextString title = new TextString("");
    public TextString subtitle = new TextString("");
}
