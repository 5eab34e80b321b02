/*
 * Wraps one immutable Java string and gathers text helpers around it. These include static
 * joiners, English plural and singular rules, locale-independent formatting, and instance methods
 * for splitting, searching, number parsing, comparison and hashing. Every constructor turns a null
 * source into an empty string, so instance methods read value without null checks. substringOf
 * returns null rather than throwing on bad bounds, and several members build on it. Many members
 * are alternate names that only forward to another member.
 */
package unnamed;

import core.otFoundation.exception.otException;
import core.otFoundation.util.otIncomparableException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

public final class TextString extends OTBaseObject implements OTTextSequence {
	public final String value;

	/**
	 * Stops at the first NUL char when it is past index 0, so {'a','b',0,'c'} gives "ab". A NUL at
	 * index 0 does not stop it: the whole array, NUL included, is kept.
	 */
	public TextString(char[] cArr) {
		if (cArr != null) {
			int indexOf = ArrayUtils.indexOf(cArr, (char) 0);
			if (indexOf > 0) {
				this.value = new String(cArr, 0, indexOf);
				return;
			} else {
				this.value = new String(cArr);
				return;
			}
		}
		this.value = new String("");
	}

	public TextString(char[] cArr, int i) {
		this(new String(cArr, 0, i));
	}

	public TextString(String str) {
		if (str != null) {
			this.value = str;
		} else {
			this.value = new String("");
		}
	}

	public TextString(MutableOTString mutableOTString) {
		this(mutableOTString == null ? null : mutableOTString.buffer.toString());
	}

	public TextString(TextString textString) {
		this(textString == null ? null : textString.value);
	}

	public static boolean isEmpty2(String str) {
		return str == null || str.length() == 0;
	}

	/** isEmpty2 under the name callers use. */
	public static boolean isNullOrEmpty(String str) {
		return isEmpty2(str);
	}

	/**
	 * True for null, for empty text, or when RegexMatcher.containsMatch finds the all-whitespace
	 * pattern.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.length() == 0 || RegexMatcher.containsMatch(str, "^\\s*$");
	}

	/**
	 * The argument must be a LongList or the cast throws. Its first count values are written
	 * comma-separated, so values 3 and 7 give "3,7", and a count of 0 gives an empty string.
	 */
	public static String joinWithCommas(QueryResult queryResult) {
		MutableOTString mutableOTString = new MutableOTString();
		for (int i = 0; i < ((LongList) queryResult).count; i++) {
			if (i > 0) {
				mutableOTString.appendString(",");
			}
			mutableOTString.appendLong(((LongList) queryResult).values[i]);
		}
		return mutableOTString.buffer.toString();
	}

	public static String joinLongs(ObjectList objectList) {
		MutableOTString mutableOTString = new MutableOTString();
		Iterator it = objectList.iterator();
		int i = 0;
		while (it.hasNext()) {
			long longValue = ((Long) it.next()).longValue();
			int i2 = i + 1;
			if (i > 0) {
				mutableOTString.appendString(",");
			}
			mutableOTString.appendLong(longValue);
			i = i2;
		}
		return mutableOTString.buffer.toString();
	}

	/**
	 * Puts str between elements, never before the first or after the last: "-" with a, b, c gives
	 * "a-b-c". Each element must be a CharSequence.
	 */
	public static String joinWith(String str, Iterable iterable) {
		StringBuilder sb = new StringBuilder();
		Iterator it = iterable.iterator();
		int i = 0;
		while (it.hasNext()) {
			CharSequence charSequence = (CharSequence) it.next();
			int i2 = i + 1;
			if (i > 0) {
				sb.append((CharSequence) str);
			}
			sb.append(charSequence);
			i = i2;
		}
		return sb.toString();
	}

	public static String join(String str, String... strArr) { return joinAll(str, strArr); }

	public static String joinAll(String str, String... strArr) {
		MutableOTString mutableOTString = new MutableOTString();
		int i = 0;
		for (String str2 : strArr) {
			int i2 = i + 1;
			if (i > 0) {
				mutableOTString.appendString(str);
			}
			mutableOTString.appendString(str2);
			i = i2;
		}
		return mutableOTString.buffer.toString();
	}

