/*
 * Edits one existing managed highlighter, loaded in onCreate from the "highlighterID" long in the
 * fragment arguments, and lets the user change its name, color, intensity and brush style.
 * onCreateView binds the widgets, and the color, intensity and brush listeners write straight into
 * the shared highlighter object. Each of them then hands the highlighter back to the sample view
 * so the preview redraws. The name is copied in only by save(), which also reapplies the brush and
 * posts a repaint notification. save runs from the Save button, and from onHide when the
 * should_save flag has been raised.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.Trace;
import quabevio.melvovio.views.HighlighterTestView;
import quabevio.melvovio.views.SwatchView;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedHighlighter;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.graphics.otColor;
import core.otReader.readerSettings.otReaderSettings;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorMenuEditActivity extends OTFragment {
	
	/**
	 * Loaded once in onCreate and read by every view set up in onCreateView, so onCreate must run
	 * first. Listeners change this object directly, so color, intensity and brush edits apply in
	 * memory before any save.
	 */
	private otManagedHighlighter highlighter = null;

	private RelativeLayout scroll = null;
	private EditText name = null;
	private HighlighterTestView sample_text = null;
	private SeekBar intensity_bar = null;
    private SwatchView highlighter_swatch;
	private RadioButton block_highlight = null;
	private RadioButton pen_underline = null;
	private RadioButton thin_underline = null;
	private RadioGroup brushid_group = null;
	
	/**
	 * Raised by clicking the name field, picking a color, moving the intensity bar or pressing
	 * Save; onHide calls save only when it is set.
	 */
	private boolean should_save = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		DisplayMapping.Instance().handleOrientationLock(getActivity());
		
		Bundle extras = getArguments();
		// Arguments must be present; a missing key reads as 0 and is passed on as the id.
		long highlighterID = extras.getLong("highlighterID");
        highlighter = otAnnotationContextManager.Instance().createExistingManagedHighlighterHavingId(highlighterID);
    }
     
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Inflated with no parent, so the root gets its final layout params only when it is added
    	// to the wrapper below.
    	scroll = (RelativeLayout) inflater.inflate(R.layout.highlighter_color_menu,null,false);
		name = (EditText) scroll.findViewById(R.id.highlighter_name);
		sample_text = (HighlighterTestView) scroll.findViewById(R.id.highlighter_sample_text);
		sample_text.setHighlighter(highlighter);
		intensity_bar = (SeekBar) scroll.findViewById(R.id.intensity_bar);
		highlighter_swatch = (SwatchView) scroll.findViewById(R.id.highlighter_swatch);
		block_highlight = (RadioButton) scroll.findViewById(R.id.block_highlight);
		pen_underline = (RadioButton) scroll.findViewById(R.id.pen_underline);
		thin_underline = (RadioButton) scroll.findViewById(R.id.thin_underline);
		brushid_group = (RadioGroup) scroll.findViewById(R.id.brushid_group);
								
		
		// brush ids: 1 = block highlight, 301 = pen underline, 202 = thin underline
		brushid_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Picks the id from whichever button is now checked rather than from checkedId; e.g.
			// checking the pen underline button stores 301. No checked button falls back to 1.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				long brush_id = 1;
				if(block_highlight.isChecked()) {
					brush_id = 1L;
				}
				else if(pen_underline.isChecked()) {
					brush_id = 301L;
				}
				else if(thin_underline.isChecked()) {
					brush_id = 202L;
				}
				else {
					brush_id = 1L;
				}
				highlighter.SetBrushId(brush_id);
				// Passing the highlighter back to the preview makes it redraw with the new brush.
				sample_text.setHighlighter(highlighter);
			}
			
		});
		
		// Shows the stored brush; any id other than the three known ones displays as block
		// highlight. The listener above is already attached, so checking a button here can run it
		// and store the displayed id.
		if (highlighter.GetBrushId() == 1L) {
			block_highlight.setChecked(true);
			pen_underline.setChecked(false);
			thin_underline.setChecked(false);
		} else if (highlighter.GetBrushId() == 301L) {
			block_highlight.setChecked(false);
			pen_underline.setChecked(true);
			thin_underline.setChecked(false);
		} else if (highlighter.GetBrushId() == 202L) {
			block_highlight.setChecked(false);
			pen_underline.setChecked(false);
			thin_underline.setChecked(true);
		} else {
			block_highlight.setChecked(true);
			pen_underline.setChecked(false);
			thin_underline.setChecked(false);
		}
		
		name.setText(highlighter.GetName().toString());
		// Clicking only raises the flag; the typed text is read later in save().
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				should_save = true;
			}

		});

		highlighter_swatch.SetOTColor(highlighter.GetColor());
		
		highlighter_swatch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the soft keyboard before the color dialog opens over the form.
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				// The picker starts from the highlighter's current color as a platform RGB int.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), highlighter.GetColor().GetPlatformRGB(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Only the red, green and blue channels are kept, so a picked 0x80FF0000
                        // becomes SetRGB(255, 0, 0).
                        otColor temp = new otColor();
                        temp.SetRGB(Color.red(color), Color.green(color), Color.blue(color));
                        highlighter_swatch.SetOTColor(temp);
                        highlighter.SetColor(temp);
                        sample_text.setHighlighter(highlighter);
                        should_save = true;
                    }
                });
                dialog.show();
			}
		});
		
		// The bar is set before its listener is attached, so loading the stored intensity does not
		// raise should_save.
		intensity_bar.setProgress((int) highlighter.GetIntensity());
		intensity_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				highlighter.SetIntensity(seekBar.getProgress());
				sample_text.setHighlighter(highlighter);
				should_save = true;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
		});
		
		// Save forces the flag, applies the edits, then removes this fragment from its container.
		final Button saveButton = (Button) scroll.findViewById(R.id.highlight_save_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				should_save = true;
				save();
				getContainer().pop(ColorMenuEditActivity.this);
			}
		});
		
		
		QuabeVioApplication app = (QuabeVioApplication)getActivity().getApplication();
		// On tablets the form gets a toolbar with home image and title; on phones it fills the
		// wrapper directly.
		if(app.isTablet())
		{
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.all_annotations_icon));
			LinearLayout my_view = AddToolbarToThisLauout(scroll);
			setTitle(LocalizedString.Get("Edit Color"));
			wrapper = new otFragmentViewWrapper(this.getActivity(),this);
			wrapper.addView(my_view);
			return wrapper;
		}
		else
		{
			wrapper = new otFragmentViewWrapper(this.getActivity(),this);
			wrapper.addView(scroll,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			return wrapper;
		}
	}
    
    /**
     * Copies the edited name into the highlighter and reapplies the brush from the radio buttons,
     * with the same mapping as the listener. It then posts a repaint on the main thread so other
     * views redraw with the new settings.
     */
    private void save()
    {
    	highlighter.SetName(LocalizedString.GetOT(name.getText().toString()));
    	
    	long brush_id = 1;
		if(block_highlight.isChecked()) {
			brush_id = 1L;
		}
		else if(pen_underline.isChecked()) {
			brush_id = 301L;
		}
		else if(thin_underline.isChecked()) {
			brush_id = 202L;
		}
		else {
			brush_id = 1L;
		}
		highlighter.SetBrushId(brush_id);
		
		otNotificationCenter.Instance().PostNotificationOnMainThread(null,otNotificationCenter.RepaintEvent);
    }
    
    @Override
	public void onPause() 
	{
		super.onPause();
	}
    
    @Override
	public void onResume() 
	{
		super.onResume();
		// Focuses the name field each time the fragment resumes.
		name.requestFocus();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Trace.Instance().logLocation(newConfig.toString());
	}

	@Override
	public void onHide() {
		super.onHide();
		// Saves on hide only if some edit raised the flag.
		if (this.should_save) {
			this.save();
		}
	}

	@Override
	public void styleWindowForActivity(Activity activity) 
	{
		// Honeycomb and later get the Holo theme. Otherwise reader setting 191 chooses full screen
		// or not, and each branch clears the opposite flag first so both flags are never set
		// together.
		if(DisplayMapping.Instance().isHoneycomb())
			activity.setTheme(android.R.style.Theme_Holo);
		else
		{
			otReaderSettings settings = otReaderSettings.Instance();
		    if(settings.GetBoolForId(191))
		    {
		    	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		    	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    }
		    else
		    {
		    	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		    }
		}
	}
	
	@Override
	public Rect contentSizeForPopup() {
		return null;
	}
	
	@Override
	public void onBackPressed() {
		// Back removes this fragment from its container.
		getContainer().pop(this);
	}
}
