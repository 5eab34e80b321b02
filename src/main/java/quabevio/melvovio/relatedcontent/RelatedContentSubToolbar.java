package quabevio.melvovio.relatedcontent;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The toolbar a fragment shows in place of the default one while it stands in the related content
 * window: the related content toolbar over that fragment.
 */
public class RelatedContentSubToolbar extends RelatedContentToolbar {

    public RelatedContentSubToolbar(Context context, Fragment fragment) {
        super(context, fragment);
    }
}