	/**
	 * Suffix rules, case-insensitive, are tried in this order. "day" just gains s, and any other
	 * "y" becomes "ies" (city → cities). "us" becomes "ii" (radius → radii), and "datum" becomes
	 * "data". Text already ending in s is returned as is, and anything else gains s. A null
	 * argument throws.
	 */
	public static TextString pluralize(TextString textString) {
		String str = textString.value;
		if (textString.endsWithOption("y", false)) {
			if (textString.endsWithOption("day", false)) {
				return format("%1$ss", str);
			}
			MutableOTString mutableOTString = new MutableOTString(textString.substringOf(0, str.length() - 1));
			mutableOTString.appendString("ies");
			return new TextString(mutableOTString);
		} else if (textString.endsWithOption("us", false)) {
			MutableOTString mutableOTString2 = new MutableOTString(textString.substringOf(0, str.length() - 2));
			mutableOTString2.appendString("ii");
			return new TextString(mutableOTString2);
		} else if (textString.endsWithOption("datum", false)) {
			MutableOTString mutableOTString3 = new MutableOTString(textString.substringOf(0, str.length() - 2));
			mutableOTString3.appendString("a");
			return new TextString(mutableOTString3);
		} else if (!textString.endsWithOption("s", false)) {
			MutableOTString mutableOTString4 = new MutableOTString(textString);
			mutableOTString4.appendString("s");
			return new TextString(mutableOTString4);
		} else {
			return textString;
		}
	}

