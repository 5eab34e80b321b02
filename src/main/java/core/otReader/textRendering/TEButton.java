/*
 * Represents a tappable button drawn inside rendered text that carries book locations (start, end,
 * next and verse-after-end) and notifies registered listeners when pressed. Callers set the title
 * and locations, position it using GetWidth/GetHeight, and draw it with RenderButton.
 * SetNextLocation picks which background image RenderButton and the size getters use, so the
 * button's size depends on whether a next location was given. FireButtonPressedEvent hands the
 * button itself to each stored listener, which can then read its locations and assignment index.
 */
package core.otReader.textRendering;

import core.otBook.util.otBookLocation;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.image.otImageManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;
import core.otFoundation.util.otWeakReferenceArray;

public class TEButton extends otObject {

    protected int mAssignmentIndex;
    protected otString mButtonTitle = new otString();
    protected otWeakReferenceArray mButtonListeners = new otWeakReferenceArray();
    protected otBookLocation mStartLocation = new otBookLocation();
    protected otBookLocation mEndLocation = new otBookLocation();
    protected otBookLocation mNextLocation = new otBookLocation();
    /**
     * Stays null until SetVerseAfterEndLocation is first called, so GetVerseAfterEndLocation can
     * return null.
     */
    protected otBookLocation mVerseAfterEndLocation = null;
    /**
     * Starts with image id 202, the same image SetNextLocation chooses for a null location;
     * SetNextLocation switches between ids 201 and 202.
     */
    protected otImage mBackgroundImage = otImageManager.Instance().GetImageForId(202);

    public static char[] ClassName() {
        return "TEButton\0".toCharArray();
    }

    @Override
    public char[] GetClassName() {
        return "TEButton\0".toCharArray();
    }

    /**
     * A null title is ignored and the old title is kept; otherwise the characters are copied, so
     * later changes to the caller's string do not affect the button.
     */
    public void SetButtonTitle(otString title) {
        if (title != null) {
            if (mButtonTitle == null) {
                mButtonTitle = new otString();
            }
            mButtonTitle.Strcpy(title);
        }
    }

    public void RenderButton(otDrawPrimitives draw, int x, int y, int width, int height, boolean isSelected) {
        int dstWidth, dstHeight;
        // These fallback sizes only affect text centering when there is no background image.
        dstWidth = 100;
        dstHeight = 30;

        // save the rendering color
        otColor oldBackColor = draw.GetBackColor();
        otColor oldForeColor = draw.GetForeColor();

        // draw the image
        int imgX = x, imgY = y;
        if (mBackgroundImage != null) {
            int imgWidth = mBackgroundImage.GetWidth();
            int imgHeight = mBackgroundImage.GetHeight();
            // The image is centered horizontally only when it is narrower than the box. For width
            // 120 and image 100, imgX is x+10.
            int difw = width - imgWidth;
            if (difw > 0) {
                imgX += difw / 2;
            }

            // The image sits 10 pixels below y and is centered in the height minus a 20-pixel
            // margin: for height 60 and image height 30, difh is 10 and imgY is y+15.
            int difh = height - (imgHeight + 20);
            imgY = y + 10;
            if (difh > 0) {
                imgY += difh / 2;
            }
            // The drawn size is clamped to the box while the whole source image is used, so a
            // larger image is scaled down rather than cropped.
            if (imgWidth > width) {
                dstWidth = width;
            } else {
                dstWidth = imgWidth;
            }
            if (imgHeight > height) {
                dstHeight = height;
            } else {
                dstHeight = imgHeight;
            }
            draw.DrawImage(mBackgroundImage, imgX, imgY, dstWidth, dstHeight, 0, 0, mBackgroundImage.GetWidth(), mBackgroundImage.GetHeight(), 100);
        }

        // draw the string over the top of the image
        otFont oldFont = draw.GetFont();
        otFont defFont = new otFont();
        defFont.SetSize(17);
        defFont.SetFace("Helvetica\0".toCharArray());
        defFont.SetBold(true);

        draw.SetFont(defFont);
        draw.SetStringForRendering(mButtonTitle);

        int textW = draw.GetRenderingStringWidth();
        int textH = draw.GetRenderingStringHeight();

        // Text is centered over the drawn image area: for dstWidth 100, imgX 10 and textW 40, txtX
        // is 50+10-20 = 40.
        int txtX = dstWidth / 2 + imgX - textW / 2;
        int txtY = dstHeight / 2 + imgY - textH / 2;

        // draw the black text
        otColor textColor = new otColor();
        textColor.SetRGB(0, 0, 0, 255);
        draw.SetForeColor(textColor);
        draw.DrawRenderingString(txtX, txtY);

        // restore colors and font
        draw.SetFont(oldFont);
        draw.SetBackColor(oldBackColor);
        draw.SetForeColor(oldForeColor);
    }
    
