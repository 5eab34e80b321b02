/*
 * Carries one download progress update: a product id, a message text and a percent value, all held
 * in public fields.
 */
package quabevio.melvovio.util.events;

public class DownloadProgressEvent
{
	public int productId;
	public String text;
	public int percentProgress;

	public DownloadProgressEvent (int productId, String text, int percentProgress)
	{
		this.productId = productId;
		this.text = text;
		this.percentProgress = percentProgress;
	}
}
