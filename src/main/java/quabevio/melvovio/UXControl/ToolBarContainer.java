/*
 * Swaps toolbar views into this frame when ToolBarEvent posts arrive on UXEventBus. onEvent
 * accepts an event only when the sending fragment is an OTFragment or OTListFragment whose
 * container's toolbar container is this very instance. On a match it removes the view it added
 * last, adds the new one and passes it to configureView. configureView uses inPopup, inActivity
 * and inDialog, which apply the same ownership test. In portrait it then sets the drawer icon and
 * overflow visibility from MainToolbarRepo, while mRegistered keeps bus registration paired across
 * construction, attach and detach.
 */
package quabevio.melvovio.UXControl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.ToolBarEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTListFragment;
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo;
import quabevio.melvovio.util.ActivityManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts one toolbar view at a time, supplied through ToolBarEvent by fragments whose container
 * points back to this instance. It registers with UXEventBus during construction and unregisters
 * on detach. It registers again when attached again, so it keeps receiving events while attached.
 */
public class ToolBarContainer extends FrameLayout {

    /**
     * Context given to the constructor, stored by init.
     */
    Context mContext;
    /**
     * Set by init from index 2 of the NewUx styleable only when that attribute is present;
     * otherwise, or if reading fails, it keeps Java's default of 0.
     */
    int mType;
    /**
     * Weak reference to the toolbar view added by the latest accepted event, so the next accepted
     * event can remove it; null until the first one arrives.
     */
    private WeakReference<View> last = null;
    /**
     * True while registered with UXEventBus; it stops onAttachedToWindow from registering a second
     * time right after the constructor already did.
     */
    private boolean mRegistered = false;

    /**
     * Immutable record tying a fragment to a view plus an int type and position.
     */
    public static class holder {
        private final Fragment fragment;
        private final View view;
        private final int type;
        private final int position;

