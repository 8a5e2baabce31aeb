// Stand-in for SmartRefreshLayout's SpinnerStyle: how a header or footer follows the spinner.
package com.scwang.smart.refresh.layout.constant;

/**
 * The library also has FixedFront, MatchLayout and Scale styles.
 */
public final class SpinnerStyle {
    /** Translate: moves with the content. */
    public static final SpinnerStyle d = new SpinnerStyle(false);
    /** FixedBehind: stays behind the content. */
    public static final SpinnerStyle e = new SpinnerStyle(false);

    /** Scale: resized to the spinner's height. */
    public final boolean c;

    private SpinnerStyle(boolean scale) {
        this.c = scale;
    }
}
