package quabevio.melvovio.util;

/**
 * A web view that can say which load it shows now: its URL with the POST body or extra headers it
 * was loaded with (see PostableWebView).
 */
public interface PostHolderProvider {
	PostHolder getPostHolder();
}
