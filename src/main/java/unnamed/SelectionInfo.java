/*
 * Builds a SelectionInfo from a JSON wrapper: the required range, an optional clientPosition
 * rectangle, the selected text, a verse-selection flag and the highlight ids. fromJson returns
 * null when the wrapper or its range object is missing, so callers must check the result before
 * use.
 */
package unnamed;

import core.otBook.util.otLocationRange;

import org.json.JSONArray;

public final class SelectionInfo extends OTBaseObject {
    public ScreenRect clientRect;
    public ObjectArray highlightIds;
    public boolean isVerseSelection;
    public otLocationRange range;
    public TextString selectedText;

    public static SelectionInfo fromJson(JsonObjectWrapper jsonObjectWrapper) {
        ScreenRect screenRect;
        long id;
        if (jsonObjectWrapper != null) {
            JsonObjectWrapper rangeJson = jsonObjectWrapper.GetObject("range");
            if (rangeJson != null) {
                otLocationRange range = otLocationRange.fromJson(rangeJson);
                JsonObjectWrapper positionJson = jsonObjectWrapper.GetObject("clientPosition");
                if (positionJson != null) {
                    // All four rectangle fields come from clientPosition; when that object is
                    // absent, clientRect stays null rather than becoming an empty rectangle.
                    screenRect = new ScreenRect(positionJson.GetInt("left"), positionJson.GetInt("top"), positionJson.GetInt("width"), positionJson.GetInt("height"));
                } else {
                    screenRect = null;
                }
                TextString textString = new TextString(jsonObjectWrapper.GetString("selectedText"));
                SelectionInfo selectionInfo = new SelectionInfo();
                selectionInfo.range = range;
                selectionInfo.clientRect = screenRect;
                selectionInfo.selectedText = textString;
                selectionInfo.highlightIds = new ObjectArray(Long.class, 0);
                selectionInfo.isVerseSelection = jsonObjectWrapper.GetBool("isVerseSelection");
                jsonObjectWrapper.GetArray("parsings");
                ItemList itemList = new ItemList(Long.class);
                JsonArrayValue highlightArray = jsonObjectWrapper.GetArray("highlightIds");
                if (highlightArray != null) {
                    JSONArray array = highlightArray.array;
                    // An id is kept only when opt returns a value whose long form is above zero,
                    // so ids [3, 0, -2, 7] yield 3 and 7.
                    for (int i = 0; i < array.length(); i++) {
                        Object value = array.opt(Long.valueOf(i).intValue());
                        if (value != null) {
                            id = JsonValues2.toLong(value);
                        } else {
                            id = 0;
                        }
                        if (id > 0) {
                            itemList.add(Long.valueOf(id));
                        }
                    }
                }
                // Replaces the empty placeholder set above; without a highlightIds array this is
                // the typed array of an empty list.
                selectionInfo.highlightIds = itemList.toTypedArray();
                return selectionInfo;
            }
        }
        return null;
    }
}
