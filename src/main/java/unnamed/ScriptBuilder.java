package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otReader.webTextView.otWebTextView;

public class ScriptBuilder extends OTBaseObject {
    /**
     * A null record yields an empty JSON object, never null. List output therefore keeps one entry
     * per input element.
     */
    public static JsonObjectWrapper noteToJsonWithIcon(AnnotationRecord uc) {
        if (uc != null) {
            JsonObjectWrapper pl = OTBaseObject.asType(uc.ToJsonValue(), JsonObjectWrapper.class);
            otXmlElement xmlElement = new otXmlElement("a", null);
            xmlElement.SetAttr("class", "note");
            xmlElement.SetAttr("data-noteid", String.format("%1$d", uc.GetObjectId()));
            xmlElement.SetAttr("data-icon", uc.getIconName(1).value);
            pl.PutString("html", otXmlElement.OuterXml(xmlElement));
            return pl;
        }
        return new JsonObjectWrapper();
    }

    public static JsonArrayValue buildNoteList(JsonArray mn) {
        JsonArrayValue ol = new JsonArrayValue();
        // Produces one array entry per element, in order, including empty objects for null
        // records.
        for (int i = 0; i < mn.items.size(); i++) {
            ol.addValue(noteToJsonWithIcon((AnnotationRecord) mn.getAt(i)));
        }
        return ol;
    }

