/* Stand-in for the newad ad SDK (an ad service; not served here): one creative of a loaded ad. */
package com.xyz.newad.hudong.widgets.faking;

public interface FakeItem {
    String getContent();
}
