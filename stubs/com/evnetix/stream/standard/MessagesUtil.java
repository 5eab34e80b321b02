// Stand-in for the messaging vendor's stream UI library (com.evnetix), not served by any registry:
// the stream's message filter, which takes out of a message list the messages a stream tile has
// nothing to show for (no title, no text and no image).
package com.evnetix.stream.standard;

import android.app.Activity;

import com.belmenia.sdk.Message;

import java.util.ArrayList;
import java.util.Iterator;

public class MessagesUtil {
    private static MessagesUtil sInstance;

    public static synchronized MessagesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MessagesUtil();
        }
        return sInstance;
    }

    /** Removes, in place, the messages a tile can't show; returns the same list. */
    public ArrayList<Message> filter(ArrayList<Message> messages, Activity activity) {
        if (messages == null) {
            return null;
        }
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            Message message = it.next();
            if (isEmpty(message.getTitle()) && isEmpty(message.getText()) && isEmpty(message.getImageURL())) {
                it.remove();
            }
        }
        return messages;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
