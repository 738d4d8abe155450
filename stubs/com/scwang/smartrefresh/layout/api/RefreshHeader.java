/* Stand-in for SmartRefreshLayout's RefreshHeader interface (not on Maven Central): the view shown above the pulled content. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
