package core.otBook.library;

import core.otFoundation.device.otDevice;
import core.otFoundation.file.otByteParser;
import core.otFoundation.file.otFileIO;
import core.otFoundation.file.otPathManager;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.network.otFileDownloadManager;
import core.otFoundation.network.otHTTPURL;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otDate;
import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;

//------------------------------------------------------------------------------

public class FileDefinition extends otObject
{
	/**
	 * Leaves every field empty, so GetFolderPath later falls back to the downloaded documents path
	 * unless Parse supplies a folder.
	 */
	public FileDefinition()
	{
		Init();
	}
	
	/**
	 * The folder path is copied into a new string, but the file name object is shared and retained
	 * once, so the caller keeps and must release its own reference.
	 */
	public FileDefinition(otString url, otString folderPath, otString fileNameOrNull, boolean sendProgressUpdates)
	{
		Init();
		
		mUrl = new otHTTPURL(url);
		mFolderPath = new otString(folderPath);
		mFinalFileName = fileNameOrNull;
		if (mFinalFileName != null)
			mFinalFileName.mRetainCount++;
		
		mSendProgressUpdates = sendProgressUpdates;
	}

	/**
	 * Both constructors call this before assigning anything, so fields never hold leftover values;
	 * the status ends at FILE_DEF_DOWNLOAD_NONE (0).
	 */
	public void Init()
	{
		mUrl = null;
		mFolderPath = null;
		mFinalFileName = null;
		mSendProgressUpdates = false;
		
		mBytesDownloaded = 0;
		mSize = 0;
		mFileType = null;
		mFileId = 0;
		mModified = 0;
		mPrimaryDocId = 0;
        
        mDownloadStatus = 0;
		mDownloadStatus = FILE_DEF_DOWNLOAD_NONE;
		mDownloadStartTimeInMilliseconds = 0;
	}
	
	/**
	 * Each owned object loses one reference and is deallocated when its count reaches zero; the
	 * field is nulled either way, so a second call leaves these objects alone.
	 */
	public void _dealloc()
	{
		if (mUrl != null)
		{
			mUrl.mRetainCount--;
			if (mUrl.mRetainCount <= 0)
			{
				mUrl._dealloc();
				mUrl = null;
			}
		}
		mUrl = null;

		if (mFolderPath != null)
		{
			mFolderPath.mRetainCount--;
			if (mFolderPath.mRetainCount <= 0)
			{
				mFolderPath._dealloc();
				mFolderPath = null;
			}
		}
		mFolderPath = null;
		
		if (mFinalFileName != null)
		{
			mFinalFileName.mRetainCount--;
			if (mFinalFileName.mRetainCount <= 0)
			{
				mFinalFileName._dealloc();
				mFinalFileName = null;
			}
		}
		mFinalFileName = null;
		
		if (mFileType != null)
		{
			mFileType.mRetainCount--;
			if (mFileType.mRetainCount <= 0)
			{
				mFileType._dealloc();
				mFileType = null;
			}
		}
		mFileType = null;
		
		super._dealloc();
	}

	//--------------------------------------------------------------------------

	public void StartDownload()
	{
		// The status, byte count and start time are reset before the manager gets the object,
		// because the time estimate in GetDownloadStatusAsString is measured from this start time
		// and is only shown when it is non-zero.
		mDownloadStatus = FILE_DEF_DOWNLOAD_IN_PROGRESS;
		mBytesDownloaded = 0;
		mDownloadStartTimeInMilliseconds = otDevice.Instance().GetTimeInMilliseconds();

		otFileDownloadManager.Instance().StartDownload(this);
	}

	//--------------------------------------------------------------------------
	
	public otHTTPURL GetURL()
	{
		return mUrl;
	}

	//--------------------------------------------------------------------------

	// The name may also be given while parsing
    public otString GetFileName()
	{
		// Null when neither the constructor nor a <filename> tag gave a name; Exists and HasUpdate
		// then return false.
		return mFinalFileName;
	}
	/**
	 * The old name loses one reference (deallocated at zero) and the new one gains one; passing
	 * null leaves the definition with no name.
	 */
	public void SetFileName(otString fileName)
	{
		if (mFinalFileName != null)
		{
			mFinalFileName.mRetainCount--;
			if (mFinalFileName.mRetainCount <= 0)
			{
				mFinalFileName._dealloc();
				mFinalFileName = null;
			}
		}
		mFinalFileName = null;
		
		mFinalFileName = fileName;
		if (mFinalFileName != null)
			mFinalFileName.mRetainCount++;
	}

