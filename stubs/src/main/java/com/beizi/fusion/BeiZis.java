/* Stand-in for BeiZi's ad SDK (an ad service; not served here): its global settings. */
package com.beizi.fusion;

public final class BeiZis {
    private BeiZis() {
    }

    /** Whether ads may be personalised; a stand-in that serves no ads has nothing to change. */
    public static void setSupportPersonalized(boolean support) {
    }
}
