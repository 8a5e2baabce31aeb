// Stand-in for Material's BottomSheetDragHandleView (not in material 1.4.0): its accessibility action.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public class BottomSheetDragHandleView extends View {
    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The expand-or-collapse action: the handle's click. */
    public static boolean a(BottomSheetDragHandleView handle, View view, AccessibilityViewCommand.CommandArguments arguments) {
        return handle.performClick();
    }
}