	//--------------------------------------------------------------------------
	
	public otString GetFolderPath()
	{
		// The folder string is created lazily, and an empty one is filled in place with the
		// downloaded documents path, so later calls reuse it; a <userId> tag in Parse can set a
		// libraries path instead.
		if (mFolderPath == null)
			mFolderPath = new otString();

		if (mFolderPath.Length() == 0)
		{
			otPathManager.Instance().GetDownloadedDocumentsPath(mFolderPath);
		}
		
		return mFolderPath;
	}
	
	//--------------------------------------------------------------------------
	
	public otString GetFileType()
	{
		return mFileType;
	}

	//--------------------------------------------------------------------------
	
	// Returns the last time the file was modified in UTC
	public long GetModifiedTimestamp()
	{
		// Holds the raw <modified> value, 0 when the tag was absent; HasUpdate treats 0 as nothing
		// to compare.
		return mModified;
	}
	
	// Returns the last time the file was modified
	public otDate GetModifiedDate()
	{
		// The date is autoreleased, so callers do not release it themselves.
		otDate modifiedDate = new otDate(false);

		modifiedDate.SetDateFromUTC(mModified);
		
		if (modifiedDate != null)
			modifiedDate.Autorelease();

		return modifiedDate;
	}

	//--------------------------------------------------------------------------

	public long GetBytesDownloaded()
	{
		return mBytesDownloaded;
	}
	public void SetBytesDownloaded(long totalBytesDownloaded)
	{
		mBytesDownloaded = totalBytesDownloaded;
	}
	/**
	 * Unlike SetBytesDownloaded, which replaces the total, this adds one chunk to the running
	 * count.
	 */
	public void AddBytesDownloaded(long deltaBytesDownloaded)
	{
		mBytesDownloaded += deltaBytesDownloaded;
	}

	public long GetTotalBytes()
	{
		return mSize;
	}
    public double GetProgress()
    {
		// Ratio clamped to 0..1: 0 when the size is unknown (0) or the count is negative, 1 when
		// more bytes arrived than expected. E.g. 512 of 2048 gives 0.25 and 3000 of 2048 gives
		// 1.0.
		return ((mBytesDownloaded >= 0) && (mSize != 0) ? (mBytesDownloaded > mSize ? 1.0 : ((double)mBytesDownloaded / (double)mSize)) : 0.0);
    }
		
	public void SetTotalBytesFromContentLength(long totalBytes)
	{
		// Overwrites any size read from the <size> tag.
		mSize = totalBytes;
	}
	
	public boolean ShouldSendUpdates()
	{
		return mSendProgressUpdates;
	}
	public void SetShouldSendUpdates(boolean updates)
	{
		mSendProgressUpdates = updates;
	}
	
	//--------------------------------------------------------------------------

	public void SetDownloadStatus(int status)
	{
		mDownloadStatus = status;
	}
	public int GetDownloadStatus()
	{
		return mDownloadStatus;
	}
	
