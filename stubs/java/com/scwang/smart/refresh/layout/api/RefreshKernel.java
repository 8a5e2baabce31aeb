// Stand-in for SmartRefreshLayout's RefreshKernel: what components and the layout call to change its state.
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshKernel {
    /** setState */
    void k(RefreshState state);
}
