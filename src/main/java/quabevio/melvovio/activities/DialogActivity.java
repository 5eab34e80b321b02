/*
 * Hosts a single OTFragment in a transparent, edge-to-edge window and meets the fragment container
 * contract by treating that fragment as the whole screen. Callers go through launch, which packs
 * the fragment class name, the back animation id and the target container id into intent extras.
 * onCreate reads them back, builds the fragment by reflection and adds it to the dialog container.
 * Every pop variant finishes the activity, push opens another DialogActivity, and replace swaps
 * fragments inside the same container. The insets listener pads the container clear of the system
 * bars, and a click that reaches the container closes the dialog.
 */
package quabevio.melvovio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.ToolBarContainer;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.interfaces.VolumeHandler;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ReadingModeUtils;

import org.jetbrains.annotations.NotNull;

public class DialogActivity extends FragmentActivity implements OTFragmentContainerInterface {

	/**
	 * The hosted fragment, created in onCreate; it stays null when the class could not be loaded
	 * or built, and getFocused and configuration forwarding both read it.
	 */
	private OTFragment mFragment;
	/**
	 * Animation resource from the "back_transition_animation" extra; 0 means finish keeps the
	 * platform's default animation.
	 */
	private int mBackTransitionId;
    /**
     * Set by the hosted fragment through setVolumeHandler; while it is non-null, onKeyDown sends
     * the volume keys to it.
     */
    protected VolumeHandler mVolumeHandler;


	/**
	 * Same as the full overload with both animation ids set to 0, so no custom enter or exit
	 * animation is applied.
	 */
	public static void launch(Context context, Class fragmentClass, Bundle args) {
    	DialogActivity.launch(context, fragmentClass, args, 0, 0);
	}

    /**
     * The caller's args bundle is changed in place, because TargetKey is put into it before it is
     * copied into the intent. When args is null, the new activity gets only the class name and
     * animation extras. For example, launch(ctx, X.class, b, in, out) starts the activity, plays
     * in with no exit animation for ctx, and stores out for finish.
     */
    public static void launch(Context context, Class fragmentClass, Bundle args, int enterTransitionId, int exitTransitionId) {

        Intent i = new Intent(context, DialogActivity.class);

        if ( args != null) {
            // Tells the fragment which container id it lives in, which here is always the dialog
            // container.
            args.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container);
            i.putExtras(args);
        }

        // onCreate reads these two keys back; the class name must resolve through Class.forName
        // and the class must have a no-argument constructor.
        i.putExtra("fragmentClassName", fragmentClass.getName());
        i.putExtra("back_transition_animation", exitTransitionId);

