package app.ad.faking;

/** Events of an ad's view: shown, tapped, closed by its mark, and gone from sight. */
public interface FakingViewListener {

    void onShow();

    void onClick();

    void onClose();

    /**
     * Called when the view is detached from its window.
     */
    void onVisible();
}
