package quabevio.melvovio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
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
 * runs): it keeps the text of what is loaded (data, a file:// page, or a page of the app's assets), and plays the side of
 * its JavaScript bridge of the reader's page, bundled/engine/webTextView.html in the app's assets, with the same messages:
 * the reader's page tells the
 * reader it has loaded, it answers the reader's change of location with the location asked for, as the page does, tells
 * where the window stands once the content there is shown, and keeps the content the reader adds to the page, so the screen
 * shows that text, sized and coloured by the reader's settings stylesheet (font size, theme). Nothing else of the page is played.
 * The note editor's page (quill/regularNotes.html, enhancedNotes.html) is not played: it runs, in jsdom under Node
 * (NotesPage), and the view shows its body.
 */
@Implements(WebView.class)
public class WebPage extends ShadowWebView {

    private static final Pattern BEGIN_CHANGE = Pattern.compile("beginChangeLocation\\((.*), '([^']*)'\\);");
    private static final Pattern ADD_CONTENT = Pattern.compile("^webTextView\\.addContent\\('[^']*', '[^']*', \"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.DOTALL);
    private static final Pattern PRODUCT = Pattern.compile("\"productId\":\"?(\\d+)");
    private static final Pattern WORD_BLOCK = Pattern.compile("\"wordLocation\":\\{\"blockId\":\"?(\\d+)");
    private static final Pattern BLOCK = Pattern.compile("<(\\w+)[^>]*\\bdata-block_id=\"(\\d+)\"[^>]*>");
    private static final Pattern VERSE = Pattern.compile("<[^>]*\\bdata-verse=\"(\\d+)\\.(\\d+)\\.(\\d+)\"[^>]*>");
    private static final Pattern LINK = Pattern.compile("<a\\b([^>]*)>(.*?)</a>", Pattern.DOTALL);
    /** The marks the reader does not count as words: verse and chapter numbers, footnote marks. */
    private static final Pattern HIDDEN = Pattern.compile("<(span|a) class=\"(?:vnum|chapter-num|footnote)\"[^>]*>.*?</\\1>", Pattern.DOTALL);
    private static final Pattern WORD = Pattern.compile("[\\w']+");
    /** The reader's settings stylesheet (its fonts and theme), as it hands it to the page. */
    private static final Pattern USER_SETTINGS = Pattern.compile("BiblePlus\\.Core\\.cssReady\\(\"((?:[^\"\\\\]|\\\\.)*)\", \"user_settings\"");
    private static final Pattern FONT_SIZE = Pattern.compile("(?:^|\n)body \\{[^}]*font-size: ([0-9.]+)%");
    private static final Pattern ARTICLE = Pattern.compile("(?:^|\n)body article \\{([^}]*)}");
    /** The reader hands the page its highlights: each with its locations (start and end word: block and word). */
    private static final Pattern ADD_HIGHLIGHTS = Pattern.compile("BiblePlus\\.Annotations\\.Highlights\\.addHighlights\\(document, (\\[.*\\])\\);", Pattern.DOTALL);
    private static final Pattern REMOVE_HIGHLIGHT = Pattern.compile("BiblePlus\\.Annotations\\.Highlights\\.removeHighlight\\(\"(\\d+)\"\\);");
    private static final Pattern COLOR = Pattern.compile("(?:^|\\s)(color|background): (?:#([0-9A-Fa-f]{6})|rgba\\((\\d+), (\\d+), (\\d+), [0-9.]+\\))");

    @RealObject
    private WebView view;
    private String loaded = "";
    private final List<String> content = new ArrayList<>();
    private Object bridge;
    /** The product of the location the reader last went to. */
    private String product = "0";
    /** The reader's last settings stylesheet; empty until it sends one. */
    private String style = "";
    /** The block of the location the reader last went to: the page scrolls it to its top. */
    private String top;
    /** The location the reader last asked the page to go to, until the page shows its content. */
    private String going;
    /** The highlights the page shows, by id: each range as {block, first word, last word}. */
    private final java.util.Map<String, List<long[]>> highlights = new java.util.LinkedHashMap<>();
    /** The note editor's page, run by Node while it is loaded (NotesPage); null for other pages. */
    private NotesPage notes;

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
        leave();
        loaded = data == null ? "" : data;
        content.clear();
    }

    @Implementation
    protected void loadDataWithBaseURL(String base, String data, String mimeType, String encoding, String history) {
        super.loadDataWithBaseURL(base, data, mimeType, encoding, history);
        leave();
        loaded = data == null ? "" : data;
        content.clear();
    }

    /**
     * The engine paints the page's background where the web view stands, in the colour the reader's settings
     * stylesheet gives the page's article (its theme), and the page's text (the stand-in has no engine to draw it) at
     * the stylesheet's size, under what the window draws over the web view.
     */
    @Implementation
    protected void onDraw(Canvas canvas) {
        Integer background = color("background");
        if (background != null) canvas.drawColor(background);
        String text = text();
        if (text.isEmpty() || view.getWidth() <= 0) return;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(16 * view.getResources().getDisplayMetrics().scaledDensity * fontPercent() / 100f);
        int shown = background != null ? background : getBackgroundColor();
        Integer color = textColor();
        paint.setColor(color != null ? color
                : Color.luminance(shown) < 0.5f && Color.alpha(shown) > 0 ? Color.WHITE : Color.BLACK);
        int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, view.getWidth() - 2 * pad))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        canvas.save();
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
        canvas.translate(pad, pad);
        layout.draw(canvas);
        canvas.restore();
    }

    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        if ("JavaScriptInterface".equals(name)) bridge = object;
    }

    @Implementation
    protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (notes != null) {
            notes.run(script, callback);
            return;
        }
        if (script == null || bridge == null) return;
        Matcher begin = BEGIN_CHANGE.matcher(script);
        if (begin.find()) {
            Matcher product = PRODUCT.matcher(begin.group(1));
            if (product.find()) this.product = product.group(1);
            Matcher block = WORD_BLOCK.matcher(begin.group(1));
            top = block.find() ? block.group(1) : null;
            // the page goes to the location and tells the reader so, in its next turn
            String answer = "{\"mName\":\"WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE\",\"mData\":{\"guid\":\""
                    + begin.group(2) + "\",\"location\":" + begin.group(1) + "}}";
            content.clear();
            going = begin.group(1);
            new Handler(Looper.getMainLooper()).post(() -> output(answer));
        }
        Matcher added = ADD_HIGHLIGHTS.matcher(script);
        if (added.find()) try {
            org.json.JSONArray list = new org.json.JSONArray(added.group(1));
            for (int i = 0; i < list.length(); i++) {
                org.json.JSONObject highlight = list.getJSONObject(i);
                List<long[]> ranges = new ArrayList<>();
                org.json.JSONArray locations = highlight.optJSONArray("locations");
                for (int l = 0; locations != null && l < locations.length(); l++) {
                    org.json.JSONObject start = locations.getJSONObject(l).getJSONObject("start").optJSONObject("wordLocation");
                    org.json.JSONObject end = locations.getJSONObject(l).getJSONObject("end").optJSONObject("wordLocation");
                    if (start != null && end != null && start.getLong("blockId") == end.getLong("blockId")) {
                        ranges.add(new long[] {start.getLong("blockId"), start.getLong("wordId"), end.getLong("wordId")});
                    }
                }
                highlights.put(highlight.getString("id"), ranges);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        Matcher removed = REMOVE_HIGHLIGHT.matcher(script);
        if (removed.find()) highlights.remove(removed.group(1));
        Matcher css = USER_SETTINGS.matcher(script);
        if (css.find()) {
            style = css.group(1).replace("\\n", "\n").replace("\\t", "\t").replace("\\\"", "\"");
            // from now on the page has a background of its own to paint (onDraw)
            view.setWillNotDraw(false);
            view.invalidate();
        }
        Matcher add = ADD_CONTENT.matcher(script);
        if (add.find()) {
            content.add(add.group(1).replace("\\\"", "\"").replace("\\n", "\n"));
            if (going != null) {
                // shown there, the page tells where the window now stands (the verse it went to), as its scroll tracker does
                String shown = "{\"mName\":\"WINDOW_LOCATION_UPDATE\",\"mData\":{\"start\":" + going + ",\"end\":" + going + "}}";
                going = null;
                new Handler(Looper.getMainLooper()).post(() -> output(shown));
            }
            // the page tells the reader which blocks it now holds (its script's message after content is added)
            long first = Long.MAX_VALUE, last = 0;
            for (Block block : blocks()) {
                first = Math.min(first, Long.parseLong(block.id));
                last = Math.max(last, Long.parseLong(block.id));
            }
            String range = "{\"mName\":\"WEB_TEXT_VIEW_LOADED_CONTENT_RANGE\",\"mData\":{\"start\":" + first + ",\"end\":" + last + "}}";
            if (last > 0) new Handler(Looper.getMainLooper()).post(() -> output(range));
        }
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

    /**
     * Selects the words of the text on the page, as a finger's long press and drag does: the page tells the reader
     * the selection (where it starts and ends: block, word and verse), as its script does. False when the page
     * does not show the text.
     */
    public boolean select(String text) {
        List<String> wanted = words(text);
        if (wanted.isEmpty()) return false;
        for (Block block : blocks()) {
            for (int word = 0; word + wanted.size() <= block.words.size(); word++) {
                if (!block.words.subList(word, word + wanted.size()).equals(wanted)) continue;
                String range = "{\"start\":" + location(block, word) + ",\"end\":"
                        + location(block, word + wanted.size() - 1) + "}";
                output("{\"mName\":\"WEB_TEXT_VIEW_SELECTION_INFO\",\"mData\":{\"range\":" + range
                        + ",\"clientPosition\":{\"left\":20,\"top\":200,\"width\":160,\"height\":20},\"selectedText\":\""
                        + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"isVerseSelection\":"
                        + wholeVerses(block, word, word + wanted.size()) + ",\"highlightIds\":[]}}");
                return true;
            }
        }
        return false;
    }

    /** Whether the words from first up to end are whole verses (a verse selection, as the page makes when a verse is tapped). */
    private static boolean wholeVerses(Block block, int first, int end) {
        boolean starts = false, ends = end == block.words.size();
        Matcher verse = VERSE.matcher(block.html);
        while (verse.find()) {
            int at = words(block.html.substring(0, verse.start())).size();
            starts |= at == first;
            ends |= at == end;
        }
        return starts && ends;
    }

    /**
     * Taps the link on the page that shows the label, as a finger does: the page tells the reader which link it
     * is (a cross-reference with the verse it names, a footnote mark, another link with its address), as its script
     * does. False when no link on the page shows the label.
     */
    public boolean tap(String label) {
        for (Block block : blocks()) {
            Matcher link = LINK.matcher(block.html);
            while (link.find()) {
                if (!link.group(2).replaceAll("<[^>]*>", "").trim().equalsIgnoreCase(label.trim())) continue;
                String attributes = link.group(1);
                String css = attribute(attributes, "class"), verse = attribute(attributes, "data-vlink");
                int type = verse != null ? 1 : "footnote".equals(css) ? 6 : 0;
                String href = attribute(attributes, "href");
                output("{\"mName\":\"WEB_TEXT_VIEW_HYPERLINK_CLICKED\",\"mData\":{\"hyperlinkType\":" + type
                        + ",\"clientRect\":{\"left\":20,\"top\":200,\"width\":60,\"height\":20},\"windowSize\":{\"width\":720,"
                        + "\"height\":1280},\"sourceLocation\":" + location(block, words(block.html.substring(0, link.start())).size())
                        + ",\"productId\":" + product + (verse != null ? ",\"data\":\"" + verse + "\"" : "")
                        + (href != null ? ",\"href\":\"" + href + "\"" : "") + "}}");
                return true;
            }
        }
        return false;
    }

    private static String attribute(String attributes, String name) {
        Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return value.find() ? value.group(1) : null;
    }

    /** The words the reader counts in the html: its text less tags, verse and chapter numbers, footnote marks. */
    private static List<String> words(String html) {
        List<String> words = new ArrayList<>();
        Matcher word = WORD.matcher(HIDDEN.matcher(html).replaceAll(" ").replaceAll("<[^>]*>", " "));
        while (word.find()) words.add(word.group().toLowerCase());
        return words;
    }

    /** A block of the page's content (an element with its data-block_id), its words and its verses' starts. */
    private static final class Block {
        String id, html;
        List<String> words;
        /** Each verse starting in the block: its word, book, chapter and verse; first the verse it starts in. */
        final List<int[]> verses = new ArrayList<>();
    }

    private List<Block> blocks() {
        List<Block> blocks = new ArrayList<>();
        int[] last = null;
        for (String part : content) {
            Matcher start = BLOCK.matcher(part);
            while (start.find()) {
                Block block = new Block();
                block.id = start.group(2);
                int end = close(part, start.group(1), start.end());
                block.html = part.substring(start.end(), end);
                block.words = words(block.html);
                if (last != null) block.verses.add(new int[] {0, last[1], last[2], last[3]});
                Matcher verse = VERSE.matcher(block.html);
                while (verse.find()) {
                    block.verses.add(new int[] {words(block.html.substring(0, verse.start())).size(),
                            Integer.parseInt(verse.group(1)), Integer.parseInt(verse.group(2)), Integer.parseInt(verse.group(3))});
                }
                if (!block.verses.isEmpty()) last = block.verses.get(block.verses.size() - 1);
                blocks.add(block);
                start.region(end, part.length());
            }
        }
        return blocks;
    }

    /** Where the element of that tag opened before from closes (nested ones of the same tag counted). */
    private static int close(String html, String tag, int from) {
        Matcher tags = Pattern.compile("<(/?)" + tag + "\\b[^>]*>").matcher(html);
        int depth = 1;
        tags.region(from, html.length());
        while (tags.find()) {
            depth += tags.group(1).isEmpty() ? 1 : -1;
            if (depth == 0) return tags.start();
        }
        return html.length();
    }

    /** A word's location as the page gives it: its block and word, and the verse it stands in. */
    private String location(Block block, int word) {
        int[] verse = null;
        for (int[] start : block.verses) if (start[0] <= word) verse = start;
        String at = "\"productId\":\"" + product + "\",\"wordLocation\":{\"blockId\":\"" + block.id + "\",\"wordId\":" + word + "}";
        return verse == null ? "{" + at + "}"
                : "{\"verseLocation\":{\"book\":" + verse[1] + ",\"chapter\":" + verse[2] + ",\"verse\":" + verse[3] + "}," + at + "}";
    }

    @Implementation
    protected void destroy() {
        super.destroy();
        leave();
    }

    /** The note editor's page, when it is the one loaded, ends (its Node process with it). */
    private void leave() {
        if (notes != null) notes.end();
        notes = null;
    }

    /**
     * Types the text into the page's editor as a keyboard does, where its cursor stands (the note editor's page, run
     * by Node). False when the page has no editor.
     */
    public boolean type(String text) {
        if (notes != null) notes.type(text);
        return notes != null;
    }

    private void page(String url) {
        leave();
        content.clear();
        loaded = "";
        if (url != null && url.endsWith("/webTextView.html")) {
            // the reader's page, once loaded, tells the reader so (its script's first message, on which the reader
            // opens its document), in its next turn
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bridge != null) output("{\"mName\":\"WEB_TEXT_VIEW_PAGE_LOADED\",\"mData\":{}}");
            });
        }
        if (url != null && url.matches("file:///android_asset/quill/(regular|enhanced)Notes\\.html")) {
            // the note editor's page runs, in jsdom under Node
            notes = NotesPage.start(this, view, url);
        }
        if (url != null && url.startsWith("file:///android_asset/")) {
            // a page of the app's assets, as the build packs them
            try (java.io.InputStream in = view.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
                loaded = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                view.setWillNotDraw(false); // the engine draws the page, whether or not the view has a background
            } catch (Exception e) {
                loaded = "";
            }
        } else if (url != null && url.startsWith("file:///")) {
            try {
                loaded = new String(Files.readAllBytes(new File(url.substring(7)).toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                loaded = "";
            }
        }
    }

    /** Marks a highlight's words in the page's html, as the page paints them: "[" before its first word, "]" after its last. */
    private static void mark(StringBuilder html, long[] range) {
        Matcher block = Pattern.compile("<(\\w+)[^>]*\\bdata-block_id=\"" + range[0] + "\"[^>]*>").matcher(html);
        if (!block.find()) return;
        String inner = html.substring(block.end(), close(html.toString(), block.group(1), block.end()));
        // the words the reader counts, at their places in the html (marks and tags blanked, not removed)
        StringBuilder blanked = new StringBuilder(inner);
        Matcher hidden = HIDDEN.matcher(inner);
        while (hidden.find()) for (int i = hidden.start(); i < hidden.end(); i++) blanked.setCharAt(i, ' ');
        Matcher tag = Pattern.compile("<[^>]*>").matcher(blanked.toString());
        while (tag.find()) for (int i = tag.start(); i < tag.end(); i++) blanked.setCharAt(i, ' ');
        Matcher word = WORD.matcher(blanked);
        int index = 0, from = -1, to = -1;
        while (word.find()) {
            if (index == range[1]) from = word.start();
            if (index == range[2]) to = word.end();
            index++;
        }
        if (from < 0 || to < 0) return;
        html.insert(block.end() + to, ']').insert(block.end() + from, '[');
    }

    /** The size of the page's text in percent of the page's own (the settings stylesheet's body font-size); 100 without one. */
    public float fontPercent() {
        Matcher size = FONT_SIZE.matcher(style);
        return size.find() ? Float.parseFloat(size.group(1)) : 100f;
    }

    /** The colour of the page's text (the settings stylesheet's article colour: the reader's theme), as ARGB; null without one. */
    public Integer textColor() {
        return color("color");
    }

    /** The article's colour of that property in the settings stylesheet, as ARGB; null without one. */
    private Integer color(String property) {
        Matcher article = ARTICLE.matcher(style);
        Matcher color = COLOR.matcher(article.find() ? article.group(1) : "");
        while (color.find()) {
            if (!color.group(1).equals(property)) continue;
            return 0xFF000000 | (color.group(2) != null ? Integer.parseInt(color.group(2), 16)
                    : Integer.parseInt(color.group(3)) << 16 | Integer.parseInt(color.group(4)) << 8 | Integer.parseInt(color.group(5)));
        }
        return null;
    }

    /**
     * The text the page shows: what was loaded, then what the reader added, without markup; from the block of the
     * location the reader last went to, which the page scrolls to its top.
     */
    public String text() {
        StringBuilder html = new StringBuilder(notes != null ? notes.html : loaded);
        for (String part : content) html.append('\n').append(part);
        for (List<long[]> ranges : highlights.values()) for (long[] range : ranges) mark(html, range);
        Matcher scrolled = Pattern.compile("<\\w+[^>]*\\bdata-block_id=\"" + top + "\"").matcher(html);
        if (top != null && scrolled.find()) html.delete(0, scrolled.start());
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
