/* Stand-in for Umeng's share SDK (not served here): the platform keys the app registers. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appKey, String appSecret) {
        KEYS.put("weixin", new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qq", new String[]{appId, appKey});
    }
}