	public otString GetDownloadStatusAsString()
	{
		otString string;
		
		// The literal cases match the FILE_DEF_DOWNLOAD_* values, so changing a constant means
		// changing its case here too.
		switch (mDownloadStatus)
		{
			case 0: // FILE_DEF_DOWNLOAD_NONE
				string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Not Downloaded\0".toCharArray()));
				break;
			case 1: // FILE_DEF_DOWNLOAD_PENDING
				string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Pending\0".toCharArray()));
				break;
			case 2: // FILE_DEF_DOWNLOAD_IN_PROGRESS
				string = new otString();
				// The unit follows the total size, not the bytes so far: 500 of 2048 bytes shows
				// "0.5 KB of 2.0 KB", and a total of 1048576 or more switches to MB.
				if (mSize < 1024) // 1KB
				{
					string.AppendInt64(mBytesDownloaded);
					string.Append(otLocalization.GetInstance().localizeWCHAR(" bytes of \0".toCharArray()));
					string.AppendInt64(mSize);
				}
				else if (mSize < (1024 * 1024)) // 1MB
				{
					double kbRead = (double)mBytesDownloaded / (double)1024.0;
					double kbTotal = (double)mSize / (double)1024.0;
				
					string.AppendDoubleWithPrecision(kbRead, 1);
					string.Append(otLocalization.GetInstance().localizeWCHAR(" KB of \0".toCharArray()));
					string.AppendDoubleWithPrecision(kbTotal, 1);
				}
				else
				{
					double mbRead = (double)mBytesDownloaded / (double)1048576.0;
					double mbTotal = (double)mSize / (double)1048576.0;
				
					string.AppendDoubleWithPrecision(mbRead, 1);
					string.Append(otLocalization.GetInstance().localizeWCHAR(" MB of \0".toCharArray()));
					string.AppendDoubleWithPrecision(mbTotal, 1);
				}

				// The estimate appears only once a start time is known, more than 50 KB have
				// arrived and at least a tenth of the total is done, so early rates are not
				// reported.
				if ((mDownloadStartTimeInMilliseconds > 0) && (mBytesDownloaded > (50 * 1024)) && (mBytesDownloaded >= (0.1 * mSize)))
				{
					// Get the Data Downloaded so far, and the Start & Current Time
					string.Append(" - \0".toCharArray());

					double elapsedTime = otDevice.Instance().GetTimeInMilliseconds() - mDownloadStartTimeInMilliseconds;
					long bytesLeftToDownload = mSize - mBytesDownloaded;
					// Rate in bytes per millisecond; seconds left = bytes left / rate / 1000. E.g.
					// 1 MB after 10000 ms of a 10 MB file gives 104.8576 B/ms, 9437184 bytes left,
					// 90000 ms, 90 seconds.
					double bytesPerMillisecond = mBytesDownloaded / elapsedTime;
					int secondsLeft = (int)(((double)bytesLeftToDownload / bytesPerMillisecond) / 1000.0);
				
					// The bands start above 3600, 2700, 1800 and 960 seconds; anything up to 960
					// seconds is reported in whole minutes.
					if (secondsLeft > 3600)
					{
						string.Append(otLocalization.GetInstance().localizeWCHAR("Over 1 hour remaining\0".toCharArray()));
					}
					else if (secondsLeft > (45 * 60))
					{
						// 45 to 1 hr
						string.Append(otLocalization.GetInstance().localizeWCHAR("45 to 60 minutes remaining\0".toCharArray()));
					}
					else if (secondsLeft > (30 * 60))
					{
						// 30 to 45 mins
						string.Append(otLocalization.GetInstance().localizeWCHAR("30 to 45 minutes remaining\0".toCharArray()));
					}
					else if (secondsLeft > (16 * 60))
					{
						// 15 to 30 mins
						string.Append(otLocalization.GetInstance().localizeWCHAR("15 to 30 minutes remaining\0".toCharArray()));
					}
					else
					{
						// Minutes are rounded up only when more than 30 seconds remain over: 90 s
						// stays 1 minute, 91 s becomes 2, and under 31 s gives 0, "Less than 1
						// minute".
						int numMins = (secondsLeft / 60);
						int secsRemaining = secondsLeft - (numMins * 60);
						
						if (secsRemaining > 30)
							numMins++;	// "round up"
			
						if (numMins > 1)
						{
							string.Append(otLocalization.GetInstance().localizeWCHAR("About \0".toCharArray()));
							string.AppendInt(numMins);
							string.Append(otLocalization.GetInstance().localizeWCHAR(" minutes remaining\0".toCharArray()));
						}
						else if (numMins == 1)
						{
							string.Append(otLocalization.GetInstance().localizeWCHAR("About 1 minute remaining\0".toCharArray()));
						}
						else
						{
							string.Append(otLocalization.GetInstance().localizeWCHAR("Less than 1 minute remaining\0".toCharArray()));
						}
					}
				}
				// Only the string built by hand in this branch is autoreleased here.
				if (string != null)
					string.Autorelease();
				break;
			case 3: // FILE_DEF_DOWNLOAD_SUCCESS
				string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Downloaded\0".toCharArray()));
				break;
			case 4: // FILE_DEF_DOWNLOAD_FAILED
				string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Failed\0".toCharArray()));
				break;
			case 5: // FILE_DEF_DOWNLOAD_CANCELED
				string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Canceled\0".toCharArray()));
				break;
			default:
				string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Unknown\0".toCharArray()));
				break;
		}
	
		return string;
	}

	//--------------------------------------------------------------------------

