/*
 * Builds the top toolbars for the two text windows, by installing a toolbar on a fragment and
 * filling it with buttons whose listeners open popups (search, quick settings, library, my stuff),
 * start the verse chooser, show the history dialog, toggle the linked-windows setting or post
 * ribbon toggle events. The static menu-button fields are shared between the build methods and the
 * listeners: each build stores its window's menu button view last, and listeners read it on click.
 * When a clicked button has a ScrollView ancestor, the popup is anchored to that stored menu
 * button instead of the clicked view. getLeftButton makes the left-side image buttons for window
 * 1.
 */
package quabevio.melvovio.fragments.textEngine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.annotations.MyStuffFragment;
import quabevio.melvovio.dialogs.HistoryDialog;
import quabevio.melvovio.events.ToggleRibbonEvent;
import quabevio.melvovio.fragments.LibraryFragment;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.QuickSettingsFragment;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.fragments.verseChooser.BaseVerseChooserFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;
import quabevio.melvovio.views.textEngine.web.AbstractTextEngineWebView;

import unnamed.SettingsKeys;
import unnamed.SettingsManager;

import de.greenrobot.event.EventBus;

/**
 * This class builds static top toolbars for fragments.
 *
 */
public class FragmentToolbarHelper {

    private static final String TAG = FragmentToolbarHelper.class.getSimpleName();
    /**
     * Resolved once, when the class is first loaded, as the application context of that activity,
     * so every label and listener below uses the application's resources for its strings.
     */
    static Context context = ActivityManager.Instance().GetAsQuabeVioActivity().getApplicationContext();
    /**
     * mMenu_win1 and mMenu_win2 are filled at the end of the matching build method and read later
     * by the click listeners as popup anchors, so a rebuild replaces the anchor for every existing
     * listener of that window.
     */
    protected static ImageView mMenu_win1, mMenu_win2, mMenuLinkWindowIcon, mRibbon_win1, mRibbon_win2;

