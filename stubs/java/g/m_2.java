// Stand-in for the shrunk Lottie PathKeyframeAnimation (g.m_2): hands the keyframes to the library's class.
package g;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;

public final class m_2 extends e_2 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public m_2(List<q.a_2> keyframes) {
        super(new PathKeyframeAnimation((List) keyframes));
    }
}
