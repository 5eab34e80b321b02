package unnamed;

/**
 * Text helpers of the markup re-emitter (ProductLinkRewriter): parsed text goes back into the
 * output markup with its markup characters escaped.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** Text as markup content: &amp;, &lt; and &gt; escaped; null gives "". */
    public static String sanitizeText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
