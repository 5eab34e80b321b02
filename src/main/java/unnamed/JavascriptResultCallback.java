/*
 * Routes a JavaScript result, cast to String, to one of three static handlers chosen by the kind
 * fixed at construction. Kind 0 goes to BibleWebView.ignoreJavascriptResult and kind 1 to
 * BibleWebViewKt.onJavascriptResult. Any other kind goes to
 * QuillJavascriptInterface.handleJavascriptResult.
 */
package unnamed;

import android.webkit.ValueCallback;

import quabevio.melvovio.fragments.annotations.models.dataModels.QuillJavascriptInterface;
import quabevio.melvovio.fragments.reader.view.BibleWebView;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;

public final class JavascriptResultCallback implements ValueCallback {
	public final int kind;

	public JavascriptResultCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onReceiveValue(Object object) {
		int kind = this.kind;
		String value = (String)object;
		switch (kind) {
			case 0: {
				BibleWebView.ignoreJavascriptResult(value);
				return;
			}
			case 1: {
				BibleWebViewKt.onJavascriptResult(value);
				return;
			}
			default: {
				QuillJavascriptInterface.handleJavascriptResult(value);
				return;
			}
		}
	}
}
