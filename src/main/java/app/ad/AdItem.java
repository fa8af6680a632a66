package app.ad;

import com.xyz.newad.hudong.widgets.faking.FakeItem;

/** One creative of an ad: its content and how many taps make a click. */
public final class AdItem
        implements FakeItem {

    private String content;
    /**
     * Values below 1 count as 1 once passed to FakingView.setCheckNum.
     */
    private int checkNum;

    @Override
    public String getContent() {
        return content;
    }

    public int getCheckNum() {
        return checkNum;
    }
}
