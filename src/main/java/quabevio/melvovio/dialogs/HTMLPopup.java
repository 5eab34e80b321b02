/*
 * Shows HTML text or a loaded URL in a popup window that wraps an inflated WebView. The
 * constructor inflates the layout and sets the window up once. Each display or displayURL overload
 * then sets the size when given, loads the content into the WebView, and shows the popup with the
 * given gravity. A touch outside the popup dismisses it.
 */
package quabevio.melvovio.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import quabevio.melvovio.R;

import unnamed.TextString;

public class HTMLPopup extends PopupWindow {
  private WebView mBrowser = null;
  private long time = 0;
  private Context mContext = null;

  public String content = null;

  public HTMLPopup(Context context) {
    super(context);
    mContext = context;

    // Build it
    Build();
  }

  public void Build() {

    // An outside touch dismisses the popup and is consumed. Every other event returns false, so
    // the WebView still handles it normally.
    setTouchInterceptor(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          HTMLPopup.this.dismiss();
          return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
          time = event.getEventTime();
        }
        return false;
      }
    });

    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.copyright_popup, null);
    mBrowser = (WebView) layout.findViewById(R.id.webView1);
    setContentView(layout);
    // Wrap-content size is the default. Overloads that take a height and width replace it before
    // showing, and that size remains for later calls.
    setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    setTouchable(true);
    setFocusable(true);
    // Outside touchability, together with touchability, lets the interceptor above receive
    // ACTION_OUTSIDE.
    setOutsideTouchable(true);

  }

  public void UpdateDisplayWithString(TextString contents) {
    // With a null base URL, relative links and resources in the HTML have nothing to resolve
    // against; UpdateDisplayWithBaseURL supplies one.
    mBrowser.loadDataWithBaseURL(null, contents.toString(), "text/html", "utf-8", null);
  }

  public void UpdateDisplayWithBaseURL(TextString baseurl, TextString contents) {
    mBrowser.loadDataWithBaseURL(baseurl.toString(), contents.toString(), "text/html", "utf-8", null);
  }

  public void displayURL(int halign, int height, int width, String url) {
    setWidth(width);
    setHeight(height);
    mBrowser.loadUrl(url);
    // showAtLocation places the popup by gravity halign with no offset, using mBrowser as the
    // parent view.
    this.showAtLocation(mBrowser, halign, 0, 0);
  }

  public void displayURL(int halign, String url) {
    mBrowser.loadUrl(url);
    this.showAtLocation(mBrowser, halign, 0, 0);
  }

  public void display(int halign, int height, int width, String contents) {
    setWidth(width);
    setHeight(height);
    UpdateDisplayWithString(TextString.fromString(contents));
    this.showAtLocation(mBrowser, halign, 0, 0);
  }

  public void display(int halign, int xoff, int yoff, int height, int width, String contents) {
    setWidth(width);
    setHeight(height);
    // The raw string is loaded directly here instead of going through TextString.
    mBrowser.loadDataWithBaseURL(null, contents, "text/html", "utf-8", null);
    this.showAtLocation(mBrowser, halign, xoff, yoff);
  }

  public void display(int halign, String contents) {
    UpdateDisplayWithString(TextString.fromString(contents));
    this.showAtLocation(mBrowser, halign, 0, 0);
  }

  /**
   * The TextString is converted to a String here, and the String overload wraps it back into a
   * TextString before loading.
   */
  public void display(int halign, int height, int width, TextString contents) {
    display(halign, height, width, contents.toString());
  }

  public void display(int halign, TextString contents) {
    display(halign, contents.toString());
  }
}
