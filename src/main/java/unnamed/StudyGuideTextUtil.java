package unnamed;

/**
 * Which of the study-guide alternate fonts a text needs: the first alternate (the Greek font,
 * setting 1206) for Greek letters, the second (the Hebrew font, setting 1208) for Hebrew.
 */
public final class StudyGuideTextUtil {

    private StudyGuideTextUtil() {
    }

    /** True when the text holds a Greek letter (the Greek and Coptic block or Greek Extended). */
    public static boolean matchesFirstAlternateFont(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x0370 && c <= 0x03ff) || (c >= 0x1f00 && c <= 0x1fff)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesSecondAlternateFont(String text) {
        return TextUtils3.isHebrew(new TextString(text));
    }
}
