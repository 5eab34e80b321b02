package core.otFoundation.graphics;

/**
 * The reader's named colour palette: the 49 colours the colour settings offer, each with the name
 * the settings lists show.
 */
public class otColorValues
{
	private static final String[] NAMES = {
		"Black", "White", "Dark Gray", "Gray", "Light Gray", "Silver", "Red", "Dark Red", "Maroon", "Crimson",
		"Brown", "Sienna", "Chocolate", "Tan", "Orange", "Dark Orange", "Gold", "Yellow", "Khaki", "Beige",
		"Olive", "Dark Olive Green", "Green", "Dark Green", "Forest Green", "Lime Green", "Light Green", "Teal", "Dark Cyan", "Cyan",
		"Light Cyan", "Sky Blue", "Light Blue", "Steel Blue", "Blue", "Medium Blue", "Dark Blue", "Navy", "Royal Blue", "Slate Blue",
		"Indigo", "Purple", "Dark Violet", "Violet", "Magenta", "Pink", "Hot Pink", "Ivory", "Linen" };

	private static final int[] RGB = {
		0x000000, 0xFFFFFF, 0x404040, 0x808080, 0xD3D3D3, 0xC0C0C0, 0xFF0000, 0x8B0000, 0x800000, 0xDC143C,
		0xA52A2A, 0xA0522D, 0xD2691E, 0xD2B48C, 0xFFA500, 0xFF8C00, 0xFFD700, 0xFFFF00, 0xF0E68C, 0xF5F5DC,
		0x808000, 0x556B2F, 0x008000, 0x006400, 0x228B22, 0x32CD32, 0x90EE90, 0x008080, 0x008B8B, 0x00FFFF,
		0xE0FFFF, 0x87CEEB, 0xADD8E6, 0x4682B4, 0x0000FF, 0x0000CD, 0x00008B, 0x000080, 0x4169E1, 0x6A5ACD,
		0x4B0082, 0x800080, 0x9400D3, 0xEE82EE, 0xFF00FF, 0xFFC0CB, 0xFF69B4, 0xFFFFF0, 0xFAF0E6 };

	/** The colour at index 0..48; black for any other index. */
	public otColor GetColor(int index)
	{
		int rgb = index >= 0 && index < RGB.length ? RGB[index] : 0;
		return new otColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}

	/** The index of the palette colour with the colour's red, green and blue; 0 when none has them. */
	public int GetIndex(otColor color)
	{
		if (color == null)
			return 0;
		int rgb = (color.GetR() << 16) | (color.GetG() << 8) | color.GetB();
		for (int i = 0; i < RGB.length; i++)
			if (RGB[i] == rgb)
				return i;
		return 0;
	}

	/** The palette name of the colour, or null when the palette has no such colour. */
	public static String NameOf(otColor color)
	{
		int rgb = (color.GetR() << 16) | (color.GetG() << 8) | color.GetB();
		for (int i = 0; i < RGB.length; i++)
			if (RGB[i] == rgb)
				return NAMES[i];
		return null;
	}
}
