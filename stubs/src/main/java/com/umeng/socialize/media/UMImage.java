/* Stand-in for Umeng's share SDK (not served here): an image to share, from a URL, resource, bitmap, file or bytes. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle { SCALE, QUALITY }

    private final Object source;
    private CompressStyle compressStyle = CompressStyle.SCALE;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public UMImage(Context context, String url) { super(url); source = url; }
    public UMImage(Context context, int resId) { super(null); source = resId; }
    public UMImage(Context context, Bitmap bitmap) { super(null); source = bitmap; }
    public UMImage(Context context, File file) { super(null); source = file; }
    public UMImage(Context context, byte[] bytes) { super(null); source = bytes; }

    /** The URL, resource id, bitmap, file or bytes the image was made from. */
    public Object getSource() { return source; }
    public CompressStyle getCompressStyle() { return compressStyle; }
    public void setCompressStyle(CompressStyle style) { compressStyle = style; }
    public Bitmap.CompressFormat getCompressFormat() { return compressFormat; }
    public void setCompressFormat(Bitmap.CompressFormat format) { compressFormat = format; }
}