	/**
	 * Reverses pluralize; null gives null. "ies" becomes "y". "ges", "tes" and "les" lose only the
	 * s (pages → page), while other "es" endings lose both letters (boxes → box), and other s
	 * endings lose the s. "ii" → "us" and "data" → "datum" are tried only when the text does not
	 * end in s.
	 */
	public static TextString singularize(TextString textString) {
		if (textString != null) {
			String str = textString.value;
			if (textString.endsWithOption("ies", false)) {
				MutableOTString mutableOTString = new MutableOTString(textString.substringOf(0, str.length() - 3));
				mutableOTString.appendString("y");
				return new TextString(mutableOTString);
			} else if (textString.endsWithOption("es", false)) {
				if (textString.endsWithOption("ges", false) || textString.endsWithOption("tes", false)
						|| textString.endsWithOption("les", false)) {
					return textString.substringOf(0, str.length() - 1);
				}
				return textString.substringOf(0, str.length() - 2);
			} else if (textString.endsWithOption("s", false)) {
				return textString.substringOf(0, str.length() - 1);
			} else {
				if (textString.endsWithOption("ii", false)) {
					MutableOTString mutableOTString2 = new MutableOTString(textString.substringOf(0, str.length() - 2));
					mutableOTString2.appendString("us");
					return new TextString(mutableOTString2);
				} else if (textString.endsWithOption("data", false)) {
					MutableOTString mutableOTString3 = new MutableOTString(textString.substringOf(0, str.length() - 1));
					mutableOTString3.appendString("um");
					return new TextString(mutableOTString3);
				} else {
					return textString;
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * format uses Locale.ROOT, giving plain ASCII digits with no grouping, e.g. 1234567 →
	 * "1234567".
	 */
	public static TextString fromLong(long number) {
		return format("%d", Long.valueOf(number));
	}

	public static TextString fromString(String str) {
		return new TextString(str);
	}

	/**
	 * Negative input gives null. Hours appear only when nonzero and are not capped: 3725 gives
	 * "01:02:05", 125 gives "02:05", 360000 gives "100:00:00".
	 */
	public static TextString fromSeconds(long seconds) {
		if (seconds < 0) {
			return null;
		}
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(secs));
		}
		return format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(secs));
	}

	public static TextString format(String str, Object... objArr) {
		return new TextString(String.format(Locale.ROOT, str, objArr));
	}

	/** The text itself, as the screens name it. */
	public final String GetString() {
		return value;
	}

	public static TextString formatToText(String str, Object... objArr) {
		return new TextString(formatPlaceholders(str, objArr));
	}

	/**
	 * Copies the text between the specifiers the pattern finds and rewrites each specifier. A bare
	 * %d or %s becomes String.valueOf of its argument, so any type fits: "%2$s of %1$d" with "3",
	 * "page" gives "page of 3". Other specifiers get an explicit position and go to String.format.
	 * Both paths share nextArg, read as a 0-based index (post-increment) or a 1-based position
	 * (pre-increment). So "%s %.2f" with "a", 1.5 becomes "a" plus "%2$.2f", giving "a 1.50".
	 */
	public static String formatPlaceholders(String str, Object... objArr) {
		Matcher matcher = StringFormatUtils.FORMAT_SPECIFIER_PATTERN.matcher(str);
		int length = str.length();
		int length2 = (objArr.length * 10) + length;
		StringBuilder sb = new StringBuilder(length2);
		int i = 0;
		int nextArg = 0;
		while (matcher.find()) {
			int start = matcher.start();
			if (i < start) {
				StringFormatUtils.appendIfNotNull(str.substring(i, start), sb);
			}
			String group = matcher.group(1);
			String group2 = matcher.group(2);
			String group3 = matcher.group(3);
			String group4 = matcher.group(4);
			String group5 = matcher.group(6);
			// CONVERSION_ALIASES may replace the conversion before the checks below see it.
			String str2 = StringFormatUtils.CONVERSION_ALIASES.get(group5);
			if (str2 != null) {
				group5 = str2;
			}
			boolean substituted = false;
			if (group2 == null && group3 == null && group4 == null && group5 != null) {
				char charAt = group5.charAt(0);
				// plain positional %n$d / %n$s: insert the argument directly
				if (charAt == 'd' || charAt == 's') {
					int intValue = group == null ? nextArg++
							: Integer.valueOf(group.substring(0, group.length() - 1)).intValue() - 1;
					try {
						sb.append(String.valueOf(objArr[intValue]));
					} catch (Throwable e) {
						e.printStackTrace();
					}
					substituted = true;
				}
			}
			if (!substituted) {
				StringBuilder sb2 = new StringBuilder();
				sb2.append('%');
				StringFormatUtils.appendIfNotNull(group, sb2);
				// %% and %n take no argument, so they get no position and do not advance nextArg.
				if (group == null && group5 != null && group5.charAt(0) != '%' && group5.charAt(0) != 'n') {
					sb2.append(++nextArg).append('$');
				}
				StringFormatUtils.appendIfNotNull(group2, sb2);
				StringFormatUtils.appendIfNotNull(group3, sb2);
				StringFormatUtils.appendIfNotNull(group4, sb2);
				StringFormatUtils.appendIfNotNull(group5, sb2);
				String formatString = sb2.toString();
				// Unlike the direct path above, an exception from String.format here is not
				// caught.
				sb.append(String.format(Locale.ROOT, formatString, objArr));
			}
			if (i < str.length()) {
				i = matcher.end();
			}
		}
		if (i < str.length()) {
			StringFormatUtils.appendIfNotNull(str.substring(i), sb);
		}
		return sb.toString();
	}

	@Override
	public final String toJavaString() {
		return this.value;
	}

	@Override
	public final boolean CanCompare(ComparableItem other, String str) {
		return (other instanceof TextString) && str == null;
	}

	@Override
	public final int Compare(Object obj) {
		TextString textString = (TextString) obj;
		if (textString == null) {
			throw new otIncomparableException(TextString.class.getName(), null, null, null);
		}
		return TextUtils3.compareStrings(toJavaString(), textString.toJavaString());
	}

	@Override
	public final long CompareToObject(ComparableItem other) {
		return CompareToObject(other, null);
	}

	/**
	 * The case-insensitive path lowercases both sides first, so "CITY" ends with "y".
	 */
	public final boolean endsWithOption(String str, boolean caseSensitive) {
		String str2 = this.value;
		if (caseSensitive) {
			return str2.endsWith(str);
		}
		return str2.toLowerCase().endsWith(str.toLowerCase(Locale.ROOT));
	}

	/**
	 * A null sequence is compared as null, which gives false because value is never null.
	 */
	public final boolean equalsValue(OTTextSequence oTTextSequence) {
		if (oTTextSequence != null) {
			return equalsString(oTTextSequence.toJavaString(), true);
		}
		return equalsString(null, true);
	}

	public final boolean equalsString(String str, boolean caseSensitive) {
		String str2 = this.value;
		return str != null ? (str2 != null && (caseSensitive ? str2.equals(str) : str2.equalsIgnoreCase(str))) : str2 == null;
	}

	/**
	 * Empty pieces between adjacent delimiters are dropped: "a,,b;c" with ",;" gives a, b, c.
	 */
	public final QueryResult2 splitChars(String str) {
		// character class made of the given delimiter characters
		String concatStrings = MutableOTString.toRegexCharClass(str);
		JsonArray jsonArray = new JsonArray();
		String[] parts = this.value.split(concatStrings);
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].isEmpty()) {
				jsonArray.addItem(new TextString(parts[i]));
			}
		}
		return jsonArray;
	}

	/**
	 * Seed 0 gives the plain hash. Any other seed is mixed in as hash XOR seed·397, so seed 2 XORs
	 * in 794.
	 */
	@Override
	public final long GetHash(long seed) {
		if (seed != 0) {
			return GetHash() ^ (seed * 397);
		}
		return GetHash();
	}

	/**
	 * Pattern.quote makes regex characters such as '.' or '|' split literally. Empty pieces are
	 * dropped, so "a..b" on '.' gives a, b, and empty text gives an empty array.
	 */
	public final JsonArray splitBy(char c) {
		String pattern = Pattern.quote(String.valueOf(c));
		JsonArray jsonArray = new JsonArray();
		String str = this.value;
		if (!str.isEmpty()) {
			String[] parts = str.split(pattern);
			for (int i = 0; i < parts.length; i++) {
				if (!parts[i].isEmpty()) {
					jsonArray.addItem(new TextString(parts[i]));
				}
			}
		}
		return jsonArray;
	}

	/**
	 * Cuts at every c, quoted or not, skipping empty pieces; quotes only decide whether the tail
	 * after the last c is added. A second pass finds the last c outside single quotes, with each
	 * quote toggling quoteDepth between 0 and 1. The tail from i is added only when text follows
	 * that separator. So "a,b" gives a, b; text without c gives itself; "a,b," gives a, b with no
	 * tail.
	 */
	public final JsonArray splitTopLevel(char c) {
		JsonArray jsonArray = new JsonArray();
		int i = 0;
		int indexOfCharFrom = TextUtils3.indexOfCharFrom(this, 0, c);
		while (indexOfCharFrom >= 0) {
			if (indexOfCharFrom > i) {
				TextString substringOf = substringOf(i, indexOfCharFrom);
				if (substringOf != null) {
					jsonArray.addItem(substringOf);
				}
			}
			i = indexOfCharFrom + 1;
			indexOfCharFrom = TextUtils3.indexOfCharFrom(this, i, c);
		}
		// find the last separator that is not inside single quotes
		String str = this.value;
		int length = str.length();
		int quoteDepth = 0;
		int lastSeparator = -1;
		for (int pos = 0; pos < length; pos++) {
			char charAt = str.charAt(pos);
			if (quoteDepth > 0 || charAt != c) {
				if (charAt == '\'' && quoteDepth > 0) {
					quoteDepth--;
				} else if (charAt == '\'') {
					quoteDepth++;
				}
			} else {
				lastSeparator = pos;
			}
		}
		int afterLast = lastSeparator + 1;
		if (afterLast < str.length()) {
			TextString substringOf2 = substringOf(i, str.length());
			if (substringOf2 != null) {
				jsonArray.addItem(substringOf2);
			}
		}
		return jsonArray;
	}

	/**
	 * Equal only when asType yields an OTTextSequence whose text matches exactly, case included.
	 */
	@Override
	public final boolean IsEqual(OTBaseObject oTBaseObject) {
		OTTextSequence oTTextSequence = asType(oTBaseObject, OTTextSequence.class);
		return oTTextSequence != null && equalsString(oTTextSequence.toJavaString(), true);
	}

	/**
	 * The whole str is one literal delimiter: "a::b::::c" on "::" gives a, b, c, dropping the
	 * empty piece inside the doubled delimiter.
	 */
	public final JsonArray splitLiteral(String str) {
		String quote = Pattern.quote(str);
		String[] parts = this.value.split(quote);
		JsonArray jsonArray = new JsonArray();
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].isEmpty()) {
				jsonArray.addItem(new TextString(parts[i]));
			}
		}
		return jsonArray;
	}

	/**
	 * A start below 0 or past the end gives -1 without searching.
	 */
	public final int indexOfFrom(char c, int i) {
		if (i >= 0) {
			String str = this.value;
			if (i <= str.length()) {
				return str.indexOf(c, i);
			}
		}
		return -1;
	}

	/**
	 * Finds each char of str from position i, sorts those indexes and returns the smallest that is
	 * not -1. For example, "hello" with "lo" yields 2 and 4 and returns 2. A null or empty str, or
	 * a negative i, gives -1.
	 */
	public final int indexOfAny(int i, String str) {
		if (str == null) {
			return -1;
		}
		int[] iArr = new int[str.length()];
		if (i > -1) {
			for (int i2 = 0; i2 < str.length(); i2++) {
				iArr[i2] = this.value.indexOf(str.charAt(i2), i);
			}
			Arrays.sort(iArr);
			for (int i3 = 0; i3 < str.length(); i3++) {
				int i4 = iArr[i3];
				if (i4 > -1) {
					return i4;
				}
			}
		}
		return -1;
	}

	@Override
	public final int Length() {
		return this.value.length();
	}

	/**
	 * Takes the i3-char window of str starting at i2 and passes it, with i and this text, to
	 * StringFormatUtils.indexOfIgnoreCase. A window shorter than i3 gives -1, and an i3 of 0 gives
	 * 0. A negative argument, or an i2 outside str, also gives -1.
	 */
	public final int matchAt(int i, String str, int i2, int i3) {
		int i4 = -1;
		if (i > -1 && i2 > -1 && i2 < str.length() && i3 > -1) {
			String substring = str.substring(i2);
			if (substring.length() >= i3) {
				substring = substring.substring(0, i3);
			}
			if (substring.length() >= i3) {
				i4 = StringFormatUtils.indexOfIgnoreCase(i, this.value, substring);
			}
			if (i3 == 0) {
				return 0;
			}
		}
		return i4;
	}

	/**
	 * Accepts an optional leading '-', then only digits and at most one '.'. So "-3.5" is true,
	 * while "1.2.3", "-", "+5" and empty text are false. No digit is required, so "." alone is
	 * true.
	 */
	public final boolean isNumber() {
		int i = 0;
		int i2 = Length();
		if (i2 > 0) {
			String javaString = toJavaString();
			if (javaString.charAt(0) == '-') {
				if (i2 == 1) {
					return false;
				}
				i = 1;
			}
			int i3 = 0;
			boolean z2 = true;
			while (z2 && i < i2) {
				char charAt = javaString.charAt(i);
				if (charAt == '.') {
					i3++;
				} else if (charAt < '0' || charAt > '9') {
					z2 = false;
				}
				i++;
			}
			if (!z2 || i3 > 1) {
				return false;
			}
			return true;
		}
		return false;
	}

	public final boolean isNumeric() {
		return TextUtils3.isNumericText(this);
	}

	/**
	 * True when every char is one of I, V, X, L, C, D, M in either case. The order of the letters
	 * is not checked, and empty text gives true.
	 */
	public final boolean isRomanNumeral() {
		for (int i = 0; i < this.value.length(); i++) {
			char charAt = getCharAt(i);
			if (charAt != 'i' && charAt != 'I' && charAt != 'v' && charAt != 'V' && charAt != 'x' && charAt != 'X'
					&& charAt != 'l' && charAt != 'L' && charAt != 'c' && charAt != 'C' && charAt != 'd'
					&& charAt != 'D' && charAt != 'm' && charAt != 'M') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests exact, case-sensitive equality of the whole text, not containment.
	 */
	@Override
	public final boolean containsText(String str) {
		return equalsString(str, true);
	}

	@Override
	public final ValueNode ToJsonValue() {
		return new JsonScalarValue(this.value);
	}

	@Override
	public final TextString ToOTString() {
		return this;
	}

	/** The text as a platform (Java) string. */
	public final String getString() {
		return value;
	}

	public final String ToPlatformString() {
		return this.value;
	}

	/** equalsString under the name callers use. */
	public final boolean isEqualTo(String str, boolean caseSensitive) {
		return equalsString(str, caseSensitive);
	}

	public final boolean startsWith(String str) {
		return str != null && this.value.startsWith(str);
	}

	/** endsWithOption under the name callers use. */
	public final boolean endsWith(String str, boolean caseSensitive) {
		return endsWithOption(str, caseSensitive);
	}

	/** True when str occurs in the text; case is ignored unless caseSensitive. */
	public final boolean contains(String str, boolean caseSensitive) {
		if (str == null) {
			return false;
		}
		if (caseSensitive) {
			return this.value.contains(str);
		}
		return this.value.toLowerCase(Locale.ROOT).contains(str.toLowerCase(Locale.ROOT));
	}

	/** substringOf under the name callers use. */
	public final TextString substring(int i, int i2) {
		return substringOf(i, i2);
	}

	public final boolean startsWithIgnoreCase(String str) {
		if (str != null) {
			return this.value.toLowerCase().startsWith(str.toLowerCase());
		}
		return false;
	}

	/**
	 * Needs 0 ≤ i ≤ i2 ≤ length and returns null otherwise instead of throwing. For "abc", bounds
	 * 1, 3 give "bc" and bounds 2, 1 give null.
	 */
	public final TextString substringOf(int i, int i2) {
		if (i >= 0) {
			String str = this.value;
			if (i <= str.length() && i2 <= str.length() && i2 >= 0 && i2 >= i) {
				return new TextString(str.substring(i, i2));
			}
		}
		return null;
	}

	/**
	 * Parses an optional sign plus the leading run of digits with at most one dot, so "-3.5kg" gives
	 * -3.5. Empty text, or text with no digits there, gives 0.0.
	 */
	public final double toDouble() {
		Pattern pattern = StringFormatUtils.FORMAT_SPECIFIER_PATTERN;
		String str = this.value;
		int length = str.length();
		char[] digits = new char[length];
		int i;
		// A leading sign goes into digits[0] and is counted, so "+5" parses to 5.0. A lone "-"
		// reaches parseDouble as "-", fails there and returns 0.0.
		if (length > 0) {
			char first = str.charAt(0);
			if (first == '+' || first == '-') {
				digits[0] = str.charAt(0);
				i = 1;
			} else {
				i = 0;
			}
		} else {
			i = 0;
		}
		// copy the leading run of digits and dots
		int count = i;
		boolean dot = false;
		// i and count advance together. The loop stops at the first char that is neither a digit
		// nor a dot, or at a second dot.
		while (i < length) {
			char charAt = str.charAt(count);
			if ((!Character.isDigit(charAt) && charAt != '.') || (charAt == '.' && dot)) {
				break;
			}
			dot |= charAt == '.';
			int next = count + 1;
			digits[count] = charAt;
			i++;
			count = next;
		}
		if (count == 0) {
			return 0.0;
		}
		try {
			return Double.parseDouble(new String(digits, 0, count));
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public final int toInt() {
		return (int) StringFormatUtils.parseLeadingLong(this.value);
	}

	@Override
	public final MutableOTString getAttributes() {
		return new MutableOTString(this);
	}

	/**
	 * Empty text gives null. A parsed 0 is kept only when the text starts with '0', so "0" gives a
	 * TimestampId of 0 while other text parsing to 0 gives null.
	 */
	public final TimestampId toOtLong() {
		String str = this.value;
		TimestampId timestampId = null;
		if (str.length() == 0) {
			return null;
		}
		long parsed = StringFormatUtils.parseLeadingLong(str);
		if (parsed != 0 || (str.length() > 0 && str.charAt(0) == '0')) {
			timestampId = new TimestampId(parsed);
		}
		return timestampId;
	}

	@Override
	public final char charAt(int i) {
		return getCharAt(i);
	}

	/**
	 * Any failure, such as an index out of range, is printed and rethrown as an otException with
	 * an empty message.
	 */
	@Override
	public final char getCharAt(int i) {
		try {
			return this.value.charAt(i);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new otException("");
		}
	}

	@Override
	public final int hashCode() {
		return this.value.hashCode();
	}

	@Override
	public final int length() {
		return this.value.length();
	}

	@Override
	public final long GetHash() {
		return this.value.hashCode();
	}

	@Override
	public final CharSequence subSequence(int i, int i2) {
		return substringOf(i, i2);
	}

	@Override
	public final String toString() {
		return this.value;
	}

	/**
	 * Compares only when both sides accept each other through CanCompare. Otherwise it throws an
	 * exception naming the other object's class, and a null other throws as well.
	 */
	@Override
	public final long CompareToObject(ComparableItem other, String str) {
		if (other != null) {
			if (CanCompare(other, str) && other.CanCompare(this, str)) {
				TextString textString = asType(other, TextString.class);
				return TextUtils3.compareStrings(toJavaString(), textString.toJavaString());
			}
			OTBaseObject oTBaseObject = asType(other, OTBaseObject.class);
			throw new otIncomparableException(TextString.class.getName(), oTBaseObject.getClass().getName(), null,
					str);
		}
		throw new otIncomparableException(TextString.class.getName(), null, null, str);
	}

	// Names other callers use for the text and the members above.
	public final String getName() {
		return this.value;
	}

	public final String getText() {
		return this.value;
	}

	public final String ToString() {
		return this.value;
	}

	public final JsonArray split(char c) {
		return splitBy(c);
	}

	public final TimestampId toTimestampId() {
		return toOtLong();
	}

	public static String Join(String str, String... strArr) {
		return joinAll(str, strArr);
	}

	public static String concat(String str, String... strArr) {
		return joinAll(str, strArr);
	}
}
