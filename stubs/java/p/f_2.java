// Stand-in for the shrunk Lottie Utils (p.f_2): trims a path through com.airbnb.lottie.utils.Utils.
package p;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

public final class f_2 {
    public static final f_2 a = new f_2();

    /** applyTrimPathIfNeeded(path, start, end, offset), fractions of the path length and a turn. */
    public static void a(Path path, float start, float end, float offset) {
        Utils.applyTrimPathIfNeeded(path, start, end, offset);
    }
}
