package quabevio.melvovio;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The note editor's page (quill/regularNotes.html or enhancedNotes.html of the app's assets) as the start's web view
 * runs it: in jsdom under Node (src/test/resources/quill/runNotesPage.js), one process for each loaded page, JSON lines
 * over its input and output. Once the page has loaded, the view's client hears so (onPageFinished); each script the
 * app evaluates runs in the page and its result (JSON) goes to the callback; each call the page makes on "qji" reaches
 * the object the app added under that name; all on the main thread. The page's body is what the web view shows.
 */
final class NotesPage {

    private final WebPage page;
    private final WebView view;
    private final String url;
    private final Process node;
    private final Writer in;
    private final Map<Integer, ValueCallback<String>> callbacks = new HashMap<>();
    private int scripts;
    private boolean ended;
    /** The page's body, as it last stood. */
    String html = "";

    /** The page of that address, run by Node; null (and said so) where Node can't be started. */
    static NotesPage start(WebPage page, WebView view, String url) {
        try {
            return new NotesPage(page, view, url);
        } catch (IOException e) {
            System.err.println("start: no Node to run " + url + ": " + e);
            return null;
        }
    }

    private NotesPage(WebPage page, WebView view, String url) throws IOException {
        this.page = page;
        this.view = view;
        this.url = url;
        node = new ProcessBuilder("node", "src/test/resources/quill/runNotesPage.js", url.substring(url.lastIndexOf('/') + 1))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        in = new OutputStreamWriter(node.getOutputStream(), StandardCharsets.UTF_8);
        Handler main = new Handler(Looper.getMainLooper());
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    JSONObject message = new JSONObject(line);
                    main.post(() -> take(message));
                }
            } catch (IOException | JSONException ended) {
                // the page has ended
            }
        }, "notes page");
        reader.setDaemon(true);
        reader.start();
    }

    /** Runs the script in the page; its result, as JSON, goes to the callback. */
    void run(String script, ValueCallback<String> callback) {
        int id = ++scripts;
        if (callback != null) callbacks.put(id, callback);
        send("{\"id\":" + id + ",\"run\":" + JSONObject.quote(script) + "}");
    }

    /** Types the text as a keyboard does, where the editor's cursor stands. */
    void type(String text) {
        send("{\"type\":" + JSONObject.quote(text) + "}");
    }

    /** The view loads another page, or is destroyed: the page's process ends. */
    void end() {
        ended = true;
        node.destroy();
    }

    private void send(String line) {
        try {
            in.write(line + "\n");
            in.flush();
        } catch (IOException ended) {
            // the page has ended
        }
    }

    private void take(JSONObject message) {
        if (ended) return;
        html = message.optString("html", html);
        if (message.has("loaded")) {
            if (page.getWebViewClient() != null) page.getWebViewClient().onPageFinished(view, url);
        } else if (message.has("id")) {
            ValueCallback<String> callback = callbacks.remove(message.optInt("id"));
            if (callback != null) callback.onReceiveValue(message.optString("result"));
        } else {
            call(page.getJavascriptInterface("qji"), message.optString("name"), message.optJSONArray("args"));
        }
    }

    /** Calls the bridge's method as the page called it, each argument converted as a web view converts it. */
    private static void call(Object bridge, String name, JSONArray args) {
        if (bridge == null) return;
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length()
                    || !method.isAnnotationPresent(JavascriptInterface.class)) continue;
            Object[] values = new Object[args.length()];
            for (int i = 0; i < values.length; i++) values[i] = value(args.opt(i), method.getParameterTypes()[i]);
            try {
                method.invoke(bridge, values);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
    }

    /** A JavaScript value handed to a parameter of that type: a number as an int or a float, anything else as text. */
    private static Object value(Object arg, Class<?> type) {
        Number number = arg instanceof Number ? (Number) arg : 0;
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        return arg == null || arg == JSONObject.NULL ? null : String.valueOf(arg);
    }
}
