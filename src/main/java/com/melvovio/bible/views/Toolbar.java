package com.melvovio.bible.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of action items. A tapped action item goes to the options handler of the activity the
 * toolbar sits in, as the action bar's items do.
 */
public class Toolbar extends LinearLayout {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void onActionItemClicked(Toolbar toolbar, MenuItem item, View view) {
        Context context = toolbar.getContext();
        if (context instanceof Activity) {
            ((Activity) context).onOptionsItemSelected(item);
        }
    }
}
