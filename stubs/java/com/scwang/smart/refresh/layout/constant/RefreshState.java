// Stand-in for SmartRefreshLayout's RefreshState, in its declaration order (SpinnerController dispatches on ordinal).
package com.scwang.smart.refresh.layout.constant;

/**
 * Keeps three flags only; the library's states also record their header or footer role and whether
 * releasing opens the spinner.
 */
public enum RefreshState {
    /** None */ k(false, false, false),
    /** PullDownToRefresh */ l(true, false, false),
    /** PullUpToLoad */ m(true, false, false),
    /** PullDownCanceled */ n(false, false, false),
    /** PullUpCanceled */ o(false, false, false),
    /** ReleaseToRefresh */ p(true, false, false),
    /** ReleaseToLoad */ q(true, false, false),
    /** ReleaseToTwoLevel */ r(true, false, false),
    /** TwoLevelReleased */ s(false, false, false),
    /** RefreshReleased */ t(false, false, false),
    /** LoadReleased */ u(false, false, false),
    /** Refreshing */ v(false, true, false),
    /** Loading */ w(false, true, false),
    /** TwoLevel */ x(false, true, false),
    /** RefreshFinish */ y(false, false, true),
    /** LoadFinish */ z(false, false, true),
    /** TwoLevelFinish */ A(false, false, true);

    /** isDragging */
    public final boolean g;
    /** isOpening */
    public final boolean h;
    /** isFinishing */
    public final boolean i;

    RefreshState(boolean dragging, boolean opening, boolean finishing) {
        this.g = dragging;
        this.h = opening;
        this.i = finishing;
    }
}
