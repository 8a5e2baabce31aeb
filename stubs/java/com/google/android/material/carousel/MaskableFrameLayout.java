// Stand-in for Material's carousel MaskableFrameLayout (not in material 1.4.0): its corner clamp and child drawing.
package com.google.android.material.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

public class MaskableFrameLayout extends FrameLayout {
    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An absolute corner is clamped to half the shorter side; other corner sizes stay. */
    public static CornerSize a(CornerSize size) {
        if (size instanceof AbsoluteCornerSize) {
            return bounds -> Math.min(size.getCornerSize(bounds), Math.min(bounds.width(), bounds.height()) / 2f);
        }
        return size;
    }

    /** Draws the children (the masked content). */
    public static void b(MaskableFrameLayout layout, Canvas canvas) {
        layout.dispatchDraw(canvas);
    }
}
