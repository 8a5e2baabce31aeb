// Stand-in for the shrunk Lottie BaseKeyframeAnimation (g.e_2): wraps the library's animation.
package g;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class e_2 {
    public final BaseKeyframeAnimation<?, ?> a;

    public e_2(BaseKeyframeAnimation<?, ?> animation) {
        this.a = animation;
    }

    /** The current value as a float (FloatKeyframeAnimation.getFloatValue). */
    public float l() {
        return ((Number) a.getValue()).floatValue();
    }
}
