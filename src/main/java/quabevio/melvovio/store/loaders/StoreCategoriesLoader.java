/*
 * Fetches the store's category list on a background thread. It POSTs a form marked for validation
 * to the categories service URL, parses the "categories" JSON array, and builds one Category from
 * each entry's title and url. Every failure path returns a list rather than null: an empty one
 * when there is no reply or no array, or whatever was collected before a JSON error.
 */
package quabevio.melvovio.store.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.store.data.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FormPostBody;
import unnamed.HttpMethod;
import unnamed.ServiceUrls;
import unnamed.MeteredRequestSender;
import unnamed.RequestAuthenticator;

public class StoreCategoriesLoader extends AsyncTaskLoader<List<Category>> {
    @Override
    public void onStartLoading() {
        // Starts a new load each time the loader starts, so results are fetched again rather than
        // reused.
        forceLoad();
    }

    public StoreCategoriesLoader(Context context) {
        super(context);
    }

    @Override
    public List<Category> loadInBackground() {
        // Starts empty and is returned unchanged on every early exit, so callers get an empty list
        // rather than null.
        List<Category> categories = new ArrayList<>();

        // Run the web service
        String url = ServiceUrls.categoriesUrl();
        MeteredRequestSender client = new MeteredRequestSender();
        FormPostBody post = new FormPostBody(true);
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, url);
        request.setBody(post);

        String content = client.execute(request).getText();

        // Null check content
        if (content == null)
            return categories;

        // Create a json object from the content
        try {
            JSONObject json = new JSONObject(content);
            // optJSONArray gives null when the key is missing or isn't an array, which is handled
            // just below.
            JSONArray jsonCategories = json.optJSONArray("categories");
            // Null check
            if (jsonCategories == null)
                return categories;

            // iterate through the array
            for (int i = 0; i < jsonCategories.length(); i++) {
                // Throws JSONException when an entry isn't an object, which ends the loop;
                // categories already added are kept.
                JSONObject temp = jsonCategories.getJSONObject(i);
                String categoryTitle = temp.optString("title");
                String categoryUrl = temp.optString("url");
                // Null check the contents of each entry
                if (categoryTitle == null || categoryUrl == null) {
                    continue;
                }

                // Add the category to the list
                categories.add(new Category(categoryTitle, categoryUrl));
            }
        } catch (JSONException e) {
            // After a parse error, the partly filled list is still returned below.
            e.printStackTrace();
        }

        return categories;
    }
}
