/*
 * Serves WebView resource requests on older Android by loading them through a ResourceLoader, so
 * that a POST body or extra headers held by the provider reach the server. Only a request whose
 * URL equals the held PostHolder's URL gets that body or those headers; every other URL gets a
 * plain load. The loader's mime type and encoding, read after the load, wrap the loaded stream in
 * a WebResourceResponse, and null is returned when nothing was loaded or the request is skipped.
 */
package quabevio.melvovio.util;

import android.os.Build;
import android.webkit.WebResourceResponse;

import quabevio.melvovio.views.PostableWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LoadedResource;
import unnamed.ResourceLoader;
import unnamed.HeaderEncoder;
import unnamed.BodyEncoder;
import unnamed.StackLogger;
import unnamed.ListConverter;

public class NetworkOveride {
	/**
	 * When true, each intercepted load is logged with its URL, mime type and encoding.
	 */
	public static boolean log = false;

	public static WebResourceResponse shouldInterceptRequest(PostHolderProvider provider, String url) {
		WebResourceResponse webResourceResponse = null;
		// Only intercepts on API 16-18, and never plain http or data URLs
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && (url == null || !url.startsWith("http://")) && (url == null || !url.startsWith("data:"))) {
			PostHolder p = provider.getPostHolder();
			// The provider must be a PostableWebView; any other provider throws ClassCastException
			// here.
			String userAgent = ((PostableWebView) provider).mUserAgent;
			LoadedResource resource;
			ResourceLoader resourceLoader = new ResourceLoader(userAgent);
            if (p != null && url.equals(p.url)) {
				// A body takes precedence, so any additional headers are dropped and the request
				// goes out as POST.
				if (p.body != null) {
					byte[] urlPostDataEncoded = BodyEncoder.encodePost(new String(p.body));
					resource = resourceLoader.load(url, null, null, "POST", urlPostDataEncoded);
				} else {
					if (p.additionalHttpHeaders != null) {
						List<byte[]> keysArray = new ArrayList<>();
						List<byte[]> valuesArray = new ArrayList<>();
						for (Map.Entry<String, String> v : p.additionalHttpHeaders.entrySet()) {
							keysArray.add(HeaderEncoder.encodeHeader(v.getKey()));
							valuesArray.add(HeaderEncoder.encodeHeader(v.getValue()));
						}
						resource = resourceLoader.load(url, ListConverter.toArray(keysArray), ListConverter.toArray(valuesArray), "GET", null);
					} else {
						resource = resourceLoader.load(url, null,null);
					}
				}
			} else {
				resource = resourceLoader.load(url,null,null);
			}
			String mimeType = resourceLoader.mimeType;
			String encoding = resourceLoader.encoding;
			if (log) {
				StackLogger.getInstance().logCallerMessage(" --------->> url = " + url + " type   = " + mimeType + " encoding = " + encoding);
			}
			if (resource != null) {
				webResourceResponse = new WebResourceResponse(mimeType, encoding, resource.getStream());
			}
		}
		return webResourceResponse;
	}
}
