/*
 * Read-only view of one recommendation JSON object. The constructor copies four string fields, and
 * a missing key leaves its field null. toJson returns the very object that was passed in, not a
 * copy.
 */
package com.belmenia.sdk;

import org.json.JSONObject;

/**
 * One recommended content item ("recommendations" list of the recommendations call).
 */
public class ContentItem {
    private final String title;
    private final String url;
    private final String imageUrl;
    private final String description;
    private final JSONObject json;

    ContentItem(JSONObject json) {
        this.json = json;
        // The null fallback makes an absent key give null rather than an empty string.
        this.title = json.optString("title", null);
        this.url = json.optString("url", null);
        this.imageUrl = json.optString("image_url", null);
        this.description = json.optString("description", null);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public JSONObject toJson() {
        return json;
    }
}
