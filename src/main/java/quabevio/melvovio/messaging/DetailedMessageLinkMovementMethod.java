/*
 * A LinkMovementMethod for message text that records session state on every touch and then hands
 * off to the standard link handling. It stores the message's id (or "-1") and "message" as the
 * store-button source. When that handling reports a link was acted on at finger lift, it marks the
 * message read.
 */
package quabevio.melvovio.messaging;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import core.otFoundation.logging.otSessionStatus;

import unnamed.Message2;

public class DetailedMessageLinkMovementMethod extends LinkMovementMethod {
    private Message2 message;

    public static DetailedMessageLinkMovementMethod Instance(Message2 message) {
        return new DetailedMessageLinkMovementMethod(message);
    }

    public DetailedMessageLinkMovementMethod(Message2 message) {
       this.message = message;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        String messageID;
        // Without a message the id is recorded as "-1", so the key is still set.
        if (null != message) {
            messageID = String.valueOf(message.getId());
        } else {
            messageID = "-1";
        }

        // Recording happens before super.onTouchEvent because that call fires a link's click on
        // ACTION_UP. Whatever the link opens can then already read these values.
        otSessionStatus.Instance().LogStateForKeyAsString("store_linked_from_message_id", messageID);
        otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "message");

        boolean linkActionTaken = super.onTouchEvent(widget, buffer, event);

        int action = event.getAction();

        // Only a finger lift that super handled as a link marks the message; presses and moves do
        // not.
        if (linkActionTaken && action == MotionEvent.ACTION_UP && this.message != null) {
            this.message.markRead(3);
        }

        return linkActionTaken;
    }
}
