/*
 * Wraps an annotation record for display in the related-content list, taking the title from the
 * record and the subtitle from its start verse. GetIcon chooses an icon by annotation type and
 * builds a path under an inline-text icon folder. On medium-or-higher density screens it swaps in
 * high-density file names, and it caches images in the shared image manager keyed by the full
 * path. If no image results, it falls back to the default note icon through the same cache lookup.
 */
package core.otRelatedContent.displayable;

import core.otBook.location.otVerseLocation;
import core.otFoundation.application.android.IoC;
import core.otFoundation.device.android.IDeviceInfo;
import core.otFoundation.image.otImage;
import core.otFoundation.image.otImageManager;

import unnamed.AnnotationRecord;
import unnamed.TimestampId;
import unnamed.MutableOTString;
import unnamed.TextString;

public class RCAnnotationLink extends RCDisplayable
{
    protected AnnotationRecord mAnnotation;

    public RCAnnotationLink(AnnotationRecord annotation) {mAnnotation = annotation;}

    public AnnotationRecord GetAnnotation() {return mAnnotation;}

    @Override
    public TextString GetTitle()
    {
        return mAnnotation.getTitle();
    }

    @Override
    public TextString GetSubtitle()
    {
        otVerseLocation location = mAnnotation.getStartVerseLocation();
        // A book number of zero or less counts as no usable location, so no subtitle is shown.
        if(location != null && location.book > 0)
            return location.toDisplayString(true);
        return null;
    }

    @Override
    public otImage GetIcon()
    {
        AnnotationRecord annotation = mAnnotation;
        otImage image = null;
        MutableOTString iconName = new MutableOTString();
        iconName.appendString("Annotation_Icons/InlineText_Icons/");
        // Type 1 reads the icon column, and types 16, 256 and 4096 map to fixed file names. Any
        // other type leaves just the folder prefix, which still has a nonzero length, so the named
        // lookup below runs on that prefix.
        int iAnnotationTypeId = (int)annotation.getInt64AtColumnNamed("annotation_type_id");

        if(iAnnotationTypeId == 1)
        {
            TextString mediaLocationData = annotation.getStringAtColumnNamed("icon");
            if(mediaLocationData != null && mediaLocationData.Length() > 0)
            {
                // If the icon text parses as a number it is treated as a product id; otherwise the
                // text itself is appended to the folder as a file name.
                TimestampId productTag = mediaLocationData.toOtLong();
                if(productTag == null)
                    iconName.appendOTString(mediaLocationData);
                else
                {
                    int productID = (int)productTag.value;
                    // Product 113 maps to the default note file. Any other id takes the product's
                    // image from the image manager, which skips the named-file lookup below when
                    // that image is non-null.
                    if(productID == 113)
                        iconName.appendString("Annotation_Inline_Default_Note_Icon.png");
                    else
                        image = otImageManager.Instance().GetImageForId(productID);
                }
            }
        }
        else if(iAnnotationTypeId == 16)
            iconName.appendString("Annotation_Inline_Highlight_Note_Icon.png");
        else if(iAnnotationTypeId == 256)
            iconName.appendString("Annotation_Inline_Bookmark_Note_Icon.png");
        else if(iAnnotationTypeId == 4096)
            iconName.appendString("grid_ribbon.png");

        if(image == null && iconName.Length() > 0) //no special image, and whole name wasn't wiped out for a standard image
        {
            // Highlight and bookmark names keep their base file. Other names ending "_Icon.png"
            // become "_Icon_hdpi.png", so "Annotation_Inline_Default_Note_Icon.png" turns into
            // "Annotation_Inline_Default_Note_Icon_hdpi.png".
            if(((IDeviceInfo)IoC.Get(IDeviceInfo.class)).isMediumDensityorHigher() && iconName.toString().indexOf("_Highlight_", 0) < 0 && iconName.toString().indexOf("_Bookmark_", 0) < 0)
                iconName.replaceAllPattern("_Icon.png", "_Icon_hdpi.png", true);

            image = otImageManager.Instance().GetImageForHash(iconName.toString());
            if(image == null)
            {
                image = otImage.GetNamedImage(iconName);
                // On a cache miss the named image is loaded and handed to the manager, so later
                // calls with the same path get the cached instance.
                otImageManager.Instance().AddImageForHash_TransferOwnership(iconName.toString(), image);
            }
        }

        // Reached when neither the product image nor the named lookup produced an image. This path
        // uses only the default note file and applies the hdpi swap without the highlight and
        // bookmark exclusions.
        if(image == null)
        {
            iconName.Clear();
            iconName.appendString("Annotation_Icons/InlineText_Icons/");
            iconName.appendString("Annotation_Inline_Default_Note_Icon.png");

            if(((IDeviceInfo)IoC.Get(IDeviceInfo.class)).isMediumDensityorHigher())
                iconName.replaceAllPattern("_Icon.png", "_Icon_hdpi.png", true);

            image = otImageManager.Instance().GetImageForHash(iconName.toString());
            if(image == null)
            {
                image = otImage.GetNamedImage(iconName);
                otImageManager.Instance().AddImageForHash_TransferOwnership(iconName.toString(), image);
            }
        }
        return image;
    }
}
