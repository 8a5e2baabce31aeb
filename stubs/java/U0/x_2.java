// Stand-in for the shrunk okio Path (U0.x_2): wraps an okio.Path.
package U0;

import okio.Path;

public final class x_2 {
    public final Path a;

    public x_2(Path path) {
        this.a = path;
    }

    /** name */
    public String b() {
        return a.name();
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