	public boolean Exists()
	{
		// False when there is no file name; otherwise the file IO object and the temporary path
		// are released before the result is returned.
		boolean exists = false;
		
		if (mFinalFileName != null)
		{
		    otString fullPath = null;
		    otFileIO fio = null;
		    
	        otString path = GetFolderPath();

	        // Setup the full path to the document;
		    fullPath = new otString(path);
		    fullPath.Append("/\0".toCharArray());
		    fullPath.Append(mFinalFileName);
	        
	        fio = otFileIO.CreateInstance();
	        if (fio != null)
	        {
		        if (fio.FileExists(fullPath))
			        exists = true;
	        }
	        
	        if (fio != null)
	        {
	        	fio.mRetainCount--;
	        	if (fio.mRetainCount <= 0)
	        		fio._dealloc();
	        }
	        
	        if (fullPath != null)
		    {
				fullPath.mRetainCount--;
				if (fullPath.mRetainCount <= 0)
					fullPath._dealloc();
		    }
		}
		
		return exists;
	}
	
	public boolean HasUpdate()
	{
		// Rules in order: a "manifest" type never updates; with no timestamp or no name there is
		// no update; a missing file, or a missing ".mod" file, means an update; otherwise the
		// stored timestamp is compared.
		boolean hasUpdate = false;
		otByteParser parser;

		if (mFileType != null && mFileType.Equals("manifest\0".toCharArray()))
			hasUpdate = false; // A manifest never reports an update
		else if (mModified > 0 && mFinalFileName != null)
		{
	        // Does the file exist at all?
		    otString fullPath = null;
		    otFileIO fio = null;
		    
		    otString path = GetFolderPath();

	        // Setup the full path to the document;
		    fullPath = new otString(path);
		    fullPath.Append("/\0".toCharArray());
		    fullPath.Append(mFinalFileName);
	        
	        fio = otFileIO.CreateInstance();
	        if (fio != null)
	        {
		        if (fio.FileExists(fullPath) == false)
			        hasUpdate = true;
		        else
		        {
			        // Have it not been modified since last read?
			        otString timestampString = null;
			        byte[] data = null;

			        // Make the path to the 'mod' file, in order to compare it to our timestamp
			        int indexOfExtension = fullPath.LastIndexOf('.');
			        // The name must contain a '.' after its first character; without one the
			        // result stays false even though the file exists.
			        if (indexOfExtension > 0)
			        {
						long versionTimeInfo = 0;

				        // The suffix goes after the whole name, e.g. "doc.txt" is checked as
				        // "doc.txt.mod".
				        fullPath.Append(".mod\0".toCharArray());
			    
						if (fio.FileExists(fullPath) == false)
							hasUpdate = true;
						else
						{

							char c;
							
		        			parser = new otByteParser();		    
			        		timestampString = new otString();
				
			        		int dataRead = 0;
			        		data = new byte[128];
				        	
					        // The ".mod" file is read in 128-byte chunks, each pair of bytes
					        // decoded into one character by NextWord_FromArm, and the joined text
					        // is parsed as a 64-bit number; an odd trailing byte in a chunk is
					        // dropped by dataRead/2.
					        fio.Open(fullPath, 0);
					        dataRead = fio.otRead(data, 0, 128);
					        while (dataRead > 0)
					        {
			    				parser.Initialize(data, dataRead);

								for (int i = 0; i < (dataRead/2); i++)
								{
									c = (char)parser.NextWord_FromArm();
									timestampString.Append(c);
								}

								// Get the next batch
								dataRead = fio.otRead(data, 0, 128);
					        }

			    			versionTimeInfo = timestampString.ToINT64();

							// Any difference counts, whether the stored stamp is older or newer.
							if (mModified != versionTimeInfo)
								hasUpdate = true; // If the timestamps differ, we have an update
						
							if (timestampString != null)
							{
								timestampString.mRetainCount--;
								if (timestampString.mRetainCount <= 0)
									timestampString._dealloc();
							}
        					if (parser != null)
        					{
        						parser.mRetainCount--;
        						if (parser.mRetainCount <= 0)
        							parser._dealloc();
        					}
						}
			        }
		        }
	        }
		    if (fio != null)
		    {
				fio.mRetainCount--;
				if (fio.mRetainCount <= 0)
					fio._dealloc();
		    }
		    if (fullPath != null)
		    {
				fullPath.mRetainCount--;
				if (fullPath.mRetainCount <= 0)
					fullPath._dealloc();
		    }
		}

		return hasUpdate;
	}
	
