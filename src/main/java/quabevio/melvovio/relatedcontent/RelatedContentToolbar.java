/*
 * Builds a toolbar view for a fragment: a truncated title, a left area that holds the back
 * control, up to five icon buttons on the right, and an overflow button that opens a DropDownMenu.
 * Each AddToolbarButton call both fills the next free button slot and records a MenuItems entry.
 * Once more than five have been added and overflow is allowed, the slots are hidden and the
 * entries are reached only through the dropdown, which is rebuilt on the next menu tap after a
 * change. hideIcons and showIcons switch between a bare centered title and the full layout.
 */
package quabevio.melvovio.relatedcontent;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.LibraryFragment;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.verseChooser.BaseVerseChooserFragment;
import quabevio.melvovio.relatedcontent.settings.RCSettings;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.views.DropDownMenu;
import quabevio.melvovio.views.util.MenuHelper;

import com.google.common.collect.Lists;

import java.util.ArrayList;

public class RelatedContentToolbar extends RelativeLayout implements View.OnClickListener {

    private OTFragmentContainerInterface mContainer;
    Fragment mFragment = null;
    /**
     * Set by disableOverflow; when true, AddToolbarButton keeps filling slots instead of switching
     * to the menu button.
     */
    private boolean mDisableOverflow = false;
    private boolean mMenuAlwaysVisible = false;

    /**
     * Counts every AddToolbarButton call, including the settings button added by the constructor,
     * so the first caller-added button lands in slot 2.
     */
    private int buttonCount = 0;
    /**
     * Matches the five slot views; the sixth call is the first to switch the toolbar to overflow
     * mode.
     */
    private int mMaxButtons = 5;
    ArrayList<MenuItems> mMenuItems = Lists.newArrayList();

    private RelativeLayout mToolBarView;
    private LinearLayout mIconLayout;
    private TextView mFragmentTitle;
    ImageView mMenuButton;
    private View mButton1;
    private ImageView mButton2;
    private ImageView mButton3;
    private ImageView mButton4;
    private ImageView mButton5;
    LinearLayout mBackButton;

    /**
     * Passed to the dropdown through setWindowId each time it is shown.
     */
    int mTextEngineId = 2;

    protected DropDownMenu mDropdownMenu = null;
    /**
     * Set by AddToolbarButton and cleared after a rebuild, so the dropdown items are only rebuilt
     * after a new button has been added.
     */
    boolean mShouldBuildMenu = false;


    private Drawable mBackground = null;
    boolean mIconsVisible = true;
    private boolean mIsPopup = false;

    Activity myContext;



