package app.ui.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.device3.DeviceInfo;

/**
 * Network state of the device.
 */
public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // isConnected means the link can carry data, not that any server is reachable.
        return info != null && info.isConnected();
    }

    /** Name of the active network type ("WIFI", "MOBILE", ...), or "" when offline. */
    public static String getNetName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The null check on the type name keeps the result non-null.
        return info != null && info.isConnected() && info.getTypeName() != null ? info.getTypeName() : "";
    }

    /** The device's network type code (see DeviceInfo.getNetworkType), as a string. */
    public static String getNetworkType(Context context) {
        return String.valueOf(DeviceInfo.getNetworkType(context));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs ACCESS_NETWORK_STATE. A null manager counts as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
