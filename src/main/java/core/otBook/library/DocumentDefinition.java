package core.otBook.library;

import core.otBook.library.drm.DRMDocumentTimer;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;

public class DocumentDefinition extends otObject{

	/**
	 * Title and key are created up front so that Parse can Strcpy into them instead of replacing
	 * them.
	 */
	protected otString mTitle = new otString();
	protected otString mKeyHexStr = new otString();
	protected int mDocId = 0;		// identifier
	protected int mSourceProductId;
	protected int mViolationAction = 0;	// <violationPolicy>
	protected int mTrialPeriod = 0;	// <trialPeriod>
	protected int mMaxDevices = 0;	// <maxDevices>
	protected int mStatusForThisDevice = 0;	// <status>
	protected DRMDocumentTimer mDocumentTimer = null;	// <timeLimited>
	protected otMutableArray mFiles = null;	// <files>/<file>
	protected boolean mNewInstall = false;
	
	public DocumentDefinition() {
		
	}
	
	/**
	 * Created once on first use and then reused, so every caller gets the same instance.
	 */
	static otString className = null;	

	public static otString ClassName()
	{
		if (className == null)
		{
			className = new otString("DocumentDefinition\0".toCharArray());
			className.ReleaseOnExit();
		}
		return className;
	}

	public otString GetClassName()
	{
		return ClassName();
	}

	/**
	 * Matches by reference (==), so only the exact instance returned by ClassName() counts as this
	 * class.
	 */
	public boolean IsKindOfClass(otString className)
	{
		if (className == DocumentDefinition.ClassName())
			return true;
		return super.IsKindOfClass(className);
	}

	/**
	 * Each owned field gives up one retain count and is freed at zero. The reference is then
	 * cleared either way, so this object never touches it again. The superclass is released last.
	 */
	public void _dealloc()
	{
		if (mFiles != null)
		{
			mFiles.mRetainCount --;
			if (mFiles.mRetainCount <=0)
			{
				mFiles._dealloc();
				mFiles = null;
			}
		}
		mFiles = null;
		if (mTitle != null)
		{
			mTitle.mRetainCount --;
			if (mTitle.mRetainCount <=0)
			{
				mTitle._dealloc();
				mTitle = null;
			}
		}
		mTitle = null;
		if (mKeyHexStr != null)
		{
			mKeyHexStr.mRetainCount --;
			if (mKeyHexStr.mRetainCount <=0)
			{
				mKeyHexStr._dealloc();
				mKeyHexStr = null;
			}
		}
		mKeyHexStr = null;
		if (mDocumentTimer != null)
		{
			mDocumentTimer.mRetainCount --;
			if (mDocumentTimer.mRetainCount <=0)
			{
				mDocumentTimer._dealloc();
				mDocumentTimer = null;
			}
		}
		mDocumentTimer = null;
		
		super._dealloc();
	}

	public int GetDocId(){ return mDocId; }
	public boolean IsNewInstall(){ return mNewInstall; }
	
	/**
	 * True only when there is at least one file and every file has type "manifest". For example,
	 * types manifest and epub give false at the second file, and an empty list gives false.
	 */
	public boolean IsManifest(){
		if( mFiles == null || mFiles.Length() == 0 ) return false;
		else{
			int len = mFiles.Length();
			for( int i = 0; i < len; i++ ){
				FileDefinition mFile = (FileDefinition)mFiles.GetAt(i);
				boolean isMan = mFile.GetFileType().Equals( "manifest\0".toCharArray() );
				if( !isMan ){ return false; }
			}
			return true;
		}
	}
	public otString GetKeyHexString(){return mKeyHexStr;}
	public otString GetTitle(){ return mTitle; }
	/**
	 * Violation policies 0 and 4 mean no DRM. Any other value, such as 2, means DRM applies.
	 */
	public boolean HasDRM(){ return !(mViolationAction == 0 || mViolationAction == 4); }
	
	public int GetViolationAction(){return mViolationAction;}
	public int GetTrialPeriod(){return mTrialPeriod;}
	public int GetMaxDevices(){return mMaxDevices;}
	public DRMDocumentTimer GetDocumentTimer(){return mDocumentTimer;}
	public int GetStatus(){return mStatusForThisDevice;}
	/**
	 * True only when a <timeLimited> timer was parsed and it has not expired.
	 */
	public boolean HasTimeOnTemporaryAuthorization(){
		return (mDocumentTimer != null && !mDocumentTimer.IsExpired() );
	}

	public otArray GetFiles(){ return mFiles; }
	
	public void SetSourceProductId(int productId){ mSourceProductId = productId; }
	public int GetSourceProductId(){ return mSourceProductId; }
	
