/* Stand-in for SmartRefreshLayout 1.x (not served here): a header view shown while refreshing. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** Called when a refresh starts (true) and when it finishes (false). */
    void onRefreshing(boolean refreshing);
}
