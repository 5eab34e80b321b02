package core.otFoundation.network;

import core.otBook.library.util.FileDefinition;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;

import java.util.ArrayList;

/**
 * The queue of document files being downloaded, as the download screen shows it: each file that
 * starts downloading joins the queue (once per URL) and the queue empties when the documents are
 * done downloading or the downloads are cancelled. The file downloader does the work.
 */
public class otDocumentDownloadManager extends otObject
{
	private static otDocumentDownloadManager mInstance;

	private final ArrayList<FileDefinition> mQueue = new ArrayList<FileDefinition>();

	public static synchronized otDocumentDownloadManager Instance()
	{
		if (mInstance == null)
		{
			mInstance = new otDocumentDownloadManager();
			otNotificationCenter.Instance().Register(mInstance,
					otNotificationCenter.FileDownloadStarted,
					otNotificationCenter.DocumentsDoneDownloading);
		}
		return mInstance;
	}

	@Override
	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData)
	{
		String name = new String(notificationName).replace("\u0000", "");
		if (otNotificationCenter.FileDownloadStarted.equals(name) && notificationData instanceof FileDefinition)
		{
			synchronized (mQueue)
			{
				if (GetIndexOfFileInDownloadQueue((FileDefinition) notificationData) < 0)
					mQueue.add((FileDefinition) notificationData);
			}
		}
		else if (otNotificationCenter.DocumentsDoneDownloading.equals(name))
		{
			synchronized (mQueue)
			{
				mQueue.clear();
			}
		}
	}

	/** Zero-based place of the file (matched by URL) in the queue, or -1 if it is not queued. */
	public int GetIndexOfFileInDownloadQueue(FileDefinition file)
	{
		synchronized (mQueue)
		{
			for (int i = 0; i < mQueue.size(); i++)
			{
				FileDefinition queued = mQueue.get(i);
				if (queued == file || queued.GetURL().Equals(file.GetURL()))
					return i;
			}
		}
		return -1;
	}

	public int GetTotalFilesInDownloadQueue()
	{
		synchronized (mQueue)
		{
			return mQueue.size();
		}
	}

	public void CancelDownloads()
	{
		otFileDownloadManager.Instance().CancelAllDownloads();
		synchronized (mQueue)
		{
			mQueue.clear();
		}
	}
}
