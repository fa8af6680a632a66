/*
 * Gathers device, app and network signals for the ad code: telephony, battery, lock security, su
 * binaries, packages, VPN, proxy, debug flags and network class. Most static methods catch
 * failures and return a fixed fallback (false, 0, an empty string, null or a set code) instead of
 * throwing, so callers still get a value when a service or permission is missing. An instance also
 * holds a synchronized int-keyed string cache.
 */
package app.device3;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

public class DeviceInfo {
    /**
     * Keys are boxed Integers, and get casts each stored value to String, so only put should write
     * to this map. The synchronized wrapper makes each single call atomic across threads, not a
     * sequence of calls.
     */
    public Map cache = Collections.synchronizedMap(new HashMap());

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
     * Returns "1" when the telephony service reports a phone type, and "2" when it reports none.
     */
    public static String getPhoneTypeCode(Context context) {
        try {
            // Only SecurityException is caught. Any other exception, such as a null service,
            // propagates to the caller.
            if (((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                return "1";
            }
            return "2";
        } catch (SecurityException e) {
            // Without permission, fall back to the screen size: large and xlarge count as "2"
            int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return "2";
            }
            return "1";
        }
    }

    public static boolean isLockSecure(Context context) {
        try {
            Class cls = Class.forName("com.android.internal.widget.LockPatternUtils");
            // LockPatternUtils is a hidden platform class reached by reflection. Any failure, from
            // a missing class to a different signature, yields false.
            Object lockPatternUtils = cls.getConstructor(Context.class).newInstance(context.getApplicationContext());
            return (Boolean) cls.getMethod("isSecure").invoke(lockPatternUtils);
        } catch (Throwable e) {
            return false;
        }
    }

    public static float getBatteryLevel(Context context) {
        try {
            // Registering a null receiver only returns the current sticky battery intent, without
            // registering anything.
            Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Example: level 45 and scale 100 give 45.0. A missing extra gives 50.0, while an
            // exception such as a null intent gives 1.0, so the two fallbacks differ.
            if (level == -1 || scale == -1) {
                return 50.0f;
            }
            return (((float) level) / ((float) scale)) * 100.0f;
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public static String getRootStatus() {
        File file = new File("/system/bin/su");
        // Each of the two su paths counts only if it exists and ls reports it as owner-executable.
        // The first match answers yes.
        if (file.exists() && hasExecPermission(file.getAbsolutePath())) {
            return "yes";
        }
        File xbinFile = new File("/system/xbin/su");
        if (!xbinFile.exists() || !hasExecPermission(xbinFile.getAbsolutePath())) {
            return "no";
        }
        return "yes";
    }

    public static String getSystemProperty(String key) {
        String value = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // The method is invoked statically with a null receiver. Any reflection failure leaves
            // value null, so callers must handle null as well as the property's own value.
            value = (String) cls.getMethod("get", String.class).invoke(null, key);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
        }
        return value;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        // A null context or a null or empty name returns false before the package manager is
        // asked. NameNotFoundException leaves packageInfo null, which also returns false.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    public static long getFirstInstallTime(Context context) {
        try {
            // 0 stands for an unknown time when the package lookup fails; getLastUpdateTime does
            // the same.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface next = networkInterfaces.nextElement();
                String name = next.getName();
                boolean vpnInterface = true;
                // Only interfaces named exactly tun0 or ppp0 count. Any exception, including a
                // null enumeration, gives false.
                if (!"tun0".equals(name) && !"ppp0".equals(name)) {
                    vpnInterface = false;
                }
                if (vpnInterface) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    // Reads the owner execute (or setuid) flag from the "ls -l" listing of the file
    public static boolean hasExecPermission(String path) {
        Process process = null;
        try {
            // Example: a first line starting with -rwsr-xr-x has 's' at index 3, the owner execute
            // position, so the method returns true. A line starting with -rw-r--r-- has '-' there
            // and returns false.
            process = Runtime.getRuntime().exec("ls -l " + path);
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line != null && line.length() >= 4) {
                char ownerExecute = line.charAt(3);
                if (ownerExecute == 's' || ownerExecute == 'x') {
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
        } catch (IOException e) {
            if (process == null) {
                return false;
            }
            process.destroy();
            return false;
        } catch (Throwable e) {
            // Failures other than IOException destroy the process and are rethrown, so callers
            // such as getRootStatus can receive runtime errors from here.
            if (process != null) {
                process.destroy();
            }
            throw e;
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
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Only a missing package gives 0 here, while getVersionName turns any Exception into
            // an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getOsVersion() {
        try {
            // Example: SDK 30 with release 11 gives "30(11)".
            return Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDebuggable(Context context) {
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAdbEnabled(Context context) {
        try {
            // The secure setting is read with a default of 0, so a missing entry counts as
            // disabled.
            if (Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True only when the status is charging or full and the device is plugged into USB or AC;
     * wireless power does not count.
     */
    public static boolean isCharging(Context context) {
        try {
            // pluggedAc starts true and is cleared unless the plug type is exactly AC. Example:
            // status FULL on USB returns true; status DISCHARGING returns false whatever the plug.
            boolean pluggedAc = true;
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean pluggedUsb = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            if (plugged != BatteryManager.BATTERY_PLUGGED_AC) {
                pluggedAc = false;
            }
            if (!charging) {
                return false;
            }
            if (pluggedUsb || pluggedAc) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isProxySet(Context context) {
        String host;
        int port;
        boolean useSystemProperties;
        // On ICE_CREAM_SANDWICH and later, the JVM properties http.proxyHost and http.proxyPort
        // are read; older releases use android.net.Proxy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            useSystemProperties = true;
        } else {
            useSystemProperties = false;
        }
        try {
            if (useSystemProperties) {
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPort = System.getProperty("http.proxyPort");
                host = proxyHost;
                // A missing port becomes -1, which counts as no proxy. A non-numeric port throws
                // NumberFormatException, which the catch turns into false.
                if (proxyPort == null) {
                    proxyPort = "-1";
                }
                port = Integer.parseInt(proxyPort);
            } else {
                host = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }
            // Example: a non-empty host with port 8080 returns true. An empty host, or a host
            // whose port is -1, returns false.
            if (!TextUtils.isEmpty(host) && port != -1) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isKeyguardSecure(Context context) {
        try {
            // From JELLY_BEAN on, KeyguardManager answers. Earlier releases fall back to the
            // reflective LockPatternUtils check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    return keyguardManager.isKeyguardSecure();
                }
                return false;
            } else if (isLockSecure(context)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNeighboringCellCount(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return 0;
            }
            List<NeighboringCellInfo> neighboringCellInfo = telephonyManager.getNeighboringCellInfo();
            // A null list, an empty list and any failure all give 0, so 0 does not tell having no
            // neighbours apart from an error.
            if (neighboringCellInfo == null || neighboringCellInfo.size() <= 0) {
                return 0;
            }
            return neighboringCellInfo.size();
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean hasCamera(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasBluetooth(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        } catch (Throwable e) {
            return false;
        }
    }

    // Maps the SIM operator code to 1, 2 or 3; 0 when unknown or the SIM is not ready
    public static int getSimOperatorType(Context context) {
        try {
            int operatorType = 0;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a ready SIM is inspected. A null telephony service throws, and the catch turns
            // that into 0.
            if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                String simOperator = telephonyManager.getSimOperator();
                if (simOperator != null) {
                    if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                        operatorType = 1;
                    } else {
                        if (simOperator.equals("46001")) {
                            operatorType = 2;
                        } else {
                            if (simOperator.equals("46003")) {
                                operatorType = 3;
                            }
                        }
                    }
                }
            }
            return operatorType;
        } catch (Exception e) {
            return 0;
        }
    }

    // 4 = wifi, 6 = 2G, 1 = 3G, 2 = 4G, 5 = unknown
    public static int getNetworkType(Context context) {
        // A connected wifi link wins over any mobile type.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return 4;
        }
        // The telephony lookup may return null, but the call on it sits inside the try, so a null
        // service gives 5 like an unrecognized type. Failures in the wifi check above are not
        // caught and propagate.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Example: with no wifi, LTE gives 2, HSPA gives 1 and GPRS gives 6.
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
        } catch (Exception e) {
            return 5;
        }
    }
}
