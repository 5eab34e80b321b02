/*
 * Holds the store-side description of one document: its id, title, key string, DRM limits,
 * optional timer, files, authors, publishers and categories. Parse fills these from the children
 * of an XML document element using the caller's otXmlParser. The query methods work out install,
 * download and type status by scanning the file list.
 * PushDocumentDefinitionInfoIntoDocumentDatabaseWithManager copies the parsed metadata into
 * managed otDocument records. The cover image is created lazily; while it is generic, the object
 * listens for file download notifications and swaps in a downloaded cover. PrepareFilesForDownload
 * sets each file's download status and reorders the list, which the queue methods then read.
 */
package core.otBook.library.util;

import core.otBook.library.drm.DRMDocumentTimer;
import core.otBook.library.otAuthor;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.library.otLibraryCategory;
import core.otBook.library.otPublisher;
import core.otData.managedData.otManagedDataManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;

public class DocumentDefinition extends otObject {

    /**
     * Id type name compared with wstrcmp in PostParamVersionOfIdType; this constant and
     * STORE_PRODUCT_ID_TYPE are filled by the static block at the end of the class, each ending in
     * a '\0' terminator.
     */
    public static char[] LIBRARY_DOCUMENT_ID_TYPE;

    /**
     * PostParamVersionOfIdType maps this id type to the post parameter name productIds.
     */
    public static char[] STORE_PRODUCT_ID_TYPE;

    /**
     * Initialised inline, unlike the other two id types; PostParamVersionOfIdType maps it to
     * templateIds.
     */
    public static char[] DAILY_READING_TEMPLATE_ID_TYPE = new char[]{
            't',
            'e',
            'm',
            'p',
            'l',
            'a',
            't',
            'e',
            '_',
            'i',
            'd',
            '\0'
    };

    /**
     * Filled with Strcpy from the top-level name element; after Copy it is null if the source's
     * title was null.
     */
    protected otString mTitle;
    protected otString mCoverImageURL;
    /**
     * Text of the key element, stored exactly as parsed; nothing in this class interprets it.
     */
    protected otString mKeyHexStr;
    /**
     * Parsed from identifier, either as a plain number or after a template_id: prefix; used to
     * look up managed documents and downloaded covers.
     */
    protected long mDocId;
    /**
     * Read from drm/violationPolicy with ToDWord; HasDRM treats 0 and 4 as no DRM.
     */
    protected int mViolationAction;
    /**
     * Trial period and the maxDevices field below are read from the drm element with ToDWord and
     * returned unchanged by their getters.
     */
    protected int mTrialPeriod;
    protected int mMaxDevices;
    /**
     * Read from drm/authorizedInstall/status and returned as is by GetStatus.
     */
    protected int mStatusForThisDevice;
    /**
     * Set only when a timeLimited element parses with result 0; null means
     * HasTimeOnTemporaryAuthorization reports false.
     */
    protected DRMDocumentTimer mDocumentTimer;
    /**
     * The list order is the download queue order that PrepareFilesForDownload rearranges and
     * GetFileAtIndexInDownloadQueue walks.
     */
    protected otMutableArray<FileDefinition> mFiles;
    /**
     * Set from authorizedInstall/newInstall; true only for the exact text yes.
     */
    protected boolean mNewInstall;
    /**
     * Publishers, authors and categories hold unmanaged otPublisher, otAuthor and
     * otLibraryCategory objects built during Parse, typed as otObject.
     */
    protected otMutableArray<otObject> mPublishers;
    protected otMutableArray<otObject> mAuthors;
    protected otMutableArray<otObject> mCategories;
    /**
     * Stays -1 until a visibility element reading hidden sets 0; Push maps 0 and 1 to the
     * document's display flag and leaves it alone for any other value.
     */
    protected int mLibraryVisibilty;
    /**
     * Created on the first GetCoverImage call and replaced by HandleNotification when a downloaded
     * cover becomes available.
     */
    protected otCoverImage mCoverImage;
    /**
     * Not set by the constructor, so it holds the Java default 0 until SetSourceProductId or Copy
     * assigns it.
     */
    protected long mSourceProductId;

    /**
     * Starts with empty strings and null lists; each list is created only when Parse or AddFile
     * first appends to it, so callers of the list getters must handle null.
     */
    public DocumentDefinition() {
        this.mTitle = new otString();
        this.mCoverImageURL = new otString();
        this.mKeyHexStr = new otString();
        this.mDocId = 0L;
        this.mViolationAction = 0;
        this.mTrialPeriod = 0;
        this.mMaxDevices = 0;
        this.mStatusForThisDevice = 0;
        this.mDocumentTimer = null;
        this.mFiles = null;
        this.mNewInstall = false;
        this.mPublishers = null;
        this.mAuthors = null;
        this.mCategories = null;
        this.mLibraryVisibilty = -1;
        this.mCoverImage = null;
    }

