/*
 * Hosts the notification center. A radio group switches a nested container between the featured
 * list and the subscriptions list, and the result is wrapped in a view wrapper, with a toolbar on
 * tablets. onCreate reads whether subscriptions are shown, and onCreateView uses that flag to trim
 * the radio group before binding views, so the flag must be set before the view is built.
 * Switching lists replaces the nested fragment through the child fragment manager with no back
 * stack entry, and back removes this whole fragment from its container.
 */
package quabevio.melvovio.fragments.notifications;

import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import butterknife.InjectView;
import butterknife.Views;

import core.otFoundation.application.android.AndroidBridge;

import unnamed.NotificationManager;

public class NotificationCenterFragment extends OTFragment {

    private static final String TAG = NotificationCenterFragment.class.getSimpleName();
    @InjectView(R.id.notification_fragments_container)
    FrameLayout mFragmentContainer;
    @InjectView(R.id.btnGroup)
    RadioGroup mRadioGroup;
    boolean mShowSubscriptions;

    public static NotificationCenterFragment newInstance() {
        NotificationCenterFragment fragment = new NotificationCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager.getInstance().setActive(false);
        // Defaults to false, so the radio group is trimmed unless the notification_subscriptions
        // preference is true.
        mShowSubscriptions = PreferenceManager.getDefaultSharedPreferences(AndroidBridge.instance().getContext()).getBoolean("notification_subscriptions", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications_center, container, false);
        if (!mShowSubscriptions) {
            RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.btnGroup);
            // Removes the group's second child from the freshly inflated layout; Views.inject
            // below then binds mRadioGroup to this same trimmed group.
            radioGroup.removeViewAt(1);
        }
        // After this, mFragmentContainer and mRadioGroup are set, or IllegalStateException is
        // thrown if either id is absent from root.
        Views.inject(this, root);
        // Featured is the starting list. It goes into this fragment's child fragment manager, the
        // same one the listener below uses, so replace swaps only the nested list.
        if (getChildFragmentManager().findFragmentById(R.id.notification_fragments_container) == null) {
            // The null check keeps a nested fragment that the child manager has already restored
            // from being joined by a second featured list.
            getChildFragmentManager().beginTransaction().add(R.id.notification_fragments_container, new FeaturedNotificationsFragment()).commit();
        }

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager childFragmentManager = NotificationCenterFragment.this.getChildFragmentManager();
                FragmentTransaction ft = childFragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.featuredBtn:
                        // Each check builds a new instance, so switching back to featured reloads
                        // its messages instead of reusing the earlier list.
                        ft.replace(R.id.notification_fragments_container, new FeaturedNotificationsFragment());
                        break;
                    case R.id.subscriptionsBtn:
                        ft.replace(R.id.notification_fragments_container, new SubscriptionNotificationsFragment());
                        break;
                    // Any other id still commits, as an empty transaction.
                    default:
                        break;
                }
                ft.commit();
            }
        });

        // On tablets the wrapper gets the view returned by AddToolbarToThisLauout, plus a home
        // icon, a title and full-size layout params; otherwise it wraps root directly.
        if (QuabeVioApplication.isTablet()) {
            FragmentToolBar childView = AddToolbarToThisLauout((ViewGroup) root, this);
            setHomeButtonImage(getResources().getDrawable(R.drawable.notification_center_icon));
            setTitle(getString(R.string.notifications_center));
            wrapper = new otFragmentViewWrapper(getActivity(), NotificationCenterFragment.this);
            wrapper.addView(childView);
            wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            root = wrapper;
        } else {
            wrapper = new otFragmentViewWrapper(getActivity(), NotificationCenterFragment.this);
            wrapper.addView(root);
            root = wrapper;
        }
        return root;
    }

    @Override
    public PopupFragmentOverlay getPopupOverlay() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Nested list switches are not on a back stack, so back does not step between them and
        // leaves the whole center.
        getContainer().pop(this);
    }

    @Override
    public void reset() {
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
}
