// Stand-in for the shrunk Lottie Keyframe (q.a_2): a com.airbnb.lottie.value.Keyframe; c() is isStatic().
package q;

import com.airbnb.lottie.value.Keyframe;

public class a_2 extends Keyframe<Object> {
    public a_2(Object value) {
        super(value);
    }

    public boolean c() {
        return isStatic();
    }
}
