/*
 * Mutable holder that pairs one FakingView with the FakingViewListener attached to it and a
 * FakeListener. AdShowRunnable stores its AdShowListener here as the show callback and reads it
 * back when wiring the view.
 */
package app.ad.faking;

import com.xyz.newad.hudong.widgets.FakeListener;

public final class AdListenerHolder {

	public FakingView fakingView;

	public FakingViewListener showCallback;

	public FakeListener listener;

	public final FakingView getFakingView() {
		return fakingView;
	}

	/**
	 * Sets the field to null whatever listener is passed in.
	 */
	public final void clearListener(FakeListener listener) {
		this.listener = null;
	}

	public final void setFakingView(FakingView fakingView) {
		this.fakingView = fakingView;
	}

	public final void setShowCallback(FakingViewListener showCallback) {
		this.showCallback = showCallback;
	}

	public final FakingViewListener getShowCallback() {
		return showCallback;
	}
}
