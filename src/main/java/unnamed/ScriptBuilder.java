/*
 * Builds JavaScript call statements as TextString values for a web text view. Each method turns
 * annotations, search hits, content or CSS into an argument list and names a dotted page function
 * with TextString.joinAll. It passes both to wrapScriptCall, which yields name(args);. Objects
 * travel as their ToJsonValue output. highlightStyleScript first composes CSS and then reuses
 * cssReadyScript.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otReader.webTextView.otWebTextView;

public class ScriptBuilder extends OTBaseObject {
    /**
     * Produces the annotation's JSON with an added html key. That key holds an <a class="note">
     * element whose data-noteid is the object id and whose data-icon is the icon name for argument
     * 1. A null annotation yields an empty object.
     */
    public static JsonObjectWrapper noteToJsonWithIcon(AnnotationRecord annotation) {
        if (annotation != null) {
            JsonObjectWrapper json = OTBaseObject.asType(annotation.ToJsonValue(), JsonObjectWrapper.class);
            otXmlElement xmlElement = new otXmlElement("a", null);
            xmlElement.SetAttr("class", "note");
            xmlElement.SetAttr("data-noteid", String.format("%1$d", annotation.GetObjectId()));
            xmlElement.SetAttr("data-icon", annotation.getIconName(1).value);
            json.PutString("html", otXmlElement.OuterXml(xmlElement));
            return json;
        }
        return new JsonObjectWrapper();
    }

    public static JsonArrayValue buildNoteList(JsonArray notes) {
        JsonArrayValue noteList = new JsonArrayValue();
        for (int i = 0; i < notes.items.size(); i++) {
            // Every item is cast to AnnotationRecord, and a null entry still adds an empty object,
            // so positions match the input list.
            noteList.addValue(noteToJsonWithIcon((AnnotationRecord) notes.getAt(i)));
        }
        return noteList;
    }

    public static TextString addNotesScript(JsonArray notes) {
        // Produces, for example, ...Annotations.addNotes(document, [{...},{...}]); with the list
        // as one JSON array.
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "addNotes"), TextString.format("document, %1$s", buildNoteList(notes).array.toString()).value);
    }

    public static TextString addHighlightScript(AnnotationRecord annotation) {
        // The single object is wrapped in brackets so that the addHighlights function, also called
        // by addHighlightsFromListScript, receives an array in both cases.
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "Highlights", "addHighlights"), TextString.format("document, [%1$s]", ((JsonObjectWrapper) annotation.ToJsonValue()).json.toString()).value);
    }

    public static TextString addHighlightsFromListScript(JsonArray highlights) {
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "Highlights", "addHighlights"), TextString.format("document, %1$s", ((JsonArrayValue) highlights.ToJsonValue()).array.toString()).value);
    }

    public static TextString removeNoteScript(long id) {
        // The id is quoted, so id 42 gives removeNote("42"); after the dotted prefix.
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "removeNote"), TextString.format("\"%1$d\"", Long.valueOf(id)).value);
    }

    public static TextString removeHighlightScript(long id) {
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "Highlights", "removeHighlight"), String.format("\"%1$d\"", Long.valueOf(id)));
    }

    public static TextString setSearchHitsScript(QueryResult2 searchHits, BookLocation location) {
        String functionName = TextString.joinAll(".", "BiblePlus", "TextView", "Search", "setSearchHits");
        MutableOTString args = new MutableOTString();
        // A null hit list sends the literal null, and the location argument is appended only when
        // present, so passing both as null gives setSearchHits(null);.
        if (searchHits != null) {
            String outerJson = ((JsonArrayValue) searchHits.ToJsonValue()).array.toString();
            args.appendOTString(new TextString(outerJson));
        } else {
            args.appendString("null");
        }
        if (location != null) {
            args.appendFormatted(", %1$s", ((JsonObjectWrapper) location.ToJsonValue()).json.toString());
        }
        return wrapScriptCall(functionName, args.buffer.toString());
    }

    public static TextString addContentScript(String html, long startBlockId, long endBlockId, JsonObjectWrapper textExtras) {
        String functionName = TextString.joinAll(".", "webTextView", "addContent");
        MutableOTString content = new MutableOTString(html);
        // Backslashes must be doubled before quotes are escaped; in the reverse order the
        // backslash added before each quote would be doubled too. For example, a"b\ becomes
        // a\"b\\, which fits inside the double quotes of the third argument.
        content.replaceAllPattern("\\", "\\\\", false);
        content.replaceAllPattern("\"", "\\\"", false);
        String asString = "{}";
        Object[] objArr = new Object[4];
        objArr[0] = Long.valueOf(startBlockId);
        objArr[1] = Long.valueOf(endBlockId);
        objArr[2] = content.buffer.toString();
        if (textExtras != null) {
            asString = textExtras.json.toString();
        }
        objArr[3] = asString;
        // Both ids are sent as single-quoted strings, and a null textExtras becomes {}.
        return wrapScriptCall(functionName, TextString.format("'%1$d', '%2$d', \"%3$s\", %4$s", objArr).value);
    }

    public static TextString setVerticalOffsetScript(int i, int i2, boolean z) {
        // Booleans go out as the words true and false, so (10, 20, true) gives
        // webTextView.setVerticalOffset(10, 20, true);.
        return wrapScriptCall(TextString.joinAll(".", "webTextView", "setVerticalOffset"), String.format("%1$d, %2$d, %3$s", Integer.valueOf(i), Integer.valueOf(i2), z ? "true" : "false"));
    }

    public static TextString setTextViewScript(otWebTextView otwebtextview) {
        // The view's whole JSON text is the sole argument.
        String asString = otwebtextview.ToJsonValue().getText();
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "TextView", "setCoreTextView"), asString);
    }

    public static TextString updateNoteIconScript(AnnotationRecord annotation) {
        String functionName = TextString.joinAll(".", "webTextView", "updateNoteIcon");
        String iconName = annotation.getIconName(1).value;
        // Both the id and the icon name are double-quoted, as in updateNoteIcon("7", "name");.
        return wrapScriptCall(functionName, TextString.format("\"%1$d\", \"%2$s\"", annotation.GetObjectId(), iconName).value);
    }

    public static TextString cssReadyScript(TextString css, TextString styleSheetId, boolean z) {
        // Each argument is the text of its TextString's ToJsonValue result rather than the raw
        // string, and the flag is written as true or false after them.
        MutableOTString args = new MutableOTString(((JsonScalarValue) css.ToJsonValue()).getText());
        args.appendFormatted(", %1$s, %2$s", ((JsonScalarValue) styleSheetId.ToJsonValue()).getText(), z ? "true" : "false");
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Core", "cssReady"), args.buffer.toString());
    }

    public static TextString highlightStyleScript(HighlightEntity highlight, boolean visible) {
        // The style id is "hl-style-<id>". When visible is false, empty CSS is sent under that id.
        TextString styleId = TextString.format("hl-style-%1$d", Long.valueOf(highlight.GetObjectId()));
        if (!visible) {
            return cssReadyScript(new TextString(""), styleId, false);
        }
        MutableOTString css = new MutableOTString();
        String selector = TextString.format(".hl-%1$d", Long.valueOf(highlight.GetObjectId())).value;
        // The colour columns are joined into r,g,b, for example 255,200,0, and reused in every
        // rgba() below.
        String rgb = TextString.format("%1$d,%2$d,%3$d", Long.valueOf(highlight.getInt64AtColumnNamed("red")), Long.valueOf(highlight.getInt64AtColumnNamed("green")), Long.valueOf(highlight.getInt64AtColumnNamed("blue"))).value;
        // highlight_type 1 draws a text shadow, 2 a pen stroke of pen_thickness
        boolean isShadow = highlight.getInt64AtColumnNamed("highlight_type") == 1L;
        boolean isPen = highlight.getInt64AtColumnNamed("highlight_type") == 2L;
        // A shadow highlight gets two rules: this text-shadow at 0.4 alpha and the background
        // colour below.
        if (isShadow) {
            css.appendFormatted("%1$s { text-shadow: .25em 0px 7px rgba(%2$s, .4), -.15em 0px 7px rgba(%2$s, .4)}", selector, rgb);
        }
        if (isShadow) {
            // Intensity times 0.01 times 0.14: intensity 50 gives 0.07, so alpha is 0.17. The rule
            // reads rgba(255,200,0, 0.170000), since %f prints six decimals.
            double intensity = highlight.getInt64AtColumnNamed("intensity") * 0.01d * 0.14d;
            double alpha = 0.1d + intensity;
            TextString.format("rgba(%1$s, %3$f) 0%%, rgba(%1$s, %2$f) 100%%", rgb, alpha, intensity + 0.3d);
            css.appendFormatted("%1$s {             background-color: rgba(%2$s, %3$f);        }", selector, rgb, alpha);
        } else if (isPen) {
            // Pen alpha runs from 0.2 at intensity 0 to 1.0 at 100; intensity 50 gives 0.5*0.8+0.2
            // = 0.6, printed rgba(255,200,0,0.600000).
            String color = TextString.format("rgba(%1$s,%2$f)", rgb, Double.valueOf(((highlight.getInt64AtColumnNamed("intensity") * 0.01d) * 0.8d) + 0.2d)).value;
            // Both gradient stops use the same colour at 100%, so each vendor-prefixed gradient is
            // a single solid colour.
            TextString stops = TextString.format("%1$s 100%%, %1$s 100%%", color);
            TextString colorStops = TextString.format("color-stop(0, %1$s), color-stop(1, %1$s)", color);
            css.appendFormatted("%1$s {             background-image: -ms-linear-gradient(top,                        %2$s); /* IE10 Consumer Preview */             background-image: -moz-linear-gradient(top,                       %2$s); /* Mozilla Firefox */             background-image: -o-linear-gradient(top,                         %2$s); /* Opera */             background-image: -webkit-gradient(linear, left top, left bottom, %3$s); /* Webkit (Safari/Chrome 10) */             background-image: -webkit-linear-gradient(top,                    %2$s); /* Webkit (Chrome 11+) */             background-image: linear-gradient(to bottom,                      %2$s); /* W3C Markup, IE10 Release Preview */         }", selector, stops.value, colorStops.value);
        }
        TextString ts = new TextString("50% 100%");
        // Pen highlights size the background to their thickness, for example pen_thickness 3 gives
        // 100% 3px; other types use 50% 100%.
        TextString backgroundSize = isPen ? TextString.format("100%% %1$dpx", Long.valueOf(highlight.getInt64AtColumnNamed("pen_thickness"))) : ts;
        // Shadow highlights anchor the background at the top, others at 96% of the height.
        String position = isShadow ? "top" : "96%";
        css.appendFormatted("%1$s {         background-repeat: repeat-x;         background-size: %2$s;         background-position: center %3$s;     }", selector, backgroundSize.value, position);
        // The CSS holds up to three rule blocks under one selector and goes out with the flag
        // false.
        return cssReadyScript(new TextString(css), styleId, false);
    }

    public static TextString wrapScriptCall(String functionName, String args) {
        // Produces functionName followed by args in parentheses and a semicolon: ("a.b", "1")
        // gives a.b(1);.
        return TextString.format("%1$s(%2$s);", functionName, args);
    }

    /** addHighlightScript under the name the reader view uses. */
    public static TextString addHighlightsScript(AnnotationRecord annotation) {
        return addHighlightScript(annotation);
    }
}