    public static TextString addNotesScript(JsonArray mn) {
        // The result has the form BiblePlus.Annotations.addNotes(document, [...]);
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "addNotes"), TextString.format("document, %1$s", buildNoteList(mn).array.toString()).value);
    }

    public static TextString addHighlightScript(AnnotationRecord uc) {
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "Highlights", "addHighlights"), TextString.format("document, [%1$s]", ((JsonObjectWrapper) uc.ToJsonValue()).json.toString()).value);
    }

    public static TextString addHighlightsFromListScript(JsonArray mn) {
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "Highlights", "addHighlights"), TextString.format("document, %1$s", ((JsonArrayValue) mn.ToJsonValue()).array.toString()).value);
    }

    public static TextString removeNoteScript(long id) {
        // The id is sent as a quoted string. For example, 42 gives
        // BiblePlus.Annotations.removeNote("42");
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "removeNote"), TextString.format("\"%1$d\"", Long.valueOf(id)).value);
    }

    public static TextString removeHighlightScript(long id) {
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Annotations", "Highlights", "removeHighlight"), String.format("\"%1$d\"", Long.valueOf(id)));
    }

    /**
     * A null result list is sent as JS null. A null location is left out entirely, so the call
     * gets one or two arguments.
     */
    public static TextString setSearchHitsScript(QueryResult2 pd, BookLocation yi) {
        String joinAll = TextString.joinAll(".", "BiblePlus", "TextView", "Search", "setSearchHits");
        MutableOTString nn = new MutableOTString();
        if (pd != null) {
            String outerJson = ((JsonArrayValue) pd.ToJsonValue()).array.toString();
            nn.appendOTString(new TextString(outerJson));
        } else {
            nn.appendString("null");
        }
        if (yi != null) {
            nn.appendFormatted(", %1$s", ((JsonObjectWrapper) yi.ToJsonValue()).json.toString());
        }
        return wrapScriptCall(joinAll, nn.buffer.toString());
    }

    public static TextString addContentScript(String str, long j, long j2, JsonObjectWrapper pl) {
        String joinAll = TextString.joinAll(".", "webTextView", "addContent");
        MutableOTString nn = new MutableOTString(str);
        // Backslashes must be escaped before quotes. In the other order, the backslashes added for
        // quotes would be doubled.
        nn.replaceAllPattern("\\", "\\\\", false);
        nn.replaceAllPattern("\"", "\\\"", false);
        String asString = "{}";
        Object[] objArr = new Object[4];
        objArr[0] = Long.valueOf(j);
        objArr[1] = Long.valueOf(j2);
        objArr[2] = nn.buffer.toString();
        if (pl != null) {
            asString = pl.json.toString();
        }
        objArr[3] = asString;
        // Both ids are sent as single-quoted strings, and a null pl becomes {}.
        return wrapScriptCall(joinAll, TextString.format("'%1$d', '%2$d', \"%3$s\", %4$s", objArr).value);
    }

    public static TextString setVerticalOffsetScript(int i, int i2, boolean z) {
        // For example, (10, 20, true) gives webTextView.setVerticalOffset(10, 20, true);
        return wrapScriptCall(TextString.joinAll(".", "webTextView", "setVerticalOffset"), String.format("%1$d, %2$d, %3$s", Integer.valueOf(i), Integer.valueOf(i2), z ? "true" : "false"));
    }

    public static TextString setTextViewScript(otWebTextView otwebtextview) {
        String asString = otwebtextview.ToJsonValue().getText();
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "TextView", "setCoreTextView"), asString);
    }

    public static TextString updateNoteIconScript(AnnotationRecord uc) {
        String joinAll = TextString.joinAll(".", "webTextView", "updateNoteIcon");
        String iconName = uc.getIconName(1).value;
        return wrapScriptCall(joinAll, TextString.format("\"%1$d\", \"%2$s\"", uc.GetObjectId(), iconName).value);
    }

    public static TextString cssReadyScript(TextString xs, TextString xs2, boolean z) {
        // Both values are inserted as their JSON scalar text.
        MutableOTString nn = new MutableOTString(((JsonScalarValue) xs.ToJsonValue()).getText());
        nn.appendFormatted(", %1$s, %2$s", ((JsonScalarValue) xs2.ToJsonValue()).getText(), z ? "true" : "false");
        return wrapScriptCall(TextString.joinAll(".", "BiblePlus", "Core", "cssReady"), nn.buffer.toString());
    }

    public static TextString highlightStyleScript(HighlightEntity tagVar, boolean z) {
        // The style id is "hl-style-<id>". When z is false, empty CSS is sent under that id.
        TextString format = TextString.format("hl-style-%1$d", Long.valueOf(tagVar.GetObjectId()));
        if (!z) {
            return cssReadyScript(new TextString(""), format, false);
        }
        MutableOTString nn = new MutableOTString();
        String str = TextString.format(".hl-%1$d", Long.valueOf(tagVar.GetObjectId())).value;
        // The colour is the rgb triple used inside rgba(), for example "255,200,0".
        String str2 = TextString.format("%1$d,%2$d,%3$d", Long.valueOf(tagVar.getInt64AtColumnNamed("red")), Long.valueOf(tagVar.getInt64AtColumnNamed("green")), Long.valueOf(tagVar.getInt64AtColumnNamed("blue"))).value;
        // highlight_type 1 draws a text shadow, 2 a pen stroke of pen_thickness
        boolean isShadow = tagVar.getInt64AtColumnNamed("highlight_type") == 1L;
        boolean isPen = tagVar.getInt64AtColumnNamed("highlight_type") == 2L;
        if (isShadow) {
            nn.appendFormatted("%1$s { text-shadow: .25em 0px 7px rgba(%2$s, .4), -.15em 0px 7px rgba(%2$s, .4)}", str, str2);
        }
        if (isShadow) {
            // Intensity is read as a percentage. For example, intensity 50 gives 0.5 × 0.14 =
            // 0.07, so alpha is 0.17.
            double intensity = tagVar.getInt64AtColumnNamed("intensity") * 0.01d * 0.14d;
            double alpha = 0.1d + intensity;
            TextString.format("rgba(%1$s, %3$f) 0%%, rgba(%1$s, %2$f) 100%%", str2, alpha, intensity + 0.3d);
            nn.appendFormatted("%1$s {             background-color: rgba(%2$s, %3$f);        }", str, str2, alpha);
        } else if (isPen) {
            // Pen alpha is intensity% × 0.8 + 0.2. For example, 50 gives 0.6, and the range 0–100
            // maps to 0.2–1.0.
            String color = TextString.format("rgba(%1$s,%2$f)", str2, Double.valueOf(((tagVar.getInt64AtColumnNamed("intensity") * 0.01d) * 0.8d) + 0.2d)).value;
            TextString stops = TextString.format("%1$s 100%%, %1$s 100%%", color);
            TextString colorStops = TextString.format("color-stop(0, %1$s), color-stop(1, %1$s)", color);
            nn.appendFormatted("%1$s {             background-image: -ms-linear-gradient(top,                        %2$s); /* IE10 Consumer Preview */             background-image: -moz-linear-gradient(top,                       %2$s); /* Mozilla Firefox */             background-image: -o-linear-gradient(top,                         %2$s); /* Opera */             background-image: -webkit-gradient(linear, left top, left bottom, %3$s); /* Webkit (Safari/Chrome 10) */             background-image: -webkit-linear-gradient(top,                    %2$s); /* Webkit (Chrome 11+) */             background-image: linear-gradient(to bottom,                      %2$s); /* W3C Markup, IE10 Release Preview */         }", str, stops.value, colorStops.value);
        }
        TextString ts = new TextString("50% 100%");
        // The pen uses "100% <pen_thickness>px" and every other type uses "50% 100%". Position is
        // top for shadow, 96% otherwise.
        TextString backgroundSize = isPen ? TextString.format("100%% %1$dpx", Long.valueOf(tagVar.getInt64AtColumnNamed("pen_thickness"))) : ts;
        String str3 = isShadow ? "top" : "96%";
        // This rule is appended for every highlight type, including ones that are neither shadow
        // nor pen.
        nn.appendFormatted("%1$s {         background-repeat: repeat-x;         background-size: %2$s;         background-position: center %3$s;     }", str, backgroundSize.value, str3);
        return cssReadyScript(new TextString(nn), format, false);
    }

    public static TextString wrapScriptCall(String str, String str2) {
        // The result has the form "name(args);", with args inserted verbatim and no escaping.
        return TextString.format("%1$s(%2$s);", str, str2);
    }

    /** addHighlightScript under the name the reader view uses. */
    public static TextString addHighlightsScript(AnnotationRecord uc) {
        return addHighlightScript(uc);
    }
}
