package core.otBook.library.util;

import core.otFoundation.device.otDevice;
import core.otFoundation.file.otByteParser;
import core.otFoundation.file.otFileIO;
import core.otFoundation.file.otPathManager;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.network.otFileDownloadManager;
import unnamed.FormPostBody;
import core.otFoundation.network.otHTTPURL;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otDate;
import core.otFoundation.util.otFormattedStringBuilder;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;

public class FileDefinition extends otObject
{
    public static final int FILE_DEF_DOWNLOAD_NONE = 0;
    public static final int FILE_DEF_DOWNLOAD_PENDING = 1;
    public static final int FILE_DEF_DOWNLOAD_IN_PROGRESS = 2;
    public static final int FILE_DEF_DOWNLOAD_SUCCESS = 3;
    public static final int FILE_DEF_DOWNLOAD_FAILED = 4;
    public static final int FILE_DEF_DOWNLOAD_CANCELED = 5;
    
    public static char READING_PLAN_TEMPLATE_FILE_TYPE[] = "readingPlanTemplate\u0000".toCharArray();
    public static char MANIFEST_FILE_TYPE[] = "manifest\u0000".toCharArray();
    
    protected int mFileId;
    protected otString mFileType;
    protected FormPostBody mPostData;
    protected otHTTPURL mUrl;
    protected long mModified;
    protected boolean mSendProgressUpdates;
    protected otString mFinalFileName;
    protected otString mFolderPath;
    protected long mBytesDownloaded;
    protected long mSize;
    protected int mDownloadStatus;
    protected long mDownloadStartTimeInMilliseconds;
    protected long mPrimaryDocId;
    protected long mPrimaryProductId;
    protected long mPlanTemplateId;
    protected long mCustomerId;

    
    public static char[] ClassName()
    {
        return "FileDefinition\u0000".toCharArray();
    }

    @Override
    public char[] GetClassName() {
        return "FileDefinition\u0000".toCharArray();
    }

    public FileDefinition()
    {
        this.Init();
        mPostData = new FormPostBody(true);
    }

    public FileDefinition(otHTTPURL url, FormPostBody extraDataOrNull, otString folderPath, otString fileNameOrNull, boolean sendProgressUpdates)
    {
        Init();
        mUrl = url;

        mPostData = extraDataOrNull;
        if ( mPostData == null )
        {
            mPostData = new FormPostBody(true);
        }
        else {
            mPostData.addDefaultParams();
        }
        mFolderPath = new otString(folderPath);
        mFinalFileName = fileNameOrNull;

        mSendProgressUpdates = sendProgressUpdates;
    }

    public void Init()
    {
        mUrl = null;
        mPostData = null;
        mFolderPath = null;
        mFinalFileName = null;
        mSendProgressUpdates = false;
        mBytesDownloaded = 0;
        mSize = 0;
        mFileType = null;
        mFileId = 0;
        mModified = 0;
        mPrimaryDocId = 0;
        mPrimaryProductId = 0;
        mPlanTemplateId = 0;
        mDownloadStatus = 0;
        mDownloadStartTimeInMilliseconds = 0;
    }

    public void Copy(FileDefinition src)
    {
        mUrl = null;
        mUrl = src.mUrl;

        mPostData = null;
        mPostData = src.mPostData;

        mFolderPath = null;
        mFolderPath = src.mFolderPath;

        mFinalFileName = null;
        mFinalFileName = src.mFinalFileName;

        mSendProgressUpdates = src.mSendProgressUpdates;
        mDownloadStatus = src.mDownloadStatus;
        mFileId = src.mFileId;
        mPrimaryDocId = src.mPrimaryDocId;
        mPrimaryProductId = src.mPrimaryProductId;
        mPlanTemplateId = src.mPlanTemplateId;
        mCustomerId = src.mCustomerId;
        mFileType = null;
        mFileType = src.mFileType;
        mModified = src.mModified;
        mBytesDownloaded = src.mBytesDownloaded;
        mSize = src.mSize;
        mDownloadStartTimeInMilliseconds = src.mDownloadStartTimeInMilliseconds;
    }

    public void StartDownload()
    {
        this.mDownloadStatus = FILE_DEF_DOWNLOAD_IN_PROGRESS;
        this.mBytesDownloaded = 0;
        this.mDownloadStartTimeInMilliseconds = otDevice.Instance().GetUTCTimeInMilliseconds();
        otFileDownloadManager.Instance().StartDownload(this);
    }

    public otHTTPURL GetURL()
    {
        return mUrl;
    }

    public FormPostBody GetPostData()
    {
        return mPostData;
    }

    public otString GetFileName()
    {
        return mFinalFileName;
    }

    public void SetFileName(otString fileName)
    {
        mFinalFileName = null;
        mFinalFileName = fileName;
    }