	/**
	 * False for a null or empty list. Otherwise true only if every file exists.
	 */
	public boolean IsInstalled(){
		if( mFiles != null && mFiles.Length() > 0){
			int len = mFiles.Length();
			for( int i = 0; i < len; i++ ){
				FileDefinition mFile = (FileDefinition)mFiles.GetAt(i);
				if( !mFile.Exists() ) return false;
			}
			return true;
		}
		else return false;
	}
	public boolean IsUpdateAvailableForFiles(){
		if( mFiles != null && mFiles.Length() > 0){
			int len = mFiles.Length();
			for( int i = 0; i < len; i++ ){
				FileDefinition mFile = (FileDefinition)mFiles.GetAt(i);
				if( mFile.HasUpdate() ) return true;
			}
		}
		return false;
	}
	/**
	 * A null or empty list counts as done. Otherwise any file that is pending, in progress or set
	 * to NONE makes it false.
	 */
	public boolean IsDoneDownloading(){
		if( mFiles != null && mFiles.Length() > 0){
			int len = mFiles.Length();
			for( int i = 0; i < len; i++ ){
				FileDefinition mFile = (FileDefinition)mFiles.GetAt(i);
				int status = mFile.GetDownloadStatus();
				if( 	status == FileDefinition.FILE_DEF_DOWNLOAD_PENDING ||
						status == FileDefinition.FILE_DEF_DOWNLOAD_IN_PROGRESS ||
						status == FileDefinition.FILE_DEF_DOWNLOAD_NONE )
					return false;
			}
		}
		return true;
	}

	/**
	 * The queue is every file whose status is not NONE.
	 */
	public int GetTotalFilesInDownloadQueue(){
		int total = 0;
		if( mFiles != null && mFiles.Length() > 0){
			int len = mFiles.Length();
			for( int i = 0; i < len; i++ ){
				FileDefinition mFile = (FileDefinition)mFiles.GetAt(i);
				if( mFile.GetDownloadStatus() != FileDefinition.FILE_DEF_DOWNLOAD_NONE ) total++;
			}
		}
		return total;
	}

	/**
	 * The index counts only queued files. With statuses NONE, PENDING, IN_PROGRESS, index 0 gives
	 * the second file, 1 gives the third, and 2 gives null.
	 */
	public FileDefinition GetFileAtIndexInDownloadQueue(int indexValue){
		if( mFiles != null && mFiles.Length() > 0){
			int total = 0;
			int len = mFiles.Length();
			for( int i = 0; i < len; i++ ){
				FileDefinition mFile = (FileDefinition)mFiles.GetAt(i);
				if( mFile.GetDownloadStatus() != FileDefinition.FILE_DEF_DOWNLOAD_NONE ){
					if( total == indexValue ) return mFile;
					total++;
				}
			}

		}
		return null;
	}

	public void SetFileDownloadStatus(int downloadStatus){
		if( mFiles != null && mFiles.Length() > 0){
			int len = mFiles.Length();
			for( int i = 0; i < len; i++ ){
				FileDefinition mFile = (FileDefinition)mFiles.GetAt(i);
				mFile.SetDownloadStatus(downloadStatus);
			}
		}
	}

	/**
	 * When an update is pending, files that have no update and are not manifests are set to NONE
	 * and kept at the end. All other files are set to PENDING.
	 */
	public void PrepareFilesForDownload(boolean isUpdatePending){
		if( mFiles == null) return ;

		otMutableArray mArray = new otMutableArray();
		int len = mFiles.Length();
		for( int i = 0; i < len; i++ ){
			FileDefinition thisFile = (FileDefinition)mFiles.GetAt(i);

			if( isUpdatePending && !thisFile.HasUpdate() &&
					!thisFile.GetFileType().Equals( "manifest\0".toCharArray() ) ){
				thisFile.SetDownloadStatus(FileDefinition.FILE_DEF_DOWNLOAD_NONE);
				mArray.Append(thisFile);
				continue;
			}
			else{
				thisFile.SetDownloadStatus(FileDefinition.FILE_DEF_DOWNLOAD_PENDING);
				// Cover images are prepended, so they lead the queue. If there are two cover
				// images, the later one ends up first.
				if( thisFile.GetFileType().Equals( "coverImage\0".toCharArray() ) ||
					thisFile.GetFileType().Equals( "coverImage\0".toCharArray() ) )
					mArray.Prepend(thisFile);
				else mArray.Append(thisFile);
				continue;
			}
		}
		// The new array is filled from the old one before the old array is released.
		if( mFiles != null){
			mFiles.mRetainCount --;
			if (mFiles.mRetainCount <=0)
			{
				mFiles._dealloc();
				mFiles = null;
			}
		}
		mFiles = null;
		mFiles = mArray;
	}