    /**
     * Returns a new null-terminated char array on every call, so a caller changing its copy does
     * not affect other callers.
     */
    public static char[] ClassName() {
        return new char[]{
                'D',
                'o',
                'c',
                'u',
                'm',
                'e',
                'n',
                't',
                'D',
                'e',
                'f',
                'i',
                'n',
                'i',
                't',
                'i',
                'o',
                'n',
                '\0'
        };
    }

    /**
     * Same characters as the static ClassName, reachable through an otObject reference.
     */
    @Override
    public char[] GetClassName() {
        return new char[]{
                'D',
                'o',
                'c',
                'u',
                'm',
                'e',
                'n',
                't',
                'D',
                'e',
                'f',
                'i',
                'n',
                'i',
                't',
                'i',
                'o',
                'n',
                '\0'
        };
    }

    public long GetDocId() {
        return this.mDocId;
    }

    public boolean IsNewInstall() {
        return this.mNewInstall;
    }

    /**
     * True only when the list is non-empty and every file's type equals MANIFEST_FILE_TYPE; the
     * loop stops at the first other type. Example: types [manifest, manifest] give true,
     * [manifest, other] give false at index 1, and a null or empty list gives false.
     */
    public boolean IsManifest() {
        FileDefinition fid = null;
        boolean rtn = true;
        if (this.mFiles == null || this.mFiles.Length() == 0) {
            rtn = false;
        } else {
            int len = this.mFiles.Length();

            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    fid = this.mFiles.GetAt(i);
                } else {
                    fid = null;
                }

                if (fid.GetFileType().Equals(FileDefinition.MANIFEST_FILE_TYPE) == false) {
                    rtn = false;
                    break;
                }
            }
        }

        return rtn;
    }

    /**
     * Same scan as IsManifest but against READING_PLAN_TEMPLATE_FILE_TYPE; IsLibraryDocument
     * returns its negation.
     */
    public boolean IsReadingPlanTemplate() {
        FileDefinition fid = null;
        boolean rtn = true;
        if (this.mFiles == null || this.mFiles.Length() == 0) {
            rtn = false;
        } else {
            int len = this.mFiles.Length();

            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    fid = this.mFiles.GetAt(i);
                } else {
                    fid = null;
                }

                if (fid.GetFileType().Equals(FileDefinition.READING_PLAN_TEMPLATE_FILE_TYPE) == false) {
                    rtn = false;
                    break;
                }
            }
        }

        return rtn;
    }

    /**
     * Scalars come straight from src, and each non-null source string yields a new otString while
     * a null stays null. The publisher, author and category arrays, the timer and the file list
     * are assigned by reference, so both objects share them, and an AddFile on one shows in the
     * other while that list exists. mLibraryVisibilty and mCoverImage are not taken from src.
     */
    public void Copy(DocumentDefinition src) {
        this.mDocId = src.mDocId;
        this.mTitle = null;
        if (src.mTitle != null) {
            this.mTitle = new otString(src.mTitle);
        }

        this.mCoverImageURL = null;
        if (src.mCoverImageURL != null) {
            this.mCoverImageURL = new otString(src.mCoverImageURL);
        }

        this.mKeyHexStr = null;
        if (src.mKeyHexStr != null) {
            this.mKeyHexStr = new otString(src.mKeyHexStr);
        }

        this.mPublishers = null;
        this.mPublishers = src.mPublishers;

        this.mAuthors = null;
        this.mAuthors = src.mAuthors;

        this.mCategories = null;
        this.mCategories = src.mCategories;

        this.mNewInstall = src.mNewInstall;
        this.mViolationAction = src.mViolationAction;
        this.mTrialPeriod = src.mTrialPeriod;
        this.mMaxDevices = src.mMaxDevices;
        this.mStatusForThisDevice = src.mStatusForThisDevice;
        this.mSourceProductId = src.mSourceProductId;
        this.mDocumentTimer = null;
        this.mDocumentTimer = src.mDocumentTimer;

        // PrepareFilesForDownload later swaps mFiles for a new array on the object it runs on,
        // after which the two objects no longer share the list.
        this.mFiles = null;
        this.mFiles = src.mFiles;
    }

    public otString GetKeyHexString() {
        return this.mKeyHexStr;
    }

    public otString GetTitle() {
        return this.mTitle;
    }

    /**
     * Violation actions 0 and 4 both mean no DRM; any other value, negatives included, counts as
     * DRM.
     */
    public boolean HasDRM() {
        return this.mViolationAction != 0 && this.mViolationAction != 4;
    }

    public int GetViolationAction() {
        return this.mViolationAction;
    }

    public int GetTrialPeriod() {
        return this.mTrialPeriod;
    }

    public int GetMaxDevices() {
        return this.mMaxDevices;
    }

    public DRMDocumentTimer GetDocumentTimer() {
        return this.mDocumentTimer;
    }

    public int GetStatus() {
        return this.mStatusForThisDevice;
    }

    /**
     * True only when a timer exists and is not expired; a document parsed without a timeLimited
     * element gives false.
     */
    public boolean HasTimeOnTemporaryAuthorization() {
        boolean rtn = true;
        if (this.mDocumentTimer == null || this.mDocumentTimer.IsExpired()) {
            rtn = false;
        }

        return rtn;
    }

    public int LibraryVisibility() {
        return this.mLibraryVisibilty;
    }

    /**
     * Every document that is not a reading plan template counts, including one with no files,
     * because IsReadingPlanTemplate is false for a null or empty list.
     */
    public boolean IsLibraryDocument() {
        boolean rtn = true;
        if (this.IsReadingPlanTemplate()) {
            rtn = false;
        }

        return rtn;
    }

    /**
     * Returns the internal list itself, not a copy, and null when Parse kept no publisher; the
     * author, file and category getters below behave the same way.
     */
    public otArray<otObject> GetPublishers() {
        return this.mPublishers;
    }

    public otArray<otObject> GetAuthors() {
        return this.mAuthors;
    }

    public otArray<FileDefinition> GetFiles() {
        return this.mFiles;
    }

    public otArray<otObject> GetCategories() {
        return this.mCategories;
    }

    /**
     * Sorts mCategories in place, which changes the order every later GetCategories caller sees,
     * then takes the canonical name of the first element. The cast holds for lists built by Parse,
     * which only adds otLibraryCategory objects. With a null or empty list the result is ebook.
     */
    public otString GetStringForPrimaryCategory() {
        otString rtn = new otString();
        if (this.mCategories != null && this.mCategories.Length() != 0) {
            this.mCategories.Sort();
            otLibraryCategory bestCategory = (otLibraryCategory) this.mCategories.GetFirst();
            rtn.Strcpy(bestCategory.GetCanonicalName());
        } else {
            rtn.Strcpy("ebook\0".toCharArray());
        }

        return rtn;
    }

    /**
     * Builds the cover once and caches it. When the best cover on hand is generic, this object
     * registers for FileDownloadComplete so HandleNotification can replace it after a cover file
     * arrives; a non-generic first cover registers nothing.
     */
    public otImage GetCoverImage() {
        if (this.mCoverImage == null) {
            this.mCoverImage = otCoverImage.CreateBestCoverForDocumentDefinition(this);
            if (this.mCoverImage.IsGeneric()) {
                otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.FileDownloadComplete);
            }
        }

        return mCoverImage.GetImage();
    }

    /**
     * Calls GetCoverImage first so mCoverImage exists before it is asked whether it is generic.
     */
    public boolean HasGenericCoverImage() {
        this.GetCoverImage();
        return mCoverImage.IsGeneric();
    }

    public void SetSourceProductId(long productId) {
        mSourceProductId = productId;
    }

    public long GetSourceProductId() {
        return mSourceProductId;
    }

    /**
     * True only when the list is non-empty and every file reports Exists; the scan stops at the
     * first missing file, and a null or empty list counts as not installed.
     */
    public boolean IsInstalled() {
        boolean rtn = false;
        if (this.mFiles != null && this.mFiles.Length() > 0) {
            rtn = true;
            int len = this.mFiles.Length();

            FileDefinition file = null;
            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    file = this.mFiles.GetAt(i);
                } else {
                    file = null;
                }
                if (file.Exists() == false) {
                    rtn = false;
                    break;
                }
            }
        }

        return rtn;
    }

    /**
     * True as soon as any file reports HasUpdate; false for a null or empty list.
     */
    public boolean IsUpdateAvailableForFiles() {
        boolean rtn = false;
        if (this.mFiles != null && this.mFiles.Length() > 0) {
            int len = this.mFiles.Length();

            FileDefinition file = null;
            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    file = this.mFiles.GetAt(i);
                } else {
                    file = null;
                }
                if (file.HasUpdate()) {
                    rtn = true;
                    break;
                }
            }
        }

        return rtn;
    }

    /**
     * False as soon as a file has download status 0, 1 or 2; every other status counts as
     * finished. Unlike IsInstalled, a null or empty list gives true.
     */
    public boolean IsDoneDownloading() {
        boolean rtn = true;
        if (this.mFiles != null && this.mFiles.Length() > 0) {
            int len = this.mFiles.Length();

            FileDefinition file = null;
            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    file = this.mFiles.GetAt(i);
                } else {
                    file = null;
                }
                if (file.GetDownloadStatus() == 1 || file.GetDownloadStatus() == 2 || file.GetDownloadStatus() == 0) {
                    rtn = false;
                    break;
                }
            }
        }

        return rtn;
    }

    /**
     * Counts files whose status is not 0, the value PrepareFilesForDownload gives to files it
     * skips. Example: statuses [0, 1, 1] give 2.
     */
    public int GetTotalFilesInDownloadQueue() {
        int totalFiles = 0;
        if (this.mFiles != null && this.mFiles.Length() > 0) {
            int len = this.mFiles.Length();

            FileDefinition file = null;
            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    file = this.mFiles.GetAt(i);
                } else {
                    file = null;
                }
                if (file.GetDownloadStatus() != 0) {
                    ++totalFiles;
                }
            }
        }

        return totalFiles;
    }

    /**
     * The index counts only files with a status other than 0, in list order, which is the same set
     * GetTotalFilesInDownloadQueue counts. Example: statuses [0, 1, 1] with index 1 skip the first
     * file, count the second as 0 and return the third. A negative index, or one not below the
     * count, returns null.
     */
    public FileDefinition GetFileAtIndexInDownloadQueue(int index) {
        FileDefinition rtn = null;
        int totalFiles = 0;
        if (this.mFiles != null && this.mFiles.Length() > 0) {
            int len = this.mFiles.Length();

            FileDefinition file = null;
            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    file = this.mFiles.GetAt(i);
                } else {
                    file = null;
                }
                if (file.GetDownloadStatus() != 0) {
                    // The counter is compared before it is incremented, so the first counted file
                    // matches index 0.
                    if (totalFiles == index) {
                        rtn = file;
                        break;
                    }

                    ++totalFiles;
                }
            }
        }

        return rtn;
    }

    /**
     * Applies one status to every file in the list; does nothing for a null or empty list.
     */
    public void SetFileDownloadStatus(int downloadStatus) {
        if (this.mFiles != null && this.mFiles.Length() > 0) {
            int len = this.mFiles.Length();

            FileDefinition file = null;
            for (int i = 0; i < len; ++i) {
                if (this.mFiles.GetAt(i) instanceof FileDefinition) {
                    file = this.mFiles.GetAt(i);
                } else {
                    file = null;
                }

                file.SetDownloadStatus(downloadStatus);
            }
        }

    }

    /**
     * Rebuilds the file list in queue order. With checkForUpdates set, files without an update get
     * status 0 and go to the end. Every other file gets status 1, and cover images among them are
     * prepended, so when there are two the later one ends up first. Example: [text, cover] with
     * checkForUpdates false becomes [cover, text], both with status 1.
     */
    public void PrepareFilesForDownload(boolean checkForUpdates) {
        if (this.mFiles != null) {
            FileDefinition file = null;
            otMutableArray<FileDefinition> newFileList = new otMutableArray();
            int len = this.mFiles.Length();
            for (int i = 0; i < len; ++i) {
                file = this.mFiles.GetAt(i);
                if (checkForUpdates && !file.HasUpdate()) {
                    file.SetDownloadStatus(0);
                    newFileList.Append(file);
                } else {
                    file.SetDownloadStatus(1);
                    // cover images go to the front of the download queue
                    if (!file.GetFileType().Equals("coverImage\0".toCharArray()) && !file.GetFileType().Equals("coverImage\0".toCharArray())) {
                        newFileList.Append(file);
                    } else {
                        newFileList.Prepend(file);
                    }
                }
            }

            // Only this object's reference changes; anyone holding the old array, such as a Copy
            // target, keeps the old order.
            this.mFiles = null;
            this.mFiles = newFileList;
            // Creates the cover now if none exists yet, registering for download notifications
            // when it is generic.
            this.GetCoverImage();
        }

    }

    /**
     * Reads the children of a document element until its end tag, loading each next tag into the
     * caller's tag object, and returns 0 on success. Each recognised element fills one field. drm,
     * files, authors, categories and publisher open nested loops of the same shape, and any other
     * element's content is read and discarded so the parser stays in step. Authors and publishers
     * are cleared at the start, while files and categories are appended to any existing lists.
     */
    public int Parse(otXmlParser parser, otXmlTag tag) {

        // Method variable definitions
        int error = 0;
        boolean docDefFinished = false;
        // One scratch buffer serves every element, so each branch clears it before reading into
        // it.
        otString tempElementContentString = new otString();
        this.mAuthors = null;
        this.mPublishers = null;
        while (!docDefFinished) {
            error = parser.GetNextTag(tag);
            // Stops on a parser error or on the closing document tag; the check after the loop
            // turns the first case into an error code.
            if (error != 0 || tag.GetTagName().Equals("document\0".toCharArray()) && tag.IsEndTag()) {
                break;
            }

            if (tag.GetTagName().Equals("identifier\0".toCharArray())) {
                tempElementContentString.Clear();
                parser.GetContentUpToEndTag(tag, tempElementContentString);
                // A plain number is taken as the id; otherwise a value such as template_id:57
                // drops its 12-character prefix and gives 57. Any other text leaves mDocId as it
                // was.
                if (tempElementContentString.IsNumber()) {
                    this.mDocId = tempElementContentString.ToINT64();
                } else if (tempElementContentString.StartsWith("template_id:\0".toCharArray())) {
                    otString tString = tempElementContentString.GetSubString(12, tempElementContentString.Length());
                    this.mDocId = tString.ToINT64();
                }
            } else if (tag.GetTagName().Equals("visibility\0".toCharArray())) {
                tempElementContentString.Clear();
                parser.GetContentUpToEndTag(tag, tempElementContentString);
                // Only hidden changes visibility, setting it to 0; other text leaves the earlier
                // value.
                if (tempElementContentString.Equals("hidden\0".toCharArray())) {
                    this.mLibraryVisibilty = 0;
                }
            } else if (tag.GetTagName().Equals("name\0".toCharArray())) {
                tempElementContentString.Clear();
                parser.GetContentUpToEndTag(tag, tempElementContentString);
                // A name at this level is the title; name elements inside category and publisher
                // are consumed by their own loops and never reach this branch.
                this.mTitle.Strcpy(tempElementContentString);
            } else if (tag.GetTagName().Equals("key\0".toCharArray())) {
                tempElementContentString.Clear();
                parser.GetContentUpToEndTag(tag, tempElementContentString);
                this.mKeyHexStr.Strcpy(tempElementContentString);
            } else if (tag.GetTagName().Equals("timeLimited\0".toCharArray())) {
                // The timer reads its own element from the shared parser; a nonzero result
                // discards it and keeps any earlier timer.
                DRMDocumentTimer docTimer = new DRMDocumentTimer();

                if (docTimer.Parse(parser, tag) == 0) {
                    this.mDocumentTimer = docTimer;
                }
            } else if (tag.GetTagName().Equals("drm\0".toCharArray())) {
                // Values inside drm are converted with ToDWord; authorizedInstall opens a further
                // nested loop for the device status and new-install flag.
                boolean drmTagFinished = false;
                while (!drmTagFinished) {
                    error = parser.GetNextTag(tag);
                    if (error != 0 || tag.GetTagName().Equals("drm\0".toCharArray()) && tag.IsEndTag()) {
                        drmTagFinished = true;
                        break;
                    }

                    if (tag.GetTagName().Equals("maxDevices\0".toCharArray())) {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                        this.mMaxDevices = tempElementContentString.ToDWord();
                    } else if (tag.GetTagName().Equals("violationPolicy\0".toCharArray())) {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                        this.mViolationAction = tempElementContentString.ToDWord();
                    } else if (tag.GetTagName().Equals("trialPeriod\0".toCharArray())) {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                        this.mTrialPeriod = tempElementContentString.ToDWord();
                    } else if (tag.GetTagName().Equals("authorizedInstall\0".toCharArray())) {
                        boolean authInstallFinished = false;
                        while (!authInstallFinished) {
                            error = parser.GetNextTag(tag);
                            if (error != 0 || tag.GetTagName().Equals("authorizedInstall\0".toCharArray()) && tag.IsEndTag()) {
                                authInstallFinished = true;
                                break;
                            }

                            if (tag.GetTagName().Equals("status\0".toCharArray())) {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                                this.mStatusForThisDevice = tempElementContentString.ToDWord();
                            } else if (tag.GetTagName().Equals("newInstall\0".toCharArray())) {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                                // Only the exact text yes sets the flag; any other value clears
                                // it.
                                this.mNewInstall = tempElementContentString.Equals("yes\0".toCharArray());
                            } else {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                            }
                        }
                    } else {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                    }
                }
            } else if (tag.GetTagName().Equals("files\0".toCharArray())) {
                boolean filesFinished = false;
                while (!filesFinished) {
                    error = parser.GetNextTag(tag);
                    if (error != 0 || tag.GetTagName().Equals("files\0".toCharArray()) && tag.IsEndTag()) {
                        filesFinished = true;
                        break;
                    }

                    if (tag.GetTagName().Equals("file\0".toCharArray())) {
                        // A file is kept only when its own Parse returns 0; the list is created
                        // with the first kept file.
                        FileDefinition downloadRequest = new FileDefinition();

                        if (downloadRequest.Parse(parser, tag) == 0) {
                            if (this.mFiles == null) {
                                this.mFiles = new otMutableArray();
                            }

                            this.mFiles.Append(downloadRequest);
                        }
                    } else {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                    }
                }
            } else if (tag.GetTagName().Equals("authors\0".toCharArray())) {
                boolean authorsFinished = false;
                while (!authorsFinished) {
                    error = parser.GetNextTag(tag);
                    if (error != 0 || tag.GetTagName().Equals("authors\0".toCharArray()) && tag.IsEndTag()) {
                        authorsFinished = true;
                        break;
                    }

                    if (tag.GetTagName().Equals("author\0".toCharArray())) {
                        boolean authorFinished = false;
                        // authorId starts at -1 so an author with no id element fails the id > 0
                        // test below and is dropped.
                        long authorId = -1L;
                        otString firstName = null;
                        otString lastName = null;
                        while (!authorFinished) {
                            error = parser.GetNextTag(tag);
                            if (error != 0 || tag.GetTagName().Equals("author\0".toCharArray()) && tag.IsEndTag()) {
                                authorFinished = true;
                                break;
                            }

                            if (tag.GetTagName().Equals("id\0".toCharArray())) {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                                authorId = tempElementContentString.ToINT64();
                            } else if (tag.GetTagName().Equals("firstName\0".toCharArray())) {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                                firstName = new otString(tempElementContentString);
                            } else if (tag.GetTagName().Equals("lastName\0".toCharArray())) {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                                lastName = new otString(tempElementContentString);
                            } else {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                            }
                        }

                        // An author is kept only with a positive id and a lastName; firstName is
                        // optional. Example: id 12 with only firstName is dropped, while id 12
                        // with a lastName is kept.
                        if (authorId > 0L && lastName != null) {
                            otAuthor authorToAdd = new otAuthor();
                            authorToAdd.SetObjectIdForUnmanagedObject(authorId);
                            if (firstName != null) {
                                authorToAdd.SetFirstName(firstName);
                            }

                            if (lastName != null) {
                                authorToAdd.SetLastName(lastName);
                            }

                            if (this.mAuthors == null) {
                                this.mAuthors = new otMutableArray();
                            }

                            this.mAuthors.Append(authorToAdd);
                        }
                    } else {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                    }
                }
            } else if (tag.GetTagName().Equals("categories\0".toCharArray())) {
                boolean categoriesFinished = false;
                while (!categoriesFinished) {
                    error = parser.GetNextTag(tag);
                    if (error != 0 || tag.GetTagName().Equals("categories\0".toCharArray()) && tag.IsEndTag()) {
                        categoriesFinished = true;
                        break;
                    }

                    if (tag.GetTagName().Equals("category\0".toCharArray())) {
                        boolean categoryFinished = false;
                        // Same shape as authors: a category is kept only with a positive storeId
                        // and a name, the name being consumed here rather than by the title
                        // branch.
                        long catId = -1L;
                        otString catName = null;
                        while (!categoryFinished) {
                            error = parser.GetNextTag(tag);
                            if (error != 0 || tag.GetTagName().Equals("category\0".toCharArray()) && tag.IsEndTag()) {
                                categoryFinished = true;
                                break;
                            }

                            if (tag.GetTagName().Equals("storeId\0".toCharArray())) {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                                catId = tempElementContentString.ToINT64();
                            } else if (tag.GetTagName().Equals("name\0".toCharArray())) {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                                catName = new otString(tempElementContentString);
                            } else {
                                tempElementContentString.Clear();
                                parser.GetContentUpToEndTag(tag, tempElementContentString);
                            }
                        }
                        if (catId > 0L && catName != null) {
                            otLibraryCategory categoryToAdd = new otLibraryCategory();
                            categoryToAdd.SetObjectIdForUnmanagedObject(catId);
                            if (catName != null) {
                                categoryToAdd.SetTitle(catName);
                            }

                            if (this.mCategories == null) {
                                this.mCategories = new otMutableArray();
                            }

                            this.mCategories.Append(categoryToAdd);
                        }
                    } else {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                    }
                }
            } else if (tag.GetTagName().Equals("publisher\0".toCharArray())) {
                // publisher is a single element, not a list wrapper; each occurrence appends one
                // publisher if it has a positive id and a name.
                boolean pubFinished = false;
                long pubId = -1L;
                otString pubName = null;
                while (!pubFinished) {
                    error = parser.GetNextTag(tag);
                    if (error != 0 || tag.GetTagName().Equals("publisher\0".toCharArray()) && tag.IsEndTag()) {
                        pubFinished = true;
                        break;
                    }

                    if (tag.GetTagName().Equals("name\0".toCharArray())) {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                        pubName = new otString(tempElementContentString);
                    } else if (tag.GetTagName().Equals("id\0".toCharArray())) {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                        pubId = tempElementContentString.ToINT64();
                    } else {
                        tempElementContentString.Clear();
                        parser.GetContentUpToEndTag(tag, tempElementContentString);
                    }
                }

                if (pubId > 0L && pubName != null) {
                    otPublisher pubToAdd = new otPublisher();
                    pubToAdd.SetObjectIdForUnmanagedObject(pubId);
                    pubToAdd.SetName(pubName);
                    if (this.mPublishers == null) {
                        this.mPublishers = new otMutableArray();
                    }

                    this.mPublishers.Append(pubToAdd);
                }
            } else {
                tempElementContentString.Clear();
                parser.GetContentUpToEndTag(tag, tempElementContentString);
            }
        }

        // When the loop ended on a parser error rather than the document end tag, the returned
        // code becomes 403, replacing the parser's own code.
        if (!tag.GetTagName().Equals("document\0".toCharArray()) || !tag.IsEndTag()) {
            error = 403;
        }

        return error;
    }

    /**
     * Uses the otLibrary singleton as the manager.
     */
    public void PushDocumentDefinitionInfoIntoDocumentDatabase(boolean requireFiles) {
        this.PushDocumentDefinitionInfoIntoDocumentDatabaseWithManager(otLibrary.Instance(), requireFiles);
    }

    /**
     * With requireFiles set and no files, the existing document for this id, if any, is removed
     * from the library, but only when the manager is an otLibrary. Otherwise, inside a
     * transaction, the document is found or created by id and given this title, publishers,
     * authors and categories. Each of these is matched to an existing managed record by object id,
     * or created when none exists.
     */
    public void PushDocumentDefinitionInfoIntoDocumentDatabaseWithManager(otManagedDataManager manager, boolean requireFiles) {
        otArray<FileDefinition> files = this.GetFiles();
        if (requireFiles && (files == null || files.Length() == 0)) {
            otDocument document = otDocument.GetExistingDocumentFromDocIdWithManager(manager, this.GetDocId());
            if (document != null) {
                otLibrary library = null;
                if (manager instanceof otLibrary) {
                    library = (otLibrary) manager;
                } else {
                    library = null;
                }

                if (library != null) {
                    library.RemoveDocumentFromLibrary(document);
                }
            }
        } else {
            manager.GetManagedDataContext().beginTransaction();
            otDocument document = otDocument.GetExistingOrCreateNewDocumentFromDocIdWithManager(manager, this.GetDocId());
            if (document != null) {
                if (this.GetTitle() != null) {
                    document.SetTitle(this.GetTitle());
                }

                otArray<otObject> publishers = this.GetPublishers();
                otPublisher publisherToUse = null;
                otPublisher pub = null;
                if (publishers != null) {
                    int publisherLen = publishers.Length();
                    for (int publisherIndex = 0; publisherIndex < publisherLen; ++publisherIndex) {
                        if (publishers.GetAt(publisherIndex) instanceof otPublisher) {
                            pub = (otPublisher) publishers.GetAt(publisherIndex);
                        } else {
                            pub = null;
                        }
                        if (pub != null) {
                            // An existing managed publisher is reused by id, so a parsed name that
                            // differs from the stored one is not applied; authors and categories
                            // below follow the same rule.
                            publisherToUse = otPublisher.GetExistingPublisherWithManager(manager, pub.getObjectId());
                            if (publisherToUse == null) {
                                publisherToUse = otPublisher.GetNewPublisherWithIdAndNameWithManager(manager, pub.getObjectId(), pub.GetName());
                            }

                            if (publisherToUse != null) {
                                document.AddPublisher(publisherToUse);
                            }
                        }
                    }
                }

                otArray<otObject> authors = this.GetAuthors();
                otAuthor authorToUse = null;
                otAuthor author = null;
                if (authors != null) {
                    int authorLen = authors.Length();
                    for (int authorIndex = 0; authorIndex < authorLen; ++authorIndex) {
                        if (authors.GetAt(authorIndex) instanceof otAuthor) {
                            author = (otAuthor) authors.GetAt(authorIndex);
                        } else {
                            author = null;
                        }
                        if (author != null) {
                            authorToUse = otAuthor.GetExistingAuthorWithManager(manager, author.getObjectId());
                            if (authorToUse == null) {
                                authorToUse = otAuthor.GetNewAuthorWithIdAndNameWithManager(manager, author.getObjectId(), author.GetFirstName(), author.GetLastName());
                            }

                            if (authorToUse != null) {
                                document.AddAuthor(authorToUse);
                            }
                        }
                    }
                }

                otArray<otObject> categories = this.GetCategories();
                otLibraryCategory category = null;
                otLibraryCategory managedCategory = null;
                if (categories != null) {
                    int catLen = categories.Length();
                    for (int catIndex = 0; catIndex < catLen; ++catIndex) {
                        if (categories.GetAt(catIndex) instanceof otLibraryCategory) {
                            category = (otLibraryCategory) categories.GetAt(catIndex);
                        } else {
                            category = null;
                        }
                        if (category != null) {
                            // Categories are linked from the category side with AddDocument, while
                            // publishers and authors are added to the document.
                            managedCategory = otLibraryCategory.GetExistingCategoryWithIdWithManager(manager, category.getObjectId());
                            if (managedCategory == null) {
                                managedCategory = otLibraryCategory.GetNewCategoryWithCategoryIdAndTitleWithManager(manager, category.getObjectId(), category.GetTitle().GetWCHARPtr());
                            }

                            if (managedCategory != null) {
                                managedCategory.AddDocument(document);
                            }
                        }
                    }
                }

                // Marks the document as having store metadata; visibility 0 hides it, 1 shows it,
                // and -1 leaves the display flag as it was.
                document.SetStoreInfoSet(true);
                if (this.mLibraryVisibilty == 0) {
                    document.SetDisplayInLibrary(false);
                } else if (this.mLibraryVisibilty == 1) {
                    document.SetDisplayInLibrary(true);
                }

                manager.GetManagedDataContext().endTransaction();
            }
        }

    }

    /**
     * Appends without checking for duplicates and creates the list on first use.
     */
    public void AddFile(FileDefinition file) {
        if (this.mFiles == null) {
            this.mFiles = new otMutableArray();
        }

        this.mFiles.Append(file);
    }

    /**
     * Acts only on FileDownloadComplete while this document has files, and only when the
     * downloaded file is a cover image that is this exact instance in mFiles. A successfully
     * created downloaded cover replaces the cached one, and CoverImageUpdated is posted on the
     * main thread with the new cover as data.
     */
    @Override
    public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) {
        if (this.mFiles != null && this.mFiles.Length() != 0 && otString.wstrcmp(notificationName, otNotificationCenter.FileDownloadComplete) == 0) {
            otObject downloadedObject = (FileDefinition) notificationData;
            FileDefinition file = (FileDefinition) downloadedObject;
            if (file.IsCoverImage() && this.mFiles.ContainsInstance(file)) {
                otCoverImage coverImage = otCoverImage.CreateDownloadedCoverForDocId(this.mDocId);
                if (coverImage != null) {
                    this.mCoverImage = null;
                    this.mCoverImage = coverImage;
                    otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(this, otNotificationCenter.CoverImageUpdated, this.mCoverImage);
                }
            }
        }

    }

    /**
     * Maps an id type to the parameter name used when posting ids: product_id gives productIds,
     * template_id gives templateIds, and any other type, doc_id included, gives docIds. Types are
     * compared with wstrcmp on the null-terminated characters.
     */
    public static otString PostParamVersionOfIdType(otString idType) {
        otString rtn = null;
        char[] idTypeWchar = idType.GetWCHARPtr();
        if (otString.wstrcmp(idTypeWchar, STORE_PRODUCT_ID_TYPE) == 0) {
            rtn = otString.StringWithWChars(new char[]{
                    'p',
                    'r',
                    'o',
                    'd',
                    'u',
                    'c',
                    't',
                    'I',
                    'd',
                    's',
                    '\0'
            });
        } else if (otString.wstrcmp(idTypeWchar, DAILY_READING_TEMPLATE_ID_TYPE) == 0) {
            rtn = otString.StringWithWChars(new char[]{
                    't',
                    'e',
                    'm',
                    'p',
                    'l',
                    'a',
                    't',
                    'e',
                    'I',
                    'd',
                    's',
                    '\0'
            });
        } else {
            rtn = otString.StringWithWChars(new char[]{
                    'd',
                    'o',
                    'c',
                    'I',
                    'd',
                    's',
                    '\0'
            });
        }

        return rtn;
    }

    static {
        // Runs once at class load to fill the two id type constants declared without initialisers.
        LIBRARY_DOCUMENT_ID_TYPE = new char[]{
                'd',
                'o',
                'c',
                '_',
                'i',
                'd',
                '\0'
        };

        STORE_PRODUCT_ID_TYPE = new char[]{
                'p',
                'r',
                'o',
                'd',
                'u',
                'c',
                't',
                '_',
                'i',
                'd',
                '\0'
        };
    }
}
