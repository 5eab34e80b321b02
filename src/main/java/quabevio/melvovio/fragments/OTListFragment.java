/*
 * Gives list-based fragments the same container, toolbar and event wiring as OTFragment: onCreate
 * reads the arguments and registers with two event buses, onDestroy unregisters them, and onShow
 * and onResume post a ToolBarEvent with the host code. A lazily built FragmentToolBar backs every
 * toolbar call, taking the container, window id and flags present when getToolBar first runs.
 * Reading the arguments survives a missing bundle, and the window id defaults differ from
 * OTFragment's.
 */
package quabevio.melvovio.fragments;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import quabevio.melvovio.R;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.UXControl.events.OTFragmentOnCreateEvent;
import quabevio.melvovio.UXControl.events.ToolBarEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.DialogActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.util.events.EventBus2;
import quabevio.melvovio.util.events.ReadingModeBus;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickDispatcher2;
import unnamed.StackLogger;

public abstract class OTListFragment extends ListFragment implements OTFragmentInterface {

    /**
     * Assigned only through setParent and read back through getParent.
     */
    private OTFragment parent;
    protected int mToolbarID;
    protected View mToolbarView;
    protected int mTarget;
    protected View mToolbarOptions;
    protected View mToolbarBack;
    private OTFragmentContainerInterface mContainer = null;
    /**
     * Stays -1 when the argument bundle is missing; a bundle without "WindowID" gives 0, which
     * onCreate turns into 2.
     */
    protected int mTextEngineId = -1;
    protected boolean mVisible = true;
    protected otFragmentViewWrapper wrapper = null;
    protected View mRootView;
    protected boolean isRelatedContent = false;
    /** Set from the "popup" argument: the old screens are told so when pushed into a popup. */
    protected boolean isPopup = false;
    protected String mTitle = null;

    /**
     * Has no effect: it only calls onResumeClick, whose body is empty.
     */
    public static void ignoreClick(View view) {
        onResumeClick(view);
    }

    private static void onResumeClick(View view) {
    }

    /**
     * Resolves otPopupContentBackground only when a root view exists and the host is an
     * OTFragmentActivity, then sets it as background; requireContext throws if the fragment is
     * detached.
     */
    public void applyReadingMode() {
        if (mRootView != null && inActivity()) {
            TypedValue typedValue = new TypedValue();
            requireContext().getTheme().resolveAttribute(R.attr.otPopupContentBackground, typedValue, true);
            mRootView.setBackgroundResource(typedValue.resourceId);
        }
    }

    @Override
    public void configurationChanged(Configuration configuration) {
    }

    @Override
    public OTFragmentContainerInterface getContainer() {
        return this.mContainer;
    }

    @Override
    public Rect getMeasuredSize() {
        return null;
    }

    public OTFragment getParent() {
        return this.parent;
    }

    @Override
    public boolean getStackVisibility() {
        return this.mVisible;
    }

    @Override
    public int getTargetContainer() {
        return this.mTarget;
    }

    /**
     * Always returns an empty string; mTitle, set in onCreate and setTitle, is not read here.
     */
    @Override
    public String getTitle() {
        return "";
    }

    public View getToolBarOptionsView() {
        return this.mToolbarOptions;
    }

    /**
     * Host codes: 3 for a popup, 4 for OTFragmentActivity, 2 otherwise. inDialog is not consulted,
     * so a dialog host gives 2 unless it also matches one of the other checks.
     */
    @Override
    public int getType() {
        if (inPopup()) {
            return 3;
        }
        return inActivity() ? 4 : 2;
    }

    @Override
    public boolean inActivity() {
        return getActivity() instanceof OTFragmentActivity;
    }

    @Override
    public boolean inDialog() {
        FragmentActivity activity = getActivity();
        return (activity instanceof OTFragmentDialog) || (activity instanceof DialogActivity);
    }

