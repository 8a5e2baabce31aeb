// Stand-in for the shrunk Lottie PointKeyframeAnimation (g.j_2): hands the keyframes to the library's class.
package g;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;

public final class j_2 extends e_2 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public j_2(List<q.a_2> keyframes, int kind) {
        super(new PointKeyframeAnimation((List) keyframes));
    }
}