    public otString GetFolderPath()
    {
        if (mFolderPath == null)
        {
            mFolderPath = new otString();
        }
        if (mFolderPath.Length() == 0)
        {
            otPathManager.Instance().GetDownloadedDocumentsPath(mFolderPath);
        }
        return mFolderPath;
    }

    public otURL GetFileURL()
    {
        otURL rtn = new otURL();
        rtn.SetFileName(GetFileName()); // Adds passed in file name to URL object;
        rtn.SetFolder(GetFolderPath()); // Adds passed in folder path to URL object;
        return rtn;
    }

    public otString GetFileType()
    {
        return mFileType;
    }

    public boolean IsCoverImage()
    {
        if (mFileType != null && mFileType.Length() != 0)
        {
            char testString[] = "coverImage\u0000".toCharArray();
            return mFileType.EndsWith(testString, true);
        }
        return false;
    }

    public long GetModifiedTimestamp()
    {
        return mModified;
    }

    public otDate GetModifiedDate()
    {
        otDate modifiedDate = new otDate(false);
        modifiedDate.SetDateFromUTC(mModified);
        return modifiedDate;
    }

    public long GetBytesDownloaded()
    {
        return mBytesDownloaded;

    }

    public void SetBytesDownloaded(long totalBytesDownloaded)
    {
        mBytesDownloaded = totalBytesDownloaded;

    }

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
        if ((mBytesDownloaded >= 0) && (mSize != 0))
        {
            if (mBytesDownloaded > mSize)
            {
                return 1;
            }
            else
            {
                return ((double) mBytesDownloaded) / mSize;
            }
        }
        return 0;
    }

    public int GetProgressPercent()
    {
        if ((mBytesDownloaded >= 1) && (mSize != 0))
        {
            if (mBytesDownloaded > mSize)
            {
                return 100;
            }
            else
            {
                return (int) ((mBytesDownloaded * 100) / mSize);
            }
        }
        return 0;
    }

    public void SetTotalBytesFromContentLength(long totalBytes)
    {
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

    public void SetDownloadStatus(int status)
    {
        mDownloadStatus = status;
    }

    public long GetPrimaryDocId()
    {
        return mPrimaryDocId;

    }

    public void SetPrimaryDocId(long docId)
    {
        mPrimaryDocId = docId;
    }

    public long GetPrimaryProductId()
    {
        return mPrimaryProductId;
    }

    public long GetPlanTemplateId()
    {
        return mPlanTemplateId;
    }

    public boolean HasIdentfier()
    {
        return ((mPlanTemplateId > 0) || (mPrimaryDocId > 0) || (mPrimaryProductId > 0));
    }

    public otString GetQualifiedIdentifier()
    {
        otString rtn = null;
        if ((mPlanTemplateId >= 1) || (mPrimaryDocId >= 1) || (mPrimaryProductId >= 1))
        {
            rtn = new otString();
            if (mPlanTemplateId > 0)
            {
                char tag[] = "template_id:\u0000".toCharArray();
                rtn.Append(tag);
                rtn.AppendInt64(mPlanTemplateId);
            }
            else if (mPrimaryProductId > 0)
            {
                char tag[] = "product_id:\u0000".toCharArray();
                rtn.Append(tag);
                rtn.AppendInt64(mPrimaryProductId);
            }
            else
            {
                char tag[] = "doc_id:\u0000".toCharArray();
                rtn.Append(tag);
                rtn.AppendInt64(mPrimaryDocId);
            }
        }
        return rtn;
    }

    public int GetDownloadStatus()
    {
        return mDownloadStatus;
    }

    public otString GetDownloadStatusAsString()
    {
        otString string;
        switch (mDownloadStatus) {
            case FILE_DEF_DOWNLOAD_IN_PROGRESS: {
                string = new otString();
                if (mSize < 1024) {
                    otFormattedStringBuilder str = new otFormattedStringBuilder(otLocalization.GetInstance().localizeWCHAR("%0% bytes of %1%\u0000".toCharArray()));
                    char replace0[] = "0\u0000".toCharArray();
                    str.ReplaceStringWithInt64(replace0, mBytesDownloaded);
                    char replace1[] = "1\u0000".toCharArray();
                    str.ReplaceStringWithInt64(replace1, mSize);
                    string.Append(str.GetFinalString());
                } else if (mSize < 1024 * 1024) {
                    double kbRead = (double) mBytesDownloaded / 1024;
                    double kbTotal = (double) mSize / 1024;
                    string.AppendDoubleWithPrecision(kbRead, 1);
                    string.Append(" \u0000".toCharArray());
                    string.Append(otLocalization.GetInstance().localizeWCHAR("KB of\u0000".toCharArray()));
                    string.Append(" \u0000".toCharArray());
                    string.AppendDoubleWithPrecision(kbTotal, 1);
                } else {
                    double mbRead = (double) mBytesDownloaded / (1024 * 1024);
                    double mbTotal = (double) mSize / (1024 * 1024);
                    string.AppendDoubleWithPrecision(mbRead, 1);
                    string.Append(" \u0000".toCharArray());
                    string.Append(otLocalization.GetInstance().localizeWCHAR("MB of\u0000".toCharArray()));
                    string.Append(" \u0000".toCharArray());
                    string.AppendDoubleWithPrecision(mbTotal, 1);
                }
                if (mDownloadStartTimeInMilliseconds > 0) {
                    if ((mBytesDownloaded > 50 * 1024) && (mBytesDownloaded >= 0.1 * (double) mSize)) {
                        string.Append(" - \u0000".toCharArray());
                        double elapsedTime = otDevice.Instance().GetUTCTimeInMilliseconds() - mDownloadStartTimeInMilliseconds;
                        long bytesLeftToDownload = mSize - mBytesDownloaded;
                        double bytesPerMillisecond = (double) mBytesDownloaded / elapsedTime;
                        double millisecondsToCompletion = (double) bytesLeftToDownload / bytesPerMillisecond;
                        int secondsLeft = (int) (millisecondsToCompletion / 1000);
                        if (secondsLeft > 3600) {
                            string.Append(otLocalization.GetInstance().localizeWCHAR("Over 1 hour remaining\u0000".toCharArray()));
                        } else if (secondsLeft > 2700) {
                            string.Append(otLocalization.GetInstance().localizeWCHAR("45 to 60 minutes remaining\u0000".toCharArray()));
                        } else if (secondsLeft > 1800) {
                            string.Append(otLocalization.GetInstance().localizeWCHAR("30 to 45 minutes remaining\u0000".toCharArray()));
                        } else if (secondsLeft > 960) {
                            string.Append(otLocalization.GetInstance().localizeWCHAR("15 to 30 minutes remaining\u0000".toCharArray()));
                        } else {
                            int numMins = secondsLeft / 60;
                            int secsRemaining = secondsLeft - numMins * 60;
                            if (secsRemaining > 30) {
                                numMins++;
                            }
                            if (numMins > 1) {
                                otFormattedStringBuilder str = new otFormattedStringBuilder(otLocalization.GetInstance().localizeWCHAR("About %0% minutes remaining\u0000".toCharArray()));
                                char replace0[] = "0\u0000".toCharArray();
                                str.ReplaceStringWithInt64(replace0, numMins);
                                string.Append(str.GetFinalString());
                            } else if (numMins == 1) {
                                string.Append(otLocalization.GetInstance().localizeWCHAR("About 1 minute remaining\u0000".toCharArray()));
                            } else {
                                string.Append(otLocalization.GetInstance().localizeWCHAR("Less than 1 minute remaining\u0000".toCharArray()));
                            }
                        }
                    }
                }
                break;
            }
            case FILE_DEF_DOWNLOAD_FAILED:
                string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Failed\u0000".toCharArray()));
                break;
            case FILE_DEF_DOWNLOAD_CANCELED:
                string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Canceled\u0000".toCharArray()));
                break;
            case FILE_DEF_DOWNLOAD_PENDING:
                string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Pending\u0000".toCharArray()));
                break;
            case FILE_DEF_DOWNLOAD_NONE:
                string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Not Downloaded\u0000".toCharArray()));
                break;
            case FILE_DEF_DOWNLOAD_SUCCESS:
                string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Downloaded\u0000".toCharArray()));
                break;
            default:
                string = otString.StringWithWChars(otLocalization.GetInstance().localizeWCHAR("Unknown\u0000".toCharArray()));
        }
        return string;
    }

    public boolean Exists()
    {
        boolean exists = false;
        if (mFinalFileName != null)
        {
            otString path = GetFolderPath();
            otString fullPath = new otString(path);
            // Append a directory separator char.
            char SLASH[] = "/\u0000".toCharArray();
            fullPath.Append(SLASH);
            fullPath.Append(mFinalFileName);
            otFileIO fio = otFileIO.CreateInstance();
            if (fio != null)
            {

                if (fio.FileExists(fullPath))
                {
                    exists = true;
                }
            }
        }
        return exists;
    }

    public boolean HasUpdate()
    {
        boolean isUpdatable = false;
        if ((mFileType != null) && mFileType.Equals(MANIFEST_FILE_TYPE))
        {  // Manifest files are special and always "need updated".
            isUpdatable = true;
        }
        else if ((mModified > 0) && (mFinalFileName != null))
        {
            otString path = GetFolderPath();
            otString fullPath = new otString(path);
            // Append a directory separator char.
            char SLASH[] = "/\u0000".toCharArray();
            fullPath.Append(SLASH);
            fullPath.Append(mFinalFileName);
            otFileIO fio = otFileIO.CreateInstance();
            if (fio != null)
            {
                if (!fio.FileExists(fullPath))
                {
                    isUpdatable = true;
                }
                // Check for last modified file.
                else
                {
                    // If the name has an extension, look for a companion ".mod" file holding the modified timestamp.
                    int indexOfExtension = fullPath.LastIndexOf('.');
                    if (indexOfExtension > 0)
                    {
                        char mod[] = ".mod\u0000".toCharArray();
                        fullPath.Append(mod);
                        if (!fio.FileExists(fullPath))
                        {
                            isUpdatable = true;
                        }
                        else
                        {
                            otByteParser parser =
                                    new otByteParser();
                            otString str = new otString();
                            byte[] data = new byte[128];

                            fio.Open(fullPath, 0);
                            int dataRead = fio.otRead(data, 0, 128);
                            while (dataRead > 0)
                            {
                                parser.Initialize(data, dataRead);
                                for (int i = 0; i < dataRead / 2; i++)
                                {
                                    char c = (char) parser.NextWord_FromArm();
                                    str.Append(c);
                                }
                                dataRead = fio.otRead(data, 0, 128);

                            }
                            fio.Close();
                            long modTimestamp = str.ToINT64();
                            if (mModified != modTimestamp)
                            {
                                isUpdatable = true;
                            }
                        }
                    }
                }
            }
        }
        return isUpdatable;
    }

    public int Parse(otXmlParser parser, otXmlTag tag)
    {
        boolean done = false;
        otString contentString = new otString();
        int error = 0;
        while (!done)
        {
            error = parser.GetNextTag(tag);
            if ((error != 0)
                    || (tag.GetTagName().Equals("file\u0000".toCharArray()) && tag.IsEndTag()))
            {
                done = true;
            }
            else
            { // We have retrieved a "start tag", get its content...
                if (tag.GetTagName().Equals("type\u0000".toCharArray()))
                {
                    if (mFileType == null)
                    {
                        this.mFileType = new otString();
                    }
                    parser.GetContentUpToEndTag(tag, mFileType);
                }
                else if (tag.GetTagName().Equals("fileId\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                    mFileId = contentString.ToDWord();
                }
                else if (tag.GetTagName().Equals("filename\u0000".toCharArray()))
                {
                    if (mFinalFileName == null)
                    {
                        mFinalFileName = new otString();
                    }
                    parser.GetContentUpToEndTag(tag, mFinalFileName);
                }
                else if (tag.GetTagName().Equals("href\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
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
                else if (tag.GetTagName().Equals("modified\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                    mModified = contentString.ToINT64();
                }
                else if (tag.GetTagName().Equals("size\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                    mSize = contentString.ToINT64();
                }
                else if (tag.GetTagName().Equals("primaryDocId\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                    mPrimaryDocId = contentString.ToDWord();
                }
                else if (tag.GetTagName().Equals("primaryProductId\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                    mPrimaryProductId = contentString.ToDWord();
                }
                else if (tag.GetTagName().Equals("planTemplateId\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                    mPlanTemplateId = contentString.ToDWord();
                }
                // User identifier, used to place manifest files in a per-customer folder.
                else if (tag.GetTagName().Equals("userId\u0000".toCharArray()))
                {
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                    if(contentString.ContainsNumber())
                    {
                        mCustomerId = contentString.ToINT64();
                    }
                }
                else
                {
                    // don't understand tag, read to next closing tag and skip everything
                    contentString.Clear();
                    parser.GetContentUpToEndTag(tag, contentString);
                }
            }
        }
        if (tag.GetTagName().Equals("file\u0000".toCharArray()) && tag.IsEndTag())
        { // We've reached the end of the file tag.
            if (error == 0)
            {
                if ((mFileType != null) && (mFileType.Length() > 0))
                {
                    if (mFileType.Equals(MANIFEST_FILE_TYPE))
                    {
                        if (mCustomerId > 0)
                        {
                            if(mFolderPath == null)
                            {
                                mFolderPath =  new otString();
                            }
                            else
                            {
                                mFolderPath.Clear();
                            }
                            otPathManager.Instance().GetLibrariesPath(mFolderPath);
                            mFolderPath.Append("/customer_\u0000".toCharArray());
                            mFolderPath.AppendInt( (int) mCustomerId);
                        }
                    }
                    else if (mFileType.Equals(READING_PLAN_TEMPLATE_FILE_TYPE))
                    {
                        if(mFolderPath == null)
                        {
                            mFolderPath =  new otString();
                        }
                        else
                        {
                            mFolderPath.Clear();
                        }
                        otPathManager.Instance().GetReadingPlansPath(mFolderPath);
                    }
                }
            }
        }
        else
        { // Some kind of parsing problem, probably a premature EOF
            error = 403;
        }
        return error;
    }
}
