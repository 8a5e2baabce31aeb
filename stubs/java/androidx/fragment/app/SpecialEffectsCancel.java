// Bridge into fragment 1.3.6: SpecialEffectsController.Operation and its cancel() are package-private there,
// so the shrunk cancel listener (Operation.a) reaches them through this class in the same package.
package androidx.fragment.app;

public final class SpecialEffectsCancel {
    public static void a(Object operation) {
        ((SpecialEffectsController.Operation) operation).cancel();
    }
}
