// Stand-in for ConstraintLayout core's state Interpolator (not in constraintlayout 2.0.1): a curve over 0..1.
package androidx.constraintlayout.core.state;

public interface Interpolator {
    float getInterpolation(float v);
}
