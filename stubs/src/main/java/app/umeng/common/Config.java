/* Stand-in for Umeng's common init (not served here): the app key and channel sharing runs under. */
package app.umeng.common;

import android.content.Context;

public final class Config {
    private static String appKey;
    private static String channel;
    private static boolean debug;

    private Config() {
    }

    public static void setSharePlatform(Context context, String appKey, String channel, int type, String secret) {
        Config.appKey = appKey;
        Config.channel = channel;
    }

    public static void setDebug(boolean debug) {
        Config.debug = debug;
    }
}