        // overridePendingTransition only affects the transition started just before it, so it must
        // follow startActivity; contexts that are not an Activity get the default animation.
        context.startActivity(i);
        // if they request an enter transition
        if (enterTransitionId != 0) {
            // and the context is an activity
            if (context instanceof Activity) {
                // apply the transition
                ((Activity)context).overridePendingTransition(enterTransitionId, 0);
            }
        }
    }

    /**
     * The stored animation is applied after super.finish so it replaces the default close
     * animation; the same id is passed as both the enter and the exit animation.
     */
    @Override
    public void finish() {
        super.finish();

        if ((mBackTransitionId != 0)) {
            overridePendingTransition(mBackTransitionId, mBackTransitionId);
        }
    }

    /**
     * No fragment stack is kept here, so there is nothing to look back through.
     */
    @Override
    public Fragment peek(int aMaxElementsToLookBackFromTopOfStack) {
        return null;
    }
    /**
     * Does not stack inside this activity: each push opens a fresh DialogActivity on top, with no
     * custom animation.
     */
    @Override
    public void push(Class aClass, Bundle aBundle, Fragment currentFragment) {
        DialogActivity.launch(this, aClass, aBundle);
    }

    /**
     * The new fragment is built with its no-argument constructor and any failure is swallowed,
     * leaving the screen unchanged. It must implement OTFragmentInterface or the cast throws.
     * mFragment keeps pointing at the fragment from onCreate, so getFocused and configuration
     * forwarding keep targeting it.
     */
    @Override
    public void replace(Fragment aFragmentToRemove, Class aClass, Bundle aBundle) {
        // Make the new fragment
        Fragment fragNew = null;
        try {
            fragNew = (Fragment)aClass.newInstance();
        } catch (Throwable ignored) {}

        // Replace the current fragment
        if (fragNew != null) {
            // Configure
            fragNew.setArguments(aBundle);
            ((OTFragmentInterface)fragNew).setContainer(this);

            // Show
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Remove and add go in one transaction so the swap is committed as a single step.
            ft.remove(aFragmentToRemove);
            ft.add(R.id.dialog_fragment_container, fragNew);
            ft.commit();
        }
    }

    @Override
    public View getAnchor() {
        return null;
    }

    /**
     * Passes the new configuration on to the hosted fragment, but only when one was created.
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.mFragment != null) {
            this.mFragment.configurationChanged(newConfig);
        }
    }

    /**
     * This and the other pop variants all close the whole activity, since it holds one fragment
     * and no back stack.
     */
    @Override
    public void popAll() {
        finish();
    }

    @Override
    public void popAllInWin1() {
        finish();
    }

    @Override
    public void popAllInWin2() {
        finish();
    }

    @Override
    public void pop(Fragment aFragment) {
        finish();
    }

    @Override
    public void pop() {
    	finish();
    }

    @Override
    public void popToRoot(Fragment aFragment) {
    	finish();
    }

    /**
     * Window set-up runs before super.onCreate: edge-to-edge with transparent bar scrims, and a
     * fully transparent window background. The dark-mode test comes from the reader's reading
     * mode, not from the system setting. Then the extras written by launch choose the fragment,
     * which is added to the dialog container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make the full bleed
        EdgeToEdge.enable(this, SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT, DialogActivity::isDarkMode2));
        // set transparent backgrounds
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        super.onCreate(savedInstanceState);

        // Simple container
        setContentView(R.layout.nux_dialog);

        // set an inset control for the fragment that will hold the content
        FrameLayout content = findViewById(R.id.dialog_fragment_container);
        // The listener pads the container by the bar and cutout insets, so the fragment's content
        // is not drawn under them.
        ViewCompat.setOnApplyWindowInsetsListener(content, DialogActivity::applySystemBarPadding);

        this.setTheme(ReadingModeUtils.Companion.getInstance().getThemeResId());

        // The extras written by launch; the fragment class name is always present when the
        // activity was started through launch.
        Bundle bundle = getIntent().getExtras();

        String fragmentClass = bundle.getString("fragmentClassName");
        mBackTransitionId = bundle.getInt("back_transition_animation", 0);
        try {
            // Needs a public no-argument constructor and an OTFragment subclass. On any failure
            // finish is requested and mFragment stays null, so the set-up below is skipped.
            mFragment = (OTFragment)Class.forName(fragmentClass).newInstance();
        } catch (Throwable ignored) {
            finish();
        }

        // Configure the window and contents
        if (mFragment != null) {
            // The whole extras bundle becomes the fragment's arguments, including the class name,
            // the animation id and TargetKey.
            mFragment.setArguments(bundle);
            content.setFocusable(false);

            // empty space transparent buffer
            content.setOnClickListener(v -> onCloseClick(this, v));

            if (mFragment != null) {
                mFragment.setContainer(this);
            }

            // Dive into content
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Where to add content to
            ft.add(R.id.dialog_fragment_container, mFragment);
            // commit is asynchronous, so the fragment is attached after onCreate returns rather
            // than at this line.
            ft.commit();
        }

    }

    @Override
    public ToolBarContainer getToolBarContainter() {
        return null;
    }

    /**
     * Only volume up and down are diverted, and only while a handler is set; the handler's return
     * value decides whether the key counts as consumed. Every other key, or any key with no
     * handler, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mVolumeHandler != null) {
            // User pressed vol up, and the player has a handler
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return mVolumeHandler.handleVolumeUp();
            }
            // User pressed vol down, and the player has a handler
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return mVolumeHandler.handleVolumeDown();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public static adapter used as the dark-mode test for SystemBarStyle.auto; the resources
     * argument is ignored and the answer comes from the app's reading mode.
     */
    public static Boolean isDarkMode2(Resources resources) {
        return isDarkMode(resources);
    }

    /**
     * The fragment added in onCreate, or null if it could not be created.
     */
    @Override
    public Fragment getFocused() {
        return mFragment;
    }
    @Override
    public void setFocused(Fragment aFragment) {
        // only one fragment is shown at any time
    }

    /**
     * Always 1, matching the single hosted fragment.
     */
    @Override
    public int numberElements() {
        return 1;
    }
    private static Boolean isDarkMode(Resources resources) {
        return ReadingModeUtils.Companion.getInstance().isDarkMode();
    }

    /**
     * Public entry point passed as the insets listener method reference; the work is done in
     * applyInsets.
     */
    public static WindowInsetsCompat applySystemBarPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        return applyInsets(view, windowInsetsCompat);
    }

    /**
     * getInsets over several types gives the largest inset on each side. For example, a 24 px
     * status bar, a 30 px top cutout and a 48 px navigation bar give padding (0, 30, 0, 48).
     * Returning CONSUMED keeps child views from receiving the same insets and padding a second
     * time.
     */
    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // paddings
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.navigationBars()
                | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(
                bars.left,
                bars.top,
                bars.right,
                bars.bottom);

        // tell the parent I consumed everything
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * The fullscreen setting is applied again each time the dialog comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        DisplayMapping.Instance().handleFullscreenSetting(this);
    }

    /**
     * Called by the hosted fragment; passing null restores the default volume key handling.
     */
    @Override
    public void setVolumeHandler(VolumeHandler aHandler) {
        mVolumeHandler = aHandler;
    }

    private void closeDialog(View view) {

        finish();

    }
    /**
     * Static bridge used by the container's click lambda; closing goes through finish, so the
     * stored back animation still plays.
     */
    public static void onCloseClick(DialogActivity activity, View view) {
        activity.closeDialog(view);
    }
}
