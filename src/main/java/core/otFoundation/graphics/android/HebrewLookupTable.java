package core.otFoundation.graphics.android;

/**
 * Glyph numbers for Hebrew text drawn glyph by glyph. The platform font draws Unicode directly, so
 * a character's glyph number is its code and the two lookups undo each other.
 */
public final class HebrewLookupTable
{
	private HebrewLookupTable() { }

	public static int getGlyphForChar(char c)
	{
		return c;
	}

	public static char getCharForGlyph(int glyph)
	{
		return (char) glyph;
	}
}
