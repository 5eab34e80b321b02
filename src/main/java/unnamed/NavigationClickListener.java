/*
 * Turns a view click into a NavigationUI call with the controller and app bar configuration fixed
 * at construction, reused on every click. Kind 0 picks one helper and any other value the other;
 * the clicked view is passed through in both cases.
 */
package unnamed;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

// Toolbar navigation click; kind selects the NavigationUI handler
public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final AppBarConfiguration appBarConfiguration;
    public final NavController navController;

    public NavigationClickListener(NavController navController, AppBarConfiguration appBarConfiguration, int i) {
        this.kind = i;
        this.navController = navController;
        this.appBarConfiguration = appBarConfiguration;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NavigationUI.d(this.navController, this.appBarConfiguration, view);
                return;
            default:
                NavigationUI.f(this.navController, this.appBarConfiguration, view);
                return;
        }
    }
}
