/*
 * Stand-in for the channel reader the app calls by its shipped (obfuscated) name: the channel is
 * read from the application's "CHANNEL" meta-data, as a packaging step would write it.
 */
package d.j.a.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class i_2 {
    private i_2() {
    }

    /** Returns the channel, or defaultChannel when none is set. */
    public static String d(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return defaultChannel;
    }
}
