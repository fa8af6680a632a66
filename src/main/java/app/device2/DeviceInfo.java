/*
 * Collects device, app and network details into a shared static map of request parameters, keyed
 * by the constants below. getParams fills the map on first use through fillBaseParams, which calls
 * fillChannel, fillScreenSize and fillCarrier, and then adds the stored duid once one is
 * available. Each caller gets a copy of the map with the current token added, so getParams never
 * writes the token into the shared map. getParams locks on the map itself, while the fill methods
 * write to it without a lock of their own.
 */
package app.device2;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.mivaza.app.BuildConfig;
import com.mivaza.app.base.KdaApplication;

import app.account.TokenManager;
import app.crypto.DuidStore;
import app.ui.feedback.NetUtils;
import app.ui.helper.UiUtilsKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 */
public class DeviceInfo {

    /** 渠道号 **/
    public static final String CHANNEL_KEY = "channel";

    public static final String TOKEN_KEY = "token";

    /** 平台 Android SystemOS **/
    public static final String ROS_TYPE_KEY = "rosType";

    public static final String DUID_KEY = "duid";

    public static final String NETWORK_KEY = "nt";

    public static final String CARRIER_KEY = "ca";

    public static final String APP_ID_KEY = "appId";

    public static final String API_VER_KEY = "apiVer";

    public static final String API_VERSION_VALUE = "3";


    /**
     * Shared parameter cache, read and filled under its own monitor in getParams and written by
     * the fill methods.
     */
    public static final HashMap<String, String> DEVICE_PARAMS = new HashMap<>();

    /**
     * Settings.getString returns null when the value is not found; fillBaseParams stores that null
     * as the androidId entry.
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(
                context.getContentResolver(), Settings.System.ANDROID_ID);
    }
    public static Map<String, String> getParams() {
        Map<String, String> params;
        // Holding the lock across the fill and the copy keeps two threads from filling the map at
        // once and gives each caller a consistent snapshot.
        synchronized (DEVICE_PARAMS) {
            // An empty map means first use, so it is filled once with the application instance as
            // context.
            if (DEVICE_PARAMS.isEmpty()) {
                fillBaseParams(KdaApplication.instance);
            }
            // The duid is looked up again on each call until loadDuid returns a non-empty value;
            // once stored it is not reloaded.
            if (!DEVICE_PARAMS.containsKey(DUID_KEY)) {
                String duid = DuidStore.INSTANCE.loadDuid();
                if (!TextUtils.isEmpty(duid)) {
                    DEVICE_PARAMS.put(DUID_KEY, duid);
                }
            }
            // The copy lets callers add or change entries without touching the shared map.
            params = new HashMap<>(DEVICE_PARAMS);
        }
        // The token is read outside the lock and added only to the copy, so a changed token
        // appears on the next call, and an empty token is left out.
        String token = TokenManager.INSTANCE.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put(TOKEN_KEY, token);
        }
        return params;
    }

    /**
     * 获取手机imei码
     */
    public static String getImei(Context mContext) {
        String imei = "";
        // Returns an empty string when the lookup throws, e.g. without phone-state permission or
        // with no telephony service, and also when the ID is null.
        try {

            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return imei==null?"":imei;
    }



    public static void fillBaseParams(Context context) {
        // Removes the text "release" from the version name, e.g. "2.1.0release" becomes "2.1.0".
        DEVICE_PARAMS.put("ver", BuildConfig.VERSION_NAME.replace("release", ""));
        DEVICE_PARAMS.put("dv", Build.MODEL);
        DEVICE_PARAMS.put("ov", Build.VERSION.RELEASE);
        DEVICE_PARAMS.put("imei", getImei(context));
        DEVICE_PARAMS.put("androidId", getAndroidId(context));
        DEVICE_PARAMS.put(ROS_TYPE_KEY, "android");
        DEVICE_PARAMS.put(NETWORK_KEY, NetUtils.getNetworkType(context));
        fillChannel();
        fillScreenSize(context);
        fillCarrier(context);
    }
    public static void fillCarrier(Context context) {

        // This fallback label stays when the telephony manager is missing or the operator code
        // matches no case below.
        String carrier = "未知运营商";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // getSimOperator gives the MCC+MNC code, e.g. "46001" falls in the second group and
            // sets that group's label.
            String imsi = telephonyManager.getSimOperator();
            switch (imsi) {
                case "46000":
                case "46002":
                case "46007":
                case "46008":
                case "46020":
                    carrier = "移动";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    // 联通
                    carrier = "联通";
                    break;
                case "46003":
                case "46005":
                case "46011":
                    // 电信
                    carrier = "电信";
                    break;
            }

        }

        DEVICE_PARAMS.put(CARRIER_KEY, carrier);

    }

    public static void fillChannel() {
        // The same channel value is stored under both "channel" and "cl".
        String channel = UiUtilsKt.getAppChannel(KdaApplication.instance);
        DEVICE_PARAMS.put(CHANNEL_KEY, channel);
        DEVICE_PARAMS.put("cl", channel);
    }
    public static void fillScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A missing window manager or display leaves sw and sh out of the map instead of failing.
        if (windowManager == null) {
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return;
        }
        Point size = new Point();
        // Width and height go in as pixel strings, e.g. a 1080 by 2340 size gives sw "1080" and sh
        // "2340".
        display.getSize(size);
        DEVICE_PARAMS.put("sw", String.valueOf(size.x));
        DEVICE_PARAMS.put("sh", String.valueOf(size.y));
    }

}
