// Stand-in for androidx.navigation.ui's NavigationUI: a selected menu item navigates to the destination it names.
package androidx.navigation.ui;

import android.view.MenuItem;

import androidx.navigation.NavController;

public final class NavigationUI {
    /** The item-selected listener's body: onNavDestinationSelected(item, navController). */
    public static boolean e(NavController navController, MenuItem item) {
        navController.navigate(item.getItemId());
        // AndroidX returns false if navigating fails.
        return true;
    }
}
