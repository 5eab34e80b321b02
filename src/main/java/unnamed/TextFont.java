/*
 * Holds the settings of one text font, defaulting to Gentium at size 12 with every style flag off.
 * copyFrom copies all settings from another font, and both the copy constructor and Copy go
 * through it. toJson writes the same settings out as a JSON object string.
 */
package unnamed;

public class TextFont extends OTBaseObject {
    public boolean bold = false;
    /**
     * Each font owns its ColorValue; copyFrom copies into it rather than sharing the other font's
     * object.
     */
    public ColorValue color = new ColorValue();
    public boolean cgiPhoneFont = false;
    public String face = "";
    public boolean ignorePartialResize = false;
    public boolean italic = false;
    public int shadowBlur = 0;
    public int shadowOffsetX = 0;
    public int shadowOffsetY = 0;
    public boolean smallCaps = false;
    public int size = 0;
    public boolean strikeThrough = false;
    public boolean underline = false;
    public boolean ignoreFaceSetting = false;

    /**
     * other must not be null. Every field is copied, with the color last.
     */
    public final void copyFrom(TextFont other) {
        setFace(other.face);
        this.size = other.size;
        this.bold = other.bold;
        this.italic = other.italic;
        this.underline = other.underline;
        this.smallCaps = other.smallCaps;
        this.strikeThrough = other.strikeThrough;
        this.cgiPhoneFont = other.cgiPhoneFont;
        this.ignorePartialResize = other.ignorePartialResize;
        this.ignoreFaceSetting = other.ignoreFaceSetting;
        this.shadowOffsetX = other.shadowOffsetX;
        this.shadowOffsetY = other.shadowOffsetY;
        this.shadowBlur = other.shadowBlur;
        this.color.copyFrom(other.color);
    }

    public final void setFace(String face) {
        // This is a reference comparison, so an equal string in a different object is still
        // assigned; the outcome is the same as a plain assignment.
        if (this.face != face) {
            this.face = face;
        }
    }

    /**
     * Field initializers run first, so here face goes from "" to "Gentium" and size from 0 to 12,
     * while color keeps whatever a new ColorValue holds.
     */
    public TextFont() {
        this.face = "Gentium";
        this.size = 12;
        this.smallCaps = false;
        this.bold = false;
        this.italic = false;
        this.strikeThrough = false;
        this.underline = false;
        this.cgiPhoneFont = false;
        this.ignorePartialResize = false;
        this.ignoreFaceSetting = false;
        this.shadowOffsetX = 0;
        this.shadowOffsetY = 0;
        this.shadowBlur = 0;
    }

    public TextFont(TextFont other) {
        setFace("Gentium");
        this.size = 12;
        this.smallCaps = false;
        this.bold = false;
        this.italic = false;
        this.strikeThrough = false;
        this.underline = false;
        this.cgiPhoneFont = false;
        this.ignorePartialResize = false;
        this.ignoreFaceSetting = false;
        this.shadowOffsetX = 0;
        this.shadowOffsetY = 0;
        this.shadowBlur = 0;
        // The color is reset to red, green and blue 0, alpha 255 and paletteIndex -1 before
        // copyFrom overwrites it from other.
        ColorValue colorValue = this.color;
        if (colorValue.colorList != null) {
            colorValue.colorList = null;
        }
        colorValue.colorList = null;
        colorValue.red = 0;
        colorValue.green = 0;
        colorValue.blue = 0;
        colorValue.colorType = 0;
        colorValue.alpha = 255;
        colorValue.paletteIndex = -1;
        copyFrom(other);
    }

    public final TextString toJson() {
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
        jsonObjectWrapper.PutString("face", this.face);
        // PutInt takes the value before the key, the reverse of PutString and PutBool.
        jsonObjectWrapper.PutInt(this.size, "size");
        jsonObjectWrapper.PutBool("bold", this.bold);
        jsonObjectWrapper.PutBool("italic", this.italic);
        jsonObjectWrapper.PutBool("underline", this.underline);
        // Two keys differ from the field names: strikeThrough is written as strike, and
        // cgiPhoneFont as CGIPhoneFont.
        jsonObjectWrapper.PutBool("strike", this.strikeThrough);
        jsonObjectWrapper.PutBool("smallCaps", this.smallCaps);
        jsonObjectWrapper.PutBool("CGIPhoneFont", this.cgiPhoneFont);
        jsonObjectWrapper.PutInt(this.shadowOffsetX, "shadowOffsetX");
        jsonObjectWrapper.PutInt(this.shadowOffsetY, "shadowOffsetY");
        jsonObjectWrapper.PutInt(this.shadowBlur, "shadowBlur");
        jsonObjectWrapper.PutBool("ignorePartialResize", this.ignorePartialResize);
        jsonObjectWrapper.PutBool("ignoreFaceSetting", this.ignoreFaceSetting);
        ColorValue colorValue = this.color;
        // color is a public field and may have been set to null, in which case the color key is
        // left out.
        if (colorValue != null) {
            jsonObjectWrapper.PutString("color", colorValue.toText().value);
        }
        return new TextString(jsonObjectWrapper.json.toString());
    }

    /** copyFrom under the name callers use. */
    public final void Copy(TextFont other) {
        copyFrom(other);
    }
}
