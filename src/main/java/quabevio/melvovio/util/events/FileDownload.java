/*
 * Event that pairs a download status code, started or finished, with the list of product ids it
 * concerns; the list is stored and returned as passed.
 */
package quabevio.melvovio.util.events;

import java.util.List;

public class FileDownload
{
	public static int FILESDOWNLOAD_STARTED = 2;
	public static int FILESDOWNLOAD_FINISHED = 4;

	private int status;
	private List <Long> products;

	public FileDownload (int status, List <Long> products)
	{
		this.status = status;
		this.products = products;
	}

	public int getStatus()
	{
		return status;
	}

	public List <Long> getProducts()
	{
		return products;
	}
}
