/*
 * Text contract that joins CharSequence and JSON conversion with ToOTString conversion,
 * attributes, substring search and Java string export.
 */
package unnamed;

public interface OTTextSequence extends LibraryItem, CharSequence, JsonConvertible {
    MutableOTString getAttributes();

    TextString ToOTString();

    boolean containsText(String str);

    int Length();

    char getCharAt(int i);

    String toJavaString();
}
