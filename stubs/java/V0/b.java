// Stand-in for the shrunk okio hex helper (V0.b): the value of one hex digit.
package V0;

public final class b {
    public static int a(char c) {
        int digit = Character.digit(c, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
        return digit;
    }
}
