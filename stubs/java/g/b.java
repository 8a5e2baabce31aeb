// Stand-in for the shrunk Lottie KeyframesWrapper (g.b), the keyframe source of an animation.
package g;

public interface b {
    boolean isEmpty();

    /** isCachedValueEnabled(progress) */
    boolean a(float progress);

    /** getCurrentKeyframe */
    q.a_2 b();

    /** isValueChanged(progress) */
    boolean c(float progress);

    /** getEndProgress */
    float e();

    /** getStartDelayProgress */
    float f();
}
