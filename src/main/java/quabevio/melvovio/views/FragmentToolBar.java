/*
 * Builds a toolbar row above a fragment's content: a back control, a title, up to five icon
 * buttons and a menu button that opens a DropDownMenu. Callers add buttons with AddToolbarButton,
 * which also records each as a MenuItems entry, then wrap the content with AddToolbarToThisLauout.
 * On each layout pass, and on measure passes after the first layout, DoIconLayout hides buttons
 * the title runs into and marks their entries for the dropdown. mShouldBuildMenu tells the menu
 * click handler to rebuild the dropdown before showing it. showIcons and hideIcons switch the bar
 * between opaque and transparent.
 */
package quabevio.melvovio.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.fragments.LibraryFragment;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.verseChooser.BaseVerseChooserFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.views.util.MenuHelper;

import unnamed.SettingsKeys;
import unnamed.SettingsStore;

import java.util.ArrayList;

 /**
  * Vertical container holding the inflated toolbar view followed by the fragment's content view.
  */
 public class FragmentToolBar extends LinearLayout{
	
	private static final String TAG = FragmentToolBar.class.getSimpleName();
	private OTFragmentContainerInterface mContainer = null;
	private RelativeLayout mToolBarView = null;
	private LinearLayout mIconLayout;
	/**
	 * Declared as View and cast to ImageView wherever an image or tint is needed.
	 */
	private View mButton1;
	private ImageView mButton2;
	private ImageView mButton3;
	private ImageView mButton4;
	private ImageView mButton5;
	private Fragment mMenuFragment;
	LinearLayout mBackButton;
	private TextView mFragmentTitle;
	ImageView mMenuButton;
	private boolean mDisableOverflow = false;
	private boolean mMenuAlwaysVisible = false;
	
	/**
	 * Number of AddToolbarButton calls so far; it selects the slot for the next button and never
	 * goes down.
	 */
	private int buttonCount = 0;
	private int mMaxButtons = 5;
	
	
	/**
	 * One entry per AddToolbarButton call, in call order, so entry i belongs to button slot i+1;
	 * an entry's visible flag decides whether the dropdown lists it.
	 */
	ArrayList<MenuItems> mMenuItems = new ArrayList<FragmentToolBar.MenuItems>();
	protected DropDownMenu mDropdownMenu = null;
	/**
	 * Dirty flag: when true, the next menu button click clears and refills the dropdown, then
	 * resets the flag.
	 */
	boolean mShouldBuildMenu = false;
	
	private Drawable mBackground = null;
	boolean mIconsVisible = true;
	
	private boolean mIsPopup = false;	// True if the tool bar is rendered on a popup.
	
	private boolean mIsRelatedContent = false;
	
	/**
	 * Stays false until the first onLayout, so onMeasure does not run DoIconLayout before child
	 * positions exist.
	 */
	private boolean mDoIconLayout = false;
	
	/**
	 * -1 until SetWinID is called; window 2 sends every button to the dropdown.
	 */
	private int mWindowID = -1;
	/**
	 * Indexes into mMenuItems for the ribbon and link-windows entries, or -1 when no such button
	 * was added.
	 */
	private int mRibbonIndex = -1;
	int mLinkWindowIndex = -1;
	
	Activity myContext;
	
	
	int mTextEngineId;

	/**
	 * The theme's icon tint is resolved once and applied to the back arrow and all five slots. The
	 * toolbar view is inflated without attaching it, because AddToolbarToThisLauout decides
	 * whether it is added.
	 */
	public FragmentToolBar(Context context, OTFragmentContainerInterface containerInterface, int TextEngineId, boolean popup, boolean relatedContent) {
		super(context);
		this.myContext = (Activity) context;
		mContainer = containerInterface;
		this.mTextEngineId = TextEngineId;
		this.mIsPopup = popup;
		mIsRelatedContent = true;
		
		TypedValue colorWidgets = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.otIconColorFilter, colorWidgets, true);
				
		LayoutInflater Inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mToolBarView = (RelativeLayout) Inflater.inflate(R.layout.fragment_toolbar, this, false);
		
		mBackground = mToolBarView.getBackground();
		// mutate gives this view its own drawable state, so later alpha changes do not reach other
		// views sharing the same background resource.
		mBackground.mutate().setAlpha(255);
		mBackButton = (LinearLayout) mToolBarView.findViewById(R.id.go_back_one);
		
		ImageView imagePopImageView = (ImageView) mBackButton.findViewById(R.id.pop);
		imagePopImageView.setColorFilter(colorWidgets.data, PorterDuff.Mode.SRC_IN);
		mIconLayout = (LinearLayout) mToolBarView.findViewById(R.id.iconLayout);
		
		mMenuButton = (ImageView) mToolBarView.findViewById(R.id.menu_icon);
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshing the link-windows title here also sets mShouldBuildMenu, so the
				// rebuild below picks up the current setting.
				if(mLinkWindowIndex >=0)
				{
		  			//Changes the naming text from Link to Unlink windows if they are currently linked.
					boolean bLinkWindows = SettingsStore.getInstance().getBoolean(SettingsKeys.LINK_WINDOWS, false);
		  			setLinkWindowIcon(bLinkWindows);
				}
				
				// While icons are hidden the dropdown is shown with its previous items and no
				// rebuild takes place.
				if ( mShouldBuildMenu && mIconsVisible)
				{
					mDropdownMenu.clearMenuItems();
					// With the back group gone, its ImageButton children are offered in the
					// dropdown instead: child 0 opens the library popup for window 1 and child 1
					// starts the verse chooser.
					if(mBackButton.getVisibility() == View.GONE){
						int iconCount = mBackButton.getChildCount();
						for (int i = 0; i < iconCount; i++) {
							if(mBackButton.getChildAt(i) instanceof ImageButton){
								Drawable iconDrawable = null;
								String iconText = new String();
								OnClickListener clickListener = null;
								switch(i){
								case 0:
									clickListener = new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Bundle args = new Bundle();
			  		        	    		args.putInt("WindowID", 1);
			  		        	    		QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
			  		        	    		activity.getPopupWindowOverlay().attachPopupToView(activity, LibraryFragment.class, null, args, mBackButton, "Library", true);
			  		        	    		mDropdownMenu.dismiss();
										}
									};
									iconDrawable = getResources().getDrawable(R.drawable.library_states);
									iconText = myContext.getString(R.string.library);
									break;
								case 1:
									clickListener = new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											BaseVerseChooserFragment.StartVerseChooser(1, MenuHelper.Instance().getMore(1));
			  		        	    		mDropdownMenu.dismiss();
										}
									};
									iconDrawable = getResources().getDrawable(R.drawable.list_view_button_states);
									iconText = myContext.getString(R.string.go_to);
									break;
								default:
									break;
								}
								
								mDropdownMenu.addMenuItem(iconText, iconDrawable, clickListener);
							}
							
						}
						
						
					}
					// Entries DoIconLayout marked visible follow the back-group items, in the
					// order the buttons were added.
					for(MenuItems mi : mMenuItems)
					{
						if(mi.visible)
						{
							mDropdownMenu.addMenuItem(mi.title, mi.icon, mi.click_listener);
						}
					}
					mShouldBuildMenu = false;
				}
				
				
				// The dropdown is shown on every click, whether or not it was rebuilt.
				mDropdownMenu.setWindowId(mTextEngineId);
				mDropdownMenu.showAsDropDown(mMenuButton, 0, 0);
			}
		});
		
		mButton1 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button1);
		mButton2 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button2);
		mButton3 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button3);
		mButton4 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button4);
		mButton5 = (ImageView) mToolBarView.findViewById(R.id.toolbar_button5);
		
		((ImageView) mButton1).setColorFilter(colorWidgets.data, PorterDuff.Mode.SRC_IN);
		mButton2.setColorFilter(colorWidgets.data, PorterDuff.Mode.SRC_IN);
		mButton3.setColorFilter(colorWidgets.data, PorterDuff.Mode.SRC_IN);
		mButton4.setColorFilter(colorWidgets.data, PorterDuff.Mode.SRC_IN);
		mButton5.setColorFilter(colorWidgets.data, PorterDuff.Mode.SRC_IN);
		
		// All slots start GONE; AddToolbarButton makes a slot visible only when it assigns a
		// button to it.
		mButton1.setVisibility(View.GONE);
		mButton2.setVisibility(View.GONE);
		mButton3.setVisibility(View.GONE);
		mButton4.setVisibility(View.GONE);
		mButton5.setVisibility(View.GONE);

		//Get our fragment title text view
		mFragmentTitle = (TextView) mToolBarView.findViewById(R.id.fragmentTitle);
		
		mDropdownMenu = new DropDownMenu(myContext);
		
		// Calling toggleIcons twice runs both hideIcons and showIcons, so mIconsVisible, the
		// background alpha and the DisplayMapping menu state agree with the final state. Unless
		// the layout starts the back group INVISIBLE, the order is hide then show and the bar ends
		// up showing icons. In a popup both calls do nothing.
		toggleIcons();
		toggleIcons();
	}

	/**
	 * Only window 2 shows the menu button here; every other id hides it until DoIconLayout decides
	 * again.
	 */
	public void SetWinID(int winID) {
		mWindowID = winID;
		if(mWindowID == 2) {
			mMenuButton.setVisibility(View.VISIBLE);
		} else
			mMenuButton.setVisibility(View.GONE);
		
		mMenuButton.refreshDrawableState();
	}
	
	/**
	 * Decides which buttons stay on the bar and which move to the dropdown, and whether the menu
	 * button shows. The local flags named Visibility are true when a button is GONE, meaning its
	 * slot was never used.
	 */
	protected void DoIconLayout() {
		if(mWindowID == 2) {
			for(int i = 0; i < mMenuItems.size(); i++)
				mMenuItems.get(i).visible = true;
			
			mMenuButton.setVisibility(View.VISIBLE);
			
			mButton1.setVisibility(View.GONE);
			mButton2.setVisibility(View.GONE);
			mButton3.setVisibility(View.GONE);
			mButton4.setVisibility(View.GONE);
			mButton5.setVisibility(View.GONE);
			
			mMenuButton.refreshDrawableState();
			
			mShouldBuildMenu = true;
		} else { 
			// Right edge of the title text, compared below against each button's position.
			int maixTitleRight = mFragmentTitle.getLeft() + mFragmentTitle.getMeasuredWidth();
			
			boolean iconButton1Visibility = mButton1.getVisibility() == View.GONE;
			boolean iconButton2Visibility = mButton2.getVisibility() == View.GONE;
			boolean iconButton3Visibility = mButton3.getVisibility() == View.GONE;
			boolean iconButton4Visibility = mButton4.getVisibility() == View.GONE;
			boolean iconButton5Visibility = mButton5.getVisibility() == View.GONE;
		
			// Each value is a button's left edge within the icon layout plus the icon layout's own
			// left offset, despite the Right names.
			int start = mIconLayout.getLeft();
			int button5Right = start + mButton5.getLeft();
			int button4Right = start + mButton4.getLeft();
			int button3Right = start + mButton3.getLeft();
			int button2Right = start + mButton2.getLeft();
			int button1Right = start + mButton1.getLeft();
			
			int windowRight = getWidth();
			
			
			if(mMenuAlwaysVisible) {
				for(int i = 0; i < mMenuItems.size(); i++)
					mMenuItems.get(i).visible = true;
				mMenuButton.setVisibility(View.VISIBLE);
				mShouldBuildMenu = true;
			}
			else if( iconButton1Visibility && iconButton2Visibility && iconButton3Visibility && iconButton4Visibility && iconButton5Visibility && mDropdownMenu.getCount() == 0)
				mMenuButton.setVisibility(mShouldBuildMenu ? View.VISIBLE : View.GONE);
			else
			{
				mShouldBuildMenu = false;
				
				// Slots are checked from 5 down to 1. A used slot whose left edge lies under the
				// title becomes INVISIBLE, which keeps its space so its position stays valid on
				// the next pass, and its entry goes into the dropdown. Example: title left 20,
				// width 300, right edge 320; slot 4 starting at 280 is hidden and entry 3 listed,
				// while slot 5 at 330 stays.
				if( !iconButton5Visibility && button5Right > 0 && maixTitleRight > button5Right )
				{
					mButton5.setVisibility(iconButton5Visibility ? View.GONE : View.INVISIBLE);
					mShouldBuildMenu = true;
					if(mMenuItems.size() > 4)
						mMenuItems.get(4).visible = true;
				}
				else
				{
					// A slot clear of the title shows again and its entry leaves the dropdown, so
					// items move back as soon as the title shrinks.
					if(mMenuItems.size() > 4)
						mMenuItems.get(4).visible = false;
					mButton5.setVisibility(iconButton5Visibility ? View.GONE : View.VISIBLE);
				}
				if( !iconButton4Visibility && button4Right > 0 && maixTitleRight > button4Right )
				{
					mButton4.setVisibility(iconButton4Visibility ? View.GONE : View.INVISIBLE);
					mShouldBuildMenu = true;
					if(mMenuItems.size() > 3)
						mMenuItems.get(3).visible = true;
				}
				else
				{
					if(mMenuItems.size() > 3)
						mMenuItems.get(3).visible = false;
					mButton4.setVisibility(iconButton4Visibility ? View.GONE : View.VISIBLE);
				}
				if( !iconButton3Visibility && button3Right > 0 && maixTitleRight > button3Right )
				{
					mButton3.setVisibility(iconButton3Visibility ? View.GONE : View.INVISIBLE);
					mShouldBuildMenu = true;
					if(mMenuItems.size() > 2)
						mMenuItems.get(2).visible = true;
				}
				else
				{
					if(mMenuItems.size() > 2)
						mMenuItems.get(2).visible = false;
					
					mButton3.setVisibility(iconButton3Visibility ? View.GONE : View.VISIBLE);
				}
				if( !iconButton2Visibility && button2Right > 0 && maixTitleRight > button2Right )
				{
					mButton2.setVisibility(iconButton2Visibility ? View.GONE : View.INVISIBLE);
					mShouldBuildMenu = true;
					if(mMenuItems.size() > 1)
						mMenuItems.get(1).visible = true;
				}
				else
				{
					if(mMenuItems.size() > 1)
						mMenuItems.get(1).visible = false;
					mButton2.setVisibility(iconButton2Visibility ? View.GONE : View.VISIBLE);
				}
				if( !iconButton1Visibility && button1Right > 0 && maixTitleRight > button1Right )
				{
					mButton1.setVisibility(iconButton1Visibility ? View.GONE : View.INVISIBLE);
					mShouldBuildMenu = true;
					if(mMenuItems.size() > 0)
						mMenuItems.get(0).visible = true;
				}
				else 
				{
					if(mMenuItems.size() > 0)
						mMenuItems.get(0).visible = false;
					mButton1.setVisibility(iconButton1Visibility ? View.GONE : View.VISIBLE);
				}
				
	
				
				// The menu button appears only when at least one slot was moved into the dropdown
				// in this pass.
				if(mShouldBuildMenu)
					mMenuButton.setVisibility(View.VISIBLE);				
				else
					mMenuButton.setVisibility(View.GONE);
				
				mMenuButton.refreshDrawableState();
			}
			
			// Second check against the whole bar: with a 50 pixel margin on both sides, a title
			// that nears the right edge hides every used slot. Example: width 400 gives a limit of
			// 350, and a title ending at 320 becomes 370, so all slots go INVISIBLE.
			if(mIconsVisible && mMenuButton.getVisibility() == View.VISIBLE) {
				final int borderWidth = 50; 
				windowRight -= borderWidth;// This will make the last Icon slightly apart from the edge
				maixTitleRight = mFragmentTitle.getLeft() + mFragmentTitle.getMeasuredWidth() + borderWidth;
				if(windowRight > 0 && maixTitleRight > windowRight) {
					mButton1.setVisibility(iconButton1Visibility ? View.GONE : View.INVISIBLE);
					mButton2.setVisibility(iconButton2Visibility ? View.GONE : View.INVISIBLE);
					mButton3.setVisibility(iconButton3Visibility ? View.GONE : View.INVISIBLE);
					mButton4.setVisibility(iconButton4Visibility ? View.GONE : View.INVISIBLE);
					mButton5.setVisibility(iconButton5Visibility ? View.GONE : View.INVISIBLE);
				}
				mBackButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * One dropdown row for a toolbar button, holding the same description, icon and listener; new
	 * entries start visible.
	 */
	class MenuItems
	{
		public String title;
		public Drawable icon = null;
		public OnClickListener click_listener;
		public boolean visible;
		public MenuItems(String t, Drawable i, OnClickListener cl)
		{
			title = t;
			icon = i;
			click_listener = cl;
			visible = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(mDoIconLayout && mIconsVisible)
			DoIconLayout();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		mDoIconLayout = true;
		if(mIconsVisible)
			DoIconLayout();
	}

	/**
	 * Replaces everything in the back group, including its click area contents, with the given
	 * view.
	 */
	public void replaceLeftLayout(View viewLeftLayout){
		mBackButton.removeAllViews();
		mBackButton.addView(viewLeftLayout);
	}
	
	/**
	 * Removes all current children of the icon layout; the clear-history button gets an extra 10
	 * pixel top margin, every view a 10 pixel right margin.
	 */
	public void replaceRightLayout(View viewRightLayout){
		mIconLayout.removeAllViews();
		LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if(viewRightLayout.getId() == R.id.clearHistoryBtn)
			iconLayoutParam.setMargins(0, 10, 10, 0);
		else
			iconLayoutParam.setMargins(0,	0, 10, 0);
		
		mIconLayout.addView(viewRightLayout, iconLayoutParam);
	}
	
	public void addToLeftLayout(View widgetToAdd) {
		LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		iconLayoutParam.setMargins(10,	0, 0, 0);
		mBackButton.addView(widgetToAdd, iconLayoutParam);
	}
	
	public void disableDropdownTitle() {
	}
	
	public void setBackClickListener(View.OnClickListener listener) {
		mBackButton.setOnClickListener(listener);
	}

	public void setToolBarTitle(CharSequence fragmentTitle) {
		mFragmentTitle.setText(fragmentTitle);
	}
	
	/**
	 * Only titles longer than 15 characters are replaced; shorter ones leave whatever title is
	 * already set. Example: "Genesis chapter one" (19 characters) becomes "Genesis chapter".
	 */
	public void truncToolBarTitle(String fragmentTitle) {
		if(fragmentTitle.length()>15)
		{
			mFragmentTitle.setText(fragmentTitle.substring(0,15));
		}
	}
	
	public TextView getToolBarTitleView() {
		return mFragmentTitle;
	}
	
	public ImageView getMenuButtonView() {
		return mMenuButton;
	}
	
	/**
	 * The ribbon image is found by counting back from the end of the icon layout's children: with
	 * 6 children and ribbon index 1 it is child 3. The entry title changes but mShouldBuildMenu is
	 * not set, so the dropdown shows the new text after its next rebuild.
	 */
	public void toggleMenuRibbon( boolean showRibbon)
	{
		if( mRibbonIndex >= 0)
		{
			ViewGroup layout =  (ViewGroup) findViewById(R.id.iconLayout);
			ImageView imgRibbon = (ImageView) layout.getChildAt(layout.getChildCount() - mRibbonIndex - 2 );
			
			if(showRibbon)
			{
				 imgRibbon.setImageResource(R.drawable.ic_ribbon_set);
				 this.mMenuItems.get(mRibbonIndex).title = this.getContext().getString(R.string.remove_ribbon);
			}
			else
			{
				imgRibbon.setImageResource(R.drawable.menu_bookmark_button_states);
				this.mMenuItems.get(mRibbonIndex).title = this.getContext().getString(R.string.add_ribbon);
			}
		}
	}
	
	/**
	 * Sets the entry's title from the setting and marks the dropdown for rebuilding; nothing
	 * happens when no link-windows button was added.
	 */
	public void setLinkWindowIcon(boolean showLinkWindow)
	{
		if(mLinkWindowIndex >=0)
		{
			if(showLinkWindow)
			{
				this.mMenuItems.get(mLinkWindowIndex).title = myContext.getString(R.string.un_link_windows);
			}
			else
			{
				this.mMenuItems.get(mLinkWindowIndex).title = myContext.getString(R.string.link_windows);
			}			
			mShouldBuildMenu = true;
		}
	}
	
	/**
	 * After this, buttons past the fifth never switch the bar to menu-only mode.
	 */
	public void disableOverflow()
	{
		mDisableOverflow = true;
	}
		
	public ImageView AddToolbarButton(String description, Drawable icon, OnClickListener clickListener ) {
		return AddToolbarButton(description, icon, clickListener, false);
	}
	
	/**
	 * Each call takes the next slot, 1 to 5. A sixth or later call, unless overflow is disabled,
	 * hides all slots, keeps the menu button always visible and returns the menu button itself.
	 * With overflow disabled, later calls fall to the default case and reuse slot 1. Every call
	 * appends an entry, so entry indexes stay aligned with call order.
	 */
	public ImageView AddToolbarButton(String description, Drawable icon, OnClickListener clickListener, boolean hidePopOutWhenActivated) {
		ImageView button = null;
		buttonCount++;
		
		//If we have more than 5 buttons showing make sure all buttons are hidden
		//and only show the menu button.
		if(buttonCount > mMaxButtons && !mDisableOverflow)
		{
			mButton1.setVisibility(View.GONE);
			mButton2.setVisibility(View.GONE);
			mButton3.setVisibility(View.GONE);
			mButton4.setVisibility(View.GONE);
			mButton5.setVisibility(View.GONE);
			
			this.mMenuButton.setVisibility(View.VISIBLE);
			mMenuAlwaysVisible = true; // means we cram all the buttons into the popup
			button = mMenuButton;
		}
		else {
			switch (buttonCount) {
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
			button.setVisibility(View.VISIBLE);
			button.setImageDrawable(icon);
			button.setOnClickListener(clickListener);
			
			if(hidePopOutWhenActivated)
				this.mMenuButton.setVisibility(View.GONE);
			
			button.setMinimumHeight(50);
			// The cast requires the slot's parent in the inflated layout to be a LinearLayout.
			LinearLayout.LayoutParams toolbarEntry = (LinearLayout.LayoutParams) button.getLayoutParams();
            toolbarEntry.gravity = Gravity.CENTER;
            button.setLayoutParams(toolbarEntry);
		}
		
		mMenuItems.add(new MenuItems(description, icon, clickListener));
		
		// Special entries are located by comparing the description with string resources, so a
		// caller must pass exactly those strings for the ribbon and link-window methods to work.
		if(description.equals(myContext.getString(R.string.ribbon)))
			mRibbonIndex = mMenuItems.size() -1;
		
		if(description.equals(myContext.getString(R.string.link_windows)))
			mLinkWindowIndex = mMenuItems.size() -1;
		
		// Marks this view for a new layout, so DoIconLayout runs again with the new button
		// counted.
		forceLayout();

		return button;
	}

	/**
	 * The same TypedValue is reused: the outer background takes the first attribute's resource id,
	 * the toolbar the second attribute's color value.
	 */
	private void applyReadingMode(){
		TypedValue typeValue = new TypedValue();  
		getContext().getTheme().resolveAttribute(R.attr.otSecondaryBackground, typeValue, true);
		setBackgroundResource(typeValue.resourceId);

		getContext().getTheme().resolveAttribute(R.attr.otStyledBackground, typeValue, true);
		mToolBarView.setBackgroundColor(typeValue.data);
	}
	
	/**
	 * Sets the toolbar above the content in a vertical stack filling its parent. The fragment must
	 * implement OTFragmentInterface. Calling this twice would add mToolBarView to a parent again,
	 * which Android rejects.
	 */
	public FragmentToolBar AddToolbarToThisLauout(View layout, Fragment fragment) {
		setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		applyReadingMode();
		
		OTFragmentInterface otfi = (OTFragmentInterface) fragment;
		
		// Outside a popup, a fragment's override toolbar is used in place of the inflated one.
		if (mIsPopup == false) {
			if(otfi.getOverrideToolBar() != null){
				this.addView(otfi.getOverrideToolBar());
			} else {
				this.addView(mToolBarView);
			}
		}
		
		// In a popup the inflated toolbar is never added here; it is handed to the main activity
		// to show instead.
		if(mIsPopup)
		{
			disableDropdownTitle();
			ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().onShowMenu(this.mToolBarView, fragment);
		}
		
		
		this.addView(layout);
		this.forceLayout();
		return this;
	}
	
	/**
	 * Returns 0 until the toolbar view has been laid out.
	 */
	public int getToolBarHeight(){
		return mToolBarView.getHeight();
	}
	
	public void setHomeButtonImage(Drawable drawableImage){
	}
	public void setHomeButtonImage(int resourceIcon){
	}
	
	public void dismissMenu()
	{
		mDropdownMenu.dismiss();
	}
	
	/**
	 * INVISIBLE keeps the toolbar's space, so the content below does not move; popups also notify
	 * the main activity.
	 */
	public void Hide(Fragment fragment)
	{
		this.mToolBarView.setVisibility(View.INVISIBLE);
		if(mIsPopup)
		{
			disableDropdownTitle();
			ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().onHideMenu(this.mToolBarView, fragment);
		}
	}
	
	public void Show(Fragment fragment)
	{
		this.mToolBarView.setVisibility(View.VISIBLE);
		if(mIsPopup)
		{
			disableDropdownTitle();
			ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().onShowMenu(this.mToolBarView, fragment);
		}
	}
	
	/**
	 * The stored background goes back to full opacity and replaces the plain color set just
	 * before; removing the click listener undoes the tap-to-show handler set by hideIcons.
	 */
	public void showIcons() {
		mBackButton.setVisibility(View.VISIBLE);
		mIconLayout.setVisibility(View.VISIBLE);
		mToolBarView.setBackgroundColor(getResources().getColor(R.color.interface_background));
		mBackground.mutate().setAlpha(255);
		mToolBarView.setBackgroundDrawable(mBackground);
		mToolBarView.setOnClickListener(null);
		mIconsVisible = true;

		DisplayMapping.Instance().setMenuState(true);
	}
	
	/**
	 * The background is made fully transparent rather than removed, so the bar keeps its size
	 * while icons are hidden.
	 */
	public void hideIcons() {
		mBackButton.setVisibility(View.INVISIBLE);
		mIconLayout.setVisibility(View.INVISIBLE);
		mBackground = mToolBarView.getBackground();
		mBackground.mutate().setAlpha(0);
		mToolBarView.setBackgroundDrawable(mBackground);
		mToolBarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				OTFragment otFrag1 = ((OTFragment)FragmentStackManager.Instance().getTextEngine1Fragment());
				OTFragment otFrag2 = ((OTFragment)FragmentStackManager.Instance().getTextEngine2Fragment());
				otFrag1.getToolBar().toggleIcons();
				otFrag2.getToolBar().toggleIcons();
			}
		});
		mIconsVisible = false;
		
		DisplayMapping.Instance().setMenuState(false);
	}
	
	/**
	 * The back group's INVISIBLE state is the marker for hidden icons, since only hideIcons sets
	 * it to INVISIBLE.
	 */
	public void toggleIcons() {
		if(!mIsPopup) {
			if(mBackButton.getVisibility() == View.INVISIBLE) {
				showIcons();
			} else {
				hideIcons();
			}
		}
	}
}
