/*
 * Shows a popup with back and forward buttons for web text view 1 and, when built for a split
 * layout, for view 2. Each button also has a "view all" button that opens the full history list.
 * Building the dialog inflates one of two layouts, wires the buttons to the view manager, and sets
 * their enabled state. The dialog then registers for "HistoryEventsChanged" notifications. Those
 * notifications are turned into a handler message, and the handler re-reads the canGoBack and
 * canGoForward state. dismiss() unregisters the notification before closing the popup.
 */
package quabevio.melvovio.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.HistoryListFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.UIUtils;

import core.otReader.webTextView.otWebTextViewManager;

import unnamed.OTBaseObject;

/**
 * Popup with back/forward history buttons for the main window and, optionally, the split window
 */
public class HistoryDialog extends PopupWindow {
  /******************** MEM VARS *********************/
  private Context mContext = null;
  /**
   * Buttons for the main view (ID 1). The split fields below are assigned only when
   * show_split_dialog is true and stay null otherwise.
   */
  private ImageButton back_main = null;
  private ImageButton forward_main = null;
  private Button show_history_main = null;
  private ImageButton back_split = null;
  private ImageButton forward_split= null;
  private Button show_history_split = null;
  /**
   * Created during field initialization, so the handler is bound to the Looper of the thread that
   * constructs the dialog. Bridge notifications refresh the buttons through this handler.
   */
  private MessageHandler mHandler = new MessageHandler();
  private otWebTextViewManager mWebTextViewManager = null;
  private boolean show_split_dialog = false;
  /**
   * Activity used only for string lookups; it is separate from mContext, which inflates the
   * layout.
   */
  private Context context = ActivityManager.Instance().GetAsQuabeVioMainActivity();


  /******************** CONSTANTS *********************/
  protected static final int REFRESH_MESSAGE = 1;


  /***************************************************
   * C'TOR
   ***************************************************/
  public HistoryDialog(Context context, boolean isSplit) {
    super(context);
    mContext = context;
    mWebTextViewManager = otWebTextViewManager.Instance();
    // This must be set before Build(), which reads it to pick the layout and decide whether to
    // wire the split buttons.
    show_split_dialog = isSplit;
    // Build it
    Build();

    // Created after Build(), so Build's initial UpdateButtons call does not depend on the bridge.
    // The callback ignores every property name except "HistoryEventsChanged".
    mBridgeObject = new OTBridgeObject(new OTBridgeableObject() {
      public OTBridgeObject getCoreBridge() {
        return HistoryDialog.this.mBridgeObject;
      }

      @Override
      public void HandleNotification(OTBaseObject sender, String propname, OTBaseObject userVarsPayload) {
        if (propname.equals("HistoryEventsChanged")) {
          HistoryDialog.this.UpdateButtonsNow();
        }
      }
    });
    // This registration is undone in dismiss(), which calls UnregisterForNotification for the same
    // name.
    mBridgeObject.RegisterForNotification("HistoryEventsChanged");
  }

