// Stand-in for the shrunk okhttp connection pool (K0.m_2): okhttp's RealConnectionPool, 5 idle connections kept 5 units.
package K0;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

public final class m_2 {
    public final RealConnectionPool a;

    public m_2(TaskRunner taskRunner, TimeUnit timeUnit) {
        this.a = new RealConnectionPool(taskRunner, 5, 5L, timeUnit);
    }
}
