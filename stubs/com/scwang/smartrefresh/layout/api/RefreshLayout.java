/* Stand-in for SmartRefreshLayout's RefreshLayout interface (not on Maven Central). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