    /**
     * Build the fragment toolbar for a window2 fragment
     * @param fragment the window2 fragment
     * @param container the container for the toolbar
     * @return  the linear layout for the toolbar
     */
    public static LinearLayout buildWin2FragmentToolbar(final OTFragment fragment, AbstractTextEngineWebView container) {
        fragment.setHomeButtonImage(fragment.getResources().getDrawable(R.drawable.about_icon));
        // The toolbar layout created here is the value the method returns once every button has
        // been added.
        LinearLayout lLayoutToolbar = fragment.AddToolbarToThisLauout(container, fragment);

        // Tags this toolbar with window id 2, the same id that the listeners below put into their
        // bundles and events.
        fragment.getToolBar().SetWinID(2);
        fragment.setTitle(context.getString(R.string.title));

        fragment.setBackClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        mRibbon_win2 = fragment.AddToolbarButton(context.getString(R.string.ribbon), fragment.getResources().getDrawable(R.drawable.menu_bookmark_button_states),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Window 2's ribbon button only posts an event carrying id 2, and whatever
                        // subscribes to ToggleRibbonEvent does the toggling; the menu is then
                        // dismissed.
                        EventBus.getDefault().post(new ToggleRibbonEvent(2));
                        fragment.dismissMenu();
                    }
                });

        fragment.AddToolbarButton(context.getString(R.string.search), fragment.getResources().getDrawable(R.drawable.menu_search_button_states),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The view's context is cast, so this listener relies on the toolbar being
                        // inflated by a QuabeVioActivity.
                        QuabeVioMainActivity parent = (QuabeVioMainActivity) v.getContext();
                        // Both ids are 2, so search both targets and originates in window 2,
                        // unlike window 1's search, which sends 2 and 1.
                        bundle.putInt("WindowID", 2);
                        bundle.putInt("SourceWindowID", 2);

                        PopupWindowOverlay aOverlay = parent.getPopupWindowOverlay();
                        // A button clicked from inside a popup has a ScrollView ancestor, so the
                        // popup is anchored to window 2's stored menu button rather than the
                        // clicked view, e.g. a click inside the overflow list anchors to
                        // mMenu_win2 while a click on the bar itself anchors to the button.
                        View viewAnchor = isPopupWindowInParentChain(v) ? (View) mMenu_win2 : v;
                        aOverlay.attachPopupToView(parent, SearchFragment.class, null, bundle, viewAnchor, "Search", true);

                        fragment.dismissMenu();
                    }
                });

        fragment.AddToolbarButton(context.getString(R.string.settings), fragment.getResources().getDrawable(R.drawable.menu_display_settings_button_states),
                new View.OnClickListener() {
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        QuabeVioMainActivity parent = (QuabeVioMainActivity) view.getContext();
                        bundle.putInt("WindowID", 2);

                        PopupWindowOverlay aOverlay = parent.getPopupWindowOverlay();
                        View viewAnchor = isPopupWindowInParentChain(view) ? (View) mMenu_win2 : view;
                        // Quick settings for window 2 receives a bundle with WindowID 2, whereas
                        // window 1 passes no bundle at all.
                        aOverlay.attachPopupToView(parent, QuickSettingsFragment.class, null, bundle, viewAnchor, context.getString(R.string.quick_settings), true);

                        fragment.dismissMenu();
                    }
                });

        fragment.AddToolbarButton(context.getString(R.string.go_to), fragment.getResources().getDrawable(R.drawable.list_view_button_states),
                new View.OnClickListener() {
                    public void onClick(View view) {
                        QuabeVioMainActivity parent = (QuabeVioMainActivity) view.getContext();
                        parent.getPopupWindowOverlay();
                        View viewAnchor = isPopupWindowInParentChain(view) ? (View) mMenu_win2 : view;
                        // Opens the verse chooser for window 2 at the chosen anchor, using the
                        // same popup check as the other buttons.
                        BaseVerseChooserFragment.StartVerseChooser(2, viewAnchor);

                        fragment.dismissMenu();
                    }
                });

        mMenuLinkWindowIcon = fragment.AddToolbarButton(context.getString(R.string.link_windows), fragment.getResources().getDrawable(R.drawable.split_toggle_icon),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Flips the stored flag: reads its current value (default false), persists
                        // the negated value under "check-" plus the same key, then applies it
                        // through the settings store with the same value.
                        boolean state = !SettingsManager.getInstance().getBool(SettingsKeys.LINK_WINDOWS, false);
                        PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).edit().putBoolean("check-" + SettingsKeys.LINK_WINDOWS, state).commit();
                        SettingsManager.getInstance().setBoolean(SettingsKeys.LINK_WINDOWS, state, true);

                        fragment.dismissMenu();
                    }
                });

        // Stored only after all buttons exist; listeners read this field when clicked, not when
        // they are created.
        mMenu_win2 = fragment.getMenuButtonView();

        return lLayoutToolbar;
    }

    /**
     * Build the fragment toolbar for a window1 fragment
     * @param fragment the window1 fragment
     * @param container the container for the toolbar
     * @return  the linear layout for the toolbar
     */
    public static LinearLayout buildWin1FragmentToolbar(final OTFragment fragment, AbstractTextEngineWebView container) {
        fragment.setHomeButtonImage(fragment.getResources().getDrawable(R.drawable.about_icon));
        LinearLayout lLayoutToolbar = fragment.AddToolbarToThisLauout(container, fragment);

        // Window 1's toolbar differs from window 2's: overflow is disabled, left-side buttons
        // replace the left layout and the title has no dropdown.
        fragment.getToolBar().SetWinID(1);
        fragment.disableToolbarOverflow();
        fragment.setTitle(context.getString(R.string.title));

        // Leaves 10 pixels before the title so it does not touch the left-side buttons.
        fragment.getToolBarTitleView().setPadding(10,0,0,0);

        // replaceLeftLayout clears the left area and puts Library in it, and the go-to button is
        // appended after it, so Library comes first.
        fragment.replaceLeftLayout(getLeftButton(context.getString(R.string.library), fragment, new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("WindowID", 1);
                // Unlike most listeners here, this one takes the activity from ActivityManager
                // rather than casting the view's context, and always anchors the library popup to
                // the clicked view.
                QuabeVioMainActivity parent = ActivityManager.Instance().GetAsQuabeVioActivity();
                PopupWindowOverlay aOverlay = parent.getPopupWindowOverlay();
                aOverlay.attachPopupToView(parent, LibraryFragment.class, null, bundle, v, "Library", true);
            }
        }));

        fragment.addToLeftLayout(getLeftButton(context.getString(R.string.go_to), fragment, new View.OnClickListener() {
            public void onClick(View view) {
                // Anchored directly to the clicked left button with window id 1, with no popup
                // check, because the left buttons sit on the bar itself.
                BaseVerseChooserFragment.StartVerseChooser(1, view);
                fragment.dismissMenu();
            }
        }));

        fragment.disableDropdownTitle();

        mRibbon_win1 = fragment.AddToolbarButton(context.getString(R.string.ribbon), fragment.getResources().getDrawable(R.drawable.menu_bookmark_button_states),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ToggleRibbonEvent(1));
                    }
                });

        fragment.AddToolbarButton(context.getString(R.string.history), fragment.getResources().getDrawable(R.drawable.menu_history_button_states),
                new View.OnClickListener() {
                    public void onClick(View view) {

                        // The dialog is told whether the split window is visible and is then shown
                        // centred on the activity's layout with zero offsets.
                        HistoryDialog frmFilter = new HistoryDialog(ActivityManager.Instance().GetAsQuabeVioActivity(),
                                DisplayMapping.Instance().SplitWindowIsVisible());
                        frmFilter.showAtLocation(ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getLayout(), Gravity.CENTER, 0, 0);

                        fragment.dismissMenu();
                    }
                });

        fragment.AddToolbarButton(context.getString(R.string.search), fragment.getResources().getDrawable(R.drawable.menu_search_button_states),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        QuabeVioMainActivity parent = (QuabeVioMainActivity) v.getContext();
                        // Search started from window 1 sends WindowID 2 with SourceWindowID 1, so
                        // it targets window 2 while recording window 1 as its source.
                        bundle.putInt("WindowID", 2);
                        bundle.putInt("SourceWindowID", 1);

                        PopupWindowOverlay aOverlay = parent.getPopupWindowOverlay();

                        View viewAnchor = isPopupWindowInParentChain(v) ? (View) mMenu_win1 : v;
                        aOverlay.attachPopupToView(parent, SearchFragment.class, null, bundle, viewAnchor, "Search", true);

                        fragment.dismissMenu();
                    }
                });

        fragment.disableToolbarOverflow();

        fragment.AddToolbarButton(context.getString(R.string.settings), fragment.getResources().getDrawable(R.drawable.menu_display_settings_button_states),
                new View.OnClickListener() {
                    public void onClick(View view) {

                        QuabeVioMainActivity parent = (QuabeVioMainActivity) view.getContext();
                        PopupWindowOverlay aOverlay = parent.getPopupWindowOverlay();

                        // Anchors to mMenu_win1 when the click comes from inside a popup, the same
                        // rule as the window 2 buttons.
                        View viewAnchor = isPopupWindowInParentChain(view) ? (View) mMenu_win1 : view;
                        aOverlay.attachPopupToView(parent, QuickSettingsFragment.class, null, null, viewAnchor,
                                context.getString(R.string.quick_settings), true);

                        fragment.dismissMenu();
                    }
                });

        fragment.AddToolbarButton(context.getString(R.string.my_stuff), fragment.getResources().getDrawable(R.drawable.my_stuff_states),
                new View.OnClickListener() {
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // My Stuff receives window id 1, the only window whose toolbar offers this
                        // button.
                        bundle.putInt("WindowID", 1);

                        QuabeVioMainActivity parent = (QuabeVioMainActivity) view.getContext();
                        PopupWindowOverlay aOverlay = parent.getPopupWindowOverlay();

                        View viewAnchor = isPopupWindowInParentChain(view) ? (View) mMenu_win1 : view;
                        aOverlay.attachPopupToView(parent, MyStuffFragment.class, null, bundle, viewAnchor, "My Stuff", true);

                        fragment.dismissMenu();
                    }
                });

        // Set last, like mMenu_win2, so the window 1 listeners above anchor to this view once
        // clicked.
        mMenu_win1 = fragment.getMenuButtonView();

        return lLayoutToolbar;
    }

    /**
     * find out if a view has a ScrollView anywhere in its parent chain, as it does inside a popup window.
     * @param view the view which to check
     * @return boolean indicating whether a ScrollView is in the parent chain of the view.
     */
    static boolean isPopupWindowInParentChain(View view) {
        // The walk starts at the parent, so a ScrollView passed in as the view itself does not
        // count; it climbs until getParent returns null at the top of the hierarchy. For example,
        // button to LinearLayout to ScrollView returns true at the third step.
        ViewParent theView = view.getParent();

        while (theView != null) {
            if (theView instanceof ScrollView) {
                return true;
            }
            theView = theView.getParent();
        }

        return false;
    }

    /**
     * get a left side button for the top toolbar
     * @param text the button's label, which selects the background drawable
     * @param fragment fragment the button is getting added to
     * @param clickListener the listener for button clicks.
     * @return the image button of the toolbar
     */
    public static ImageButton getLeftButton(String text, OTFragment fragment, View.OnClickListener clickListener) {
        // The button is created with the fragment's activity as its context and carries no image
        // of its own; its look comes from the background set below.
        ImageButton button = new ImageButton(fragment.getActivity());

        // The label picks the background by plain string equality with the Library label; any
        // other text, such as the go-to label, gets the list view drawable.
        Drawable drawable = text.equals(context.getString(R.string.library)) ?
                fragment.getResources().getDrawable(R.drawable.library_states) :
                fragment.getResources().getDrawable(R.drawable.list_view_button_states);

        button.setBackgroundDrawable(drawable);
        // The caller's listener is attached unchanged, so the returned button behaves only as that
        // listener defines.
        button.setOnClickListener(clickListener);

        return button;
    }
}
