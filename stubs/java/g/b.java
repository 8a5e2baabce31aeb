// Stand-in for the shrunk Lottie KeyframesWrapper (g.b), the keyframe source of an animation.
package g;

public interface b {
    boolean isEmpty();

    boolean isCachedValueEnabled(float progress);

    com.airbnb.lottie.value.Keyframe<?> getCurrentKeyframe();

    boolean isValueChanged(float progress);

    float getEndProgress();

    float getStartDelayProgress();
}
