/*
 * Wraps a FakeAD instance so that FakeAD.runQueued can be posted and run later as a Runnable.
 */
package app.ad.faking;

import com.xyz.newad.hudong.widgets.faking.FakeAD;

public final class FakeAdRunnable
		implements Runnable {

	public FakeAD ad;

	public FakeAdRunnable(FakeAD ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		FakeAD.runQueued(ad);
	}
}
