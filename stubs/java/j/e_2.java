// Stand-in for the shrunk Lottie AnimatableValue (j.e_2): keyframes that can build an animation.
package j;

import java.util.List;

public interface e_2 {
    /** createAnimation */
    g.e_2 d();

    /** getKeyframes */
    List<q.a_2> e();

    /** isStatic */
    boolean f();
}
