package unnamed;

/**
 * Checks on word text before it is matched against stored words, which keep the final forms of
 * Greek sigma and the Hebrew letters at word ends (MutableOTString.normalizeFinalForms).
 */
public final class TextNormalizer {
    private TextNormalizer() {
    }

    /**
     * True when a letter that has a final form (Greek sigma, Hebrew kaf, mem, nun, pe, tsadi) stands
     * at the end of a word of the text, so folding it would change the text.
     */
    public static boolean needsFolding(MutableOTString text) {
        int n = text.Length();
        for (int i = 0; i < n; i++) {
            char c = text.getCharAt(i);
            if (c == '\u03c3' || c == '\u05db' || c == '\u05de' || c == '\u05e0' || c == '\u05e4' || c == '\u05e6') {
                if (i == n - 1) {
                    return true;
                }
                char next = text.getCharAt(i + 1);
                if (next == ' ' || next == '%' || next == '@' || next == '\u05be' || next == '\u00a0') {
                    return true;
                }
            }
        }
        return false;
    }
}
