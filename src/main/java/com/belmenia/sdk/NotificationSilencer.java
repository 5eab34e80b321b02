package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/** Returns true for a push that must not be shown. */
public interface NotificationSilencer {
    boolean isSilent(Context context, Bundle bundle);
}
