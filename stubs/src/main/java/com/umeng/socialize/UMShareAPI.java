/* Stand-in for Umeng's share SDK (not served here): platform replies come back through the activity. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Shares here complete at once, so no platform reply is awaited. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
