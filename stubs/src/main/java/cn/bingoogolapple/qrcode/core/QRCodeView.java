/*
 * Stand-in for BGAQRCode (not served here). The camera is a device, so no frames are read: a
 * decoded code is handed in through handleResult(), and reaches the delegate only while the view is
 * spotting for a code of its type (EAN-13: thirteen digits).
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private BarcodeType type = BarcodeType.HIGH_FREQUENCY;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#222222"));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setType(BarcodeType type, Map<?, ?> hints) {
        this.type = type;
    }

    public void hiddenScanRect() {
    }

    /**
     * Opens nothing in this stub, unlike BGAQRCode, which opens the camera and its preview.
     */
    public void startCamera() {
    }

    public void stopCamera() {
        spotting = false;
    }

    /** Opens a stopped camera again and reads codes. */
    public void startSpot() {
        spotting = true;
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** A code the camera decoded. */
    public void handleResult(String result) {
        if (!spotting || delegate == null) {
            return;
        }
        if (type == BarcodeType.ONLY_EAN_13 && !result.matches("\\d{13}")) {
            result = "";
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(result);
    }
}
