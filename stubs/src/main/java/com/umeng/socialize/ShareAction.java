/*
 * Stand-in for Umeng's share SDK (not served here; its platforms are outside apps). A share is
 * not sent anywhere: it is recorded in ShareAction.shared, and the listener is told it started and
 * succeeded, as the SDK reports a completed share.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    /** Every share made, oldest first. */
    public static final List<ShareAction> shared = Collections.synchronizedList(new ArrayList<>());

    private final Activity activity;
    private final List<BaseMediaObject> media = new ArrayList<>();
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) { this.text = text; return this; }
    public ShareAction withMedia(BaseMediaObject medium) { media.add(medium); return this; }
    public ShareAction withMedias(BaseMediaObject... media) { this.media.addAll(Arrays.asList(media)); return this; }
    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public Activity getActivity() { return activity; }
    public String getText() { return text; }
    public List<BaseMediaObject> getMedia() { return media; }
    public SHARE_MEDIA getPlatform() { return platform; }

    public void share() {
        shared.add(this);
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
