/*
 * Pages through notification URLs with previous, next and close buttons and a circle indicator.
 * onCreateView reads "urls", "position" and "ids", attaches the adapter and jumps to the start
 * page. The adapter builds each page lazily from the URL at its index and caches it by position.
 * Scrolling to a new page marks the matching message read, saves it and posts a sticky event.
 * setDismissable must be called before close is pressed.
 */
package quabevio.melvovio.fragments.notifications;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.collection.LongSparseArray;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import quabevio.melvovio.R;
import quabevio.melvovio.events.NotificationReadEvent;

import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import unnamed.NotificationMessage;

public class NotificationsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

  public interface Dismissable {
    public void dismiss();
  }

  class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    public ScreenSlidePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Position-keyed cache, so a page the state adapter asks for again is the same fragment
      // instance rather than a new one.
      NotificationDialogPageFragment fragment = mPageCache.get(position);

      if (fragment == null) {
        fragment = NotificationDialogPageFragment.newInstance(mUrls[position]);
        mPageCache.put(position, fragment);
      }

      return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return "*";
    }

    @Override
    public int getCount() {
      // Stays 0 until onCreateView sets mNumPages after the adapter is attached.
      return mNumPages;
    }
  }

  private String[] mUrls;
  private int mPosition;
  private long[] mIds;
  private PagerAdapter mPagerAdapter;
  private LongSparseArray<NotificationDialogPageFragment> mPageCache = new LongSparseArray<NotificationDialogPageFragment>();
  private ViewPager mPager;
  private CirclePageIndicator mIndicator;
  private Button mClose;
  private ImageButton mPrev;
  private ImageButton mNext;
  private View mRoot;
  private int mNumPages;

  private Dismissable mDismissable;

  // fragment factory
  public static NotificationsFragment newInstance(Bundle args) {
    NotificationsFragment fragment = new NotificationsFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Bundle args = getArguments();

    if (args != null) {
      mUrls = args.getStringArray("urls");
      mPosition = args.getInt("position");
      mIds = args.getLongArray("ids");
    }

    mRoot = inflater.inflate(R.layout.fragment_notifications, container, false);

    mNext = (ImageButton) mRoot.findViewById(R.id.button_next);
    mPrev = (ImageButton) mRoot.findViewById(R.id.button_prev);
    mClose = (Button) mRoot.findViewById(R.id.close);

    mPager = (ViewPager) mRoot.findViewById(R.id.pager);
    mIndicator = (CirclePageIndicator) mRoot.findViewById(R.id.indicator);

    mNext.setOnClickListener(this);
    mPrev.setOnClickListener(this);
    mClose.setOnClickListener(this);

    // Instantiate a PagerAdapter and attach it to the ViewPager.
    mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
    mPager.setAdapter(mPagerAdapter);
    mIndicator.setViewPager(mPager, this);
    mIndicator.invalidate();

    // "urls" is required: a missing array makes this throw.
    mNumPages = mUrls.length;

    // Keeps every page alive, so no page web view is torn down while paging.
    mPager.setOffscreenPageLimit(mNumPages);
    // The adapter reported 0 pages when it was attached, so the pager must be told the real count
    // before jumping.
    mPagerAdapter.notifyDataSetChanged();
    // A missing "position" reads as 0, the first page.
    mPager.setCurrentItem(mPosition);

    return mRoot;
  }

  @Override
  public void onClick(View v) {
    int currentItem = mPager.getCurrentItem();


    if (v.equals(mClose)) {
      mDismissable.dismiss();
    } else if (v.equals(mPrev)) {

      // Clamped at both ends: Prev does nothing on page 0, and with 3 pages Next does nothing on
      // page 2.
      if (currentItem > 0) {
        mPager.setCurrentItem(currentItem - 1);
      }

    } else if (v.equals(mNext)) {

      if (currentItem < mNumPages - 1) {
        mPager.setCurrentItem(currentItem + 1);
      }
    }
  }

  @Override
  public void onPageScrolled(int i, float v, int i2) {

    // Mark the notification shown on a newly reached page as read
    if (i != mPosition && mIds != null) {
      // mPosition starts at the opening page, so that page is not marked until it is left and
      // reached again. i is the leftmost visible page, so a backward drag marks the previous page
      // as soon as it appears. ids must have an entry for every page index.
      mPosition = i;
      NotificationMessage m = NotificationMessage.findById(mIds[mPosition]);
      if (m != null && !m.isRead()) {
        m.markAsRead();
        m.Save();
        // Sticky, so subscribers that register later still receive the latest read event.
        EventBus.getDefault().postSticky(new NotificationReadEvent());
      }
    }
  }

  @Override
  public void onPageSelected(int i) {
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  public void setDismissable(Dismissable d) {
    mDismissable = d;
  }
}
