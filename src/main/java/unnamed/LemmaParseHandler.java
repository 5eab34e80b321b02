/*
 * Parse event handler that collects lemma words from anchor elements; showNote is the one callback
 * that acts, the others do nothing.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

public final class LemmaParseHandler extends OTBaseObject implements ReadingEventHandler {
	/**
	 * Never assigned in this class, so it must be set before parsing reaches showNote.
	 */
	public JsonArray lemmas;

	@Override
	public void applyNote(HtmlFragmentParser parser, String note) {
		//intentionally empty
	}

	@Override
	public void applyStyle(HtmlFragmentParser parser, String style) {
		//intentionally empty
	}

	@Override
	public void bindTitle(ParseCancelable parser, String title) {
		//intentionally empty
	}

	@Override
	public void clearHighlight(HtmlFragmentParser parser) {
		//intentionally empty
	}

	@Override
	public void onHeaderCleared(HtmlFragmentParser parser) {
		//intentionally empty
	}

	@Override
	public void showNote(ParseCancelable parseCancelable, otXmlElement xmlElement) {
		if (xmlElement != null && xmlElement.IsTagNamed("a")) {
			String parseData = xmlElement.GetAttr("data-parse");
			// Only data-parse values that start with '[' and end with ']' are parsed as JSON
			// arrays, for example [{"lemma":"word"}].
			if (parseData != null && parseData.length() > 0 && parseData.charAt(0) == '[' && parseData.charAt(parseData.length() - 1) == ']') {
				Object parseObj = JsonValues.parse(parseData);
				JsonArrayValue lemmaArray = OTBaseObject.asType(parseObj, JsonArrayValue.class);
				// Only the first object of the array is read, so each matching anchor adds at most
				// one lemma.
				JsonObjectWrapper lemmaObj = lemmaArray.getObject(0L);
				if (lemmaObj != null) {
					String lemmaWord = lemmaObj.GetString("lemma");
					TextString lemmaTs = new TextString(lemmaWord);
					this.lemmas.addItem(lemmaTs);
				}
			}
		}
	}

	@Override
	public void showSection(ParseCancelable parseCancelable, otXmlElement xmlElement) {
		//intentionally empty
	}
}
