// Stand-in for the shrunk build's placeholder target (core.DefaultTarget): the object a delegate made without one holds.
package core;

public final class DefaultTarget {
    public static final DefaultTarget instance = new DefaultTarget();

    private DefaultTarget() {
    }
}
