// Stand-in for androidx.navigation's NavController: keeps the destination it was last sent to.
package androidx.navigation;

import android.os.Bundle;

/**
 * Only records ids; AndroidX throws on unknown ones.
 */
public class NavController {
    private int currentDestinationId;
    private Bundle currentArguments;

    public void navigate(NavDirections directions) {
        currentDestinationId = directions.getActionId();
        currentArguments = directions.getArguments();
    }

    public void navigate(int destinationId) {
        currentDestinationId = destinationId;
        currentArguments = null;
    }
}
