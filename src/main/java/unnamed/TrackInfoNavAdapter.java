/*
 * Serves either as a track-info factory for DefaultTrackSelector or as a navigation item listener,
 * depending on which constructor built it. The two Object fields hold the selector and its
 * parameters in the first case, and the nav controller and navigation view in the second.
 */
package unnamed;

import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

public final class TrackInfoNavAdapter implements DefaultTrackSelector.TrackInfo.Factory, NavigationView.OnNavigationItemSelectedListener
{
	public final boolean useFlag;
	public final Object navTarget;
	public final Object navOwner;

	public TrackInfoNavAdapter(DefaultTrackSelector navTarget, DefaultTrackSelector.Parameters navOwner, boolean useFlag) {
		this.navTarget = navTarget;
		this.navOwner = navOwner;
		this.useFlag = useFlag;
	}

	/**
	 * Only valid on instances built by the selector constructor; on any other instance the casts
	 * throw ClassCastException.
	 */
	@Override
	public List create(int index, TrackGroup group, int[] indexArray) {
		return DefaultTrackSelector.f((DefaultTrackSelector)navTarget, (DefaultTrackSelector.Parameters)navOwner, useFlag, index, group, indexArray);
	}
	/**
	 * Only valid on instances built by the navigation constructor.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		final NavController navController = (NavController) navTarget;
		final NavigationView navigationView = (NavigationView) navOwner;

		return NavigationUI.c(navController, useFlag, navigationView, menuItem);

	}

	public TrackInfoNavAdapter(NavigationView navOwner, NavController navTarget, boolean useFlag) {
		this.navTarget = navTarget;
		this.useFlag = useFlag;
		this.navOwner = navOwner;
	}
}
