package quabevio.melvovio.util;

import core.otBook.annotations.otManagedAnnotation;
import core.otFoundation.util.otString;

/**
 * Names of the note icons: thirteen styles, each in seven colours (plain first), as the core names their image
 * files ("Annotation_Inline_Idea_blue_Note_Icon.png"). The picker shows them from the "Annotation_Icons/" folder,
 * where they stand under "InlineText_Icons/".
 */
public class MiscStringBuilder {

	private static MiscStringBuilder sInstance = null;

	// The icons table spells "_pushpin" in lowercase.
	private static final String[] STYLES = { "_Default", "_Checkmark", "_Conversation", "_Favorite", "_Idea", "_Info",
			"_Notepad", "_Pointer", "_Pulpit", "_pushpin", "_Question", "_Speech", "_Star" };
	private static final String[] COLORS = { "", "_blue", "_gold", "_green", "_pink", "_red", "_silver" };

	private static final String ICON_FOLDER = "Annotation_Icons/";
	private static final String LARGE_FOLDER = "InlineText_Icons/";
	private static final String DEFAULT_ICON = "Annotation_Inline_Default_Note_Icon.png";

	public static synchronized MiscStringBuilder Instance() {
		if (sInstance == null)
			sInstance = new MiscStringBuilder();
		return sInstance;
	}

	public int numberOfIconStyles() {
		return STYLES.length;
	}

	public int numberOfColorsForIconStyle(int style) {
		return COLORS.length;
	}

	/** "Idea" for the style "_Idea", "Pushpin" for "_pushpin". */
	public String displayNameOfIconStyle(int style) {
		String name = STYLES[style].substring(1);
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** "Blue" for "_blue"; the plain colour is "Plain". */
	public String displayNameOfIconColor(int style, int color) {
		if (COLORS[color].length() == 0)
			return LocalizedString.Get("Plain");
		String name = COLORS[color].substring(1);
		return LocalizedString.Get(Character.toUpperCase(name.charAt(0)) + name.substring(1));
	}

	/**
	 * The icon's file name: as a note stores it (large false), or as the picker finds it under "Annotation_Icons/"
	 * (large true).
	 */
	public otString fileNameForIcon(int style, int color, boolean large) {
		String name = "Annotation_Inline" + STYLES[style] + COLORS[color] + "_Note_Icon.png";
		return new otString(large ? LARGE_FOLDER + name : name);
	}

	/** The full path of the note's icon file; a note whose icon is an image id (or none) gets the default icon. */
	public String fileNameForLargeIconFromAnnotation(otManagedAnnotation annotation) {
		String icon = annotation == null ? "" : annotation.GetIconString().toString().trim();
		if (icon.length() == 0 || icon.matches("\\d+"))
			icon = DEFAULT_ICON;
		return ICON_FOLDER + LARGE_FOLDER + icon;
	}
}
