package quabevio.melvovio;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start command's stand-in for what a WebView shows (Robolectric's WebView has no browser engine, so no page
 * runs): it keeps the text of what is loaded (data, or a file:// page), and plays the reader page's side of its
 * JavaScript bridge (the page's own script is not in the tree): the reader's page (webTextView.html) tells the
 * reader it has loaded, it answers the reader's change of location with the location asked for, as the page does, and keeps the content the reader adds to the page, so the screen
 * shows that text. Nothing else of the page is played.
 */
@Implements(WebView.class)
public class WebPage extends ShadowWebView {

    private static final Pattern BEGIN_CHANGE = Pattern.compile("beginChangeLocation\\((.*), '([^']*)'\\);");
    private static final Pattern ADD_CONTENT = Pattern.compile("^webTextView\\.addContent\\('[^']*', '[^']*', \"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.DOTALL);

    @RealObject
    private WebView view;
    private String loaded = "";
    private final List<String> content = new ArrayList<>();
    private Object bridge;

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        page(url);
    }

    @Implementation
    protected void loadUrl(String url, java.util.Map<String, String> headers) {
        super.loadUrl(url, headers);
        page(url);
    }

    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        loaded = data == null ? "" : data;
        content.clear();
    }

    @Implementation
    protected void loadDataWithBaseURL(String base, String data, String mimeType, String encoding, String history) {
        super.loadDataWithBaseURL(base, data, mimeType, encoding, history);
        loaded = data == null ? "" : data;
        content.clear();
    }

    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        if ("JavaScriptInterface".equals(name)) bridge = object;
    }

    @Implementation
    protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (script == null || bridge == null) return;
        Matcher begin = BEGIN_CHANGE.matcher(script);
        if (begin.find()) {
            // the page goes to the location and tells the reader so, in its next turn
            String answer = "{\"mName\":\"WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE\",\"mData\":{\"guid\":\""
                    + begin.group(2) + "\",\"location\":" + begin.group(1) + "}}";
            content.clear();
            new Handler(Looper.getMainLooper()).post(() -> output(answer));
        }
        Matcher add = ADD_CONTENT.matcher(script);
        if (add.find()) content.add(add.group(1).replace("\\\"", "\"").replace("\\n", "\n"));
    }

    /**
     * The web view takes the frame its parent lays it out in, as the browser engine's view gives it back (WebView
     * hands setFrame to its engine, which Robolectric has none of, so the view kept no size and drew no page).
     */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        try {
            Class<?> access = Class.forName("android.webkit.WebView$PrivateAccess");
            java.lang.reflect.Constructor<?> make = access.getDeclaredConstructor(WebView.class);
            make.setAccessible(true);
            return (Boolean) access.getMethod("super_setFrame", int.class, int.class, int.class, int.class)
                    .invoke(make.newInstance(view), left, top, right, bottom);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a message to the app as the page's script does, through the bridge's output(). */
    public void output(String message) {
        try {
            Method out = bridge.getClass().getMethod("output", String.class);
            out.invoke(bridge, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void page(String url) {
        content.clear();
        loaded = "";
        if (bridge != null && url != null && url.endsWith("/engine/webTextView.html")) {
            // the reader's page, once loaded, tells the reader so (which then opens its document), in its next turn
            new Handler(Looper.getMainLooper()).post(() -> output("{\"mName\":\"WEB_TEXT_VIEW_PAGE_LOADED\",\"mData\":{}}"));
        }
        if (url != null && url.startsWith("file:///") && !url.startsWith("file:///android_asset/")) {
            try {
                loaded = new String(Files.readAllBytes(new File(url.substring(7)).toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                loaded = "";
            }
        }
    }

    /** The text the page shows: what was loaded, then what the reader added, without markup. */
    public String text() {
        StringBuilder html = new StringBuilder(loaded);
        for (String part : content) html.append('\n').append(part);
        String text = html.toString()
                .replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<(br|/p|/div|/h[1-6]|/li|/tr)[^>]*>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        StringBuilder lines = new StringBuilder();
        for (String line : text.split("\n")) {
            String trimmed = line.trim().replaceAll("\\s+", " ");
            if (!trimmed.isEmpty()) lines.append(trimmed).append('\n');
        }
        return lines.toString();
    }
}
