/*
 * Plays two roles with the same two fields. As a ValueCallback2, it treats handle as a String key
 * and applies the boolean to the received JsonObjectWrapper. As a navigation bar listener, it
 * treats handle as a NavController and passes the selected item to NavigationUI.
 */
package unnamed;

import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationBarView;

import core.otFoundation.analytics.AnalyticsParam;

public final class NavigationItemListener implements ValueCallback2, NavigationBarView.OnItemSelectedListener {
    /**
     * Whether this must be a String or a NavController depends on which role the instance serves.
     */
    public final Object handle;
    public final boolean animated;

    public NavigationItemListener(Object handle, boolean animated) {
        this.handle = handle;
        this.animated = animated;
    }

    @Override
    public void invoke_3(Object value) {
        AnalyticsParam.applyBoolean((String) this.handle, this.animated, (JsonObjectWrapper) value);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return NavigationUI.b((NavController) this.handle, this.animated, menuItem);
    }
}
