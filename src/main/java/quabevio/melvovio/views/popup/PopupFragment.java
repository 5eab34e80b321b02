package quabevio.melvovio.views.popup;

import android.content.Context;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;

/**
 * The empty area of a popup window that its fragment will cover. Once it has been laid out (so its place on the
 * screen is known), it asks the overlay it sits in to build the fragment container over it and push the fragment
 * that attachPopupToView prepared (kickit).
 */
public class PopupFragment extends RelativeLayout
{
	private boolean mKicked = false;

	public PopupFragment(Context context)
	{
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (mKicked)
			return;
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent())
		{
			if (parent instanceof PopupWindowOverlay)
			{
				mKicked = true;
				final PopupWindowOverlay overlay = (PopupWindowOverlay) parent;
				// The container is added to the overlay after this layout pass, not during it.
				post(new Runnable() { public void run() { overlay.kickit(PopupFragment.this); } });
				return;
			}
			if (parent instanceof PopupFragmentOverlay)
			{
				mKicked = true;
				final PopupFragmentOverlay overlay = (PopupFragmentOverlay) parent;
				post(new Runnable() { public void run() { overlay.kickit(PopupFragment.this); } });
				return;
			}
		}
	}
}
