/* Stand-in for Umeng's share SDK (not served here): a video link to share. */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) { super(url); }
}
