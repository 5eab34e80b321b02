package quabevio.melvovio.util;

import java.util.Map;

/**
 * One load of a PostableWebView: the URL with the POST body or the extra headers it was loaded
 * with (either may be null).
 */
public class PostHolder {
	public final String url;
	public final byte[] body;
	public final Map<String, String> additionalHttpHeaders;

	public PostHolder(String url, byte[] body, Map<String, String> additionalHttpHeaders) {
		this.url = url;
		this.body = body;
		this.additionalHttpHeaders = additionalHttpHeaders;
	}
}
