package core.otFoundation.network;

import core.otBook.library.util.DocumentDefinition;
import core.otBook.library.util.FileDefinition;
import core.otFoundation.network.android.AndroidFileDownloadManager;
import core.otFoundation.object.otObject;

/**
 * Downloads the files of store documents. The Android manager does the work.
 */
public abstract class otFileDownloadManager extends otObject
{
	private static otFileDownloadManager mInstance;

	public static synchronized otFileDownloadManager Instance()
	{
		if (mInstance == null)
			mInstance = new AndroidFileDownloadManager();
		return mInstance;
	}

	/** Starts downloading the file, unless a download of the same URL is already asked for. */
	public abstract void StartDownload(FileDefinition request);

	public abstract void CancelAllDownloads();

	public abstract void InstallProduct(DocumentDefinition currentDocument);
}