        public holder(Fragment fragment, View view, int type, int position) {
            this.fragment = fragment;
            this.view = view;
            this.type = type;
            this.position = position;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Exactly four stacks of holder, indexes 0 to 3, all created empty by init.
     */
    private final ArrayList<Stack<holder>> mTabs = new ArrayList<>(4);

    public ToolBarContainer(Context context) {
        super(context);
        init(context, null);
    }

    public ToolBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToolBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ToolBarContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Runs after the view is added. Changes apply only when the fragment is outside a popup, a
     * separate activity and a dialog, as judged by the methods below, and only in portrait; in
     * landscape the view stays as inflated.
     */
    private void configureView(View childView, Fragment fragment) {
        if(childView != null) {
            if (!inPopup(fragment) && !inActivity(fragment) && !inDialog(fragment)) {
                // Orientation is read from the main activity held by ActivityManager, not from
                // mContext.
                Context activity = ActivityManager.Instance().GetAsQuabeVioMainActivity();
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    View drawerIcon = childView.findViewById(R.id.menu_icon);
                    View overflow = childView.findViewById(R.id.overflow);

                    // One flag drives both icons; INVISIBLE hides them but keeps their layout
                    // space, so the toolbar's other children do not shift.
                    boolean showToolbar = MainToolbarRepo.Companion.GetDeprecatedToolbarVisibility(activity);

                    // A layout without a menu_icon or an overflow view simply skips that view.
                    if (drawerIcon != null) {
                        if (showToolbar) {
                            drawerIcon.setVisibility(VISIBLE);
                        } else {
                            drawerIcon.setVisibility(INVISIBLE);
                        }
                    }
                    if (overflow != null) {
                        if (showToolbar) {
                            overflow.setVisibility(VISIBLE);
                        } else {
                            overflow.setVisibility(INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every constructor calls this. attrs is null for the code-only constructor, and any failure
     * while reading attributes is swallowed, so construction always reaches the registration
     * below.
     */
    private void init(Context c, @Nullable AttributeSet attrs) {
        mContext = c;
        try {
            TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.NewUx, 0, 0);

            if (typedArray.hasValue(2)) {
                mType = typedArray.getInt(2, 5);
            }

            typedArray.recycle();
        } catch (Throwable e) {
            /* Suppress Exception */
        }

        //Register with Event Bus
        UXEventBus.getDefault().register(this);
        // Registration happens at construction rather than on attach, so events posted before the
        // view is attached are already received.
        mRegistered = true;

        for(int i=0; i<4; i++){
            mTabs.add(new Stack<holder>());
        }
    }

    /**
     * Returns the fragment's own inActivity answer only when its container's toolbar container is
     * this instance; any other fragment type, or a fragment owned by another container, gives
     * false.
     */
    public boolean inActivity(Fragment fragment){
        if(fragment instanceof OTFragment) {
            OTFragment otfragment = (OTFragment) fragment;

            if (otfragment.getContainer().getToolBarContainter() == this) {
                return otfragment.inActivity();
            }
        }else if(fragment instanceof OTListFragment) {
            OTListFragment otfragment = (OTListFragment) fragment;

            if (otfragment.getContainer().getToolBarContainter() == this) {
                return otfragment.inActivity();
            }
        }
        return false;
    }

    /**
     * Same ownership test as inActivity, reporting the fragment's inDialog answer instead.
     */
    public boolean inDialog(Fragment fragment){
        if(fragment instanceof OTFragment) {
            OTFragment otfragment = (OTFragment) fragment;

            if (otfragment.getContainer().getToolBarContainter() == this) {

                return otfragment.inDialog();
            }
        }else if(fragment instanceof OTListFragment) {
            OTListFragment otfragment = (OTListFragment) fragment;

            if (otfragment.getContainer().getToolBarContainter() == this) {
                return otfragment.inDialog();
            }
        }

        return false;
    }

    /**
     * Same ownership test, reporting inPopup; for an OTFragment a null container counts as a
     * mismatch and gives false.
     */
    public boolean inPopup(Fragment fragment){
        if(fragment instanceof OTFragment) {
            OTFragment otfragment = (OTFragment) fragment;
            OTFragmentContainerInterface container = otfragment.getContainer();

            if ((container == null ? null : container.getToolBarContainter()) == this) {
                return otfragment.inPopup();
            }
        }else if(fragment instanceof OTListFragment) {
            OTListFragment otfragment = (OTListFragment) fragment;

            if (otfragment.getContainer().getToolBarContainter() == this) {
                return otfragment.inPopup();
            }
        }

        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; on the first attach mRegistered is already true from
        // init, so no second registration happens.
        if (!mRegistered) {
            UXEventBus.getDefault().register(this);
            mRegistered = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This undoes the registration made in init or onAttachedToWindow.
        UXEventBus.getDefault().unregister(this);
        mRegistered = false;
    }

    /**
     * The bus calls this for every posted ToolBarEvent. If two containers are on screen, both
     * receive each event, but only the one the fragment's container returns from
     * getToolBarContainter swaps its view; the other returns unchanged.
     */
    @Subscribe
    public void onEvent(ToolBarEvent event){
        View view = event.getView();
        Fragment fragment = event.getFragment();

        //Make sure this event is for this container
        if(thisMessageIsForThisToolBarContainer(fragment) && view != null){

            // Removing before adding keeps at most one toolbar view from these events in the
            // frame; an event that is skipped for a null view or a foreign fragment leaves the
            // previous toolbar in place.
            if(last != null){
                removeView(last.get());
            }

            //Add the view and keep a reference
            addView(view);
            // Weak, so this field alone does not keep a removed toolbar view alive.
            last = new WeakReference<>(view);

            // Called after addView, so the visibility settings apply to the view already in the
            // hierarchy.
            configureView(view,fragment);
        }
    }

    /**
     * This procedure is called to determine if the message we received was meant for this toolbar
     * it does this by looking up the containing toolbar for this toolbar container and see if it
     * matches the containing toolbar for the fragment sent
     * @param fragment reference to fragment that sent the message, or null if we can't determine otherwise
     * @return  true if this toolbar originated from this instance of toolbar container otherwise false
     */
    public boolean thisMessageIsForThisToolBarContainer(Fragment fragment) {
        if(fragment instanceof OTFragment) {
            OTFragment otfragment = (OTFragment) fragment;
            OTFragmentContainerInterface container = otfragment.getContainer();
            // A fragment without a container cannot match; a null fragment fails both instanceof
            // tests and falls through to false.
            ToolBarContainer toolBarContainer = container != null ? container.getToolBarContainter() : null;
            if (toolBarContainer == this) {
                return true;
            }
        }else if(fragment instanceof OTListFragment) {
            OTListFragment otfragment = (OTListFragment) fragment;
            OTFragmentContainerInterface container = otfragment.getContainer();
            ToolBarContainer toolBarContainer = container != null ? container.getToolBarContainter() : null;
            if (toolBarContainer == this) {
                return true;
            }
        }

        return false;
    }

}