  /** BUILD THIS POPUP DIALOG - called by CTOR ONLY*/
  public void Build() {
    setTouchInterceptor(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          HistoryDialog.this.dismiss();
          return true;
        }
        return false;
      }
    });
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The split layout, history_dlg, must contain the split button IDs that are looked up below.
    View layout = inflater.inflate(show_split_dialog ? R.layout.history_dlg : R.layout.history_main, null);
    back_main = (ImageButton)layout.findViewById(R.id.back_btn);
    back_main.setOnClickListener(new Button.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        mWebTextViewManager.GetWebTextViewForID(1L).GoBack();
      }
    });
    forward_main = (ImageButton)layout.findViewById(R.id.forward_btn);
    forward_main.setOnClickListener(new Button.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        mWebTextViewManager.GetWebTextViewForID(1L).GoForward();
      }
    });
    show_history_main = (Button) layout.findViewById(R.id.history_main_btn);
    show_history_main.setText(context.getString(R.string.view_all));
    show_history_main.setOnClickListener(new Button.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The main "view all" button passes window 2 as the target and window 1 as the source.
        int winID = 2;
        OpenHistoryScreen(winID, 1);
      }
    });

    if (show_split_dialog) {
      back_split = (ImageButton) layout.findViewById(R.id.back_btn_split);
      back_split.setOnClickListener(new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
          mWebTextViewManager.GetWebTextViewForID(2L).GoBack();
        }
      });
      forward_split = (ImageButton) layout.findViewById(R.id.forward_btn_split);
      forward_split.setOnClickListener(new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
          mWebTextViewManager.GetWebTextViewForID(2L).GoForward();
        }
      });

      show_history_split = (Button) layout.findViewById(R.id.history_split_button);
      show_history_split.setText(context.getString(R.string.view_all));
      show_history_split.setOnClickListener(new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
          int winID = 2;
          // Uses the same target window 2 as the main button, with the split view (ID 2) as the
          // source.
          OpenHistoryScreen(winID, 2);
        }
      });
    }

    TextView tv = (TextView) layout.findViewById(R.id.historyTitle);
    tv.setText(context.getString(R.string.bible_history));

    setContentView(layout);
    setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    setTouchable(true);
    setFocusable(true);
    setOutsideTouchable(true);
    UpdateButtons();

    setAnimationStyle(R.style.Animations_PopDownMenu_Right);
  }

  /** OPEN THE HISTORY SCREEN CALLED BY SHOW ALL BUTTON HANDLER ONLY*/
  private void OpenHistoryScreen(int winID, int nSourceWindowId)
  {

    QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioMainActivity();
    Bundle options = new Bundle();
    options.putInt("SourceWindowID", nSourceWindowId);

    // On tablets, the history list is pushed onto the fragment stack of winID. Elsewhere, it opens
    // in a separate activity whose WindowID is the source window.
    if (UIUtils.isTablet() == true) {
      options.putInt("WindowID", winID);
      FragmentStackManager fsm = FragmentStackManager.Instance();
      Fragment top = fsm.peekTop(winID);

      // An existing HistoryListFragment on top is popped first so it is not stacked twice.
      if (top != null && top.getClass().equals(HistoryListFragment.class)) {
        fsm.pop(top);
      }
      // options already holds both SourceWindowID and WindowID for the stack push.
      FragmentStackManager.Instance().push(HistoryListFragment.class, options, null);
    } else {
      // Show the screen
      options.putInt("WindowID", nSourceWindowId);
      OTFragmentActivity.launch(activity, HistoryListFragment.class, options);
    }
    // Dismissing here also runs the overridden dismiss(), which unregisters the history
    // notification.
    HistoryDialog.this.dismiss();
  }


  /** UPDATE THE ENABLE STATUS OF THE BACK AND FORWARD BUTTONS GIVEN THE SPECIFIED STATE OF THE MAIN OR SPLIT WEBTEXTVIEW */
  private void UpdateButtons() {
    // Both views are queried even when only the main buttons exist, so the manager must return a
    // view for IDs 1 and 2.
    boolean back_btn_status_main = mWebTextViewManager.GetWebTextViewForID(1L).CanGoBack();
    boolean forward_btn_status_main = mWebTextViewManager.GetWebTextViewForID(1L).CanGoForward();
    boolean back_btn_status_split = mWebTextViewManager.GetWebTextViewForID(2L).CanGoBack();
    boolean forward_btn_status_split = mWebTextViewManager.GetWebTextViewForID(2L).CanGoForward();
    back_main.setEnabled(back_btn_status_main);
    forward_main.setEnabled(forward_btn_status_main);
    if (show_split_dialog) {
      back_split.setEnabled(back_btn_status_split);
      forward_split.setEnabled(forward_btn_status_split);
    }
  }

  /********************* MESSAGE HANDLER METHODS *********************/
  /** UI THREAD MESSAGE HANDLER - HANDLES LOOPER MESSAGES */
  public class MessageHandler extends Handler{
  @Override
    public void handleMessage(Message msg) {
      // Any other message code goes to the base Handler.
      if (msg.what == REFRESH_MESSAGE){
        UpdateButtons();
      } else {
        super.handleMessage(msg);
      }
    }
  } /** END HANDLER*/

  /** Private Handle to the OTBridgeObject  */
  private OTBridgeObject mBridgeObject;

  /** Posts a refresh of the button states to the handler */
  private void UpdateButtonsNow() {
    // Sending a message instead of calling UpdateButtons directly makes the refresh run on the
    // handler's Looper thread, whatever thread sent the notification.
    if (mHandler != null) {
      mHandler.sendEmptyMessage(REFRESH_MESSAGE);
    }
  }
  @Override
  public void dismiss()
  {
    // Unregistering here ensures notifications stop reaching the handler after the popup closes.
    mBridgeObject.UnregisterForNotification("HistoryEventsChanged");
    super.dismiss();
  }
}
