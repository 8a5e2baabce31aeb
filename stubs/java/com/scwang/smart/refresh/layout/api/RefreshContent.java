// Stand-in for SmartRefreshLayout's RefreshContent: the wrapped content view, moved with the spinner.
package com.scwang.smart.refresh.layout.api;

public interface RefreshContent {
    /** moveSpinner(spinner, headerTranslationViewId, footerTranslationViewId) */
    void d(int spinner, int headerTranslationViewId, int footerTranslationViewId);
}
