/*
 * Stand-in for the Wiktionary sample helper (com.wiktionary.ExtendedWikiHelper), which is not on
 * Maven Central: picks a random entry through the MediaWiki API and turns wikitext into simple HTML.
 * Written from its callers in this app (getRandomWord, formatWikiText; the rest is inherited).
 */
package com.wiktionary;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtendedWikiHelper extends SimpleWikiHelper {

    private static final Pattern TEMPLATE = Pattern.compile("\\{\\{[^{}]*\\}\\}");
    private static final Pattern HEADING = Pattern.compile("^(={2,6})\\s*(.*?)\\s*\\1\\s*$");
    private static final Pattern LINK = Pattern.compile("\\[\\[(?:[^\\]|]*\\|)?([^\\]]*)\\]\\]");
    private static final Pattern EXTERNAL_LINK = Pattern.compile("\\[(?:https?://\\S+)\\s*([^\\]]*)\\]");
    private static final Pattern BOLD = Pattern.compile("'''(.*?)'''");
    private static final Pattern ITALIC = Pattern.compile("''(.*?)''");
    private static final Pattern TAG = Pattern.compile("<ref[^>]*>.*?</ref>|<ref[^>]*/>|<!--.*?-->");

    /** The title of a random entry of the main namespace, or null when none came back. */
    public static String getRandomWord() throws ApiException, ParseException {
        String content = getUrlContent(API_URL + "?action=query&list=random&rnnamespace=0&rnlimit=1&format=json");
        try {
            JSONObject random = new JSONObject(content).getJSONObject("query").getJSONArray("random")
                    .optJSONObject(0);
            return random == null ? null : random.getString("title");
        } catch (JSONException e) {
            throw new ParseException("Problem parsing API response", e);
        }
    }

    /**
     * Simple HTML of the wikitext: headings, bold/italic, list items and paragraphs; templates,
     * references and comments are dropped and links keep their text. Null or empty gives null.
     */
    public static String formatWikiText(String wikiText) {
        if (TextUtils.isEmpty(wikiText)) {
            return null;
        }
        String text = TAG.matcher(wikiText).replaceAll("");
        String previous;
        do {
            previous = text;
            text = TEMPLATE.matcher(text).replaceAll("");
        } while (!text.equals(previous));

        StringBuilder html = new StringBuilder();
        boolean inList = false;
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            Matcher heading = HEADING.matcher(trimmed);
            boolean listItem = trimmed.startsWith("#") || trimmed.startsWith("*");
            if (inList && !listItem) {
                html.append("</ul>");
                inList = false;
            }
            if (heading.matches()) {
                int level = heading.group(1).length();
                html.append("<h").append(level).append('>').append(inline(heading.group(2)))
                        .append("</h").append(level).append('>');
            } else if (listItem) {
                if (!inList) {
                    html.append("<ul>");
                    inList = true;
                }
                String item = trimmed.replaceFirst("^[#*:]+\\s*", "");
                if (!item.isEmpty()) {
                    html.append("<li>").append(inline(item)).append("</li>");
                }
            } else if (!trimmed.isEmpty()) {
                html.append("<p>").append(inline(trimmed)).append("</p>");
            }
        }
        if (inList) {
            html.append("</ul>");
        }
        return html.toString();
    }

    private static String inline(String text) {
        String out = LINK.matcher(text).replaceAll("$1");
        out = EXTERNAL_LINK.matcher(out).replaceAll("$1");
        out = BOLD.matcher(out).replaceAll("<b>$1</b>");
        out = ITALIC.matcher(out).replaceAll("<i>$1</i>");
        return out;
    }
}