	public int Parse(otXmlParser parser, otXmlTag tag){
		int status = 0;
		boolean done = false;
		otString Xvalue = new otString();

		// done is never set, so each loop ends only through break.
		while( !done ){
			status = parser.GetNextTag( tag );
			if( status != 0 ||
					( tag.GetTagName().Equals( "document\0".toCharArray() ) && tag.IsEndTag() ) )
				break;
			else if( tag.GetTagName().Equals( "identifier\0".toCharArray() ) ){
				Xvalue.Clear();
				parser.GetContentUpToEndTag(tag, Xvalue);
				mDocId = Xvalue.ToDWord();
			}
			else if( tag.GetTagName().Equals( "name\0".toCharArray() ) ){
				Xvalue.Clear();
				parser.GetContentUpToEndTag(tag, Xvalue);
				mTitle.Strcpy(Xvalue);
			}
			else if( tag.GetTagName().Equals( "key\0".toCharArray() ) ){
				Xvalue.Clear();
				parser.GetContentUpToEndTag(tag, Xvalue);
				mKeyHexStr.Strcpy(Xvalue);
			}
			else if( tag.GetTagName().Equals( "timeLimited\0".toCharArray() ) ){
				// The timer is stored only if its own Parse returns 0. The extra count added on
				// storing survives the release of the local reference. A timer that failed to
				// parse gets only that release.
				DRMDocumentTimer timerParser = new DRMDocumentTimer();
				if( timerParser.Parse(parser,tag) == 0 ){
					mDocumentTimer = timerParser;
					if (mDocumentTimer != null)	{ mDocumentTimer.mRetainCount ++; }
				}
				if( timerParser != null ){
					timerParser.mRetainCount --;
					if (timerParser.mRetainCount <=0) { timerParser._dealloc(); }
				}
			}
			else if( tag.GetTagName().Equals( "drm\0".toCharArray() ) ){
				while( !done ){
					status = parser.GetNextTag( tag );
					if( status != 0 ||
							( tag.GetTagName().Equals( "drm\0".toCharArray() ) && tag.IsEndTag() ) )
						break;
					else if( tag.GetTagName().Equals( "maxDevices\0".toCharArray() ) ){
						Xvalue.Clear();
						parser.GetContentUpToEndTag(tag, Xvalue);
						mMaxDevices = Xvalue.ToDWord();
					}
					else if( tag.GetTagName().Equals( "violationPolicy\0".toCharArray() ) ){
						Xvalue.Clear();
						parser.GetContentUpToEndTag(tag, Xvalue);
						mViolationAction = Xvalue.ToDWord();
					}
					else if( tag.GetTagName().Equals( "trialPeriod\0".toCharArray() ) ){
						Xvalue.Clear();
						parser.GetContentUpToEndTag(tag, Xvalue);
						mTrialPeriod = Xvalue.ToDWord();
					}
					else if( tag.GetTagName().Equals( "authorizedInstall\0".toCharArray() ) ){
						while( !done ){
							status = parser.GetNextTag( tag );
							if( status != 0 ||
									( tag.GetTagName().Equals( "authorizedInstall\0".toCharArray() ) && tag.IsEndTag() ) )
								break;
							else if( tag.GetTagName().Equals( "status\0".toCharArray() ) ){
								Xvalue.Clear();
								parser.GetContentUpToEndTag(tag, Xvalue);
								mStatusForThisDevice = Xvalue.ToDWord();
							}
							else if( tag.GetTagName().Equals( "newInstall\0".toCharArray() ) ){
								Xvalue.Clear();
								parser.GetContentUpToEndTag(tag, Xvalue);
								// Only the exact text "yes" sets a new install.
								mNewInstall = Xvalue.Equals( "yes\0".toCharArray() );
							}
							else{
								Xvalue.Clear();
								parser.GetContentUpToEndTag(tag, Xvalue);
							}
						}
					}
					else{
						Xvalue.Clear();
						parser.GetContentUpToEndTag(tag, Xvalue);
					}

				}
			}
			else if( tag.GetTagName().Equals( "files\0".toCharArray() ) ){
				while( !done ){
					status = parser.GetNextTag( tag );
					if( status != 0 ||
							( tag.GetTagName().Equals( "files\0".toCharArray() ) && tag.IsEndTag() ) )
						break;
					else if( tag.GetTagName().Equals( "file\0".toCharArray() ) ){
						// The array is created on the first file that parses, so a document with
						// no valid files keeps mFiles null. The local count is dropped whether or
						// not the file was appended.
						FileDefinition mFile = new FileDefinition();
						if( mFile.Parse(parser,tag) == 0 ){
							if( mFiles == null ) mFiles = new otMutableArray();
							mFiles.Append(mFile);
						}
						if( mFile != null ){
							mFile.mRetainCount --;
							if (mFile.mRetainCount <=0) { mFile._dealloc(); }
						}
					}
					else{
						Xvalue.Clear();
						parser.GetContentUpToEndTag(tag, Xvalue);
					}
				}
			}
			else{
				Xvalue.Clear();
				parser.GetContentUpToEndTag(tag, Xvalue);
			}
		}
		if( Xvalue != null ){
			Xvalue.mRetainCount --;
			if (Xvalue.mRetainCount <=0) { Xvalue._dealloc(); }
		}
		if( !tag.GetTagName().Equals( "document\0".toCharArray() ) || !tag.IsEndTag() )
			status = 403;

		return status;
	}


}
