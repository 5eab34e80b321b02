/*
 * Shows NotificationManager's messages in two forms, a swipeable carousel of
 * NotificationDialogPageFragment pages and a list of titles, and keeps both in step. refreshList
 * is the one place that reloads messages. It rebuilds mUrls and the page count, empties the page
 * cache, clears new flags, updates the badge and refreshes both adapters, so list positions, pager
 * positions, mUrls and getMessageIds all index the same message. Tapping a title opens a dialog at
 * that position and marks the message read, and a NotificationReadEvent from elsewhere triggers
 * the same reload. While resumed, a handler moves the carousel forward after ten seconds without a
 * page change, wrapping from the last page to the first.
 */
package quabevio.melvovio.fragments.notifications;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.collection.LongSparseArray;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.events.NotificationReadEvent;
import quabevio.melvovio.fragments.OTListFragment;
import quabevio.melvovio.util.NotificationsBadgeUtil;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;

import com.melvovio.bible.adapters.BetterArrayAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationLinks;
import unnamed.NotificationList;
import unnamed.NotificationManager;
import unnamed.Notification;

public class FeaturedNotificationsFragment extends OTListFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = FeaturedNotificationsFragment.class.getSimpleName();
    ViewPager mPager;
    /**
     * Supplies the carousel pages shown in the pager.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * Page fragments keyed by pager position; refreshList empties it so pages built after a reload
     * use the new messages and URLs.
     */
    private LongSparseArray<NotificationDialogPageFragment> mPageCache = new LongSparseArray<>();
    private CirclePageIndicator mIndicator;
    NotificationList<Notification> mMessages;
    /**
     * Equals mMessages.size() at the last refreshList; the pager adapter reports it as its count
     * and the timer uses it to find the last page.
     */
    int mNumPages;
    private BetterArrayAdapter<Notification> mAdapter;
    /**
     * Link URLs in mMessages order, so index i belongs to message i; refreshList replaces this
     * list rather than clearing it.
     */
    private ArrayList<String> mUrls = new ArrayList<>();
    private Handler mTimerHandler;
    private Runnable mTimerRunnable;
    /**
     * In milliseconds, for Handler.postDelayed.
     */
    private static final int mTimerInterval = 10000;

    public static FeaturedNotificationsFragment newInstance() {
        FeaturedNotificationsFragment fragment = new FeaturedNotificationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TypedValue typedValue = new TypedValue();
        // Resolved once here and captured by the adapter below, so unread rows reuse this theme
        // foreground value instead of resolving it per row.
        getActivity().getTheme().resolveAttribute(R.attr.otMainForeground, typedValue, true);
        mAdapter = new BetterArrayAdapter<Notification>(getActivity(), R.layout.notification_list_item) {
            @Override
            public void bindView(View view, Context context, int position) {
                Notification obj = getItem(position);
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                textView.setText(obj.getStringAtColumnNamed(Notification.COLUMN_TITLE));
                // Both branches set the strike-through flag and color explicitly because list rows
                // are reused, and a reused row would otherwise keep the previous row's styling.
                if (obj.isRead()) {
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    textView.setTextColor(FeaturedNotificationsFragment.this.getResources().getColor(R.color.medgray));
                } else {
                    textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    textView.setTextColor(typedValue.data);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_featured_notifications, container, false);
        mPager = (ViewPager) root.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The fragment is passed along as the page-change listener, and its onPageSelected is what
        // reschedules the timer.
        mIndicator.setViewPager(mPager, this);
        setListAdapter(mAdapter);
        // Must come after mPager, mIndicator and mPagerAdapter are set, because refreshList uses
        // all three.
        refreshList();

        //trigger the auto slide after ten seconds
        mTimerHandler = new Handler();
        // Runs once per post and does not repost itself; the next run is scheduled by
        // onPageSelected. With 3 pages, current 0 goes to 1 and current 2 wraps to 0; with no
        // pages neither branch runs.
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                int current = mPager.getCurrentItem();
                if (current < mNumPages - 1) {
                    mPager.setCurrentItem(current + 1);
                } else if (current == mNumPages - 1) {
                    mPager.setCurrentItem(0);
                }
            }
        };

        return root;
    }

    @Override
    public void reset() {
        
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public PopupFragmentOverlay getPopupOverlay() {
        return null;
    }

    private void refreshList() {
        mMessages = NotificationManager.getInstance().getMessages();
        mNumPages = mMessages.size();
        // Cleared before the pager is notified, so getItem builds fresh fragments for the new
        // messages instead of returning old ones by position.
        mPageCache.clear();
        mUrls = new ArrayList<>();
        mIndicator.invalidate();
        List<Notification> list = new ArrayList<>();
        for (Notification message : mMessages) {
            list.add(message);
            // Uses lookup, while the pager's getItem uses lookupWithFallback for a page's own URL;
            // the array given to pages and dialogs comes from this list.
            String url = NotificationLinks.lookup(message.GetObjectId()).getUrl();
            mUrls.add(url);
        }
        //clear the new flag on all messages for the badge view in the center fragment
        for (Notification message : NotificationManager.getInstance().getNewNotifications()) {
            message.setNew(false);
            message.Save();
        }
        NotificationsBadgeUtil.getInstance().updateBadge();
        mAdapter.swapArray(list);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every current
        // page and request each again through getItem.
        mPagerAdapter.notifyDataSetChanged();
        // Keeps every created page alive, so the pages are not torn down and rebuilt as the user
        // swipes.
        mPager.setOffscreenPageLimit(mNumPages);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so while paused no event reloads the list and no slide runs.
        EventBus.getDefault().unregister(this);
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        mTimerHandler.postDelayed(mTimerRunnable, mTimerInterval);
    }

    @SuppressWarnings("unused")
    public void onEvent(NotificationReadEvent event) {
        // Removes the delivered event from the bus's sticky store, then reloads so read styling
        // and pages reflect the change.
        EventBus.getDefault().removeStickyEvent(event);
        refreshList();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        //should reset our timer upon new page selected
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.postDelayed(mTimerRunnable, mTimerInterval);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        //open dialog here
        DialogFragment newFragment = NotificationsDialogFragment.newInstance(mUrls.toArray(new String[mUrls.size()]), position, getMessageIds());
        newFragment.show(getChildFragmentManager(), "dialog");
        Notification message = mAdapter.getItem(position);
        // Marking read and saving before refreshList lets the rebuilt list draw this row struck
        // through.
        message.markRead();
        message.Save();
        refreshList();
    }

    /**
     * Ids in adapter order, matching the positions used by the list, the pager and mUrls.
     */
    private long[] getMessageIds() {
        long[] ids = new long[mAdapter.getCount()];
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ids[i] = mAdapter.getItem(i).GetObjectId();
        }
        return ids;
    }

    class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages are cached by position, so each position builds its fragment once and reuses it on
         * later calls until refreshList clears the cache.
         */
        @Override
        public Fragment getItem(int position) {
            NotificationDialogPageFragment fragment = mPageCache.get(position);
            if (fragment == null) {
                String url = NotificationLinks.lookupWithFallback(mMessages.get(position).GetObjectId()).getUrl();
                fragment = NotificationDialogPageFragment.newInstance(url, mUrls.toArray(new String[mUrls.size()]), position, getMessageIds());
                mPageCache.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumPages;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed lets notifyDataSetChanged in refreshList replace all
            // pages, not only those added or removed.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same title.
            return "*";
        }
    }
}