    @Override
    public boolean inPopup() {
        return getActivity() instanceof OTFragmentPopup;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus2.getDefault().register(this);
        ReadingModeBus.getDefault().register(this);
        // A null bundle makes the first getInt throw NullPointerException, which the catch below
        // swallows, leaving every field at its initializer; a throw partway through keeps the
        // fields already set.
        BaseBundle arguments = getArguments();
        try {
            this.mTextEngineId = arguments.getInt("WindowID");
            this.isRelatedContent = arguments.getBoolean("rc");
            this.isPopup = arguments.getBoolean("popup", false);
            this.mTitle = arguments.getString("Title");
            this.mToolbarID = arguments.getInt("ToolbarID", 0);
            this.mTarget = arguments.getInt(FragmentTargetContainers.TargetKey);
        } catch (Throwable th) {
        }
        // Maps an id of 0 to 2: a bundle without "WindowID" gives 0 and ends as 2, while a missing
        // bundle leaves -1 untouched.
        if (this.mTextEngineId == 0) {
            this.mTextEngineId = 2;
        }
        // Posted here and again in onDestroy, so listeners get this event type at both ends of the
        // lifecycle.
        UXEventBus.getDefault().post(new OTFragmentOnCreateEvent());
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs before the references are cleared; only the two buses registered in
        // onCreate are unregistered.
        super.onDestroy();
        this.mContainer = null;
        this.wrapper = null;
        EventBus2.getDefault().unregister(this);
        ReadingModeBus.getDefault().unregister(this);
        UXEventBus.getDefault().post(new OTFragmentOnCreateEvent());
    }

    @Subscribe
    public void onEvent(ReadingModeEvent readingModeEvent) {
        StackLogger.getInstance().logCallerMessage(readingModeEvent.toString());
    }

    @Override
    public void onHide() {
        this.mVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyReadingMode();
        View view = this.mToolbarView;
        if (view != null) {
            // A new ClickDispatcher2 replaces the toolbar view's click listener on every resume.
            view.setOnClickListener(new ClickDispatcher2(8));
            // Same rule as OTFragment.refreshBackButton: window id 2 and exactly one container
            // element hide the back button, and nothing here shows it again.
            if (this.mTextEngineId == 2 && this.mToolbarBack != null && getContainer() != null && getContainer().numberElements() == 1) {
                this.mToolbarBack.setVisibility(View.GONE);
            }
        }
        // Posted on every resume whether or not the fragment is visible.
        UXEventBus.getDefault().post(new ToolBarEvent(this, getType(), this.mToolbarView));
    }

    @Override
    public void onShow() {
        this.mVisible = true;
        UXEventBus.getDefault().post(new ToolBarEvent(this, getType(), this.mToolbarView));
    }

    @Override
    public void setContainer(OTFragmentContainerInterface mContainer) {
        this.mContainer = mContainer;
    }

    /**
     * The old screens' toolbar: made on first use, from this fragment's container and window id,
     * and laid above the view given to AddToolbarToThisLauout.
     */
    protected FragmentToolBar mFragmentToolBar = null;

    /**
     * Built on the first call from the container, window id, popup and rc values present then; a
     * later setContainer does not reach an existing toolbar.
     */
    public FragmentToolBar getToolBar() {
        if (this.mFragmentToolBar == null) {
            this.mFragmentToolBar = new FragmentToolBar(getActivity(), getContainer(), this.mTextEngineId, this.isPopup, this.isRelatedContent);
        }
        return this.mFragmentToolBar;
    }

    public FragmentToolBar AddToolbarToThisLauout(View layout) {
        return getToolBar().AddToolbarToThisLauout(layout, this);
    }

    public FragmentToolBar AddToolbarToThisLauout(View layout, Fragment fragment) {
        return getToolBar().AddToolbarToThisLauout(layout, fragment);
    }

    /**
     * Stores the title and builds the toolbar if needed; getTitle still returns an empty string.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        getToolBar().setToolBarTitle(title);
    }

    public void setHomeButtonImage(Drawable image) {
        getToolBar().setHomeButtonImage(image);
    }

    public ImageView AddToolbarButton(String text, Drawable image, View.OnClickListener listener) {
        return getToolBar().AddToolbarButton(text, image, listener);
    }

    public ImageView AddToolbarButton(String text, Drawable image, View.OnClickListener listener, boolean hidePopOutWhenActivated) {
        return getToolBar().AddToolbarButton(text, image, listener, hidePopOutWhenActivated);
    }

    public void dismissMenu() {
        getToolBar().dismissMenu();
    }

    public void disableDropdownTitle() {
        getToolBar().disableDropdownTitle();
    }

    public void disableToolbarOverflow() {
        getToolBar().disableOverflow();
    }

    public ImageView getMenuButtonView() {
        return getToolBar().getMenuButtonView();
    }

    public TextView getToolBarTitleView() {
        return getToolBar().getToolBarTitleView();
    }

    public void setBackClickListener(View.OnClickListener listener) {
        getToolBar().setBackClickListener(listener);
    }

    public void addToLeftLayout(View view) {
        getToolBar().addToLeftLayout(view);
    }

    public void replaceLeftLayout(View view) {
        getToolBar().replaceLeftLayout(view);
    }

    public void setParent(OTFragment parent) {
        this.parent = parent;
    }

}
