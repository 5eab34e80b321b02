/*
 * Hosts the first-run fragment in a single-pane window sized by the screen's diagonal. It forces
 * fullscreen while open and consumes every touch and key event that reaches the activity. On
 * destroy it hands fullscreen back to the stored setting.
 */
package quabevio.melvovio.fragments.firstrun;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import quabevio.melvovio.R;
import quabevio.melvovio.util.UIUtils;

import unnamed.SettingsManager;

public class FirstRunActivity extends FragmentActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_single_pane);

        setTitle("Bible+");
        
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one tagged "firstrun", so no duplicate is added.
        if (savedInstanceState == null) {
            FirstRunFragment settingsFragment = FirstRunFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().add(R.id.root, settingsFragment, "firstrun").commit();
        }
        
    	        	double inches = UIUtils.getDiagInInches();     
    	        	
    	        	// Below 6 inches the window takes the full height; for example, a 7-inch
    	        	// screen gets 580 dp converted to pixels instead.
    	        	if(inches < 6)
    	        		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    	        	else
    	        		getWindow().setLayout(LayoutParams.WRAP_CONTENT, (int) UIUtils.convertDpToPixels(580));
    	        
    	    getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.lightgray)));
    	    fullScreen(true);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event, and the key handlers below do the same, so none of
		// these reach the default activity handling.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	
	/**
	 * Passing true always forces fullscreen. With false, the stored setting 191 decides.
	 */
	public void fullScreen(boolean enabled) {
		// enable full screen
		if (SettingsManager.getInstance().getBool(191, false) || enabled) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// disable full screen
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	
	protected void onDestroy() {
            
        super.onDestroy();
        // With false passed, the stored setting alone decides whether fullscreen stays on after
        // this screen closes.
        fullScreen(false);
    }
}
