/*
 * Paged text view that hosts a TextEngineViewFlipper and forwards the iTextEngine calls to it. The
 * constructor adds the flipper, then a hidden text selection bound to the engine for this id, then
 * hyperlink and menu overlays chosen by id and device type. These are all handed to the flipper,
 * which does the paging, drawing and location tracking. breakDown drops the flipper, which ends
 * most further use of this view.
 */
package quabevio.melvovio.views.textEngine.paging;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.views.textEngine.web.AbstractTextEngineWebView;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.TextSelection;
import quabevio.melvovio.views.overlay.HyperLinkMaskOverlay;
import quabevio.melvovio.views.overlay.MenuDisplayOverlay;
import quabevio.melvovio.views.textEngine.iTextEngine;
import quabevio.melvovio.views.util.MenuHelper;

import core.otBook.util.otBookLocation;
import core.otReader.textRendering.TextEngineManager;

public class PagingTextEngineView extends AbstractTextEngineWebView implements iTextEngine {
	private HyperLinkMaskOverlay hyperlink_mask_overlay = null;
	private MenuDisplayOverlay menu_overlay = null;
	private int mTextEngineId = -1;

	private TextEngineViewFlipper flipper = null;

	private TextSelection mText_selection = null;

	/************************************************************************
	 * Method Name: PagingTextEngineView
	 *
	 * Description: constructor
	 *************************************************************************/
	public PagingTextEngineView(Context context, Activity activity, int id, OTFragment parent) {
		super(context);
		flipper = new TextEngineViewFlipper(context, activity, id, parent);
		addView(flipper);
		mTextEngineId = id;
		// Clears the menu helper's state for this engine id before the overlays for that id are
		// built.
		MenuHelper.Instance().reset(mTextEngineId);
		// The selection view is bound to the engine registered under this id and starts out GONE.
		mText_selection = new TextSelection(context, TextEngineManager.Instance().GetTextEngineForId(mTextEngineId),
				100, 100, 200, 100);
		mText_selection.setVisibility(View.GONE);
		addView(mText_selection);

		// Ids 1, 2 and 11 get a hyperlink mask, plus a menu overlay on non-tablet devices; any
		// other id gets neither, so both stay null.
		if (mTextEngineId == 1) {
			// handle links

			hyperlink_mask_overlay = new HyperLinkMaskOverlay(context);
			// Children added after the flipper are drawn above it, so the overlays sit on top of
			// the page.
			addView(hyperlink_mask_overlay);
			if (!QuabeVioApplication.isTablet()) {
				menu_overlay = new MenuDisplayOverlay(context, mTextEngineId);
				addView(menu_overlay);
			}
		} else if (mTextEngineId == 2 || mTextEngineId == 11) {
			hyperlink_mask_overlay = new HyperLinkMaskOverlay(context);
			addView(hyperlink_mask_overlay);
			if (!QuabeVioApplication.isTablet()) {
				menu_overlay = new MenuDisplayOverlay(context, mTextEngineId);
				addView(menu_overlay);
			}

		}

		// Either overlay may be null here, depending on the id and the device type.
		flipper.setOverlays(hyperlink_mask_overlay, menu_overlay, mText_selection);
	}

	/************************************************************************
	 * Method Name: freeBuffers
	 *
	 * Description: destroys any buffers that this might use.
	 *************************************************************************/
	@Override
	public void freeBuffers() {
		flipper.freeBuffers();
	}

	@Override
	public boolean breakDown() {
		boolean result = false;
		if (flipper != null) {
			result = flipper.breakDown();
		}
		// The flipper is dropped whatever breakDown returned; pageUp, pageDown and
		// handleLayoutChange check for null, but the other forwarding methods expect the flipper
		// to still be set.
		flipper = null;

		return result;
	}

	@Override
	public void redraw() {
		flipper.redraw();
	}

	@Override
	public void setTitleView(TextView tv) {
		// Writes the flipper's field directly.
		flipper.mTitle = tv;
	}

	@Override
	public void setFragmentToolbar(FragmentToolBar tb) {
		flipper.mToolbar = tb;
	}

	@Override
	public void handleLayoutChange() {
		if (flipper != null) {
			flipper.handleLayoutChange();
		}
	}

	@Override
	public void setRibbonView(ImageView ribbon) {
		flipper.setRibbonView(ribbon);
	}

	public void pageUp() {
		if (flipper != null) {
			flipper.pageUp();
		}
	}

	public void pageDown() {
		if (flipper != null) {
			flipper.pageDown();
		}
	}

	public otBookLocation getLocation() {
		return flipper.getLocation();
	}
}
