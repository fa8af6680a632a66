/* Stand-in for the newad ad SDK (an ad service; not served here): an ad's display callbacks. */
package com.xyz.newad.hudong.widgets;

public interface FakeListener {
    void onShow();

    void onClick();

    void onClose();

    void onDismiss();
}
