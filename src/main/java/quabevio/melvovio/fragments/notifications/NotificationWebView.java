/*
 * Shows a web page that reports its own content size through a JavaScript bridge, then resizes
 * itself and the enclosing card to fit. Tapping a page whose URL contains "featured" opens a paged
 * notifications dialog. Every constructor runs initalize, which enables JavaScript, builds the
 * gesture detector and registers the bridge. updateBundle must have stored a fragment before the
 * bridge reports a size or a tap is confirmed, because both paths dereference it; the tap path
 * also hands the stored URLs, position and ids to the dialog.
 */
package quabevio.melvovio.fragments.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.views.PostableWebView;

import unnamed.StackLogger;

public class NotificationWebView extends PostableWebView {
  /**
   * Script snippets for the device pixel ratio and the CSS size of the first "card-container"
   * element; GET_ITEM declares element, so it must run before the height or width snippet.
   */
  public static final String JAVASCRIPT_GET_RATIO = "window.devicePixelRatio";
  public static final String JAVASCRIPT_GET_ITEM = "var element = document.getElementsByClassName('card-container')[0];";
  public static final String JAVASCRIPT_GET_ITEM_HEIGHT = "element.clientHeight";
  public static final String JAVASCRIPT_GET_ITEM_WIDTH = "element.clientWidth";

  /**
   * Host fragment: it supplies the activity for UI-thread posting, the view holding the card, and
   * the child fragment manager for the dialog.
   */
  Fragment mFragment;
  private String[] mUrls;
  private int mPosition;
  private long[] mIds;

  private GestureDetector mCustomGestureDetector;

  @SuppressLint("SetJavaScriptEnabled")
  private void initalize() {

    final WebSettings settings = getSettings();

    // JavaScript must be on for the page to reach the JSInterface bridge registered at the end of
    // this method.
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(false);

    settings.setLoadWithOverviewMode(false);

    settings.setBuiltInZoomControls(false);

    settings.setUseWideViewPort(false);

    settings.setDisplayZoomControls(false);

    settings.setAllowFileAccess(true);

    setHorizontalScrollBarEnabled(false);

    setVerticalScrollBarEnabled(true);

    // Built in every constructor path, so onTouchEvent never sees it null.
    mCustomGestureDetector = new GestureDetector(new CustomGestureListener(this));

    // Exposes the bridge to page scripts as the global object JSInterface.
    addJavascriptInterface(new JSInterface(getContext()), "JSInterface");
  }

  /**
   * The fragment is always replaced, but a null bundle keeps the previously stored URLs, position
   * and ids.
   */
  public void updateBundle(Bundle bundle, Fragment f) {
    mFragment = f;
    if (bundle != null) {
      mUrls = bundle.getStringArray("urls");
      mPosition = bundle.getInt("position");
      mIds = bundle.getLongArray("ids");
    }
  }

  class JSInterface {
    private Context mContext;

    public JSInterface(Context c) {
      mContext = c;
    }

    @JavascriptInterface
    public void setAndroidWebViewWidthAndHeight(int w, int h, float ratio) {
      final float width = w * ratio;
      final float height = h * ratio;

      // Layout params may only be changed on the UI thread, so the resize is posted there.
      mFragment.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) height, Gravity.CENTER);
          NotificationWebView.this.setLayoutParams(layoutParams);
          View dialogContainer = mFragment.getView();

          // With no fragment view yet, only the WebView is resized and the card keeps its size.
          if (dialogContainer != null) {
            // The card is sized slightly larger than the web content it wraps
            CardView v = ((CardView) dialogContainer.findViewById(R.id.card_view));
            // Adds 20 px to each dimension, so 750 x 500 content gives a 770 x 520 card.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) width + 20, (int) height + 20, Gravity.CENTER);
            v.setLayoutParams(layoutParams2);
          }
        }
      });

    }
  }

  public NotificationWebView(Context context) {
    super(context);
    initalize();
  }

  public NotificationWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initalize();
  }

  public NotificationWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initalize();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The detector sees each event first; anything it reports unhandled falls through to normal
    // WebView scrolling and link handling.
    boolean cgd = mCustomGestureDetector.onTouchEvent(ev);
    if (!cgd) {
      return super.onTouchEvent(ev);
    } else {
      return cgd;
    }
  }

  /**
   * Every callback except onSingleTapConfirmed returns false, so only confirmed single taps can
   * take any action.
   */
  class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

    private NotificationWebView source;

    private int SWIPE_MIN_DISTANCE = 60;
    private int SWIPE_THRESHOLD_VELOCITY = 750;


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }

    public CustomGestureListener(NotificationWebView source) {
      this.source = source;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      // Called only once the tap is known not to start a double tap; getUrl is this WebView's
      // current page.
      boolean isFeatured = false;
      // A tap on a featured page opens the notifications dialog
      if (getUrl().contains("featured")) {
        androidx.fragment.app.FragmentManager fm = mFragment.getChildFragmentManager();
        // Reuses the arrays and position stored by updateBundle, so the dialog opens on the same
        // notification set.
        NotificationsDialogFragment ndf = NotificationsDialogFragment.newInstance(mUrls, mPosition, mIds);
        ndf.show(fm, "dialog");
        isFeatured = true;
      }

      StackLogger.getInstance().logCallerMessage(" ------------------------------ >> " + isFeatured);
      // True only when the dialog was shown.
      return isFeatured;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }
  }


}
