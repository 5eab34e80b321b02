/*
 * Reports the current connection as one of three int codes by reading the active network's
 * capabilities from the system ConnectivityManager. A network without the internet capability
 * counts the same as no network.
 */
package quabevio.melvovio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The kind of connection the device has now: -1 none, 0 mobile data, 1 Wi-Fi (ethernet counts as
 * Wi-Fi: it costs no mobile data).
 */
public final class NetworkUtils {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    private NetworkUtils() {
    }

    public static int getNetworkType(Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return TYPE_NONE;
        }
        // With no active network, the capabilities come back null and the method returns
        // TYPE_NONE.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return TYPE_NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return TYPE_WIFI;
        }
        // Any other transport with internet, cellular included, falls through to TYPE_MOBILE.
        return TYPE_MOBILE;
    }
}
