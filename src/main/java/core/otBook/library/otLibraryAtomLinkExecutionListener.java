package core.otBook.library;

import core.otFoundation.atom.otAtomEntry;
import core.otFoundation.atom.otAtomFeed;
import core.otFoundation.atom.otAtomLink;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

/**
 * What a store screen does for an otLibraryAtomLinkExecution: show the pages, entries and links it
 * loads, the progress of its work, its errors and its downloads. Called on the main thread.
 */
public interface otLibraryAtomLinkExecutionListener
{
	/** Leaves the store screen (going back from its first page). */
	void CloseScreen();

	void OpenAtomFeed(otAtomFeed feed);

	/** An entry without a feed link: its own page shows its content. */
	void DisplayAtomEntryContent(otAtomEntry entry, otAtomFeed fromFeed);

	/** The HTML content loaded for the entry DisplayAtomEntryContent showed. */
	void DisplayEntryHTMLContent(otString htmlContent);

	void ExecuteLinkInNewPage(otAtomLink link, otAtomFeed fromFeed);

	void OpenLinkInWebBrowser(otAtomLink link, boolean openInExternalBrowser);

	/** A purchase link (relationship 1): the platform's own way of buying. */
	void OpenPlatformSpecificLink(otAtomLink link, otAtomEntry forEntry, otAtomFeed fromFeed);

	void AskToDownloadDocumentsFromEntry(otAtomEntry entry);

	void StartActivityIndicator();

	void EndActivityIndicator();

	void ShowErrorMessage(int errorCode, char[] errorMsg);

	/** The store asked for the account (HTTP 401). */
	void PromptForOTLogin();

	void DownloadProgress(otString title, int bytesRead, int totalBytes, int fileNum, int totalNumFiles);

	void DownloadFinished(otString title, int fileNum, int totalNumFiles, otURL localFileURL);

	void OpenDownloadScreen(otLibraryAtomLinkExecution cmd);
}
