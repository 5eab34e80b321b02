package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/** Told of every push the SDK receives. */
public interface NotificationReceivedListener {
    void onNotificationReceived(Context context, Bundle bundle);
}
