/*
 * Represents an image entry whose full picture and thumbnail are files inside the archive of the
 * document named by the source location, resolved through otLibrary. GetImage and GetThumbnail
 * read those files on demand. GetIcon derives a copy scaled to fit 120x120 from the thumbnail or,
 * failing that, from the full image. The thumbnail and the scaled icon share mSmallIcon, so once
 * GetIcon has cached, GetThumbnail returns the scaled icon.
 */
package core.otRelatedContent.location;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;
import core.otFoundation.util.otSize;

import unnamed.ByteStream2;
import unnamed.ProductContext;
import unnamed.DocumentProduct;
import unnamed.BookLocation;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.TextUtils2;

public class RCImageLocation extends RCContentLocation {
    protected otImage mSmallIcon = null;
    protected otImage mImage = null;
    protected BookLocation mSourceLocation;
    protected String mImgFile;
    protected String mThumbFile;
    protected boolean mCacheEnabled;

    public RCImageLocation() {
        this.mCaption = "";
        this.mSmallIcon = null;
        this.mImage = null;
        this.mSourceLocation = null;
        this.mImgFile = null;
        this.mThumbFile = null;
        // Caching starts enabled; while it is off, every getter re-reads the archive.
        this.mCacheEnabled = true;
    }

    @Override
    public otImage GetIcon() {
        if (this.mSmallIcon == null) {
            otImage image = this.GetThumbnail();
            if (image == null) {
                image = this.GetImage();
            }
            if (image == null) {
                return this.mSmallIcon;
            }
            // Fit the icon within 120x120
            otSize imageSize = new otSize(image.GetWidth(), image.GetHeight());
            // Height is clamped first, then width. For example, 300x200 becomes width 180, height
            // 120 after the first check, then width 120, height 80 after the second.
            if (imageSize.height > 120) {
                float scale = (float)(120.0 / (float)imageSize.height);
                imageSize.height = 120;
                imageSize.width = (int)((float)imageSize.width * scale);
            }
            if (imageSize.width > 120) {
                float scale = (float)(120.0 / (float)imageSize.width);
                imageSize.width = 120;
                imageSize.height = (int)((float)imageSize.height * scale);
            }
            otImage scaled = image.ScaleImageToSize(imageSize);
            // With caching on, the scaled result replaces what GetThumbnail stored in mSmallIcon,
            // even when scaling returned null; in that case the unscaled image is returned.
            if (this.mCacheEnabled) {
                this.mSmallIcon = null;
                this.mSmallIcon = scaled;
            }
            if (scaled == null) {
                return image;
            }
            return scaled;
        }
        return this.mSmallIcon;
    }

    public void SetImageFile(String mImgFile) {
        // Compares by reference and leaves mImage alone, so GetImage reads the new file only while
        // no image is cached.
        if (mImgFile != this.mImgFile) {
            this.mImgFile = null;
            this.mImgFile = mImgFile;
        }
    }

    public otImage GetImage() {
        // Needs a file name, a source location whose document id the library resolves, and a
        // document with an archive; otherwise it returns null.
        if (this.mImage == null && this.mImgFile != null) {
            DocumentProduct libraryDocument = this.mSourceLocation != null ? otLibrary.getInstance().getDocument(this.mSourceLocation.getDocumentId()) : null;
            if (libraryDocument == null) {
                return null;
            }
            ProductContext documentArchive = libraryDocument.getArchive();
            if (documentArchive == null) {
                return null;
            }
            ByteStream2 contentStream = documentArchive.openStream(TextString.fromString(this.mImgFile));
            otImage image = otImage.ImageFromStream(contentStream, libraryDocument);
            // Only a non-null image is cached, so a failed read is retried on the next call; the
            // stream is closed after decoding either way.
            if (image != null && this.mCacheEnabled) {
                this.mImage = image;
            }
            contentStream.Close();
            return image;
        }
        return this.mImage;
    }

    public void SetThumbnailFile(String mThumbFile) {
        if (mThumbFile != this.mThumbFile) {
            this.mThumbFile = null;
            this.mThumbFile = mThumbFile;
        }
    }

    public otImage GetThumbnail() {
        if (this.mSmallIcon == null && this.mThumbFile != null) {
            DocumentProduct libraryDocument = this.mSourceLocation != null ? otLibrary.getInstance().getDocument(this.mSourceLocation.getDocumentId()) : null;
            if (libraryDocument == null) {
                return null;
            }
            ProductContext documentArchive = libraryDocument.getArchive();
            if (documentArchive == null) {
                return null;
            }
            ByteStream2 contentStream = documentArchive.openStream(TextString.fromString(this.mThumbFile));
            otImage thumbnail = otImage.ImageFromStream(contentStream, libraryDocument);
            if (thumbnail != null && this.mCacheEnabled) {
                this.mSmallIcon = thumbnail;
            }
            contentStream.Close();
            return thumbnail;
        }
        return this.mSmallIcon;
    }

    public void SetCaption(String caption) {
        this.mCaption = null;
        // HTML entities are decoded before storing, so GetTitle returns the decoded caption.
        this.mCaption = TextUtils2.unescapeHtml(caption, null);
    }

    @Override
    public TextString GetTitle() {
        return this.GetCaption();
    }

    public void SetSourceLocation(BookLocation mSourceLocation) {
        if (this.mSourceLocation != mSourceLocation) {
            this.mSourceLocation = mSourceLocation;
        }
    }

    public BookLocation GetSourceLocation() {
        return this.mSourceLocation;
    }

    public void SetCacheEnable(boolean mCacheEnabled) {
        // Affects only later loads; images already cached stay in place.
        this.mCacheEnabled = mCacheEnabled;
    }

    public boolean GetCacheEnable() {
        return this.mCacheEnabled;
    }
}
