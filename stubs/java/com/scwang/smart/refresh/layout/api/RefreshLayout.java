// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smart.refresh.layout): the layout as listeners receive it.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
}
