package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * App hook for a received push (set with Carnival.setMessageReceivedListener; made by reflection).
 * Returning true means the app handled it and no notification is shown.
 */
public interface CarnivalMessageListener {
    boolean onMessageReceived(Context context, Bundle bundle, Message message);
}
