package quabevio.melvovio.fragments.nrp.data;

import java.util.ArrayList;
import java.util.List;

import unnamed.ObjectList;
import unnamed.TagEntry;

/**
 * The reading-plan categories: the tag rows of the daily-reading feed, each with its template count.
 */
public class TemplateCategoriesData {
	private final ObjectList tags;

	public TemplateCategoriesData(ObjectList tags) {
		this.tags = tags;
	}

	/**
	 * One element per tag row (id = tag id, count = its templates), built with the given section type.
	 */
	public List<Element> getElements(int type) {
		List<Element> elements = new ArrayList<Element>();
		if (tags == null) {
			return elements;
		}
		for (int i = 0; i < tags.Length(); i++) {
			TagEntry tag = (TagEntry) tags.get(i);
			if (tag != null) {
				elements.add(new Element(tag, type));
			}
		}
		return elements;
	}
}