    public void SetStartLocation(otBookLocation location) {
        if (location != null) {
            if (mStartLocation == null) {
                mStartLocation = new otBookLocation();
            }
            mStartLocation.Copy(location);
        }
    }

    public void SetEndLocation(otBookLocation location) {
        if (location != null) {
            if (mEndLocation == null) {
                mEndLocation = new otBookLocation();
            }
            mEndLocation.Copy(location);
        }
    }

    /**
     * The background image, and therefore the button's size, depends on whether a location is
     * given; a null location leaves any previously stored next location in place.
     */
    public void SetNextLocation(otBookLocation location) {
        otImageManager imgMgr = otImageManager.Instance();
        mBackgroundImage = null;
        if (location == null) {
            mBackgroundImage = imgMgr.GetImageForId(202);
        } else {
            if (mNextLocation == null) {
                mNextLocation = new otBookLocation();
            }
            mNextLocation.Copy(location);
            mBackgroundImage = imgMgr.GetImageForId(201);
        }
    }

    public otBookLocation GetVerseAfterEndLocation() {
        return mVerseAfterEndLocation;
    }

    public void SetVerseAfterEndLocation(int book, int chapter, int verse) {
        if (mVerseAfterEndLocation == null) {
            mVerseAfterEndLocation = new otBookLocation();
        }
        mVerseAfterEndLocation.SetVerse(book, chapter, verse);
    }

    /**
     * Only listeners that are also otObject instances are stored; any others are dropped without
     * notice.
     */
    public void AddListener(TEButtonListener listener) {
        otObject object;

        if (mButtonListeners == null) {
            mButtonListeners = new otWeakReferenceArray();
        }
        if (listener instanceof otObject) {
            object = (otObject) listener;
        } else {
            object = null;
        }
        if (object != null) {
            mButtonListeners.Append(object);

        }
    }

    public void RemoveListener(TEButtonListener listener) {
        otObject object;

        if (mButtonListeners != null) {
            if (listener instanceof otObject) {
                object = (otObject) listener;
            } else {
                object = null;
            }
            if (object != null) {
                mButtonListeners.Remove(object);
            }
        }
    }

    /**
     * Adds a 20-pixel margin to the image height, matching the vertical offset used in
     * RenderButton; returns 0 when there is no image.
     */
    public int GetHeight() {
        int height = 0;

        if (mBackgroundImage != null) {
            height = mBackgroundImage.GetHeight() + 20;
        }
        return height;
    }

    public int GetWidth() {
        int width = 0;

        if (mBackgroundImage != null) {
            width = mBackgroundImage.GetWidth() + 20;
        }
        return width;
    }

    /**
     * These getters return the button's own location objects, so changes made by callers alter the
     * button's state.
     */
    public otBookLocation GetStartLocation() {
        return mStartLocation;
    }

    public otBookLocation GetEndLocation() {
        return mEndLocation;
    }

    public otBookLocation GetNextLocation() {
        return mNextLocation;
    }

    /**
     * Entries that are not TEButtonListener instances are skipped, and the list length is checked
     * again on each pass.
     */
    public void FireButtonPressedEvent() {
        TEButtonListener buttonListener;

        if (mButtonListeners != null) {
            for (int i = 0; i < mButtonListeners.Length(); i++) {
                if (mButtonListeners.GetAt(i) instanceof TEButtonListener) {
                    buttonListener = (TEButtonListener) mButtonListeners.GetAt(i);
                } else {
                    buttonListener = null;
                }
                if (buttonListener != null) {
                    buttonListener.ButtonPressed(this);
                }
            }
        }
    }

    public void SetAssignmentIndex(int assignmentIndex) {
        mAssignmentIndex = assignmentIndex;
    }

    public int GetAssignmentIndex() {
        return mAssignmentIndex;
    }
}
