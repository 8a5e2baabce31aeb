// Stand-in for the shrunk Lottie TrimPathContent (f.t): hidden flag and the start, end and offset animations.
package f;

public final class t {
    public boolean a;
    public g.e_2 d;
    public g.e_2 e;
    public g.e_2 f;
}
