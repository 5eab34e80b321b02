/*
 * Base for container-hosted fragments: onCreate reads window id, target container, title and mode
 * flags from the arguments and registers with three event buses, which onDestroy undoes. onHide
 * and onShow track stack visibility, and onShow and onResume post a ToolBarEvent with the host
 * code from getType and the toolbar view. Every toolbar call goes through one lazily built
 * FragmentToolBar, made from the container, window id and flags present when getToolBar first
 * runs. The container and parent are supplied from outside through setContainer and setParent.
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.R;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.UXControl.events.OTFragmentOnCreateEvent;
import quabevio.melvovio.UXControl.events.ToolBarEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.DialogActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentBurgerMenu;
import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.iap.events.EventBusIap;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.events.EventBus2;
import quabevio.melvovio.util.events.ReadingModeBus;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import org.greenrobot.eventbus.Subscribe;

import unnamed.StackLogger;

public abstract class OTFragment extends Fragment implements OTFragmentInterface {

    protected static final boolean logLife = false;
    protected int mToolbarID;
    protected View mToolbarView;
    /**
     * Container slot read from the arguments under FragmentTargetContainers.TargetKey; stays 0
     * when no arguments are given.
     */
    protected int mTarget;
    protected View mToolbarOptions;
    protected View mToolbarBack;
    protected OTFragmentContainerInterface mContainer = null;
    /**
     * -1 until onCreate runs with arguments, then the "WindowID" value; refreshBackButton acts
     * only when it is 2.
     */
    protected int mTextEngineId = -1;
    /**
     * Starts true; onHide and onShow flip it and getStackVisibility reports it. It is separate
     * from Fragment.isVisible, which onResume checks.
     */
    protected boolean mVisible = true;
    /**
     * onDestroyView removes its children and drops it; onDestroy drops it as well.
     */
    protected otFragmentViewWrapper wrapper = null;
    protected View mRootView;
    protected boolean isHyperLink = false;
    protected boolean isPill = false;
    protected boolean isRelatedContent = false;
    /** Old screens show the related content toolbar over their view while in the related content window ("rc"). */
    protected boolean useSubToolbar = false;
    /** Set from the "popup" argument: the old screens are told so when pushed into a popup. */
    protected boolean isPopup = false;
    /** Set from the "Split" argument: the fragment was opened in the split window. */
    protected boolean inSplit = false;
    public OTFragment parent;
    public String mTitle;

    /**
     * Resolves otPopupContentBackground from the current theme, following references, and sets it
     * as background only when a root view exists and the host is an OTFragmentActivity.
     * requireContext throws if the fragment is detached, so call this only while attached, as
     * onResume does.
     */
    public void applyTheme() {
        TypedValue typedValue = new TypedValue();
        requireContext().getTheme().resolveAttribute(R.attr.otPopupContentBackground, typedValue, true);
        if (mRootView != null && inActivity()) {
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

    public int getTextEngineID() {
        return this.mTextEngineId;
    }

    @Override
    public String getTitle() {
        String title = this.mTitle;
        return title == null ? "" : title;
    }

    public View getToolBarOptionsView() {
        return this.mToolbarOptions;
    }

    /**
     * Host codes: 3 for a popup or dialog host, 4 for OTFragmentActivity, 2 for anything else,
     * including no activity. Popup and dialog are tested first, so a host class matching several
     * checks gives 3.
     */
    @Override
    public int getType() {
        if (inPopup() || inDialog()) {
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

    public boolean inBurgerMenu() { return getActivity() instanceof OTFragmentBurgerMenu; }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration comes first so @Subscribe handlers such as onEvent receive events from
        // creation until onDestroy unregisters from the same buses.
        EventBus2.getDefault().register(this);
        ReadingModeBus.getDefault().register(this);
        EventBusIap.getDefault().register(this);
        // Without arguments every field keeps its initializer: window id -1, title null, target 0,
        // every flag false.
        if (getArguments() != null) {
            BaseBundle arguments = getArguments();
            // getInt gives 0 for a missing key, so a bundle without "WindowID" yields 0, not -1.
            this.mTextEngineId = arguments.getInt("WindowID");
            this.isRelatedContent = arguments.getBoolean("rc", false);
            this.useSubToolbar = this.isRelatedContent;
            this.isPopup = arguments.getBoolean("popup", false);
            this.inSplit = arguments.getBoolean("Split", false);
            this.isHyperLink = arguments.getBoolean("hyperlink", false);
            this.isPill = arguments.getBoolean("pill", false);
            this.mTitle = arguments.getString("Title", null);
            this.mToolbarID = arguments.getInt("ToolbarID", 0);
            this.mTarget = arguments.getInt(FragmentTargetContainers.TargetKey);
        }
        // Posted here and again in onDestroy, so listeners get this event type at both ends of the
        // lifecycle.
        UXEventBus.getDefault().post(new OTFragmentOnCreateEvent());
    }

    @Override
    public void onDestroy() {
        // Container, wrapper and title are dropped before super.onDestroy; from here getTitle
        // returns an empty string.
        this.mContainer = null;
        this.wrapper = null;
        this.mTitle = null;
        super.onDestroy();
        EventBus2.getDefault().unregister(this);
        ReadingModeBus.getDefault().unregister(this);
        UXEventBus.getDefault().post(new OTFragmentOnCreateEvent());
        EventBusIap.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cast treats the wrapper as a ViewGroup; its children are detached before the
        // reference is dropped, and a null wrapper is skipped.
        ViewGroup viewGroup = (ViewGroup) this.wrapper;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        this.wrapper = null;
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
        // Theme and keep-screen-on are applied again on every resume, so changes made while paused
        // take effect.
        applyTheme();
        DisplayMapping.Instance().handleKeepScreenOn(getActivity());
        if (this.mToolbarView != null) {
            refreshBackButton();
        }
        // Fragment.isVisible is false when the fragment is not added, is hidden or its view is not
        // attached to a window; then no ToolBarEvent is posted from here.
        if (!isVisible()) {
            return;
        }
        UXEventBus.getDefault().post(new ToolBarEvent(this, getType(), this.mToolbarView));
    }

    @Override
    public void onShow() {
        this.mVisible = true;
        // Posts without the Fragment.isVisible check that onResume makes.
        UXEventBus.getDefault().post(new ToolBarEvent(this, getType(), this.mToolbarView));
    }

    public void refreshBackButton() {
        // Hides the back button only for window id 2 with exactly one element in the container: id
        // 2 with one element hides it, id 2 with two elements leaves it as is. Nothing here makes
        // it visible again.
        if (this.mTextEngineId != 2 || this.mToolbarBack == null || getContainer() == null || getContainer().numberElements() != 1) {
            return;
        }
        this.mToolbarBack.setVisibility(View.GONE);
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
     * Built on the first call with the container, window id, popup and rc values present then; a
     * later setContainer does not reach an existing toolbar, so set the container and let onCreate
     * finish before the first toolbar call.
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
     * Stores the title for getTitle and also builds the toolbar if it does not exist yet.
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
