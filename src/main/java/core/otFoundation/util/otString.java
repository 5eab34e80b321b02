package core.otFoundation.util;

import core.otFoundation.object.otObject;
import core.otFoundation.types.otByteArray;

/**
 * Mutable string kept as a NUL-terminated char buffer. char[] arguments are read up to their
 * first '\0' (or their end). GetWCHARPtr hands out the buffer itself, so writes through it change
 * this string.
 */
public class otString extends otObject
{
	protected char[] mBuffer;
	protected int mLength;

	public static char[] ClassName() { return "otString\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otString() { mBuffer = new char[16]; }

	public otString(int capacity) { mBuffer = new char[Math.max(capacity, 1) + 1]; }

	public otString(char[] chars) { this(); Strcpy(chars); }

	public otString(String s) { this(); Strcpy(s); }

	public otString(otString s) { this(); Strcpy(s); }

	// ---- static helpers on NUL-terminated arrays ----

	public static int wstrlen(char[] s)
	{
		if (s == null) return 0;
		int i = 0;
		while (i < s.length && s[i] != 0) i++;
		return i;
	}

	public static int wcslen(char[] s) { return wstrlen(s); }

	public static int wstrcmp(char[] a, char[] b) { return wstrncmp(a, b, Integer.MAX_VALUE); }

	public static int wstrncmp(char[] a, char[] b, int n)
	{
		return compare(a, 0, b, 0, n, false);
	}

	public static int wstricmp(char[] a, char[] b) { return compare(a, 0, b, 0, Integer.MAX_VALUE, true); }

	public static int wstricmp(char[] a, String b) { return wstricmp(a, chars(b)); }

	public static int wstrcmp(char[] a, String b) { return wstrcmp(a, chars(b)); }

	public static int wstricmp(String a, char[] b) { return wstricmp(chars(a), b); }

	public static int wstricmp(String a, String b) { return wstricmp(chars(a), chars(b)); }

	public static int wstrnicmp(char[] a, char[] b, int n) { return compare(a, 0, b, 0, n, true); }

	public static int wstrnicmp(char[] a, int aStart, char[] b, int bStart, int n)
	{
		return compare(a, aStart, b, bStart, n, true);
	}

	public static char[] wcsncpy(char[] dest, char[] src, int n)
	{
		int len = wstrlen(src);
		for (int i = 0; i < n && i < dest.length; i++)
			dest[i] = i < len ? src[i] : 0;
		return dest;
	}

	public static char[] wcscpy(char[] dest, char[] src)
	{
		int len = wstrlen(src);
		System.arraycopy(src, 0, dest, 0, len);
		if (len < dest.length) dest[len] = 0;
		return dest;
	}

	public static otString StringWithWChars(char[] chars) { return new otString(chars); }

	public void Copy(String s) { Strcpy(s); }

	public static otString StringWithString(otString s) { return new otString(s); }

	private static char[] chars(String s)
	{
		return s == null ? null : s.toCharArray();
	}

	private static int compare(char[] a, int aStart, char[] b, int bStart, int n, boolean ignoreCase)
	{
		for (int i = 0; i < n; i++)
		{
			char ca = a != null && aStart + i < a.length ? a[aStart + i] : 0;
			char cb = b != null && bStart + i < b.length ? b[bStart + i] : 0;
			if (ignoreCase)
			{
				ca = Character.toLowerCase(ca);
				cb = Character.toLowerCase(cb);
			}
			if (ca != cb) return ca - cb;
			if (ca == 0) return 0;
		}
		return 0;
	}

	// ---- buffer ----

	private void ensureCapacity(int length)
	{
		if (mBuffer.length < length + 1)
		{
			char[] b = new char[Math.max(length + 1, mBuffer.length * 2)];
			System.arraycopy(mBuffer, 0, b, 0, mLength);
			mBuffer = b;
		}
	}

	private void setLength(int length)
	{
		mLength = length;
		mBuffer[length] = 0;
	}

	public char[] GetWCHARPtr() { return mBuffer; }

	public int Length() { return mLength; }

	/** Copies at most max characters, NUL-padded, into dest. */
	public void GetCharString(char[] dest, int max)
	{
		for (int i = 0; i < max && i < dest.length; i++) dest[i] = i < mLength ? mBuffer[i] : 0;
	}

	public char CharAt(int index) { return index >= 0 && index < mLength ? mBuffer[index] : 0; }

	public void SetCharAt(int index, char c) { if (index >= 0 && index < mLength) mBuffer[index] = c; }

	public void Clear() { setLength(0); }

	// ---- copy and append ----

	public void Strcpy(char[] chars)
	{
		if (chars == mBuffer) return;
		Clear();
		Append(chars);
	}

	public void Strcpy(String s) { Clear(); Append(s); }

	/** Copies at most len characters of chars, stopping at a NUL. */
	public void Strncpy(char[] chars, int len)
	{
		Clear();
		if (chars == null)
			return;
		int n = 0;
		while (n < len && n < chars.length && chars[n] != 0) n++;
		Append(chars, 0, n);
	}

	public void Strcpy(otString s)
	{
		if (s == this) return;
		Clear();
		Append(s);
	}

	public void Append(char[] chars)
	{
		if (chars != null) Append(chars, 0, wstrlen(chars));
	}

	/** Appends count characters of chars starting at start. */
	public void Append(char[] chars, int start, int count)
	{
		if (chars == null || count <= 0) return;
		ensureCapacity(mLength + count);
		System.arraycopy(chars, start, mBuffer, mLength, count);
		setLength(mLength + count);
	}

	public void Append(String s)
	{
		if (s == null) return;
		int n = s.indexOf('\0');
		if (n < 0) n = s.length();
		Append(s.toCharArray(), 0, n);
	}

	/** A managed-data text (TextString) appended as its characters. */
	public void Append(unnamed.TextString s)
	{
		if (s != null) Append(s.value);
	}

	public void Append(otString s)
	{
		if (s != null) Append(s.mBuffer, 0, s.mLength);
	}

	public void Append(char c)
	{
		ensureCapacity(mLength + 1);
		mBuffer[mLength] = c;
		setLength(mLength + 1);
	}

	public void AppendInt(int value) { Append(Integer.toString(value)); }

	public void AppendInt64(long value) { Append(Long.toString(value)); }

	public void AppendIntInHex(int value) { Append(Integer.toHexString(value).toUpperCase()); }

	/** Appends the characters of chars up to its terminating 0. */
	public void AppendCString(char[] chars) { Append(chars); }

	public void Prepend(char[] chars) { InsertAt(0, chars); }

	/**
	 * The word a run of glyphs spells, one character per glyph (a glyph's number is its character
	 * code); reverseOrder gives the glyphs back to front.
	 */
	public static otString CollapseGlyphsToWord(int[] glyphs, int len, boolean reverseOrder)
	{
		otString word = new otString(len);
		for (int i = 0; i < len; i++)
			word.Append((char) glyphs[reverseOrder ? len - 1 - i : i]);
		return word;
	}

	/** The Unicode text of a run of Hebrew glyphs (a glyph's number is its character code). */
	public static otString EzraGlyphsToUnicode(int[] glyphs, int len)
	{
		return CollapseGlyphsToWord(glyphs, len, false);
	}

	public void Prepend(otString s) { if (s != null) Prepend(s.GetWCHARPtr()); }

	public void InsertAt(int index, char[] chars)
	{
		if (chars == null) return;
		int n = wstrlen(chars);
		if (index < 0) index = 0;
		if (index > mLength) index = mLength;
		ensureCapacity(mLength + n);
		System.arraycopy(mBuffer, index, mBuffer, index + n, mLength - index);
		System.arraycopy(chars, 0, mBuffer, index, n);
		setLength(mLength + n);
	}

	public void InsertAt(int index, otString s)
	{
		if (s != null) InsertAt(index, new otString(s).mBuffer);
	}

	// ---- substrings and removal ----

	/** Keeps length characters starting at start. */
	public void SetToSubstring(int start, int length)
	{
		if (start < 0) start = 0;
		if (start > mLength) start = mLength;
		if (length < 0) length = 0;
		if (start + length > mLength) length = mLength - start;
		System.arraycopy(mBuffer, start, mBuffer, 0, length);
		setLength(length);
	}

	/** A new string of count characters starting at start. */
	public otString CreateSubString(int start, int count)
	{
		otString s = new otString(this);
		s.SetToSubstring(start, count);
		return s;
	}

	/** A new string of the characters from start up to (not including) end. */
	public otString Substring(int start, int end) { return CreateSubString(start, end - start); }

	/** The characters from start up to (not including) end. */
	public otString GetSubString(int start, int end) { return Substring(start, end); }

	/** Appends the number with that many digits after the point ("12.5" for 12.46 and 1). */
	public void AppendDoubleWithPrecision(double value, int digits)
	{
		Append(String.format(java.util.Locale.ROOT, "%." + Math.max(digits, 0) + "f", value));
	}

	/** True when a digit appears in the text. */
	public boolean ContainsNumber()
	{
		for (int i = 0; i < Length(); i++)
			if (Character.isDigit(mBuffer[i]))
				return true;
		return false;
	}

	public void RemoveCharAt(int index) { RemoveSubString(index, 1); }

	public void RemoveSubString(int start, int length)
	{
		if (start < 0 || start >= mLength || length <= 0) return;
		if (start + length > mLength) length = mLength - start;
		System.arraycopy(mBuffer, start + length, mBuffer, start, mLength - start - length);
		setLength(mLength - length);
	}

	public void RemoveAllOccurancesOfCharactersInList(char[] list)
	{
		int n = wstrlen(list);
		int j = 0;
		for (int i = 0; i < mLength; i++)
		{
			boolean found = false;
			for (int k = 0; k < n && !found; k++)
				found = mBuffer[i] == list[k];
			if (!found) mBuffer[j++] = mBuffer[i];
		}
		setLength(j);
	}

	public void TrimWhitespace()
	{
		int start = 0;
		int end = mLength;
		while (start < end && Character.isWhitespace(mBuffer[start])) start++;
		while (end > start && Character.isWhitespace(mBuffer[end - 1])) end--;
		SetToSubstring(start, end - start);
	}

	public void ToLowerCase()
	{
		for (int i = 0; i < mLength; i++) mBuffer[i] = Character.toLowerCase(mBuffer[i]);
	}

	public void ToUpperCase()
	{
		for (int i = 0; i < mLength; i++) mBuffer[i] = Character.toUpperCase(mBuffer[i]);
	}

	/** Replaces the first occurrence of find; returns whether one was found. */
	public boolean Replace(char[] find, char[] replaceWith)
	{
		return Replace(find, replaceWith, false);
	}

	/** Replaces the first occurrence of find, or every occurrence when all is true. */
	public boolean Replace(char[] find, char[] replaceWith, boolean all)
	{
		int n = wstrlen(find);
		if (n == 0) return false;
		int m = wstrlen(replaceWith);
		boolean changed = false;
		int from = 0;
		int index;
		while ((index = IndexOfSubstring(from, find, 0, n)) >= 0)
		{
			RemoveSubString(index, n);
			char[] r = new char[m + 1];
			if (m > 0) System.arraycopy(replaceWith, 0, r, 0, m);
			InsertAt(index, r);
			changed = true;
			if (!all) break;
			from = index + m;
		}
		return changed;
	}

	// ---- searching ----

	public int IndexOf(int fromIndex, char c)
	{
		for (int i = Math.max(fromIndex, 0); i < mLength; i++)
			if (mBuffer[i] == c) return i;
		return -1;
	}

	public int IndexOfCharInList(int fromIndex, char[] list)
	{
		int n = wstrlen(list);
		for (int i = Math.max(fromIndex, 0); i < mLength; i++)
			for (int k = 0; k < n; k++)
				if (mBuffer[i] == list[k]) return i;
		return -1;
	}

	public int IndexOfSubstring(int fromIndex, char[] seq)
	{
		return IndexOfSubstring(fromIndex, seq, 0, wstrlen(seq));
	}

	/** As IndexOfSubstring(fromIndex, seq); with caseSensitive false letters match whatever their case. */
	public int IndexOfSubstring(int fromIndex, char[] seq, boolean caseSensitive)
	{
		if (caseSensitive) return IndexOfSubstring(fromIndex, seq);
		int n = wstrlen(seq);
		for (int i = Math.max(fromIndex, 0); i + n <= mLength; i++)
			if (wstrnicmp(mBuffer, i, seq, 0, n) == 0) return i;
		return -1;
	}

	public int IndexOfSubstring(int fromIndex, otString seq)
	{
		return IndexOfSubstring(fromIndex, seq.mBuffer, 0, seq.mLength);
	}

	/** Index of the first match of seq[seqStart .. seqStart + seqLength) at or after fromIndex. */
	public int IndexOfSubstring(int fromIndex, char[] seq, int seqStart, int seqLength)
	{
		for (int i = Math.max(fromIndex, 0); i + seqLength <= mLength; i++)
		{
			int k = 0;
			while (k < seqLength && mBuffer[i + k] == seq[seqStart + k]) k++;
			if (k == seqLength) return i;
		}
		return -1;
	}

	public int LastIndexOf(char c)
	{
		for (int i = mLength - 1; i >= 0; i--)
			if (mBuffer[i] == c) return i;
		return -1;
	}

	public int CountOccurancesOf(char c)
	{
		int count = 0;
		for (int i = 0; i < mLength; i++)
			if (mBuffer[i] == c) count++;
		return count;
	}

	public boolean StartsWithIgnoreCase(char[] prefix)
	{
		int n = wstrlen(prefix);
		return n <= mLength && wstrnicmp(mBuffer, prefix, n) == 0;
	}

	public boolean StartsWithIgnoreCase(otString prefix)
	{
		return prefix.mLength <= mLength && wstrnicmp(mBuffer, prefix.mBuffer, prefix.mLength) == 0;
	}

	/** The pieces between the separators; "a,,b" gives "a", "" and "b". */
	public otMutableArray<otString> Explode(char separator)
	{
		otMutableArray<otString> pieces = new otMutableArray<otString>();
		int start = 0;
		for (int i = 0; i <= mLength; i++)
		{
			if (i == mLength || mBuffer[i] == separator)
			{
				pieces.Append(CreateSubString(start, i - start));
				start = i + 1;
			}
		}
		return pieces;
	}

	/** Splits at the first character of separator. */
	public otMutableArray<otString> Explode(char[] separator) { return Explode(separator[0]); }

	// ---- numbers ----

	/** True for an optional '-' followed by one or more digits. */
	public boolean IsNumber()
	{
		int i = mLength > 0 && mBuffer[0] == '-' ? 1 : 0;
		if (i >= mLength) return false;
		for (; i < mLength; i++)
			if (mBuffer[i] < '0' || mBuffer[i] > '9') return false;
		return true;
	}

	/** The leading decimal number (after spaces), 0 when there is none. */
	public long ToINT64()
	{
		int i = 0;
		while (i < mLength && Character.isWhitespace(mBuffer[i])) i++;
		boolean negative = i < mLength && mBuffer[i] == '-';
		if (negative) i++;
		long value = 0;
		for (; i < mLength && mBuffer[i] >= '0' && mBuffer[i] <= '9'; i++)
			value = value * 10 + (mBuffer[i] - '0');
		return negative ? -value : value;
	}

	public int ToDWord() { return (int) ToINT64(); }

	/** The byte written as two hex digits, e.g. '4', 'f' gives 0x4F; other characters count as 0. */
	public static byte GetByteFromHex(char high, char low)
	{
		return (byte) ((Math.max(Character.digit(high, 16), 0) << 4) | Math.max(Character.digit(low, 16), 0));
	}

	/** Reads the text as pairs of hex digits, up to the first pair that is not hex. */
	public otByteArray GetBytesFromHexString()
	{
		otByteArray bytes = new otByteArray(mLength / 2 + 1);
		for (int i = 0; i + 1 < mLength; i += 2)
		{
			if (Character.digit(mBuffer[i], 16) < 0 || Character.digit(mBuffer[i + 1], 16) < 0) break;
			bytes.AppendByte(GetByteFromHex(mBuffer[i], mBuffer[i + 1]));
		}
		return bytes;
	}

	/** The SHA-256 digest of the text's UTF-8 bytes, as 64 lower-case hex digits. */
	public otString GetSHA256Hash()
	{
		try
		{
			byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			otString hex = new otString(64);
			for (byte b : digest)
			{
				hex.Append(Character.forDigit((b >> 4) & 0xF, 16));
				hex.Append(Character.forDigit(b & 0xF, 16));
			}
			return hex;
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			return null;
		}
	}

	public boolean StartsWith(char[] prefix)
	{
		int n = wstrlen(prefix);
		return n <= mLength && IndexOfSubstring(0, prefix, 0, n) == 0;
	}

	public boolean StartsWith(otString prefix)
	{
		return StartsWith(prefix.GetWCHARPtr());
	}

	/** Whether this ends with suffix; case is ignored unless caseSensitive. */
	public boolean EndsWith(char[] suffix, boolean caseSensitive)
	{
		int n = wstrlen(suffix);
		return n <= mLength && compare(mBuffer, mLength - n, suffix, 0, n, !caseSensitive) == 0;
	}

	/**
	 * Puts Greek sigma and Hebrew letters that end a word into their final forms. A character
	 * ends a word when it is last or followed by a space, '%', '@', U+05BE or U+00A0.
	 */
	public void ConvertToDisplayForm()
	{
		for (int i = 0; i < mLength; i++)
		{
			char next = i + 1 < mLength ? mBuffer[i + 1] : ' ';
			if (next == ' ' || next == '%' || next == '@' || next == '\u05be' || next == '\u00a0')
			{
				switch (mBuffer[i])
				{
				case '\u03c3': mBuffer[i] = '\u03c2'; break;
				case '\u05db': mBuffer[i] = '\u05da'; break;
				case '\u05de': mBuffer[i] = '\u05dd'; break;
				case '\u05e0': mBuffer[i] = '\u05df'; break;
				case '\u05e4': mBuffer[i] = '\u05e3'; break;
				case '\u05e6': mBuffer[i] = '\u05e5'; break;
				}
			}
		}
	}

	/**
	 * The form words have in a book's lookup indexes: the inverse of ConvertToDisplayForm, so final
	 * letter forms become the ordinary ones (U+03C2 to U+03C3, Hebrew final kaf, mem, nun, pe, tsadi
	 * to kaf, mem, nun, pe, tsadi).
	 */
	public void ConvertStringToLookupIndexForm()
	{
		for (int i = 0; i < mLength; i++)
		{
			switch (mBuffer[i])
			{
			case '\u03c2': mBuffer[i] = '\u03c3'; break;
			case '\u05da': mBuffer[i] = '\u05db'; break;
			case '\u05dd': mBuffer[i] = '\u05de'; break;
			case '\u05df': mBuffer[i] = '\u05e0'; break;
			case '\u05e3': mBuffer[i] = '\u05e4'; break;
			case '\u05e5': mBuffer[i] = '\u05e6'; break;
			}
		}
	}

	/**
	 * The form words have in the search indexes: accents, vowel points and other combining marks are
	 * dropped (canonical decomposition first, so precomposed letters lose theirs too) and the text is
	 * lower-cased.
	 */
	public void ConvertStringToSearchIndexForm()
	{
		String plain = java.text.Normalizer.normalize(new String(mBuffer, 0, mLength), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
		Strcpy(plain.toLowerCase(java.util.Locale.ROOT));
	}

	/**
	 * Shin written with its shin or sin dot (the presentation forms U+FB2A to U+FB2D and U+FB49, or
	 * U+05E9 followed by U+05C1/U+05C2) becomes plain shin U+05E9.
	 */
	public void ConvertePointedPresentationFormShinToUnpointedShin()
	{
		int out = 0;
		for (int i = 0; i < mLength; i++)
		{
			char c = mBuffer[i];
			if ((c >= '\ufb2a' && c <= '\ufb2d') || c == '\ufb49')
				c = '\u05e9';
			else if ((c == '\u05c1' || c == '\u05c2') && out > 0 && mBuffer[out - 1] == '\u05e9')
				continue;
			mBuffer[out++] = c;
		}
		setLength(out);
	}

	/** The characters as single bytes (their low 8 bits) into buffer, ending with a 0 byte; returns the characters copied. */
	public int GetRawBytes(byte[] buffer, int bufferSize)
	{
		int n = Math.min(mLength, Math.min(bufferSize, buffer.length) - 1);
		if (n < 0) return 0;
		for (int i = 0; i < n; i++)
			buffer[i] = (byte) mBuffer[i];
		buffer[n] = 0;
		return n;
	}

	/** Makes each run of spaces a single space. */
	public void CombineContiguousSpaces()
	{
		int j = 0;
		for (int i = 0; i < mLength; i++)
		{
			if (mBuffer[i] == ' ' && j > 0 && mBuffer[j - 1] == ' ')
				continue;
			mBuffer[j++] = mBuffer[i];
		}
		setLength(j);
	}

	/** Drops every punctuation character; brackets and parentheses too when nestedWillBeRemoved is set. */
	public void RemoveAllPunctuation(boolean nestedWillBeRemoved)
	{
		int j = 0;
		for (int i = 0; i < mLength; i++)
		{
			char c = mBuffer[i];
			int type = Character.getType(c);
			boolean nesting = type == Character.START_PUNCTUATION || type == Character.END_PUNCTUATION;
			if (!isPunctuation(c) || (nesting && !nestedWillBeRemoved))
				mBuffer[j++] = c;
		}
		setLength(j);
	}

	/** Drops punctuation at the start and the end of the text. */
	public void TrimPunctuation()
	{
		int start = 0;
		int end = mLength;
		while (start < end && isPunctuation(mBuffer[start])) start++;
		while (end > start && isPunctuation(mBuffer[end - 1])) end--;
		SetToSubstring(start, end - start);
	}

	private static boolean isPunctuation(char c)
	{
		switch (Character.getType(c))
		{
		case Character.CONNECTOR_PUNCTUATION:
		case Character.DASH_PUNCTUATION:
		case Character.START_PUNCTUATION:
		case Character.END_PUNCTUATION:
		case Character.INITIAL_QUOTE_PUNCTUATION:
		case Character.FINAL_QUOTE_PUNCTUATION:
		case Character.OTHER_PUNCTUATION:
			return true;
		default:
			return false;
		}
	}

	/** True when a character is of the Hebrew block or the Hebrew presentation forms. */
	public boolean ContainsHebrew()
	{
		for (int i = 0; i < mLength; i++)
		{
			char c = mBuffer[i];
			if ((c >= '\u0590' && c <= '\u05ff') || (c >= '\ufb1d' && c <= '\ufb4f'))
				return true;
		}
		return false;
	}

	// ---- comparison ----

	public boolean Equals(char[] chars) { return wstrcmp(mBuffer, chars) == 0; }

	public boolean Equals(otString s) { return s != null && wstrcmp(mBuffer, s.mBuffer) == 0; }

	public boolean Equals(String s) { return s != null && wstrcmp(mBuffer, s.toCharArray()) == 0; }

	public int Strcmp(char[] chars) { return wstrcmp(mBuffer, chars); }

	public int Strcmp(otString s) { return wstrcmp(mBuffer, s.mBuffer); }

	public int Stricmp(char[] chars) { return wstricmp(mBuffer, chars); }

	public int Stricmp(otString s) { return wstricmp(mBuffer, s.mBuffer); }

	public int Strnicmp(char[] chars, int n) { return wstrnicmp(mBuffer, chars, n); }

	public boolean EqualsIgnoreCase(char[] chars) { return wstricmp(mBuffer, chars) == 0; }

	public boolean EqualsIgnoreCase(otString s) { return s != null && wstricmp(mBuffer, s.mBuffer) == 0; }

	public boolean EqualsIgnoreCase(String s) { return s != null && wstricmp(mBuffer, s.toCharArray()) == 0; }

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otString && Equals((otString) other);
	}

	@Override
	public int CompareToObject(otObject other)
	{
		return other instanceof otString ? wstrcmp(mBuffer, ((otString) other).mBuffer) : super.CompareToObject(other);
	}

	@Override
	public long GetHash() { return toString().hashCode(); }

	@Override
	public String toString() { return new String(mBuffer, 0, mLength); }
}
