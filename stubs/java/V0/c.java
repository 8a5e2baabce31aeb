// Stand-in for the shrunk okio path helper (V0.c): a Path from a buffer's text, through okio.Path.get.
package V0;

import U0.h_2;
import U0.x_2;
import okio.Path;

public final class c {
    public static x_2 d(h_2 buffer, boolean normalize) {
        String text = buffer.a.readUtf8();
        buffer.d = buffer.a.size();
        return new x_2(Path.get(text, normalize));
    }
}
