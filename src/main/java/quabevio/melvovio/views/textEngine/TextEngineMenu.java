/*
 * Builds the toolbar shown above a text window. The constructor picks a layout from the window id:
 * window 1 gets library, go-to, display-options, search, history and bookmark-ribbon buttons, and
 * any other id gets an open button and a more-menu button. Clicks go through onClick to helpers
 * that push fragments on tablets, launch a fragment-hosting activity on phones, or attach popups
 * through the main activity's PopupWindowOverlay. Outside code keeps the title and ribbon state
 * current through setBCV and toggleMenuRibbon, and onLayout hides buttons when the width is too
 * small for them.
 */
package quabevio.melvovio.views.textEngine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.dialogs.HistoryDialog;
import quabevio.melvovio.events.ToggleRibbonEvent;
import quabevio.melvovio.fragments.LibraryFragment;
import quabevio.melvovio.fragments.QuickSettingsFragment;
import quabevio.melvovio.fragments.SecondPaneMenuFragment;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.fragments.verseChooser.BaseVerseChooserFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.dp2px;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;

import de.greenrobot.event.EventBus;

import unnamed.FetchController;

/**
 * Class the represents the menu that is at the top of both the textviews
 */
public class TextEngineMenu extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = TextEngineMenu.class.getSimpleName();
    private static final boolean NEW_MORE_MENU = true;

    /**
     * A value of 1 builds the primary toolbar and any other value builds the secondary one, while
     * onLayout only adjusts for 1 and 2. The id is also sent as WindowID in bundles and inside
     * ToggleRibbonEvent.
     */
    private int textengine_id               =   0;  //WIndow this menu belongs to
    private FetchController fetchController =   null;

    //--------------------------------------------------------------------------------------------------
    //Win 1 buttons
    private Button _library                 =   null;
    private Button _goto                    =   null;
    private ImageButton _displayoptions        =   null;
    private ImageButton _search                =   null;
    private ImageButton _history                =   null;
    private ToggleButton _bookmark                =   null;
    /**
     * These are the button groups of whichever layout was inflated, and onLayout compares their
     * widths against the toolbar width.
     */
    LinearLayout left = null;
    LinearLayout right = null;

    // Win 2 Buttons
    Button _open = null;
    /**
     * This stays null on the window 1 toolbar, so getMore returns null there.
     */
    ImageButton _menu = null;

    private Context myContext               =   null;

    /**
     * This is set by primary or secondary during construction and is dereferenced on every
     * onLayout pass.
     */
    private View mToolBarLayout = null;

    // Non button gui items
    private TextView _bcv                   =   null;

    // State Varible
    private String string_bcv               =   null;        //the string we are viewing
    /**
     * This holds the last state given to toggleMenuRibbon and is forwarded as "toggle_on" when the
     * more-menu popup opens.
     */
    private boolean ribbon_add = false;


    //history dialog
    private static HistoryDialog history_dialog=null;

    //--------------------------------------------------------------------------------------------------
    // Constructor

    /**
     * local construction for this class
     * @param context the context this object lives in
     * @param id the id number of the texteninge this is associated with
     */
    public TextEngineMenu(Context context, int id)
    {
        super(context);

        textengine_id = id;
        myContext = context;

        fetchController = new FetchController(QuabeVioApplication.getInstance());
        // The same params object is later given to mToolBarLayout on tablets or in landscape, so
        // changing its height affects both views.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(rl);
        // Only id 1 builds the primary toolbar, so ids 0, 2 and any other value all build the
        // secondary one.
        if(textengine_id == 1)
        {   primary();}
        else
        {
            secondary();

            // fixed toolbar height on tablets and in landscape
            if(QuabeVioApplication.isTablet() || DisplayMapping.Instance().isVertical() == false) {
                // The height is 77 dp converted with the screen density, so a density of 2.0 gives
                // 154 px. On a Nook this is replaced with a raw 128 px.
                rl.height = (int) (77 * getContext().getResources().getDisplayMetrics().density);
                if(DisplayMapping.Instance().isNook() == true) {
                    rl.height = 128;
                }
                mToolBarLayout.setLayoutParams(rl);
            }
        }
    }


    public ImageButton getMore(){
        return _menu;
    }


    /**
     * sets the bcv on this window
     * @param bcv the text to put in the title area
     */
    public void setBCV(String bcv)
    {
        // The text is always stored, but the view is updated only when a title view was found.
        string_bcv = bcv;
        if(_bcv !=null)
        {
            _bcv.setText(string_bcv);
        }
    }

    /**
     * sets the ribbon toggle state on this window
     * @param is the flag if a bookmark is present on the current page
     */
    public void toggleMenuRibbon(boolean is) {
        ribbon_add = is;
        // The button is looked up by id rather than through _bookmark, which primary alone sets.
        // If no view has this id, only ribbon_add changes, and that value still reaches the
        // more-menu popup.
        ToggleButton bookmark = (ToggleButton) findViewById(R.id.bookRibbon);

        if(bookmark != null) {
            bookmark.setChecked(ribbon_add);
        }
    }

    public void setEngineInPagingMode() {

    }

    public void setEngineInVerticalScrollingMode() {

    }

    //--------------------------------------------------------------------------------------------------

    /**
     * inflates a new primary menu objects and sets up all of its subcomponents
     */
    private void primary()
    {
        LayoutInflater li = (LayoutInflater) myContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated without attaching so its params can be replaced first. It is
        // added as a child at the end of the method.
        mToolBarLayout =  li.inflate(R.layout.menu_bar, this, false);
        mToolBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        _bcv = (TextView) mToolBarLayout.findViewById(R.id.bcv_title);
        _bcv.setSingleLine();

        _library = (Button) mToolBarLayout.findViewById(R.id.menu_library_btn);
        _library.setText(getContext().getString(R.string.library));
        _library.setOnClickListener(this);
        _library.setSingleLine();

        _goto = (Button) mToolBarLayout.findViewById(R.id.menu_goto_btn);
        _goto.setText(getContext().getString(R.string.go_to));
        _goto.setOnClickListener(this);
        _goto.setSingleLine();

        _displayoptions = (ImageButton) mToolBarLayout.findViewById(R.id.menu_display_options);
        // The display-options button may be missing from the layout, so it is null-checked. The
        // other buttons are used directly, so menu_bar must contain them.
        if(_displayoptions != null)
        { _displayoptions.setOnClickListener(this);}

        _search = (ImageButton) mToolBarLayout.findViewById(R.id.menu_search);
        _search.setOnClickListener(this);

        _history = (ImageButton) mToolBarLayout.findViewById(R.id.menu_history);
        _history.setOnClickListener(this);

        _bookmark = (ToggleButton) mToolBarLayout.findViewById(R.id.bookRibbon);
        _bookmark.setOnClickListener(this);
        // Clearing both state labels leaves the toggle with no text whether it is checked or not.
        _bookmark.setTextOff("");                //get rid of the text
        _bookmark.setTextOn("");                 //get rid of the text
        _bookmark.setText("");

        left        = (LinearLayout) mToolBarLayout.findViewById(R.id.left_btn_group);
        right       = (LinearLayout) mToolBarLayout.findViewById(R.id.right_btn_group);

        addView(mToolBarLayout);
    }

    /**
     * inflates a new secondary menu objects and sets up all of its subcomponents
     */
    private void secondary()
    {
        LayoutInflater li = (LayoutInflater) myContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        mToolBarLayout =  li.inflate(R.layout.split_window_toolbar, this, false);
        mToolBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        TextView _bcvCenter = (TextView) mToolBarLayout.findViewById(R.id.bcv_split_title_center);
        TextView _bcvTop = (TextView) mToolBarLayout.findViewById(R.id.bcv_split_title_top);
        // In horizontal layouts the top title is used, otherwise the centred one. The unused one
        // is made INVISIBLE, so it still takes up its space.
        if (DisplayMapping.Instance().isHorizontal()) {
            this._bcv = _bcvTop;
            _bcvCenter.setVisibility(View.INVISIBLE);
        } else {
            this._bcv = _bcvCenter;
            _bcvTop.setVisibility(View.INVISIBLE);
        }
        _bcv.setSingleLine();

        _open = (Button) mToolBarLayout.findViewById(R.id.open_btn);
        _open.setText(getContext().getString(R.string.open));
        _open.setOnClickListener(this);

        _menu = (ImageButton)mToolBarLayout.findViewById(R.id.more_menu_btn);
        _menu.setOnClickListener(this);

        left = (LinearLayout) mToolBarLayout.findViewById(R.id.left_split_btn_group);
        right = (LinearLayout) mToolBarLayout.findViewById(R.id.right_split_btn_group);

        addView(mToolBarLayout);
    }

    @Override
    public void onClick(View v) {
        // The library and open buttons both go to openLibrary.
        switch (v.getId()) {
            case R.id.menu_history:
            {
                //display the history view
                history_dialog = new HistoryDialog(ActivityManager.Instance().GetAsQuabeVioActivity(), DisplayMapping.Instance().SplitWindowIsVisible());
                history_dialog.showAtLocation(ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getLayout(), Gravity.CENTER, 0, 0);
                break;
            }
            case R.id.menu_search:
            {
                openSearch(v);
                break;
            }
            case R.id.menu_library_btn:
            {
                openLibrary(v);
                break;
            }
            case R.id.menu_display_options:
            {
                openSettings(v);
                break;
            }
            case R.id.menu_goto_btn:
            {
                OpenVerseChooserWin1(v);
                break;
            }
            case R.id.bookRibbon:
            {
                // The click does not change ribbon_add here, and the event carries only this
                // menu's window id.
                EventBus.getDefault().post(new ToggleRibbonEvent(textengine_id));
                break;
            }
            case R.id.open_btn:
            {
                openLibrary(v);
                break;
            }
            case R.id.more_menu_btn:
            {
                QuabeVioMainActivity brain = ActivityManager.Instance().GetAsQuabeVioActivity();
                PopupWindowOverlay overlay = brain.getPopupWindowOverlay();

                Bundle input = new Bundle();
                // The more button exists only on the secondary toolbar, so the window id is fixed
                // at 2 instead of taken from textengine_id.
                input.putInt("WindowID", 2);

                // set arrow direction
                input.putInt("arrow-direction", 2);

                // set ribbon flag
                input.putBoolean("toggle_on", ribbon_add);

                Class<SecondPaneMenuFragment> frag = SecondPaneMenuFragment.class;
                String title = this.getContext().getResources().getString(R.string.text_view_menu);
                // The popup is anchored to the more button and titled with the text-view menu
                // string.
                overlay.attachPopupToView(brain, frag, FragmentPerferredLayout.getDefault(SecondPaneMenuFragment.class), input, _menu, title, true);
                break;
            }
        }
    }

    private void openLibrary(View v) {
        QuabeVioMainActivity brain = ActivityManager.Instance().GetAsQuabeVioActivity();

        Bundle inputBundle = new Bundle();
        inputBundle.putInt("WindowID", textengine_id);

        // On tablets the library fragment is pushed onto the shared fragment stack. On phones it
        // opens in a separate activity, and both paths receive this menu's window id.
        if (QuabeVioApplication.isTablet()) {
            FragmentStackManager.Instance().push(LibraryFragment.class, inputBundle, null);
        } else {
            OTFragmentActivity.launch(brain, LibraryFragment.class, inputBundle);
        }
    }

    private void OpenVerseChooserWin1(View v)
    {
        // The window number is fixed at 1 because the go-to button exists only on the primary
        // toolbar.
        BaseVerseChooserFragment.StartVerseChooser(1, v);
    }


    private void openSearch(View v) {
        Activity activity = ActivityManager.Instance().GetParent();
        // Each search gets a fresh UID from the application, and it is passed in the bundle on
        // both paths.
        long uid = ((QuabeVioApplication)activity.getApplication()).createUID();

        QuabeVioMainActivity brain = ActivityManager.Instance().GetAsQuabeVioActivity();

        if(QuabeVioApplication.isTablet()) {
            Bundle searchBundle = new Bundle();
            searchBundle.putLong("UID", uid);
            // On tablets WindowID is always 2. On phones textengine_id is passed both as WindowID
            // and as SourceWindowID.
            searchBundle.putInt("WindowID", 2);
            FragmentStackManager.Instance().push(SearchFragment.class, searchBundle, null);
        } else {
            Bundle inputBundle = new Bundle();
            inputBundle.putLong("UID", uid);
            inputBundle.putInt("WindowID", textengine_id);
            inputBundle.putInt("SourceWindowID", textengine_id);
            OTFragmentActivity.launch(activity, SearchFragment.class, inputBundle);
        }
    }

    private void openSettings(View v) {
        // Nothing opens unless the tapped view's context is the QuabeVioActivity.
        if(v.getContext() instanceof QuabeVioMainActivity)
        {
            Bundle input = new Bundle();
            input.putInt("WindowID", textengine_id);

            QuabeVioMainActivity brain = (QuabeVioMainActivity)v.getContext();
            PopupWindowOverlay overlay = brain.getPopupWindowOverlay();
            // No preferred layout is passed here, unlike the more-menu popup.
            overlay.attachPopupToView(brain, QuickSettingsFragment.class, null, input, v, getContext().getString(R.string.quick_settings), true);
        }
    }

    private void buildWin2Menu()
    {
        QuabeVioMainActivity brain = ActivityManager.Instance().GetAsQuabeVioActivity();
        // The context menu is opened for the more button found in the activity's own view tree,
        // not for _menu.
        brain.openContextMenu(brain.findViewById(R.id.more_menu_btn));
    }


    /**
     * this function gets called by android when the window holding this object changes visibility.
     * any open history dialog is dismissed here.
     * @param visibility - from android
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The dialog is dismissed on every visibility change, including when the window becomes
        // visible.
        super.onWindowVisibilityChanged(visibility);

        if(history_dialog != null)
        {
            history_dialog.dismiss();
            history_dialog = null;
        }
    }

    /*
    * This function gets called when the layout for this object changes
    * at this point we take a look and determin how much room we have in
    * the control and if needed we will hide the icnons that are least important
    * to the user.  The order is:
    * 1) The display options icon disappears
    * 2) The search icon disappears
    * 3) The history icon disappears
    * 4) The bookmark icon disappears
    * 5) The go to button disappears
    * 6) The library button disappears
    */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // reset toolbar background
        mToolBarLayout.setBackgroundResource(0);
        mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.interface_background));

        // Button visibility is recomputed only when the view's bounds changed.
        if(changed)
        {
            //pixel dencity is different at runtime than it is in the edditor so use this function
            if( textengine_id == 1 ) {
                int pad_25 = dp2px.get(this, 10);//in dp
                int extrapad = dp2px.get(this, 5);//in dp

                int left_w = dp2px.get(this, left.getWidth());
                int right_w = dp2px.get(this, right.getWidth());
                int total = dp2px.get(this, this.getWidth());

                // set initial visibility
                if(_displayoptions != null) _displayoptions.setVisibility(View.VISIBLE);
                _search.setVisibility(View.VISIBLE);
                _history.setVisibility(View.VISIBLE);
                _bookmark.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);

                // The cascade runs when both groups together are wider than the toolbar, or
                // whenever the layout has no display-options button.
                if ((left_w + right_w) > dp2px.get(this, this.getWidth()) || _displayoptions == null) {
                    if (_displayoptions != null) {
                        _displayoptions.setVisibility(View.INVISIBLE);
                    }

                    // left/right offset checks
                    int r2 = dp2px.get(this, _search.getWidth()) + dp2px.get(this, _history.getWidth()) + dp2px.get(this, _bookmark.getWidth());
                    // In portrait extrapad is subtracted, otherwise it is added. For example,
                    // three 40-wide icons give r2 = 115 in portrait or 125 otherwise, so with
                    // left_w 200 and total 320, search stays in portrait (315) but is hidden
                    // otherwise (325).
                    r2 += DisplayMapping.Instance().isVertical() ? -extrapad : extrapad;

                    // Each later check runs only after the earlier button was hidden, and it drops
                    // that button's width: r3 leaves out search and r4 counts the bookmark alone.
                    if(left_w + r2 > total) {
                        _search.setVisibility(View.INVISIBLE );

                        int r3 = dp2px.get(this, _history.getWidth()) + dp2px.get(this, _bookmark.getWidth());
                        r3 += DisplayMapping.Instance().isVertical() ? -extrapad: extrapad;
                        if(left_w + r3 > total) {
                            _history.setVisibility(View.INVISIBLE);

                            int r4 = dp2px.get(this, _bookmark.getWidth());
                            if (left_w + r4 > total) {
                                _bookmark.setVisibility(View.INVISIBLE);

                            }
                        }
                    }
                }

                // If the left group minus 5 is narrower than the toolbar, both left buttons show.
                // Otherwise go-to is hidden, and the library stays only if it is narrower than the
                // left group plus extrapad.
                if(dp2px.get(this, left.getWidth()) - dp2px.get(this, 5) < dp2px.get(this, this.getWidth()))
                {
                    _library.setVisibility(View.VISIBLE);
                    _goto.setVisibility(View.VISIBLE);
                    left.setVisibility(View.VISIBLE);
                }
                else if(dp2px.get(this, _library.getWidth()) < dp2px.get(this, left.getWidth()) + dp2px.get(this, extrapad))
                {
                    _goto.setVisibility(View.INVISIBLE);
                    _library.setVisibility(View.VISIBLE);
                }
                else
                {
                    _goto.setVisibility(View.INVISIBLE);
                    _library.setVisibility(View.INVISIBLE);
                }
            }
            else if(textengine_id == 2)
            {
                // Window 2 shows its right group only if both groups, minus 10, fit in the toolbar
                // width. The left group is checked on its own with a 5 allowance.
                if(dp2px.get(this,  right.getWidth()) + dp2px.get(this, left.getWidth()) - dp2px.get(this, 10) < dp2px.get(this, this.getWidth()))
                {
                    right.setVisibility(View.VISIBLE);
                }
                else
                {
                    right.setVisibility(View.INVISIBLE);
                }

                if(dp2px.get(this, left.getWidth()) - dp2px.get(this, 5) < dp2px.get(this, this.getWidth()))
                {
                    left.setVisibility(View.VISIBLE);
                }
                else
                {
                    left.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
