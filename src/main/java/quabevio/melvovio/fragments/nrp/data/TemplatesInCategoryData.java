/*
 * Holds a list of Element items. The constructor ignores its handle and starts with an empty list,
 * which getElements returns as the same mutable instance.
 */
package quabevio.melvovio.fragments.nrp.data;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractHandle;

public class TemplatesInCategoryData {
	private final List<Element> elements;

	public TemplatesInCategoryData(AbstractHandle handle) {
		elements = new ArrayList<Element>();
	}

	public List<Element> getElements() {
		return elements;
	}
}