	public int Parse(otXmlParser parser, otXmlTag tag)
	{
		otString contentString = new otString();
		int error = 0;
		boolean done = false;
		
		while (done == false)
		{
			error = parser.GetNextTag(tag);
			if (error != 0)
				break;
		
			// Checked first, so the closing tag ends the loop instead of being treated as a child.
			if (tag.GetTagName().Equals("file\0".toCharArray()) && tag.IsEndTag())
				break; // break out ... this is the closing of the section we're looking for
			
			if (tag.GetTagName().Equals("type\0".toCharArray()))
			{
				if (mFileType == null)
					mFileType = new otString();
				
				parser.GetContentUpToEndTag(tag, mFileType);
			}
			else if (tag.GetTagName().Equals("fileId\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
				mFileId = contentString.ToDWord();
			}
			else if (tag.GetTagName().Equals("filename\0".toCharArray()))
			{
				if (mFinalFileName == null)
					mFinalFileName = new otString();
				
				parser.GetContentUpToEndTag(tag, mFinalFileName);
			}
			else if (tag.GetTagName().Equals("href\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);

				// An empty href leaves any existing URL untouched; an existing URL is parsed again
				// in place rather than replaced.
				if (contentString.Length() > 0)
				{
					if (mUrl == null)
					{
						mUrl = new otHTTPURL(contentString);
					}
					else
					{
						mUrl.Parse(contentString);
					}
				}
			}
			else if (tag.GetTagName().Equals("modified\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
				mModified = contentString.ToINT64();
			}
			else if (tag.GetTagName().Equals("size\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
				mSize = contentString.ToINT64();
			}
			else if (tag.GetTagName().Equals("primaryDocId\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
				mPrimaryDocId = contentString.ToDWord();
			}
			else if (tag.GetTagName().Equals("userId\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
							
				// Set up to use the libraries folder ...
				// ./customer_<customerId>
				if (contentString.ContainsNumber())
				{
					// Get the customer ID ...
					int customerId = (int)contentString.ToINT64();
							
					if (mFolderPath == null)
						mFolderPath = new otString();
					else
						mFolderPath.Clear();
					otPathManager.Instance().GetLibrariesPath(mFolderPath);
					mFolderPath.Append("/customer_\0".toCharArray());
					mFolderPath.AppendInt(customerId);
				}
			}
			else
			{
				// Skip this tag value
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
			}
		}
		
		if (contentString != null)
		{
			contentString.mRetainCount--;
			if (contentString.mRetainCount <= 0)
				contentString._dealloc();
		}		

		if (tag.GetTagName().Equals("file\0".toCharArray()) == false || tag.IsEndTag() == false)
			error = 403;

		return error;
	}
	
	//--------------------------------------------------------------------------
		
	protected otHTTPURL mUrl;
    /**
     * Null or empty means the downloaded documents path, filled in by GetFolderPath.
     */
    protected otString mFolderPath;
    protected otString mFinalFileName; // may be null
    protected boolean mSendProgressUpdates;

	protected long mBytesDownloaded;
    /**
     * Expected total in bytes, from <size> or the content length; 0 means unknown.
     */
    protected long mSize;

    protected otString mFileType;
	protected int mFileId;
	/**
	 * Timestamp from <modified>, compared with the text stored in the ".mod" file.
	 */
	protected long mModified;
	protected int mPrimaryDocId;
    
	protected int mDownloadStatus;		// Download status, see defines below
	protected long mDownloadStartTimeInMilliseconds;    // number of millseconds when this file started to go

	public static int FILE_DEF_DOWNLOAD_NONE = 0;        // Has it NOT been downloaded yet
	public static int FILE_DEF_DOWNLOAD_PENDING = 1;     // Has it been queued, but not yet started to download
	public static int FILE_DEF_DOWNLOAD_IN_PROGRESS = 2;	// Does it have a download in progress
	public static int FILE_DEF_DOWNLOAD_SUCCESS = 3;		// Has it been downloaded successfully
	public static int FILE_DEF_DOWNLOAD_FAILED = 4;	    // Did the download fail
	public static int FILE_DEF_DOWNLOAD_CANCELED = 5;	// Did the user cancel the download

	// Class Name Introspection
	public static char[] ClassName() { return "FileDefinition\0".toCharArray(); }
	public char[] GetClassName() { return FileDefinition.ClassName(); }
	/**
	 * Matches this class name first, then defers to the parent chain.
	 */
	public boolean IsKindOfClass(otString className)
	{
		if (className != null && otString.wstrcmp(className.GetWCHARPtr(), FileDefinition.ClassName()) == 0)
			return true;
		else
			return super.IsKindOfClass(className);
	}
	
}

//------------------------------------------------------------------------------
