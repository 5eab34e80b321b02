/*
 * Shows a quick settings popup for one reader window, where the user can step the Latin, Hebrew
 * and Greek font sizes together, switch between day and night reading mode, or open the font quick
 * settings or the full settings screen. onCreateView reads the three stored sizes into old/new
 * pairs. The size buttons change only the new values and preview them with LoadSettingsCSS, which
 * injects rewritten CSS into the window's web text view. onPause saves only the sizes that differ
 * from when the view was created. mWindowID, set in onCreateView, picks the setting IDs,
 * stylesheet and web view that every later step uses.
 */
package quabevio.melvovio.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.bridge.reader.AndroidWebTextView;
import quabevio.melvovio.bridge.reader.AndroidWebTextViewManager;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.ReadingModeThemeEnum;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.activities.settings.SettingsActivity;

import core.otFoundation.css.otStylesheet;

import unnamed.ScriptBuilder;
import unnamed.SettingsManager;
import unnamed.TextFont;
import unnamed.TextString;

public class QuickSettingsFragment extends OTFragment {

	/**
	 * Static, so each newInstance call replaces the anchor seen by every instance of this
	 * fragment.
	 */
	public static View mAnchor;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtonDay;
	private RadioButton mRadioButtonNight;

	private int mWindowID;

	private RelativeLayout mContainerView;

	private Button mBtnQuickFonts;
	private Button mBtnAllSettings;

	private ImageButton mBtnSmaller;
	private ImageButton mBtnLarger;

	/**
	 * Sizes as read when the view was created; onPause compares them with the new values to decide
	 * which fonts to write back.
	 */
	private float mOldSize;
	private float mOldSizeGreek;
	private float mOldSizeHebrew;

	/**
	 * Working sizes, always kept in 8..52 by onCreateView and the size buttons.
	 */
	private float mNewSize;
	private float mNewSizeGreek;
	private float mNewSizeHebrew;

	/**
	 * Only the window ID goes into the arguments bundle; the anchor bypasses it and is stored in
	 * the static field.
	 */
	public static QuickSettingsFragment newInstance(int windowID, View anchor) {
		final QuickSettingsFragment fragment = new QuickSettingsFragment();
		final Bundle args = new Bundle();
		args.putInt("WindowID", windowID);
		fragment.setArguments(args);
		mAnchor = anchor;
		return fragment;
	}

	private Bundle mArgs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mArgs = getArguments();