    /**
     * The casts require an Activity context and a fragment that implements OTFragmentInterface;
     * anything else throws ClassCastException here.
     */
    public RelatedContentToolbar(Context context, Fragment fragment){
        super(context);
        myContext = (Activity) context;
        mContainer = ((OTFragmentInterface) fragment).getContainer();
        mFragment = fragment;

        LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the toolbar's background can be copied before the view is
        // added at the end of the constructor.
        mToolBarView = (RelativeLayout)inflater.inflate(R.layout.fragment_toolbar, this, false);
        mBackButton = (LinearLayout) mToolBarView.findViewById(R.id.go_back_one);
        mBackButton.setOnClickListener(this);
        mIconLayout = (LinearLayout)mToolBarView.findViewById(R.id.iconLayout);

        mMenuButton = (ImageView)mToolBarView.findViewById(R.id.menu_icon);
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When icons are hidden, no rebuild happens and the previously built items are
                // shown as they are.
                if (mShouldBuildMenu && mIconsVisible) {
                    mDropdownMenu.clearMenuItems();

                    // add the base items that come from the main window if it's not visible
                    if (mBackButton.getVisibility() == View.GONE) {
                        // Index i is the child's position in the left area, so only the first two
                        // positions map to the library and go-to entries. An ImageButton at any
                        // other position is added with an empty title, no icon and no listener.
                        for(int i = 0, count = mBackButton.getChildCount(); i < count; ++i) {

                            if (mBackButton.getChildAt(i) instanceof ImageButton) {
                                Drawable icon = null;
                                String title = new String();
                                View.OnClickListener on = null;
                                switch (i) {
                                    case 0:
                                        on = new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle args = new Bundle();
                                                // Window 1 is used here while the toolbar itself
                                                // reports window 2 through mTextEngineId.
                                                args.putInt("WindowID", 1);
                                                FragmentStackManager.Instance().push(LibraryFragment.class, args, null);
                                                mDropdownMenu.dismiss();

                                            }
                                        };
                                        icon = getResources().getDrawable(R.drawable.library_states);
                                        title = getContext().getString(R.string.library);
                                        break;

                                    case 1:
                                        on = new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BaseVerseChooserFragment.StartVerseChooser(1, MenuHelper.Instance().getMore(1));
                                                mDropdownMenu.dismiss();
                                            }
                                        };
                                        icon = getResources().getDrawable(R.drawable.list_view_button_states);
                                        title = myContext.getString(R.string.go_to);
                                        break;
                                }

                                mDropdownMenu.addMenuItem(title, icon, on);
                            }
                        }
                    }
                    // add all of the items in the non-mainwindow
                    for (MenuItems i : mMenuItems) {
                        if (i.visible) {
                            mDropdownMenu.addMenuItem(i.title, i.icon, i.click_listener);
                        }
                    }

                    mShouldBuildMenu = false;
                }

                // Runs on every tap, whether or not the items were rebuilt.
                mDropdownMenu.setWindowId(mTextEngineId);
                mDropdownMenu.showAsDropDown(mMenuButton, 0, 0);

            }
        });
        mButton1 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button1);
        mButton2 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button2);
        mButton3 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button3);
        mButton4 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button4);
        mButton5 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button5);
        // All slots and the menu button start hidden; AddToolbarButton reveals them one at a time.
        mButton1.setVisibility(GONE);
        mButton2.setVisibility(GONE);
        mButton3.setVisibility(GONE);
        mButton4.setVisibility(GONE);
        mButton5.setVisibility(GONE);
        mMenuButton.setVisibility(GONE);


        mFragmentTitle = (TextView)mToolBarView.findViewById(R.id.fragmentTitle);

        mDropdownMenu = new DropDownMenu(myContext);

        setToolBarTitle(getContext().getString(R.string.resource_guide));

        // The settings button is always the first one added, so it takes slot 1 until overflow
        // hides all slots.
        AddToolbarButton(getContext().getString(R.string.settings), getResources().getDrawable(R.drawable.rc_settings_btn_states), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissMenu();
                // A fresh UID is made on each tap, so every opened settings screen gets its own
                // id.
                long uid = QuabeVioApplication.getInstance().createUID();
                // use the fragment manager on tablets
                if (QuabeVioApplication.isTablet()) {
                    Bundle args = new Bundle();
                    args.putLong("UID", uid);
                    args.putInt("WindowID", 2);
                    args.putBoolean("rc", true);
                    // On tablets the settings fragment is pushed onto the fragment stack with this
                    // toolbar's fragment passed along; on other devices a separate activity is
                    // launched with the same arguments plus SourceWindowID.
                    FragmentStackManager.Instance().push(RCSettings.class, args, mFragment);
                } else {
                    // in fullscreen go to a new activity
                    Bundle args = new Bundle();
                    args.putLong("UID", uid);
                    args.putInt("WindowID", 2);
                    args.putInt("SourceWindowID", 2);
                    args.putBoolean("rc", true);
                    OTFragmentActivity.launch(myContext, RCSettings.class, args);
                }
            }
        });

        setBackgroundDrawable(mToolBarView.getBackground());
        addView(mToolBarView);

        TypedValue bg_color = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.otStyledBackground, bg_color, true);
        // The theme colour set here replaces the background drawable set a few lines above,
        // because the last background call wins.
        setBackgroundColor(bg_color.data);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }



    /**
     * Removing the left area's children also changes what the menu tap adds, since that code walks
     * these children when the area is GONE.
     */
    public void replaceLeftLayout(View view) {
        mBackButton.removeAllViews();

        mBackButton.addView(view);
    }



    public void replaceRightLayout(View view) {
        mIconLayout.removeAllViews();

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, leaving a 100-pixel gap to the right of the new view.
        ll.setMargins(0, 0, 100, 0);
        mIconLayout.addView(view, ll);
    }


    public void addToLeftLayout(View view) {

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(10, 0, 0, 0);

        mBackButton.addView(view, ll);

    }

    public void disableDropdownTitle(){}

    /**
     * Replaces this toolbar as the back area's listener, so onClick's back handling no longer runs
     * for it.
     */
    public void setBackClickListener(OnClickListener on){
        mBackButton.setOnClickListener(on);
    }

    public void setToolBarTitle(String title){
        // Titles over 25 characters keep their first 25 and gain "...", so a 30-character title is
        // shown as 28 characters. A null title throws NullPointerException.
        if (title.length() > 25) {
            title = title.substring(0, 25) + "...";
        }
        mFragmentTitle.setText(title);
    }
    public TextView getToolBarTitleView(){
        return mFragmentTitle;
    }

    public void disableOverflow() {
        mDisableOverflow = true;
    }

    /*
     * Used to add toolbar buttons & menu items at the same time.
     */
    public ImageView AddToolbarButton(String text, Drawable icon, OnClickListener click)
    {
        // The count is raised before the slot is picked, so the first call gets case 1 and the
        // sixth call is the first to enter overflow.
        buttonCount++;

        ImageView button;
        // In overflow every slot is hidden, even ones filled earlier, and the returned view is the
        // menu button; the new listener is not attached to any view and is reached only through
        // its menu entry.
        if(buttonCount > mMaxButtons && !mDisableOverflow){
            mButton1.setVisibility(GONE);
            mButton2.setVisibility(GONE);
            mButton3.setVisibility(GONE);
            mButton4.setVisibility(GONE);
            mButton5.setVisibility(GONE);

            mMenuButton.setVisibility(VISIBLE);
            button = mMenuButton;
            mMenuAlwaysVisible = true;
        }
        else {
            // Case n picks slot n, so with overflow disabled and five buttons already added, the
            // sixth call falls to the default branch.
            switch(buttonCount){
                case 1:
                    button = (ImageView) mButton1;
                    break;
                case 2:
                    button = mButton2;
                    break;
                case 3:
                    button = mButton3;
                    break;
                case 4:
                    button = mButton4;
                    break;
                case 5:
                    button = mButton5;
                    break;
                default:
                    button = (ImageView) mButton1;
                    break;
            }

            mMenuAlwaysVisible = false;
            button.setVisibility(VISIBLE);
            button.setImageDrawable(icon);
            button.setOnClickListener(click);
        }

        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.otIconColorFilter, value, true);
        // The theme's icon colour is applied with SRC_IN, so only the icon's shape is kept and
        // filled with that colour; in overflow this tints the menu button.
        button.setColorFilter(value.data, PorterDuff.Mode.SRC_IN);

        // The entry is recorded in both branches, so every button also appears in the dropdown
        // once it is rebuilt.
        mMenuItems.add(new MenuItems(text, icon, click));
        mShouldBuildMenu = true;

        return button;
    }

    public int getToolBarHeight()
    {
        // Returns 0 until the toolbar has been laid out.
        return mToolBarView.getHeight();
    }


    public void setHomeButtonImage(Drawable image) {

    }



    public void dismissMenu() {
        mDropdownMenu.dismiss();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the toolbar keeps its space in the layout.
     */
    public void Hide() {
        mToolBarView.setVisibility(View.INVISIBLE);

    }

    public void Show() {
        mToolBarView.setVisibility(View.VISIBLE);
    }

    public void showIcons() {
        mBackButton.setVisibility(View.VISIBLE);
        mIconLayout.setVisibility(View.VISIBLE);
        // Restores the background saved by hideIcons; if hideIcons never ran, mBackground is null
        // and the background is cleared.
        mToolBarView.setBackgroundDrawable(mBackground);

        // move the textview back
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 48);
        lp.setMargins(5, 5, 5, 5);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, mBackButton.getId());
        mFragmentTitle.setLayoutParams(lp);
        // Removes the tap handler set by hideIcons, so tapping the bar no longer toggles icons.
        mToolBarView.setOnClickListener(null);
        mIconsVisible = true;
        DisplayMapping.Instance().setMenuState(true);
    }

    public void hideIcons() {
        // INVISIBLE here is the state toggleIcons tests to decide which way to switch.
        mBackButton.setVisibility(View.INVISIBLE);

        mIconLayout.setVisibility(View.INVISIBLE);
        // Saved before the background is made transparent, so showIcons can restore it.
        mBackground = mToolBarView.getBackground();
        mToolBarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // center the textview
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 48);
        lp.setMargins(5, 5, 5, 5);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFragmentTitle.setLayoutParams(lp);
        mFragmentTitle.setVisibility(View.VISIBLE);
        // Tapping the bare toolbar toggles the toolbars of both text engine fragments together, so
        // the two panes switch between full and bare at the same time.
        mToolBarView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ((OTFragment)FragmentStackManager.Instance().getTextEngine1Fragment()).getToolBar().toggleIcons();
                ((OTFragment)FragmentStackManager.Instance().getTextEngine2Fragment()).getToolBar().toggleIcons();
            }
        } );
        mIconsVisible = false;
        DisplayMapping.Instance().setMenuState(false);
    }

    public void toggleIcons()
    {
        // Returns early without changing anything while mIsPopup is set.
        if (mIsPopup) {
            return;
        }
        if(mBackButton.getVisibility() == View.INVISIBLE){
            showIcons();
        } else {
            hideIcons();
        }
    }

    /**
     * Holds one dropdown entry per added button; visible lets an entry stay in the list but be
     * left out when the menu is rebuilt.
     */
    class MenuItems {
        public Drawable icon = null;
        public String title;
        public boolean visible = true;
        public View.OnClickListener click_listener;

        public MenuItems(String title, Drawable icon, View.OnClickListener on) {
            this.title = title;
            this.icon = icon;
            this.click_listener = on;
            this.visible = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here; the slot buttons and the menu button have their own
        // listeners.
        if(v == mBackButton){
            ((OTFragmentInterface)mFragment).onBackPressed();
        }
    }
}
