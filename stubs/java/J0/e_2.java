// Stand-in for the shrunk okhttp TaskRunner holder (J0.e_2): h is okhttp's shared TaskRunner.
package J0;

import okhttp3.internal.concurrent.TaskRunner;

public final class e_2 {
    public static final TaskRunner h = TaskRunner.INSTANCE;
}
