package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/** Told when a notification of the SDK (or one of its actions) is tapped. */
public interface NotificationTappedListener {
    void onNotificationTapped(Context context, Bundle bundle);
}
