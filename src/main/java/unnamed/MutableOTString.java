/*
 * A mutable text value built on a StringBuilder, with a lazily filled String copy (cachedText)
 * that comparisons, hashing, searching and splitting read through toCachedString. Mutators change
 * buffer and then either clear that copy or, in setJavaString, set it to the new text, and many
 * methods are thin aliases that forward to these. Out-of-range indexes are mostly ignored or
 * answered with null or -1, while getCharAt logs and throws otException. Formatting and
 * lower-casing use Locale.ROOT, and comparison with another object needs CanCompare to pass on
 * both sides before TextUtils3.compareStrings orders the two texts.
 */
package unnamed;

import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.util.otIncomparableException;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MutableOTString extends OTBaseObject implements OTTextSequence {
    /**
     * Holds the live text; every constructor sets it, and the mutators below edit it in place
     * rather than replacing it.
     */
    public StringBuilder buffer = null;
    /**
     * Invariant: either null or equal to buffer's contents. Every method that changes buffer must
     * reset it. Otherwise comparisons, hashes and searches that read toCachedString() see stale
     * text.
     */
    public String cachedText = null;

    public MutableOTString() {
        this.buffer = new StringBuilder();
    }

    public MutableOTString(int i) {
        this.buffer = new StringBuilder(i);
    }

    /**
     * The text stops at the first NUL character found after position 0, so {'a','b',0,'c'} gives
     * "ab"; the cache is primed with the result.
     */
    public MutableOTString(char[] cArr) {
        String str = new String(cArr);
        int indexOf = str.indexOf(0);
        if (indexOf > 0) {
            str = str.substring(0, indexOf);
        }
        this.buffer = new StringBuilder(str);
        this.cachedText = str;
    }

    /**
     * A null string gives empty text.
     */
    public MutableOTString(String str) {
        if (str != null) {
            this.buffer = new StringBuilder(str);
        } else {
            this.buffer = new StringBuilder();
        }
    }

    public MutableOTString(TextString textString) {
        if (textString != null) {
            this.buffer = new StringBuilder(textString.value);
        } else {
            this.buffer = new StringBuilder();
        }
    }

    /**
     * Copies the other object's current text; the new object starts with an empty cache.
     */
    public MutableOTString(MutableOTString mutableOTString) {
        if (mutableOTString != null) {
            this.buffer = new StringBuilder(mutableOTString.buffer.toString());
        } else {
            this.buffer = new StringBuilder();
        }
    }

    public static MutableOTString fromOTString(TextString textString) {
        // A null argument gives an empty string instead of throwing.
        return textString == null ? new MutableOTString((String) null) : new MutableOTString(textString.value);
    }

    /**
     * length is the logical length and index the slot to remove; an out-of-range index does nothing. For
     * length 4 and index 1, elements 2 and 3 shift left and slot 3 becomes 0.
     */
    public static void removeCharAt(char[] chars, int length, int index) {
        if (index >= length || index < 0) {
            return;
        }
        int next = index + 1;
        System.arraycopy(chars, next, chars, index, length - next);
        chars[length - 1] = 0;
    }

    public static MutableOTString format(String str, Object... objArr) {
        // Locale.ROOT keeps numbers free of the device's decimal and digit conventions.
        return new MutableOTString(String.format(Locale.ROOT, str, objArr));
    }

    /**
     * Each character that is not a letter or digit is preceded by one backslash, so it matches
     * literally. For "a." the result is "[", "a", a backslash, ".", "]".
     */
    public static String toRegexCharClass(String str) {
        String charClass = "[";
        for (int i = 0; i < str.length(); i++) {
            charClass = new StringBuilder(charClass).append(Character.isLetterOrDigit(str.charAt(i)) ? "" : "\\").append(str.charAt(i)).toString();
        }
        return charClass + "]";
    }

    @Override
    public final String toJavaString() {
        return this.buffer.toString();
    }

    @Override
    public final boolean CanCompare(ComparableItem comparableItem, String str) {
        // Only another MutableOTString is comparable, and only when no extra key string (str) is
        // given.
        return (comparableItem instanceof MutableOTString) && str == null;
    }

    public final void Clear() {
        this.buffer.setLength(0);
        this.cachedText = null;
    }

    @Override
    public final long CompareToObject(ComparableItem comparableItem) {
        return CompareToObject(comparableItem, (String) null);
    }

    @Override
    public final long GetHash() {
        return GetHash(0L);
    }

    @Override
    public final boolean IsEqual(OTBaseObject pt) {
        OTTextSequence oTTextSequence;
        // Any OTTextSequence counts as equal when its Java text matches this text exactly, case
        // included, through containsText.
        if ((pt instanceof OTTextSequence) && (oTTextSequence = (OTTextSequence) pt) != null) {
            return containsText(oTTextSequence.toJavaString());
        }
        return false;
    }

    @Override
    public final int Length() {
        return this.buffer.length();
    }

    @Override
    public final boolean containsText(String str) {
        // Despite the name this is a whole-text, case-sensitive equality test, not a substring
        // search; null gives false.
        return str != null && equalsText(str, true);
    }

    public final boolean endsWithText(String str, boolean caseSensitive) {
        if (str == null) {
            return false;
        }
        String text = toCachedString();
        // A str longer than the text makes the offset negative, which regionMatches answers with
        // false; "Genesis" ends with "SIS" when caseSensitive is false.
        return text.regionMatches(!caseSensitive, text.length() - str.length(), str, 0, str.length());
    }

    public final boolean equalsText(String str, boolean caseSensitive) {
        String text = toCachedString();
        // toCachedString builds its value from buffer, so a null str falls through to the final
        // false.
        if (str != null) {
            return text != null && (caseSensitive ? text.equals(str) : text.equalsIgnoreCase(str));
        }
        if (text == null) {
            return true;
        }
        return false;
    }

    public final JsonArray splitOnChar(char c) {
        // Quoting the char makes characters such as '.' or '|' split literally.
        String regex = Pattern.quote(String.valueOf(c));
        JsonArray jsonArray = new JsonArray();
        String text = toCachedString();
        if (!text.isEmpty()) {
            // String.split drops trailing empty parts and the loop skips the others, so "a..b."
            // split on '.' gives ["a", "b"]; empty text gives an empty array.
            String[] parts = text.split(regex);
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].isEmpty()) {
                    jsonArray.addItem(new TextString(parts[i]));
                }
            }
        }
        return jsonArray;
    }

    public final QueryResult2 splitByChar(char c) {
        return splitOnChar(c);
    }

    public final int getIntValue() {
        // The long from parseLeadingLong is narrowed to int, so values outside the int range wrap.
        return (int) StringFormatUtils.parseLeadingLong(this.buffer);
    }

    @Override
    public final long GetHash(long j) {
        // The argument j is ignored; the hash is the String hash of the cached text, widened to
        // long.
        return toCachedString().hashCode();
    }

    @Override
    public final MutableOTString getAttributes() {
        // Returns a copy, so changes to the result do not touch this object.
        return new MutableOTString(this);
    }

    public final void setCharAt(char c, int i) {
        // Note the argument order (char, index); an index outside the text is ignored without
        // error.
        if (i <= -1 || i >= this.buffer.length()) {
            return;
        }
        this.buffer.setCharAt(i, c);
        this.cachedText = null;
    }

    @Override // java.lang.CharSequence
    public final char charAt(int i) {
        // Goes through getCharAt, so a bad index is logged and thrown as otException rather than
        // IndexOutOfBoundsException.
        return getCharAt(i);
    }

    @Override
    public final char getCharAt(int i) {
        // Any failure, such as an out-of-range index, is logged and rethrown as otException with a
        // fixed message.
        try {
            return this.buffer.charAt(i);
        } catch (Exception e) {
            otLogger.Instance().LogException("nn0", "CharAt failed", e);
            throw new otException("Index is out of bounds");
        }
    }

    public final void setSubstring(int start, int length) {
        String str;
        try {
            // length is a count, not an end index: "abcdef" with (2, 3) becomes "cde". An invalid
            // range leaves the text empty.
            str = toCachedString().substring(start, length + start);
        } catch (Exception e) {
            otLogger.Instance().LogException("nn0", "couldn't set to substring", e);
            str = "";
        }
        if (str != null) {
            setJavaString(str);
        }
    }

    @Override // java.lang.CharSequence
    public final CharSequence subSequence(int i, int i2) {
        // Both ends follow subOTString, so an invalid range returns null instead of throwing.
        return subOTString(i, i2);
    }

    public final String toCachedString() {
        // Built at most once per change: each mutator clears cachedText or sets it, and the next
        // read rebuilds it from buffer.
        if (this.cachedText == null) {
            this.cachedText = this.buffer.toString();
        }
        return this.cachedText;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Reads buffer directly on each call and does not use or fill the cache.
        return this.buffer.toString();
    }

    public final boolean startsWithIgnoreCase(String str) {
        // Case-insensitive prefix test; a null str, or one longer than the text, gives false.
        return str != null && toCachedString().regionMatches(true, 0, str, 0, str.length());
    }

    public final void setText(String str) {
        this.buffer.setLength(0);
        this.cachedText = null;
        if (str != null) {
            this.buffer.append(str);
        }
    }

    public final void setFromBuffer(MutableOTString mutableOTString) {
        // A null source just clears the text; a source for which equals(this) is true leaves the
        // text unchanged.
        if (mutableOTString == null || !mutableOTString.equals(this)) {
            this.buffer.setLength(0);
            this.cachedText = null;
            if (mutableOTString != null) {
                this.buffer.append(mutableOTString.buffer.toString());
            }
        }
    }

    public final void setFromOTString(TextString textString) {
        this.buffer.setLength(0);
        this.cachedText = null;
        if (textString != null) {
            this.buffer.append(textString.value);
        }
    }

    public final void setJavaString(String str) {
        // Unlike the other setters this one fills the cache with str instead of clearing it, which
        // keeps the invariant because buffer now holds exactly str; a null str empties both.
        this.buffer.setLength(0);
        if (str != null) {
            this.buffer.append(str);
        }
        this.cachedText = str;
    }

    public final void setPrefixFrom(MutableOTString mutableOTString, int i) {
        // Copies the first i characters of the source: "Genesis" with 3 gives "Gen", and a count
        // past the end copies the whole source.
        String sourceText = mutableOTString.buffer.toString();
        this.buffer.setLength(0);
        this.cachedText = null;
        if (sourceText != null) {
            this.buffer.append(sourceText.substring(0, Math.min(i, sourceText.length())));
        }
    }

    public final TextString subOTString(int start, int end) {
        String text = toCachedString();
        // end is exclusive: "abcdef" with (1, 3) gives "bc"; any bound outside the text, or end
        // before start, returns null.
        if (start < 0 || start > text.length() || end > text.length() || end < 0 || end < start) {
            return null;
        }
        return new TextString(toCachedString().substring(start, end));
    }

    public final void toLowerCaseInPlace() {
        // Locale.ROOT keeps lower-casing independent of the device language.
        setJavaString(toCachedString().toLowerCase(Locale.ROOT));
    }

    @Override // java.lang.CharSequence
    public final int length() {
        return this.buffer.length();
    }

    public final void trimPunctuation() {
        // Only the ends are trimmed, so "--Hi, there!!" becomes "Hi, there".
        trimLeadingChars("+=!@#$%^&()-_?/\\|\"'<,>.:;{}[]~`*");
        trimTrailingChars("+=!@#$%^&()-_?/\\|\"'<,>.:;{}[]~`*");
    }

    public final void trimTrailingChars(String str) {
        boolean removed;
        do {
            // Each pass removes at most one last character found in str and repeats until none
            // matches, so "end.;" with ".;" becomes "end"; empty text returns at once.
            if (this.buffer.length() <= 0) {
                return;
            }
            removed = false;
            for (int i = 0; !removed && i < str.length(); i++) {
                if (this.buffer.charAt(this.buffer.length() - 1) == str.charAt(i)) {
                    StringBuilder sb = this.buffer;
                    sb.deleteCharAt(sb.length() - 1);
                    this.cachedText = null;
                    removed = true;
                }
            }
        } while (removed);
    }

    public final void trimWhitespace() {
        StringBuilder sb = this.buffer;
        if (sb.length() == 0) {
            return;
        }
        // Character.isWhitespace does not count the no-break space, so that character survives the
        // trim.
        while (sb.length() > 0 && Character.isWhitespace(sb.charAt(0))) {
            sb.deleteCharAt(0);
            this.cachedText = null;
        }
        while (sb.length() > 0 && Character.isWhitespace(sb.charAt(sb.length() - 1))) {
            sb.deleteCharAt(sb.length() - 1);
            this.cachedText = null;
        }
    }

    public final void appendChar(char c) {
        this.buffer.append(c);
        this.cachedText = null;
    }

    public final void appendDouble(double d) {
        // One decimal place with a period, whatever the device locale: 3.14159 appends "3.1".
        appendString(String.format(Locale.ROOT, "%.1f", Double.valueOf(d)));
        this.cachedText = null;
    }

    public final void appendFormatted(String str, Object... objArr) {
        appendString(String.format(Locale.ROOT, str, objArr));
    }

    public final void appendHexByte(int i) {
        // Pads to two upper-case hex digits: 10 appends "0A" and 255 appends "FF"; larger values
        // add more digits, and a negative one gives eight.
        String upperCase = Integer.toHexString(i).toUpperCase(Locale.ROOT);
        int length = upperCase.length();
        StringBuilder sb = this.buffer;
        if (length < 2) {
            sb.append("0");
        }
        sb.append(upperCase);
        this.cachedText = null;
    }

    public final void appendInt(int i) {
        this.buffer.append(i);
        this.cachedText = null;
    }

    public final void appendLong(long j) {
        this.buffer.append(j);
        this.cachedText = null;
    }

    public final void appendSubstring(int start, int length, String str) {
        if (str == null || start <= -1 || start > str.length()) {
            return;
        }
        // length is a count, clipped at the end: "hello" with (1, 10) appends "ello".
        appendString(str.substring(start, Math.min(length + start, str.length())));
        this.cachedText = null;
    }

    public final void appendString(String str) {
        if (str != null) {
            this.buffer.append(str);
            this.cachedText = null;
        }
    }

    public final void append(String str) {
        appendString(str);
    }

    public final void appendBuffer(MutableOTString mutableOTString) {
        if (mutableOTString != null) {
            this.buffer.append(mutableOTString.buffer.toString());
            this.cachedText = null;
        }
    }

    public final void appendOTString(TextString textString) {
        if (textString != null) {
            this.buffer.append(textString.value);
            this.cachedText = null;
        }
    }

    public final void encodeInPlace(boolean keepCase) {
        setJavaString(TextUtils3.encode(this.buffer.toString(), keepCase));
    }

    // Replaces Greek sigma and Hebrew letters at the end of a word with their final forms.
    public final void normalizeFinalForms() {
        // The result is built in a separate object so the look-ahead reads the unchanged text,
        // then copied back with setFromBuffer.
        MutableOTString mutableOTString = new MutableOTString();
        for (int i = 0; i < Length(); i++) {
            // A character ends a word when it is last, or when the next character is a space, '%',
            // '@', U+05BE or code 160; only then are the six listed codes swapped for their paired
            // codes, and every other character is copied as is.
            if (i == Length() - 1 || getCharAt(i + 1) == ' ' || getCharAt(i + 1) == '%' || getCharAt(i + 1) == '@' || getCharAt(i + 1) == '\u05be' || getCharAt(i + 1) == 160) {
                char charAt = getCharAt(i);
                if (charAt == 963) {
                    mutableOTString.appendChar((char) 962);
                } else if (charAt == 1499) {
                    mutableOTString.appendChar((char) 1498);
                } else if (charAt == 1502) {
                    mutableOTString.appendChar((char) 1501);
                } else if (charAt == 1504) {
                    mutableOTString.appendChar((char) 1503);
                } else if (charAt == 1508) {
                    mutableOTString.appendChar((char) 1507);
                } else if (charAt != 1510) {
                    mutableOTString.appendChar(charAt);
                } else {
                    mutableOTString.appendChar((char) 1509);
                }
            } else {
                mutableOTString.appendChar(getCharAt(i));
            }
        }
        setFromBuffer(mutableOTString);
    }

    /** Folds letters at word ends to their final forms (normalizeFinalForms), as stored words have them. */
    public final void fold() {
        normalizeFinalForms();
    }

    public final void normalizeLigatures() {
        // Both listed codes become code 1513; all other characters stay.
        String replace = toCachedString().replace((char) 64298, (char) 1513).replace((char) 64299, (char) 1513);
        setJavaString(replace);
    }

    public final void deleteCharAt(int i) {
        // An index outside the text is ignored.
        if (i <= -1 || i >= this.buffer.length()) {
            return;
        }
        this.buffer.deleteCharAt(i);
        this.cachedText = null;
    }

    public final void deleteRange(int start, int count) {
        // count is a number of characters: "abcdef" with (1, 2) becomes "adef". A zero or negative count, or a range
        // past the end, does nothing.
        int end = count + start;
        if (end > this.buffer.length() || start <= -1 || count <= 0) {
            return;
        }
        this.buffer.delete(start, end);
        this.cachedText = null;
    }

    /** Cuts the text to its first length characters; a length outside the text changes nothing. */
    public final void truncateAt(int length) {
        if (length >= 0 && length < this.buffer.length()) {
            this.buffer.setLength(length);
            this.cachedText = null;
        }
    }

    /** appendFormatted under the name callers use. */
    public final void appendFormat(String format, Object... args) {
        appendFormatted(format, args);
    }

    /** Turns the text into its search form in place (TextUtils3.normalizeText). */
    public final void normalize(boolean lowerCase) {
        setJavaString(TextUtils3.normalizeText(toCachedString(), lowerCase));
    }

    /** The lower-case search form, in place. */
    public final void normalize() {
        normalize(true);
    }

    public final boolean startsWith(String str) {
        // Case-sensitive prefix test; null gives false.
        return str != null && toCachedString().startsWith(str);
    }

    public final boolean startsWithText(String str) {
        return startsWith(str);
    }

    /** replaceText under the name callers use. */
    public final boolean replace(String from, String to, boolean caseSensitive) {
        return replaceAllPattern(from, to, caseSensitive);
    }

    /** Replaces every occurrence of the text from with to (literal; case-insensitive unless caseSensitive). */
    public final boolean replaceText(String from, String to, boolean caseSensitive) {
        return replaceAllPattern(from, to, caseSensitive);
    }

    public final boolean replaceAllPattern(String from, String to, boolean caseSensitive) {
        // The pre-checks return false when the text holds no match, so the result reports whether
        // anything was replaced; an empty from also returns false.
        if (from.isEmpty() || (caseSensitive && !toCachedString().contains(from))) {
            return false;
        }
        // The case-insensitive check lowers both sides with Locale.ROOT; for example "A.b.a" with
        // "a" to "x" passes here, and the matcher, reading this object through charAt, turns it
        // into "x.b.x".
        if (!caseSensitive) {
            Locale locale = Locale.ROOT;
            if (!toCachedString().toLowerCase(locale).contains(from.toLowerCase(locale))) {
                return false;
            }
        }
        // CASE_INSENSITIVE is added only when caseSensitive is false. LITERAL matches from as plain
        // text, and quoteReplacement keeps '$' and '\' in to literal.
        setJavaString(Pattern.compile(from, (!caseSensitive ? Pattern.CASE_INSENSITIVE : 0) | Pattern.LITERAL | Pattern.UNICODE_CASE).matcher(this).replaceAll(Matcher.quoteReplacement(to)));
        return true;
    }

    @Override
    public final TextString ToOTString() {
        return new TextString(this);
    }

    @Override
    public final long CompareToObject(ComparableItem comparableItem, String str) {
        // A null argument, or one for which CanCompare fails in either direction, throws
        // otIncomparableException; otherwise TextUtils3.compareStrings orders the two texts.
        if (comparableItem == null) {
            throw new otIncomparableException(MutableOTString.class.getName(), null, null, str);
        }
        if (!CanCompare(comparableItem, str) || !comparableItem.CanCompare(this, str)) {
            throw new otIncomparableException(MutableOTString.class.getName(), OTBaseObject.asType(comparableItem, OTBaseObject.class).getClass().getName(), null, str);
        }
        return TextUtils3.compareStrings(toJavaString(), OTBaseObject.asType(comparableItem, MutableOTString.class).toJavaString());
    }

    public final void insertAt(int i, String str) {
        // An index equal to the length appends; a larger index or a null str does nothing.
        if (str == null || i > this.buffer.length()) {
            return;
        }
        this.buffer.insert(i, str);
        this.cachedText = null;
    }

    public final int lastIndexOfChar(char c) {
        // Searching back from the end finds the last occurrence; the result is -1 when the
        // character is absent.
        return this.buffer.lastIndexOf(c + "", this.buffer.length());
    }

    public final TextString substringOTString(int start, int end) {
        String text = toCachedString();
        // Same range rules as subOTString: end is exclusive, and an invalid range gives null.
        if (start < 0 || start > text.length() || end > text.length() || end < 0 || end < start) {
            return null;
        }
        return new TextString(toCachedString().substring(start, end));
    }

    public final MutableOTString toSha256Base64() {
        try {
            // getBytes uses the platform default charset, so the hash depends on it;
            // ByteBuffer2.toHexString turns the 32-byte digest into text, and any failure is
            // logged and gives null.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(toCachedString().getBytes());
            ByteBuffer2 byteBuffer2 = new ByteBuffer2(digest, digest.length, true);
            int length = digest.length;
            int capacity = byteBuffer2.capacity;
            // length is clamped to the buffer's capacity so the conversion never reads past the
            // data.
            if (length > capacity) {
                byteBuffer2.length = capacity;
            } else {
                byteBuffer2.length = length;
            }
            String str = ByteBuffer2.toHexString(byteBuffer2.buffer, byteBuffer2.length);
            return new MutableOTString(new MutableOTString(str));
        } catch (Exception e) {
            otLogger.Instance().LogException("nn0", "Couldn't generate sha256 hash", e);
            return null;
        }
    }

    public final void trimLeadingChars(String str) {
        boolean removed;
        do {
            if (this.buffer.length() <= 0) {
                return;
            }
            removed = false;
            for (int i = 0; !removed && i < str.length(); i++) {
                // Mirror of trimTrailingChars at the front: "((x" with "(" becomes "x".
                if (this.buffer.charAt(0) == str.charAt(i)) {
                    this.buffer.deleteCharAt(0);
                    this.cachedText = null;
                    removed = true;
                }
            }
        } while (removed);
    }

    @Override
    public final ValueNode ToJsonValue() {
        // Wraps the current text as a JSON scalar.
        return new JsonScalarValue(this.buffer.toString());
    }

    public final int indexOfChar(char c, int fromIndex) {
        // fromIndex may equal the length, which finds nothing; a value outside 0 to length returns
        // -1.
        if (fromIndex < 0 || fromIndex > this.buffer.length()) {
            return -1;
        }
        return toCachedString().indexOf(c, fromIndex);
    }

    public final int indexOfAny(int fromIndex, String str) {
        // Finds each character of str at or after fromIndex, sorts the positions and returns the
        // smallest that is not -1: in "abcabc" from 1, "ca" gives 2 for 'c' and 3 for 'a', so 2.
        // An empty str or no match returns -1.
        int[] positions = new int[str.length()];
        String text = toCachedString();
        if (fromIndex <= -1) {
            return -1;
        }
        int k = 0;
        for (int j = 0; j < str.length(); j++) {
            positions[j] = text.indexOf(str.charAt(j), fromIndex);
        }
        Arrays.sort(positions);
        while (k < str.length()) {
            int position = positions[k];
            if (position > -1) {
                return position;
            }
            k++;
        }
        return -1;
    }

    /** deleteRange (start, count) under the name callers use. */
    public final void removeRange(int start, int count) {
        deleteRange(start, count);
    }

    public final int ToInt() {
        return getIntValue();
    }

    public final void appendText(TextString textString) {
        appendOTString(textString);
    }

    public final boolean endsWith(String str, boolean caseSensitive) {
        return endsWithText(str, caseSensitive);
    }

    // Names other callers use for the members above.
    public final void trim() {
        trimWhitespace();
    }

    public final boolean isEqual(String str, boolean caseSensitive) {
        return equalsText(str, caseSensitive);
    }

    public final JsonArray split(char c) {
        return splitOnChar(c);
    }

    public final String asString() {
        return toCachedString();
    }

    public final String getString() {
        return toCachedString();
    }

    /** Keeps count chars from start (setSubstring). */
    public final void keepRange(int start, int count) {
        setSubstring(start, count);
    }

    public final void appendMutableString(MutableOTString other) {
        appendBuffer(other);
    }

    public final void AppendText(MutableOTString other) {
        appendBuffer(other);
    }

    public final void translateLigatures() {
        normalizeLigatures();
    }
}
