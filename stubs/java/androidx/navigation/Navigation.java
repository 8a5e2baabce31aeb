// Stand-in for androidx.navigation's Navigation: finds the NavController set on a view or its parents.
package androidx.navigation;

import android.view.View;
import android.view.ViewParent;

public final class Navigation {
    private static NavController findNavController(View view) {
        Object current = view;
        while (current instanceof View) {
            // Plain getTag(); AndroidX reads the controller from an id-keyed tag.
            Object tag = ((View) current).getTag();
            if (tag instanceof NavController) {
                return (NavController) tag;
            }
            ViewParent parent = ((View) current).getParent();
            current = parent;
        }
        throw new IllegalStateException("View " + view + " does not have a NavController set");
    }

    /** The navigate-on-click listener's body: navigate(directions) on the view's controller. */
    public static void a(NavDirections directions, View view) {
        findNavController(view).navigate(directions);
    }
}
