package quabevio.melvovio.util.events;

/**
 * Posted on EventBus2 when the scan of the library's files starts and when it ends.
 */
public class FileScan
{
	/**
	 * Values for the status passed to the constructor; they differ from FileDownload's, which
	 * share the bus.
	 */
	public static int FILESCAN_STARTED = 1;
	public static int FILESCAN_FINISHED = 3;

	private int status;

	public FileScan (int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}
}
