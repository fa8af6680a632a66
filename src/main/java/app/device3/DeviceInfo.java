package app.device3;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread-safe store of string values keyed by int; all access goes through the synchronized
 * wrapper.
 */
public class DeviceInfo {
    public Map cache = Collections.synchronizedMap(new HashMap());

    /**
     * Returns null when the key is absent; throws ClassCastException if a non-String value was put
     * directly into the map.
     */
    public String get(int key) {
        return (String) cache.get(key);
    }

    public void put(int key, String param) {
        cache.put(key, param);
    }

    public void remove(int key) {
        cache.remove(key);
    }

    /**
     * Returns "1" when the telephony service reports any phone type other than 0, and "2" when it
     * reports 0.
     */
    public static String getPhoneTypeCode(Context context) {
        try {
            if (((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() != 0) {
                return "1";
            }
            return "2";
        } catch (SecurityException e) {
            // Without permission, fall back to the screen size: large and xlarge count as "2"
            int screenLayout = context.getResources().getConfiguration().screenLayout & 15;
            if (screenLayout == 4 || screenLayout == 3) {
                return "2";
            }
            return "1";
        }
    }

    /**
     * Reads the lock state through a hidden platform class by reflection; any failure (class
     * missing, method renamed, access denied) reports false.
     */
    public static boolean isLockSecure(Context context) {
        try {
            Class cls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = cls.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context.getApplicationContext()});
            return (Boolean) cls.getMethod("isSecure").invoke(lockPatternUtils, new Object[0]);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns the charge as a percentage, e.g. level 45 of scale 50 gives 90.0; 50.0 when either
     * extra is missing and 1.0 when the lookup throws.
     */
    public static float getBatteryLevel(Context context) {
        try {
            // A null receiver only reads the sticky battery broadcast without staying registered,
            // so nothing needs unregistering.
            Intent intent = context.getApplicationContext().registerReceiver((BroadcastReceiver) null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int intExtra = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int intExtra2 = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (intExtra == -1 || intExtra2 == -1) {
                return 50.0f;
            }
            return (((float) intExtra) / ((float) intExtra2)) * 100.0f;
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Reports "yes" only when an su binary exists in one of the two system paths and its listing
     * shows it executable; the first path is checked first.
     */
    public static String getRootStatus() {
        File file = new File("/system/bin/su");
        if (file.exists() && hasExecPermission(file.getAbsolutePath())) {
            return "yes";
        }
        File file2 = new File("/system/xbin/su");
        if (!file2.exists() || !hasExecPermission(file2.getAbsolutePath())) {
            return "no";
        }
        return "yes";
    }

    /**
     * Returns null when the reflective call fails, so callers must handle null as well as an empty
     * value.
     */
    public static String getSystemProperty(String str) {
        String value = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            value = (String) cls.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{str});
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
        }
        return value;
    }

    /**
     * Null or empty names short-circuit to false without querying the package manager.
     */
    public static boolean isPackageInstalled(Context context, String str) {
        PackageInfo packageInfo = null;
        if (context == null || str == null || str.isEmpty()) {
            return false;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Install and update times are epoch milliseconds; 0 means the own package could not be found.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Only the interface names tun0 and ppp0 count; any error while listing interfaces reports
     * false.
     */
    public static boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface next = networkInterfaces.nextElement();
                String name = next.getName();
                boolean z = true;
                if (!"tun0".equals(name) && !"ppp0".equals(name)) {
                    z = false;
                }
                if (z) {
                    return true;
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }

    // Reads the owner execute (or setuid) flag from the "ls -l" listing of the file
    public static boolean hasExecPermission(String str) {
        // Character 3 of the first output line is the owner execute slot in a mode string such as
        // "-rwsr-xr-x".
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + str);
            String readLine = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (readLine != null && readLine.length() >= 4) {
                char charAt = readLine.charAt(3);
                if (charAt == 's' || charAt == 'x') {
                    if (process != null) {
                        process.destroy();
                    }
                    return true;
                }
            }
            if (process != null) {
                process.destroy();
            }
            return false;
        } catch (IOException unused) {
            if (process == null) {
                return false;
            }
            process.destroy();
            return false;
        } catch (Throwable th) {
            if (process != null) {
                process.destroy();
            }
            // Other throwables still destroy the child process before propagating.
            throw th;
        }
    }

    public static long getLastUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Exception unused) {
            return "";
        }
    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception unused) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception unused) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")";
        } catch (Exception unused) {
            return "";
        }
    }

    public static boolean isDebuggable(Context context) {
        try {
            // Flag bit 2 is ApplicationInfo.FLAG_DEBUGGABLE.
            if ((context.getApplicationInfo().flags & 2) != 0) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isAdbEnabled(Context context) {
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * True only when the status is charging (2) or full (5) and the device is plugged into USB (2)
     * or AC (1); wireless power does not count.
     */
    public static boolean isCharging(Context context) {
        try {
            boolean z = true;
            Intent registerReceiver = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int intExtra = registerReceiver.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean z2 = intExtra == 2 || intExtra == 5;
            int intExtra2 = registerReceiver.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean z3 = intExtra2 == 2;
            if (intExtra2 != 1) {
                z = false;
            }
            if (!z2) {
                return false;
            }
            if (z3 || z) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isProxySet(Context context) {
        String host;
        int port;
        boolean z;
        // On API 14 and later the proxy is read from the JVM system properties; older releases use
        // the deprecated android.net.Proxy calls.
        if (Build.VERSION.SDK_INT >= 14) {
            z = true;
        } else {
            z = false;
        }
        try {
            if (z) {
                String property = System.getProperty("http.proxyHost");
                String property2 = System.getProperty("http.proxyPort");
                host = property;
                if (property2 == null) {
                    property2 = "-1";
                }
                // A missing port becomes -1, which counts as no proxy; a non-numeric port throws
                // and also reports false.
                port = Integer.parseInt(property2);
            } else {
                host = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }
            if (!TextUtils.isEmpty(host) && port != -1) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isKeyguardSecure(Context context) {
        try {
            // Below API 16 this falls back to the reflective lock check.
            if (Build.VERSION.SDK_INT >= 16) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
                if (keyguardManager != null) {
                    return keyguardManager.isKeyguardSecure();
                }
                return false;
            } else if (isLockSecure(context)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Any exception, including a missing location permission, yields 0.
     */
    public static int getNeighboringCellCount(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return 0;
            }
            List<NeighboringCellInfo> neighboringCellInfo = telephonyManager.getNeighboringCellInfo();
            if (neighboringCellInfo == null || neighboringCellInfo.size() <= 0) {
                return 0;
            }
            return neighboringCellInfo.size();
        } catch (Throwable th) {
            return 0;
        }
    }

    public static boolean hasCamera(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean hasBluetooth(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        } catch (Throwable th) {
            return false;
        }
    }

    // Maps the SIM operator code to 1, 2 or 3; 0 when unknown or the SIM is not ready
    public static int getSimOperatorType(Context context) {
        try {
            int i = 0;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // SIM state 5 is TelephonyManager.SIM_STATE_READY.
            if (5 == telephonyManager.getSimState()) {
                String simOperator = telephonyManager.getSimOperator();
                if (simOperator != null) {
                    if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                        i = 1;
                    } else {
                        if (simOperator.equals("46001")) {
                            i = 2;
                        } else {
                            if (simOperator.equals("46003")) {
                                i = 3;
                            }
                        }
                    }
                }
            }
            return i;
        } catch (Exception unused) {
            return 0;
        }
    }

    // 4 = wifi, 6 = 2G, 1 = 3G, 2 = 4G, 5 = unknown
    public static int getNetworkType(Context context) {
        // Network type 1 is ConnectivityManager.TYPE_WIFI, so a connected wifi link wins over any
        // mobile type.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
        if (networkInfo != null && networkInfo.isConnected()) {
            return 4;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Mobile types not listed here, including ones added in later API levels, fall to 5.
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT /*7*/:
                case TelephonyManager.NETWORK_TYPE_CDMA /*4*/:
                case TelephonyManager.NETWORK_TYPE_EDGE /*2*/:
                case TelephonyManager.NETWORK_TYPE_GPRS /*1*/:
                case TelephonyManager.NETWORK_TYPE_IDEN /*11*/:
                    return 6;
                case TelephonyManager.NETWORK_TYPE_EHRPD /*14*/:
                case TelephonyManager.NETWORK_TYPE_EVDO_0 /*5*/:
                case TelephonyManager.NETWORK_TYPE_EVDO_A /*6*/:
                case TelephonyManager.NETWORK_TYPE_EVDO_B /*12*/:
                case TelephonyManager.NETWORK_TYPE_HSDPA /*8*/:
                case TelephonyManager.NETWORK_TYPE_HSPA /*10*/:
                case TelephonyManager.NETWORK_TYPE_HSPAP /*15*/:
                case TelephonyManager.NETWORK_TYPE_HSUPA /*9*/:
                case TelephonyManager.NETWORK_TYPE_UMTS /*3*/:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_LTE /*13*/:
                    return 2;
                default:
                    return 5;
            }
        } catch (Exception unused) {
            return 5;
        }
    }
}
