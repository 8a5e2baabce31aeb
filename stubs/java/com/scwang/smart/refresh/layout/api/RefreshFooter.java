// Stand-in for SmartRefreshLayout's RefreshFooter: a component shown below the content.
package com.scwang.smart.refresh.layout.api;

public interface RefreshFooter extends RefreshComponent {
}
