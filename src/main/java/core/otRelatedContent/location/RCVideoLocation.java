/*
 * Represents a video entry holding a video URL and a preview path. The preview image is read from
 * the archive of the document named by the source location, and GetIcon caches a copy scaled to
 * fit 120x120.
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

public class RCVideoLocation extends RCContentLocation {
    protected TextString mVideoUrl;
    protected TextString mPreviewUrl;
    protected otImage mSmallIcon = null;
    protected BookLocation mSourceLocation = null;

    public void SetVideoUrl(TextString mVideoUrl) {
        if (this.mVideoUrl != mVideoUrl) {
            this.mVideoUrl = null;
            this.mVideoUrl = mVideoUrl;
        }
    }

    public void SetThumbnailUrl(TextString mPreviewUrl) {
        if (this.mPreviewUrl != mPreviewUrl) {
            this.mPreviewUrl = null;
            this.mPreviewUrl = mPreviewUrl;
        }
    }

    /**
     * Reads the archive on every call, with no caching. Returns null when no preview path is set,
     * there is no source location, the library has no such document, or the document has no
     * archive. The preview URL serves as a path inside that archive.
     */
    public otImage GetPreviewImage() {
        otImage image = null;
        if (this.mPreviewUrl != null) {
            DocumentProduct libraryDocument = this.mSourceLocation != null ? otLibrary.getInstance().getDocument(this.mSourceLocation.getDocumentId()) : null;
            if (libraryDocument == null) {
                return image;
            }
            ProductContext documentArchive = libraryDocument.getArchive();
            if (documentArchive == null) {
                return image;
            }
            ByteStream2 contentStream = documentArchive.openStream(this.mPreviewUrl);
            image = otImage.ImageFromStream(contentStream, libraryDocument);
            contentStream.Close();
        }
        return image;
    }

    @Override
    public otImage GetIcon() {
        // mSmallIcon is set only when a preview was read, so a missing preview is retried on each
        // call.
        if (this.mSmallIcon == null) {
            otImage image = this.GetPreviewImage();
            if (image != null) {
                // Fit the icon within 120x120
                otSize imageSize = new otSize(image.GetWidth(), image.GetHeight());
                // Clamps height first, then width. For example, a 200-wide, 400-high preview
                // becomes 60 wide and 120 high.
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
                this.mSmallIcon = image.ScaleImageToSize(imageSize);
            }
            return this.mSmallIcon;
        }
        return this.mSmallIcon;
    }

    /**
     * GetVideoPath and GetRemoteVideoUrl both return the URL set by SetVideoUrl.
     */
    public TextString GetVideoPath() {
        return this.mVideoUrl;
    }

    public TextString GetRemoteVideoUrl() {
        return this.mVideoUrl;
    }

    public void SetSourceLocation(BookLocation mSourceLocation) {
        if (mSourceLocation != this.mSourceLocation) {
            this.mSourceLocation = mSourceLocation;
        }
    }

    public BookLocation GetSourceLocation() {
        return this.mSourceLocation;
    }
}
