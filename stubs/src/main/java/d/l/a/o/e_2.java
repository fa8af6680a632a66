/*
 * Stand-in for an outside device check the scanner calls by its shipped (obfuscated) name: whether
 * permissions are asked for at run time (Android 6 and later).
 */
package d.l.a.o;

import android.os.Build;

public final class e_2 {
    private e_2() {
    }

    public static boolean t() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
