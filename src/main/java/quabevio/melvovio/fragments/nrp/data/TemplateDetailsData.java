/*
 * Builds detail data for a daily-reading template. It makes one Element for the template itself,
 * then one Element for each TemplateRecord in the template loader's current value, in array order.
 */
package quabevio.melvovio.fragments.nrp.data;

import java.util.ArrayList;
import java.util.List;

import unnamed.DailyReadingTemplates;
import unnamed.ObjectArray;
import unnamed.TemplateRecord;

public class TemplateDetailsData {

	List<Element> related_list = new ArrayList<>();
	Element details;

	public TemplateDetailsData(DailyReadingTemplates data) {
		details = new Element(data);
		try {
			// Any exception or error while reading or casting the loader value is swallowed. In
			// that case related_list keeps whatever was added before the failure, possibly
			// nothing.
			ObjectArray list = (ObjectArray) data.templateLoader.getValue();
			if (list != null) {
				for (int i = 0; i < list.length; ++i) {
					TemplateRecord rec = (TemplateRecord) list.elements[i];
					related_list.add(new Element(rec));
				}
			}
		} catch (Throwable e) {
		}
	}

	public Element getDetails() {
		return details;
	}

	public List<Element> getRelatedList() {
		return related_list;
	}
}
