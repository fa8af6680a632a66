package app.ad.context;

import android.content.Context;

import com.ixtarex.daan.library.base.CoreApplication;

/** The context ad requests run under: the application's, so no activity is kept alive. */
public final class AdContextHolder {

    private AdContextHolder() {
    }

    /**
     * Throws until CoreApplication.onCreate has run, since the application is stored there.
     */
    public static Context getContext() {
        return CoreApplication.getContext();
    }
}
