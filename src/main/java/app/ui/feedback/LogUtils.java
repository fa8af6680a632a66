/*
 * Thin static wrappers over the imported xlog Log class. The variants without a tag pass the fixed
 * tag "m". Each level maps to its matching method: verbose to v, debug and log to d, info to i,
 * warn to w, and error to e.
 */
package app.ui.feedback;

import com.tencent.mars.xlog.Log;

public class LogUtils {
    public static final String TAG = "m";

    public static void verbose(String message) {
        verboseWithTag(TAG, message);
    }

    public static void verboseWithTag(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        infoWithTag(TAG, message);
    }

    public static void infoWithTag(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String message) {
        warnWithTag(TAG, message);
    }

    public static void warnWithTag(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String message) {
        errorWithTag(TAG, message);
    }

    public static void errorWithTag(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Uses the three-argument overload so the throwable is passed along with the message.
     */
    public static void errorWithException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void noop(final String tag, final String message) {


    }
}
