/*
 * Groups a titled list of Element items into one section and records a layout code derived from an
 * integer type. createType holds that mapping and is also used by Element for its own iType. The
 * three-argument constructor leaves type and tagId at 0.
 */
package quabevio.melvovio.fragments.nrp.data;

import java.util.List;

public class ElementRoot {
	private final String title;
	/**
	 * Stored as passed, so the caller's later changes to this list show through getElements.
	 */
	private final List<Element> elements;
	private long tagId;
	private int type;
	private final int iType;
	final static public int TYPE_CAROUSEL = 0x01000;
	final static public int TYPE_TAGLIST = 0x01001;
	final static public int TYPE_TEMPLATELIST = 0x01002;
	final static public int TYPE_MY_PLANS_LIST = 0x01003;


	public ElementRoot(String title, int type, List<Element> elements) {
		this.title = title;
		iType = createType(type);
		this.elements = elements;
	}

	/**
	 * Types 1, 3 and 4 map to TYPE_TEMPLATELIST. Type 2 and every other value, including 0 and
	 * negatives, map to TYPE_CAROUSEL, so TYPE_TAGLIST and TYPE_MY_PLANS_LIST are never returned.
	 */
	public static int createType(int type) {
		int iType;
		switch (type) {
			case 1:
				iType = TYPE_TEMPLATELIST;
				break;
			case 2:
				iType = TYPE_CAROUSEL;
				break;
			case 3:
			case 4:
				iType = TYPE_TEMPLATELIST;
				break;
			default:
				iType = TYPE_CAROUSEL;
				break;
		}
		return iType;
	}

	public ElementRoot(int type, String title, long tagId, List<Element> elements) {
		this.type = type;
		iType = createType(type);
		this.title = title;
		this.tagId = tagId;
		this.elements = elements;
	}

	public List<Element> getElements() {
		return elements;
	}

	public long getTagId() {
		return tagId;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getiType() {
		return iType;
	}
}
