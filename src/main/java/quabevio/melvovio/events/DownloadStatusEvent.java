/*
 * Progress snapshot for a download, tagged DOWNLOAD_DISPLAY_STATUS, holding a title, bytes read
 * against total size, and the file's position within a batch.
 */
package quabevio.melvovio.events;

public class DownloadStatusEvent extends BaseEvent {

	private String mTitle = null;
	private int bytesRead = 0;
	private int downloadSize = 0;
	private int currentFile = 0;
	private int totalFiles = 0;

	/**
	 * Values are stored as given, without checks; as ints, byte counts top out at
	 * Integer.MAX_VALUE.
	 */
	public DownloadStatusEvent (String iTitle, int cBytes, int tBytes, int nFile, int tFiles) { 
		super(Events.Event.DOWNLOAD_DISPLAY_STATUS);
		mTitle = iTitle; 
		bytesRead = cBytes; 
		downloadSize = tBytes; 
		currentFile = nFile; 
		totalFiles = tFiles; 
	}	

	public String getTitle() { return mTitle; }	
	public int getBytesRead() { return bytesRead; }
	public int getSize() { return downloadSize;	}
	public int getCurrentFile() { return currentFile; }
	public int getNumFiles() { return totalFiles; }
}
