package unnamed;

import java.util.Locale;

/**
 * An RGBA colour (each part 0-255) as the settings, fonts, themes and highlighters keep it. A palette colour
 * also carries its id and its index in the palette. Its text form is "#RRGGBB", or "#RRGGBBAA" when the
 * colour is not opaque.
 */
public class ColorValue extends OTBaseObject {
    public int red = 0;
    public int green = 0;
    public int blue = 0;
    public int alpha = 255;
    /** 0 for a plain colour, 1 for a colour taken from a palette. */
    public int colorType = 0;
    public int colorId = 0;
    public int paletteIndex = -1;
    public ObjectArray colorList = null;

    public ColorValue() {
    }

    public ColorValue(int red, int green, int blue) {
        this(red, green, blue, 255);
    }

    public ColorValue(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public ColorValue(int red, int green, int blue, int colorId, int paletteIndex) {
        this(red, green, blue, 255);
        this.colorType = 1;
        this.colorId = colorId;
        this.paletteIndex = paletteIndex;
    }

    /** Takes every field of other; a null other leaves this colour as it is. */
    public final void copyFrom(ColorValue other) {
        if (other == null) {
            return;
        }
        this.red = other.red;
        this.green = other.green;
        this.blue = other.blue;
        this.alpha = other.alpha;
        this.colorType = other.colorType;
        this.colorId = other.colorId;
        this.paletteIndex = other.paletteIndex;
        this.colorList = other.colorList;
    }

    /**
     * Reads "#RGB", "#RRGGBB" or "#RRGGBBAA" (the '#' may be left out). On text it can't read, false is
     * returned and the colour is unchanged.
     */
    public final boolean parse(TextString text) {
        if (text == null) {
            return false;
        }
        String hex = text.value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (hex.length() == 3) {
            hex = new String(new char[]{hex.charAt(0), hex.charAt(0), hex.charAt(1), hex.charAt(1), hex.charAt(2), hex.charAt(2)});
        }
        if (hex.length() != 6 && hex.length() != 8) {
            return false;
        }
        long bits;
        try {
            bits = Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return false;
        }
        if (hex.length() == 6) {
            bits = (bits << 8) | 0xFF;
        }
        this.red = (int) (bits >> 24) & 0xFF;
        this.green = (int) (bits >> 16) & 0xFF;
        this.blue = (int) (bits >> 8) & 0xFF;
        this.alpha = (int) bits & 0xFF;
        this.colorType = 0;
        return true;
    }

    public final void setValue(TextString text) {
        parse(text);
    }

    public final TextString toText() {
        if (this.alpha == 255) {
            return new TextString(String.format(Locale.US, "#%02X%02X%02X", this.red, this.green, this.blue));
        }
        return new TextString(String.format(Locale.US, "#%02X%02X%02X%02X", this.red, this.green, this.blue, this.alpha));
    }

    public final TextString serialize() {
        return toText();
    }

    public final TextString toColorCode() {
        return toText();
    }

    /**
     * The colour as a CSS value: with alpha, "rgba(r, g, b, a)" with a from 0 to 1 (backgrounds); without,
     * "#RRGGBB" and the alpha is dropped.
     */
    public final String toCssValue(boolean withAlpha) {
        if (withAlpha) {
            return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)", this.red, this.green, this.blue, this.alpha / 255.0);
        }
        return String.format(Locale.US, "#%02X%02X%02X", this.red, this.green, this.blue);
    }

    @Override
    public boolean IsEqual(OTBaseObject other) {
        if (!(other instanceof ColorValue)) {
            return false;
        }
        ColorValue color = (ColorValue) other;
        return this.red == color.red && this.green == color.green && this.blue == color.blue && this.alpha == color.alpha;
    }

    @Override
    public long GetHash() {
        return ((long) this.alpha << 24) | (this.red << 16) | (this.green << 8) | this.blue;
    }

    @Override
    public TextString ToOTString() {
        return toText();
    }
}
