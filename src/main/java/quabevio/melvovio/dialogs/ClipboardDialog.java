/*
 * Shows a small popup with two buttons that each put the constructor's text on the system
 * clipboard, post a Message to the handler of the current AnnotationEditFragment instance, show a
 * localized toast and close the popup. The two buttons differ only in the message code they send
 * and in the toast wording; neither changes the text itself here. A touch outside the popup closes
 * it.
 */
package quabevio.melvovio.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.LocalizedString;

public class ClipboardDialog extends PopupWindow {
    private Context mContext = null;

    private Button cut_button      = null;
    private Button copy_button     = null;

    /**
     * TheText is captured by both click listeners and is the only text placed on the clipboard; it
     * is final so the anonymous listeners can read it.
     */
    public ClipboardDialog(Context context, final String TheText) {
        super(context);
        mContext = context;

        // Returning true for ACTION_OUTSIDE consumes the touch after dismissing; any other event
        // returns false so the buttons inside still receive it.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.clipboard, null);

        cut_button = (Button) layout.findViewById(R.id.cut_button);
        cut_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The clipboard service comes from the activity held by ActivityManager, not from
                // mContext.
                ClipboardManager clipBoardManager = (ClipboardManager) ActivityManager.Instance().GetAsQuabeVioActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipBoardManager.setText(TheText);
                Message message = Message.obtain();
                // Code 3 here, against 2 in the copy listener, is the only difference between the
                // two messages sent to the fragment's handler.
                message.what = 3;

                message.replyTo = (android.os.Messenger) null;
                // AnnotationEditFragment.getInstance() must return a live fragment at click time,
                // since its mHandler is used directly.
                AnnotationEditFragment.getInstance().mHandler.sendMessage(message);
                Toast.makeText(ActivityManager.Instance().GetAsQuabeVioActivity(),
                        LocalizedString.Get("Text was Cut to the Clipboard"),
                        Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        copy_button = (Button) layout.findViewById(R.id.copy_button);
        copy_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipBoardManager = (ClipboardManager) ActivityManager.Instance().GetAsQuabeVioActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipBoardManager.setText(TheText);
                Message message = Message.obtain();
                message.what = 2;

                message.replyTo = (android.os.Messenger) null;
                AnnotationEditFragment.getInstance().mHandler.sendMessage(message);
                Toast.makeText(ActivityManager.Instance().GetAsQuabeVioActivity(),
                        LocalizedString.Get("Text was Copied to the Clipboard"),
                        Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        Drawable background = mContext.getResources().getDrawable(R.drawable.btn_tan_holo_light);
        setBackgroundDrawable(background);
        setContentView(layout);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Touchable, focusable and outside-touchable together let the buttons take clicks and let
        // the interceptor above see ACTION_OUTSIDE.
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.Animations_DropDown);
    }
}
