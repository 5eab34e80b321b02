/*
 * Plain data holder for one drawer banner update: its mode, up to four bitmaps, text, product id
 * and price. Every field is public and starts null.
 */
package quabevio.melvovio.UXControl.events;

import android.graphics.Bitmap;

public class DrawerBannerEvent {

    public String mode;
    public Bitmap bannerBitmap;
    public Bitmap primaryImage;
    public Bitmap coverImage;
    public Bitmap actionBitmap;
    public String title;
    public String subTitle;
    public String productId;
    public String price;

}
