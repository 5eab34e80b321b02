/*
 * Builds a fixed palette of named RGB colours in a table of at most 50 entries, which addColor
 * fills in call order. The constructor adds 49 colours whose ids cover 1 through 49 once each, in
 * an order unrelated to their table positions. It keeps some of the returned values in named
 * fields for direct use. The one remaining slot takes one further addColor call, and calls after
 * that still return a colour but do not store it.
 */
package unnamed;

public class ColorPalette extends OTBaseObject {
    /**
     * Number of occupied slots at the front of colorTable; it is also the position the next
     * addColor call writes to.
     */
    public int colorCount = 0;
    /**
     * Capacity is fixed at 50, and entries past colorCount stay null.
     */
    public final ColorValue[] colorTable = new ColorValue[50];
    public final ColorValue cobalt;
    public final ColorValue blue;
    public final ColorValue brown;
    public final ColorValue dimGray;
    public final ColorValue cream;
    public final ColorValue darkRed;
    public final ColorValue firebrick;
    public final ColorValue darkGreen;
    public final ColorValue darkGray;
    public final ColorValue olive;
    public final ColorValue silver;
    public final ColorValue white;
    public final ColorValue umber;

    public ColorPalette() {
        super();
        for (int num = 0; num < 50; num++) {
            this.colorTable[num] = null;
        }
        // Table position and colour id differ: darkGray lands at position 0 with id 1, while
        // firebrick, the fifth call, lands at position 4 with id 43.
        this.darkGray = this.addColor(33, 33, 33, 1);
        this.white = this.addColor(255, 255, 255, 2);
        this.addColor(255, 0, 0, 3);
        this.darkRed = this.addColor(175, 0, 0, 4);
        this.firebrick = this.addColor(178, 34, 34, 43);
        this.addColor(255, 56, 116, 44);
        this.addColor(255, 186, 186, 45);
        this.addColor(127, 255, 0, 35);
        this.addColor(0, 255, 0, 5);
        this.addColor(0, 200, 0, 9);
        this.addColor(0, 175, 0, 10);
        this.darkGreen = this.addColor(0, 100, 0, 8);
        this.olive = this.addColor(128, 128, 0, 23);
        this.silver = this.addColor(200, 200, 200, 17);
        this.dimGray = this.addColor(100, 100, 100, 11);
        this.addColor(75, 75, 75, 12);
        this.addColor(119, 136, 153, 47);
        this.addColor(173, 216, 230, 15);
        this.addColor(176, 224, 230, 41);
        this.addColor(135, 206, 235, 20);
        this.addColor(65, 105, 225, 19);
        this.cobalt = this.addColor(37, 126, 255, 16);
        this.blue = this.addColor(0, 0, 255, 14);
        this.addColor(0, 0, 128, 46);
        this.addColor(0, 128, 128, 21);
        this.addColor(64, 224, 208, 22);
        this.addColor(150, 51, 225, 7);
        this.addColor(255, 0, 255, 18);
        this.addColor(240, 230, 140, 38);
        this.addColor(245, 222, 179, 24);
        this.addColor(222, 184, 135, 36);
        this.addColor(210, 180, 140, 49);
        this.addColor(244, 164, 96, 25);
        this.brown = this.addColor(153, 102, 51, 6);
        this.addColor(210, 105, 30, 48);
        this.addColor(139, 69, 19, 42);
        this.umber = this.addColor(95, 75, 50, 29);
        this.addColor(255, 255, 0, 26);
        this.addColor(255, 215, 0, 27);
        this.addColor(218, 165, 32, 37);
        this.addColor(255, 153, 20, 13);
        this.addColor(245, 245, 220, 30);
        this.addColor(240, 255, 255, 31);
        this.addColor(250, 235, 215, 32);
        // Same RGB as white above but with id 33; addColor rejects neither repeated colours nor
        // repeated ids.
        this.addColor(255, 255, 255, 33);
        this.addColor(255, 228, 225, 34);
        this.addColor(255, 222, 173, 40);
        this.addColor(255, 218, 185, 39);
        this.cream = this.addColor(251, 240, 217, 28);
        ColorValue colorValue = new ColorValue();
        colorValue.red = 95;
        colorValue.green = 128;
        colorValue.blue = 48;
        colorValue.alpha = 0xff;
        colorValue = new ColorValue();
        colorValue.red = 0;
        colorValue.green = 0;
        colorValue.blue = 0;
        colorValue.alpha = 0;
    }

    /**
     * Appends a colour at position colorCount and returns it. The slot number is also passed to
     * ColorValue, so the values stored count up from 0 in call order.
     */
    public final ColorValue addColor(int red, int green, int blue, int colorId) {
        int index = this.colorCount;
        // Outside 0 to 49, for example once 50 colours are stored, the value is still built and
        // returned, but the table and colorCount are left unchanged.
        if (index >= 0 && index < 50) {
            ColorValue colorValue = new ColorValue(red, green, blue, colorId, index);
            int num2 = this.colorCount;
            // Shift later entries up to free the slot at the insertion index.
            while (num2 > index) {
                this.colorTable[num2] = this.colorTable[num2 - 1];
                num2--;
            }
            this.colorTable[index] = colorValue;
            this.colorCount++;
            return colorValue;
        }
        return new ColorValue(red, green, blue, colorId, index);
    }
}
