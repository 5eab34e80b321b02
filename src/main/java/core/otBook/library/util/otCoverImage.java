package core.otBook.library.util;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;

import unnamed.BookCoverImage;
import unnamed.DocumentProduct;
import unnamed.FileEntry;
import unnamed.TextString;

/**
 * A document's cover: the downloaded cover file of the product when there is one, else the
 * generic cover of its category (BookCoverImage's "Book_Covers/generic_<category>_cover.png").
 */
public class otCoverImage extends otObject
{
	protected otImage mImage;
	protected boolean mIsGeneric;

	protected otCoverImage(otImage image, boolean isGeneric)
	{
		mImage = image;
		mIsGeneric = isGeneric;
	}

	public static char[] ClassName() { return "otCoverImage\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** The cover's image; null when not even a generic cover could be read. */
	public otImage GetImage() { return mImage; }

	/** True while this is a stand-in cover, not the document's own. */
	public boolean IsGeneric() { return mIsGeneric; }

	/** The downloaded cover, else the generic cover of the document's primary category. Never null. */
	public static otCoverImage CreateBestCoverForDocumentDefinition(DocumentDefinition definition)
	{
		otCoverImage cover = CreateDownloadedCoverForDocId(definition.GetDocId());
		if (cover != null)
			return cover;
		BookCoverImage generic = BookCoverImage.loadCover(new TextString(definition.GetStringForPrimaryCategory().toString()), definition.GetDocId());
		return new otCoverImage(generic == null ? null : generic.getImage(), true);
	}

	/** The product's own downloaded cover, or null when the library has no such product or file. */
	public static otCoverImage CreateDownloadedCoverForDocId(long docId)
	{
		DocumentProduct product = otLibrary.getInstance().getDocument(docId);
		FileEntry file = BookCoverImage.findCoverFile(product);
		if (file == null)
			return null;
		otImage image = otImage.ImageFromFile(file, null);
		return image == null ? null : new otCoverImage(image, false);
	}
}