		if (mArgs != null) {
			// A bundle without "WindowID" gives window 1. With no arguments the field keeps its
			// default of 0, which also takes the non-2 branches below.
			mWindowID = mArgs.getInt("WindowID", 1);
		}

		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.quick_settings_dialog, container, false);

		mContainerView = (RelativeLayout) layout
				.findViewById(R.id.container_view);

		// Window 2 uses its own set of font setting IDs, and every other window ID shares the
		// second set; onPause repeats the same choice so it writes to the same settings it read.
		int fontSizeVID = -1;
		if (mWindowID == 2)
			fontSizeVID = 159;
		else
			fontSizeVID = 110;

		TextFont fontSize = SettingsManager.getInstance().getFont(fontSizeVID);

		layout.getContext().getResources();

		// The stored size is rounded and then clamped, e.g. 13.6 becomes 14, 60 becomes 52 and 5
		// becomes 8.
		float size = Math.round(fontSize.size);
		mNewSize = Math.max(size, 8f);
		mNewSize = Math.min(mNewSize, 52f);
		mOldSize = mNewSize;

		int fontSizeHVID = -1;
		if (mWindowID == 2)
			fontSizeHVID = 178;
		else
			fontSizeHVID = 177;

		TextFont fontSizeH = SettingsManager.getInstance().getFont(fontSizeHVID);
		float sizeHebrew = Math.round(fontSizeH.size);
		mNewSizeHebrew = Math.max(sizeHebrew, 8f);
		mNewSizeHebrew = Math.min(mNewSizeHebrew, 52f);
		mOldSizeHebrew = mNewSizeHebrew;

		int fontSizeGVID = -1;
		if (mWindowID == 2)
			fontSizeGVID = 161;
		else
			fontSizeGVID = 118;

		TextFont fontSizeG = SettingsManager.getInstance().getFont(fontSizeGVID);

		float sizeGreek = Math.round(fontSizeG.size);
		mNewSizeGreek = Math.max(sizeGreek, 8f);
		mNewSizeGreek = Math.min(mNewSizeGreek, 52f);
		mOldSizeGreek = mNewSizeGreek;

		mBtnAllSettings = (Button) layout
				.findViewById(R.id.btnAllSettings);
		mBtnAllSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityManager.Instance()
						.GetAsQuabeVioMainActivity(), SettingsActivity.class);
				getActivity().startActivity(intent);
				// The settings screen is started first, then this popup removes itself from its
				// container.
				onBackPressed();
			}
		});

		mBtnSmaller = (ImageButton) layout
				.findViewById(R.id.btnSmaller);
		mBtnSmaller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each of the three sizes moves on its own, so one already at 8 stays there while
				// the others still shrink, and the CSS is reloaded if any of them changed.
				boolean bChanged = false;

				if (mNewSize > 8) {
					mNewSize -= 2;
					// An odd size steps down to the floor, e.g. 9 - 2 = 7 is clamped to 8.
					if (mNewSize < 8)
						mNewSize = 8;

					bChanged = true;
				}

				if (mNewSizeHebrew > 8) {
					mNewSizeHebrew -= 2;
					if (mNewSizeHebrew < 8)
						mNewSizeHebrew = 8;

					bChanged = true;
				}

				if (mNewSizeGreek > 8) {
					mNewSizeGreek -= 2;
					if (mNewSizeGreek < 8)
						mNewSizeGreek = 8;

					bChanged = true;
				}

				if (bChanged)
					LoadSettingsCSS();

			}
		});

		TypedValue obTypedValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.otIconColorFilter,
				obTypedValue, true);

		mBtnSmaller.setColorFilter(obTypedValue.data, PorterDuff.Mode.SRC_IN);

		mBtnLarger = (ImageButton) layout.findViewById(R.id.btnLarger);
		mBtnLarger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean bChanged = false;

				if (mNewSize < 52) {
					mNewSize += 2;
					// An odd size steps up to the ceiling, e.g. 51 + 2 = 53 is clamped to 52.
					if (mNewSize > 52)
						mNewSize = 52;

					bChanged = true;
				}

				if (mNewSizeHebrew < 52) {
					mNewSizeHebrew += 2;
					if (mNewSizeHebrew > 52)
						mNewSizeHebrew = 52;

					bChanged = true;
				}

				if (mNewSizeGreek < 52) {
					mNewSizeGreek += 2;
					if (mNewSizeGreek > 52)
						mNewSizeGreek = 52;

					bChanged = true;
				}

				if (bChanged)
					LoadSettingsCSS();

			}
		});
		mBtnLarger.setColorFilter(obTypedValue.data, PorterDuff.Mode.SRC_IN);

		mBtnQuickFonts = (Button) layout
				.findViewById(R.id.btnQuickFonts);
		mBtnQuickFonts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the button's context is the OTFragmentPopup that hosts this fragment;
				// the font fragment is pushed onto it with the same window ID.
				OTFragmentPopup oPopup = (OTFragmentPopup) v.getContext();
				Bundle intent = new Bundle();
				intent.putInt("WindowID", mWindowID);
				oPopup.push(FontQuickSettingsFragment.class, intent, null);
			}
		});


		mRadioGroup = (RadioGroup)layout.findViewById(R.id.reading_mode_group);
		mRadioButtonDay = (RadioButton)mRadioGroup.findViewById(R.id.day_mode);
		mRadioButtonNight = (RadioButton)mRadioGroup.findViewById(R.id.night_mode);

		int readingMode = ReadingModeUtils.getInstance().getReadingMode(getActivity());
		RadioButton radioButtonToCheck = null;

		// Stored mode 0 checks Day, 1 checks Night, and any other value falls back to Day.
		switch(readingMode){
		case 0:radioButtonToCheck = mRadioButtonDay;break;
		case 1:radioButtonToCheck = mRadioButtonNight;break;
		default:radioButtonToCheck = mRadioButtonDay;break;
		}
		// The button is checked before the listener is attached, so showing the current mode does
		// not write it back.
		radioButtonToCheck.setChecked(true);


		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch(id){
				case R.id.day_mode:
					ReadingModeUtils.getInstance().setReadingMode(ReadingModeThemeEnum.Companion.getThemeFromId(0));
					break;
				case R.id.night_mode:
					ReadingModeUtils.getInstance().setReadingMode(ReadingModeThemeEnum.Companion.getThemeFromId(1));
					break;
				default:
					// An ID other than the two buttons passes -1 to the theme lookup.
					ReadingModeUtils.getInstance().setReadingMode(ReadingModeThemeEnum.Companion.getThemeFromId(-1));
					break;
				}

				// change color of status bar after theme is changed for API >= 21 (Android 5.0 Lollipop)
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					TypedValue obTypedValue = new TypedValue();
					ActivityManager.Instance().GetAsQuabeVioMainActivity().getTheme().resolveAttribute(R.attr.otStatusBarColor, obTypedValue, true);
					ActivityManager.Instance().GetAsQuabeVioMainActivity().getWindow().setStatusBarColor(obTypedValue.data);
				}
			}
		});

		// The inflated layout is returned inside an otFragmentViewWrapper rather than directly.
		wrapper = new otFragmentViewWrapper(getActivity(), this);
		wrapper.addView(layout);

		return wrapper;
	}

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}

	@Override
	public void reset() {

	}

	@Override
	public void onPause() {

		// Sizes are written back only here, so previews from the buttons are saved when the
		// fragment pauses. Each font is fetched again, given the rounded new size and stored under
		// the same ID chosen in onCreateView.
		if (mOldSize != mNewSize) {
			int fontSizeVID = -1;
			if (mWindowID == 2)
				fontSizeVID = 159;
			else
				fontSizeVID = 110;

			TextFont fontSize = SettingsManager.getInstance().getFont(fontSizeVID);
			fontSize.size = Math.round(mNewSize);

			// apply

			SettingsManager.getInstance().setFont(fontSizeVID, fontSize);
		}

		if (mOldSizeGreek != mNewSizeGreek) {
			int fontSizeVID = -1;
			if (mWindowID == 2)
				fontSizeVID = 161;
			else
				fontSizeVID = 118;

			TextFont fontSize = SettingsManager.getInstance().getFont(fontSizeVID);
			fontSize.size = Math.round(mNewSizeGreek);

			// apply
			SettingsManager.getInstance().setFont(fontSizeVID, fontSize);
		}

		if (mOldSizeHebrew != mNewSizeHebrew) {
			int fontSizeVID = -1;
			if (mWindowID == 2)
				fontSizeVID = 178;
			else
				fontSizeVID = 177;

			TextFont fontSize = SettingsManager.getInstance().getFont(fontSizeVID);
			fontSize.size = Math.round(mNewSizeHebrew);

			// apply
			SettingsManager.getInstance().setFont(fontSizeVID, fontSize);
		}

		super.onPause();
	}

	public void LoadSettingsCSS() {
		try {
			// Both reader views, 1 and 2, are told to ignore their next location change, whichever
			// window this popup edits.
			EPubWindowManager.Instance().getView(1L)
					.IgnoreNextLocationChange();
			EPubWindowManager.Instance().getView(2L)
					.IgnoreNextLocationChange();

			// The stylesheet for this window is customized by its web text view, then turned into
			// a script whose CSS is edited as a string before it runs on the page.
			otStylesheet oTemp = SettingsManager.getInstance().GetStylesheet(mWindowID);
			AndroidWebTextView fakeLink = (AndroidWebTextView) AndroidWebTextViewManager
					.Instance().GetWebTextViewForID(mWindowID);
			fakeLink.CustomizeSettingsCSS(oTemp);

			String result = ScriptBuilder
					.cssReadyScript(oTemp.ToOTString(), new TextString("user_settings"),
							false).value;

			// The edits assume the first three "font-size: ...pt;" entries in the script are, in
			// order, Latin, Hebrew and Greek.
			int ptFindIndex = result.indexOf("pt;", 0);
			int szStringStartIndex = result.indexOf("font-size: ", 0);

			// Replaced entries are written without the space after "font-size:",
			// so the next search for "font-size: " skips them; the space is restored at the end.

			// Fix latin font size
			{
				// The text from the first "font-size: " through the next "pt;" is swapped for the
				// new size, e.g. "font-size: 12pt;" becomes "font-size:14pt;" after one Larger
				// click. The (int) cast drops any fraction.
				result = result
						.replaceFirst(
								result.substring(szStringStartIndex,
										ptFindIndex + 3),
								"font-size:" + (int) mNewSize + "pt;");

				// The "pt;" search moves past the entry that was just rewritten, so the next block
				// pairs the next size with its own unit.
				ptFindIndex = result.indexOf("pt;", ptFindIndex + 3);
				szStringStartIndex = result.indexOf("font-size: ",
						szStringStartIndex);

			}

			// Fix hebrew font size
			{
				result = result
						.replaceFirst(
								result.substring(szStringStartIndex,
										ptFindIndex + 3),
								"font-size:" + (int) mNewSizeHebrew + "pt;");

				ptFindIndex = result.indexOf("pt;", ptFindIndex + 3);
				szStringStartIndex = result.indexOf("font-size: ",
						szStringStartIndex);
			}

			// Fix greek font size
			{
				result = result
						.replaceFirst(
								result.substring(szStringStartIndex,
										ptFindIndex + 3),
								"font-size:" + (int) mNewSizeGreek + "pt;");

				// After this line every "font-size:" has its space back, including entries that
				// were never rewritten.
				result = result.replaceAll("font-size:", "font-size: ");
			}

			fakeLink.RunJavascriptOnPage(new TextString(result));

		} catch (Throwable e) {
			// Any failure is logged and swallowed, so the page keeps its old styling, while the
			// new sizes are still saved in onPause.
			CrashlyticsDelegate.Companion.logException(e);

		}

	}

	@Override
	public void onEvent(ReadingModeEvent event) {
		// The view updates are posted to the UI thread, so this handler can update the buttons and
		// container whichever thread delivers the event.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The activity theme is set first, so the attributes resolved below come from the
				// newly selected reading mode.
				getActivity().setTheme(ReadingModeUtils.getInstance().getThemeResId(QuickSettingsFragment.this.getActivity()));
				TypedValue obTypedValue = new TypedValue();

				// update BackgroundResource
				getActivity().getTheme().resolveAttribute(R.attr.otButtonBackground, obTypedValue, true);
				mBtnSmaller.setBackgroundResource(obTypedValue.resourceId);
				mBtnLarger.setBackgroundResource(obTypedValue.resourceId);
				mBtnQuickFonts.setBackgroundResource(obTypedValue.resourceId);
				mBtnAllSettings.setBackgroundResource(obTypedValue.resourceId);


				// ColorFilter
				getActivity().getTheme().resolveAttribute(R.attr.otIconColorFilter, obTypedValue, true);
				mBtnSmaller.setColorFilter(obTypedValue.data, PorterDuff.Mode.SRC_IN);
				mBtnLarger.setColorFilter(obTypedValue.data, PorterDuff.Mode.SRC_IN);

				// textColor
				mBtnQuickFonts.setTextColor(obTypedValue.data);
				mBtnAllSettings.setTextColor(obTypedValue.data);

				// Background Color
				getActivity().getTheme().resolveAttribute(R.attr.OT_DATA_otColorValues_win2BackColor, obTypedValue, true);
				mContainerView.setBackgroundColor(obTypedValue.data);

				getActivity().getTheme().resolveAttribute(R.attr.otStyledBackground, obTypedValue, true);
			}
		});
	}

	/**
	 * Inflates a separate copy of the dialog layout with no parent and measures it with no limits,
	 * giving its natural width without touching the shown view.
	 */
	private int getMeasuredWidth() {
		LayoutInflater inflater = (LayoutInflater) ActivityManager.Instance()
				.GetAsQuabeVioMainActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.quick_settings_dialog, null);
		ll.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		return ll.getMeasuredWidth();
	}

	private int getMeasuredHeight() {
		LayoutInflater inflater = (LayoutInflater) ActivityManager.Instance()
				.GetAsQuabeVioMainActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.quick_settings_dialog, null);
		ll.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		return ll.getMeasuredHeight();
	}

	@Override
	public Rect getMeasuredSize() {
		return new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	public String getTitle() {
		return ActivityManager.Instance().GetAsQuabeVioMainActivity()
				.getResources().getString(R.string.quick_settings);
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		// Returns null, so this fragment supplies no toolbar of its own.
		return null;
	}



}
