/*
 * Fetches the store banner on a background thread by POSTing a form marked for validation to the
 * banner service URL, reading "title", "url" and "style" from the JSON reply and returning them as
 * a Banner. Each start of the loader triggers a fresh load. If the reply can't be parsed, the
 * exception is logged and the Banner still comes back, carrying the localized error string as its
 * title and null url and style.
 */
package quabevio.melvovio.store.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.R;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.store.data.Banner;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FormPostBody;
import unnamed.HttpMethod;
import unnamed.ServiceUrls;
import unnamed.MeteredRequestSender;
import unnamed.RequestAuthenticator;

public class BannerLoader extends AsyncTaskLoader<Banner> {
    public BannerLoader(Context context) {
        super(context);
    }

    @Override
    public Banner loadInBackground() {
        // Default title, kept only when parsing throws before the "title" field is read.
        String title = getContext().getResources().getString(R.string.error);
        String bannerUrl = null;
        String style = null;

        String url = ServiceUrls.bannerUrl();
        MeteredRequestSender client = new MeteredRequestSender();
        FormPostBody post = new FormPostBody(true);
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, url);
        request.setBody(post);

        String content = client.execute(request).getText();

        JSONObject object;
        try {
            object = new JSONObject(content);
            title = object.optString("title");
            // Decodes HTML entities in the title, so "Tom &amp; Jerry" becomes "Tom & Jerry".
            title = StringEscapeUtils.unescapeHtml4(title);
            bannerUrl = object.optString("url");
            style = object.optString("style");
        } catch (JSONException | NullPointerException npe) {
            CrashlyticsDelegate.Companion.logException(npe);
            npe.printStackTrace();
        }

        return new Banner(title, bannerUrl, style);
    }

    @Override
    public void onStartLoading() {
        // Loads on every start instead of delivering an earlier result.
        forceLoad();
    }
}
