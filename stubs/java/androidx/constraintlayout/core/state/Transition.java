// Stand-in for ConstraintLayout core's state Transition (not in constraintlayout 2.0.1): its easing curves,
// computed by constraintlayout 2.0.1's motion Easing.
package androidx.constraintlayout.core.state;

import android.view.animation.BounceInterpolator;

import androidx.constraintlayout.motion.utils.Easing;

public final class Transition {
    private static float ease(String name, float v) {
        return (float) Easing.getInterpolator(name).get(v);
    }

    /** ease in and out */
    public static float a(float v) {
        return ease("standard", v);
    }

    /** linear */
    public static float b(float v) {
        return ease("linear", v);
    }

    /** decelerate (ease out) */
    public static float c(float v) {
        return ease("decelerate", v);
    }

    /** a named or cubic curve given as a string */
    public static float d(String curve, float v) {
        return ease(curve, v);
    }

    /** accelerate (ease in) */
    public static float e(float v) {
        return ease("accelerate", v);
    }

    /** anticipate */
    public static float f(float v) {
        return ease("anticipate", v);
    }

    /** overshoot */
    public static float g(float v) {
        return ease("overshoot", v);
    }

    /** bounce */
    public static float h(float v) {
        return new BounceInterpolator().getInterpolation(v);
    }
}
