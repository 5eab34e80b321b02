package core.otReader.workspaces;

import core.otBook.library.otDocument;

/**
 * What the content tabs of a workspace need to know about the documents they show.
 */
public class otWorkspaceContextManager
{
	private static otWorkspaceContextManager mInstance;

	public static synchronized otWorkspaceContextManager Instance()
	{
		if (mInstance == null)
			mInstance = new otWorkspaceContextManager();
		return mInstance;
	}

	/**
	 * The content flags of a document from its user category bits, mapped as the web text view maps
	 * them: 0x8000 always, then Bible-like categories 0x2/0x200/0x1000 give 0x1, 0x4 gives 0x2, 0x800
	 * 0x4, 0x1 0x8, 0x20/0x2000 0x10, 0x10/0x40 0x20, 0x10000 0x40, 0x80 0x80, 0x8000 0x100, 0x8 0x200.
	 */
	public int GetContentFlagsForDocument(otDocument doc)
	{
		int flags = 0x8000;
		long categories = doc == null ? 0 : doc.GetUserCategories();
		if ((categories & 0x2L) != 0 || (categories & 0x200L) != 0 || (categories & 0x1000L) != 0)
			flags |= 0x1;
		if ((categories & 0x4L) != 0)
			flags |= 0x2;
		if ((categories & 0x800L) != 0)
			flags |= 0x4;
		if ((categories & 0x1L) != 0)
			flags |= 0x8;
		if ((categories & 0x20L) != 0 || (categories & 0x2000L) != 0)
			flags |= 0x10;
		if ((categories & 0x10L) != 0 || (categories & 0x40L) != 0)
			flags |= 0x20;
		if ((categories & 0x10000L) != 0)
			flags |= 0x40;
		if ((categories & 0x80L) != 0)
			flags |= 0x80;
		if ((categories & 0x8000L) != 0)
			flags |= 0x100;
		if ((categories & 0x8L) != 0)
			flags |= 0x200;
		return flags;
	}
}
